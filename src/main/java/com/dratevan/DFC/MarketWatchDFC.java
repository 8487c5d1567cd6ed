/*
 * Holds one market-watch quote record as twenty-six String fields, each with a plain getter and
 * setter, and hands out one shared instance through getInstance. The private constructor runs
 * initialize, so every field starts as the empty string rather than null.
 * populateMarketWatchDFCBean fills a record from name/value pairs: it turns a null or "null" value
 * into "", picks a setter by the exact field name, and returns the object it was given. Pairs can
 * be applied one after another to the shared instance, since no other instance can be built from
 * outside the class.
 */
package com.dratevan.DFC;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.global.ResourceException;

public class MarketWatchDFC{
	/**
	 * Reachable only through getInstance; calling initialize here means a new instance never
	 * exposes null fields.
	 */
	private MarketWatchDFC() {
		initialize();
	}

	/**
	 * Null until the first getInstance call, then the same object on every later call, since
	 * nothing else assigns it.
	 */
	private static MarketWatchDFC uniqueInstance;
// Here's where we hold an instance of our one-and-only Singleton
	
	public static synchronized MarketWatchDFC getInstance() {
		// The method is synchronized, so two threads arriving here at once cannot both see null
		// and build two instances.
		if (uniqueInstance==null) {
			uniqueInstance = new MarketWatchDFC();
		}
		return uniqueInstance;
	}
	
  /**
   * Resets all twenty-six fields to "", which can be used to clear the shared instance between
   * records. After a reset, exchange and scrip can only be given values again through their own
   * setters.
   */
  public void initialize(){
	  setExchange("");
	  setScrip("");
	  setBidPrice("");
	  setBidQuantity("");
	  setClose("");
	  setDate("");
	  setHigh("");
	  setInd("");
	  setLow("");
	  setLtp("");
	  setOfferPrice("");
	  setOfferQuantity("");
	  setOpen("");
	  setOptionType("");
	  setPreviousBidPrice("");
	  setPreviousBidQuantity("");
	  setPreviousHigh("");
	  setPreviousLow("");
	  setPreviousLTP("");
	  setPreviousOfferPrice("");
	  setPreviousOfferQuantity("");
	  setPreviousTotalBuyQuantity("");
	  setPreviousTotalSellQuantity("");
	  setStrikePrice("");
	  setTotalBuyQuantity("");
	  setTotalSellQuantity("");
	  
  }
  
