/*
 * Abstract contract for a trading front end: subclasses run named calls, start trading, take order
 * requests with a scrip, format dates, and receive market-status, order, trade and update
 * notifications as strings.
 */
package com.belmebex.streamingapplet;

abstract public class TradingInterface
{

    abstract public void executeCalls(String customMethodName);
	abstract public void initTrades();
	abstract public void jsToApplet(int orders,String scrip);
	abstract public String getDate(String format);
	abstract public void setMarketStatus(String marketStatus);
	abstract public String[] getMenuOptions();
	abstract public void closeAll();
	abstract public void onTradeArrived(String orderDetail);
	abstract public void onOrderArrived(String marketStatus);
	abstract public void onUpdationInfoArrived(String updateInfo);

}
