package com.belmebex.streamingapplet;

/**
 * The trading interface DFCEstablishment hands market status broadcasts to. It keeps the latest
 * status; the other calls have nothing to do here.
 */
public class StreamerTrading extends TradingInterface
{
	public String marketStatus = null;

	public void setMarketStatus(String marketStatus)
	{
		this.marketStatus = marketStatus;
	}

	public void executeCalls(String customMethodName)
	{
	}

	public void initTrades()
	{
	}

	public void jsToApplet(int orders, String scrip)
	{
	}

	public String getDate(String format)
	{
		return null;
	}

	public String[] getMenuOptions()
	{
		return null;
	}

	public void closeAll()
	{
	}

	public void onTradeArrived(String orderDetail)
	{
	}

	public void onOrderArrived(String marketStatus)
	{
	}

	public void onUpdationInfoArrived(String updateInfo)
	{
	}
}