  /**
   * Works on the marketWatchDFC argument, not on this, and returns that same reference. Only the
   * names listed below have an effect. Matching is exact and case-sensitive, so "ltp" or any
   * unknown name leaves the object unchanged, and no name reaches exchange or scrip.
   */
  public MarketWatchDFC populateMarketWatchDFCBean(MarketWatchDFC marketWatchDFC, String srNo, String fieldName, String fieldValue){
	  
	  
	  // A null fieldValue makes fieldValue.equals throw NullPointerException, which the catch
	  // turns into "". The text "null" is also mapped to "", so both look like an unset field; for
	  // example, ("LTP", null) and ("LTP", "null") each leave ltp as "".
	  try{
			if(fieldValue.equals(null) || fieldValue.equals("null")) {
				fieldValue = "";
			}
		}catch(NullPointerException nullpointerexcp)
		{
			fieldValue = "";
		}
	  // fieldName is not null-checked, so a null name throws NullPointerException here. Names with
	  // the PREV_ prefix go to the previous* fields; for example, "PREV_High" sets previousHigh
	  // while "High" sets high.
	  if(fieldName.equals("StrikePrice")){
			marketWatchDFC.setStrikePrice(fieldValue);
		}else if(fieldName.equals("OptionType")){
			marketWatchDFC.setOptionType(fieldValue);
		}else if(fieldName.equals("LTP")){
			marketWatchDFC.setLtp(fieldValue);
		}else if(fieldName.equals("PREV_LTP")){
			marketWatchDFC.setPreviousLTP(fieldValue);
		}else if(fieldName.equals("Ind")){
			marketWatchDFC.setInd(fieldValue);
		}else if(fieldName.equals("BidQty")){
			marketWatchDFC.setBidQuantity(fieldValue);
		}else if(fieldName.equals("PREV_BidQty")){
			marketWatchDFC.setPreviousBidQuantity(fieldValue);
		}else if(fieldName.equals("BidPrice")){
			marketWatchDFC.setBidPrice(fieldValue);
		}else if(fieldName.equals("PREV_BidPrice")){
			marketWatchDFC.setPreviousBidPrice(fieldValue);
		}else if(fieldName.equals("OfferPrice")){
			marketWatchDFC.setOfferPrice(fieldValue);
		}else if(fieldName.equals("PREV_OfferPrice")){
			marketWatchDFC.setPreviousOfferPrice(fieldValue);
		}else if(fieldName.equals("OfferQty")){
			marketWatchDFC.setOfferQuantity(fieldValue);
		}else if(fieldName.equals("PREV_OfferQty")){
			marketWatchDFC.setPreviousOfferQuantity(fieldValue);
		}else if(fieldName.equals("Date")){
			marketWatchDFC.setDate(fieldValue);
		}else if(fieldName.equals("TotalBuyQty")){
			marketWatchDFC.setTotalBuyQuantity(fieldValue);
		}else if(fieldName.equals("PREV_TotalBuyQty")){
			marketWatchDFC.setPreviousTotalBuyQuantity(fieldValue);
		}else if(fieldName.equals("TotalSellQty")){
			marketWatchDFC.setTotalSellQuantity(fieldValue);
		}else if(fieldName.equals("PREV_TotalSellQty")){
			marketWatchDFC.setPreviousTotalSellQuantity(fieldValue);
		}else if(fieldName.equals("Open")){
			marketWatchDFC.setOpen(fieldValue);
		}else if(fieldName.equals("High")){
			marketWatchDFC.setHigh(fieldValue);
		}else if(fieldName.equals("PREV_High")){
			marketWatchDFC.setPreviousHigh(fieldValue);
		}else if(fieldName.equals("Low")){
			marketWatchDFC.setLow(fieldValue);
		}else if(fieldName.equals("PREV_Low")){
			marketWatchDFC.setPreviousLow(fieldValue);
		}else if(fieldName.equals("Close")){
			marketWatchDFC.setClose(fieldValue);
		}
	  
	  // A null marketWatchDFC throws when a name matches, but is returned as null when none does.
	  return marketWatchDFC;
  }
  
  /**
   * Set only by initialize and setExchange; populateMarketWatchDFCBean has no name that reaches
   * it.
   */
  private String exchange;

	public String getExchange() {
	  return exchange;
	}

	public void setExchange(String exchange) {
	  this.exchange = exchange;
	}

/**
 * Like exchange, filled only through setScrip or reset by initialize.
 */
private String scrip;

	public String getScrip() {
	  return scrip;
	}

	public void setScrip(String scrip) {
	  this.scrip = scrip;
	}
private String strikePrice;

	public String getStrikePrice() {
	  return strikePrice;
	}

	public void setStrikePrice(String strikePrice) {
	  this.strikePrice = strikePrice;
	}
private String optionType;

	public String getOptionType() {
	  return optionType;
	}

	public void setOptionType(String optionType) {
	  this.optionType = optionType;
	}
private String ltp;

	public String getLtp() {
	  return ltp;
	}

	public void setLtp(String ltp) {
	  this.ltp = ltp;
	}
/**
 * Filled by the "PREV_LTP" name; ltp itself comes from "LTP".
 */
private String previousLTP;

	public String getPreviousLTP() {
	  return previousLTP;
	}

	public void setPreviousLTP(String previousLTP) {
	  this.previousLTP = previousLTP;
	}
/**
 * Filled by the "Ind" name; the value is stored exactly as given.
 */
private String ind;

	public String getInd() {
	  return ind;
	}

	public void setInd(String ind) {
	  this.ind = ind;
	}
/**
 * Quantities, like prices, are kept as the raw strings passed in, with no parsing or range checks.
 */
private String bidQuantity;

	public String getBidQuantity() {
	  return bidQuantity;
	}

	public void setBidQuantity(String bidQuantity) {
	  this.bidQuantity = bidQuantity;
	}
private String previousBidQuantity;

	public String getPreviousBidQuantity() {
	  return previousBidQuantity;
	}

	public void setPreviousBidQuantity(String previousBidQuantity) {
	  this.previousBidQuantity = previousBidQuantity;
	}
private String bidPrice;

	public String getBidPrice() {
	  return bidPrice;
	}

	public void setBidPrice(String bidPrice) {
	  this.bidPrice = bidPrice;
	}
private String previousBidPrice;

	public String getPreviousBidPrice() {
	  return previousBidPrice;
	}

	public void setPreviousBidPrice(String previousBidPrice) {
	  this.previousBidPrice = previousBidPrice;
	}
private String offerPrice;

	public String getOfferPrice() {
	  return offerPrice;
	}

	public void setOfferPrice(String offerPrice) {
	  this.offerPrice = offerPrice;
	}
private String previousOfferPrice;

	public String getPreviousOfferPrice() {
	  return previousOfferPrice;
	}

	public void setPreviousOfferPrice(String previousOfferPrice) {
	  this.previousOfferPrice = previousOfferPrice;
	}
private String offerQuantity;

	public String getOfferQuantity() {
	  return offerQuantity;
	}

	public void setOfferQuantity(String offerQuantity) {
	  this.offerQuantity = offerQuantity;
	}
private String previousOfferQuantity;

	public String getPreviousOfferQuantity() {
	  return previousOfferQuantity;
	}

	public void setPreviousOfferQuantity(String previousOfferQuantity) {
	  this.previousOfferQuantity = previousOfferQuantity;
	}
/**
 * Filled by the "Date" name and kept as text; no format is checked.
 */
private String date;

	public String getDate() {
	  return date;
	}

	public void setDate(String date) {
	  this.date = date;
	}
private String totalBuyQuantity;

	public String getTotalBuyQuantity() {
	  return totalBuyQuantity;
	}

	public void setTotalBuyQuantity(String totalBuyQuantity) {
	  this.totalBuyQuantity = totalBuyQuantity;
	}
private String previousTotalBuyQuantity;

	public String getPreviousTotalBuyQuantity() {
	  return previousTotalBuyQuantity;
	}

	public void setPreviousTotalBuyQuantity(String previousTotalBuyQuantity) {
	  this.previousTotalBuyQuantity = previousTotalBuyQuantity;
	}
private String totalSellQuantity;

	public String getTotalSellQuantity() {
	  return totalSellQuantity;
	}

	public void setTotalSellQuantity(String totalSellQuantity) {
	  this.totalSellQuantity = totalSellQuantity;
	}

	/**
	 * Filled by the "PREV_TotalSellQty" name.
	 */
	private String previousTotalSellQuantity;

	/**
	 * @return the previousTotalSellQuantity
	 */
	public String getPreviousTotalSellQuantity() {
		return previousTotalSellQuantity;
	}

	/**
	 * @param previousTotalSellQuantity the previousTotalSellQuantity to set
	 */
	public void setPreviousTotalSellQuantity(String previousTotalSellQuantity) {
		this.previousTotalSellQuantity = previousTotalSellQuantity;
	}

	/**
	 * Open, high, low and close each come from the same-named field name; only high and low have
	 * PREV_ counterparts.
	 */
	private String open;

	public String getOpen() {
	  return open;
	}

	public void setOpen(String open) {
	  this.open = open;
	}
private String high;

	public String getHigh() {
	  return high;
	}

	public void setHigh(String high) {
	  this.high = high;
	}
private String previousHigh;

	public String getPreviousHigh() {
	  return previousHigh;
	}

	public void setPreviousHigh(String previousHigh) {
	  this.previousHigh = previousHigh;
	}
private String low;

	public String getLow() {
	  return low;
	}

	public void setLow(String low) {
	  this.low = low;
	}
private String previousLow;

	public String getPreviousLow() {
	  return previousLow;
	}

	public void setPreviousLow(String previousLow) {
	  this.previousLow = previousLow;
	}
private String close;

	public String getClose() {
	  return close;
	}

	public void setClose(String close) {
	  this.close = close;
	}
	
	
	/**
	 * Cloning is not supported; always returns null.
	 * 
	 * @return null
	 */
	public Object clone() {
		return null;
	}

	/**
	 * Does nothing; the object's state is not written.
	 * 
	 * @param pOutputStream the stream that would receive the object's state
	 * @exception IOException
	 * @exception ResourceException
	 */
	public void write(OutputStream pOutputStream) throws IOException, ResourceException {
	}

	/**
	 * Does nothing; the object's state is not read.
	 * 
	 * @param pInputStream the stream that would supply the object's state
	 * @exception IOException 
	 * @exception ResourceException
	 */
	public void read(InputStream pInputStream) throws IOException,ResourceException {
	}

}
