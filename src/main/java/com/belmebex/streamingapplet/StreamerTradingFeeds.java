/*
 * Describes binary quote-packet layouts as tables of rows, keeps them in a map keyed by packet
 * name, and through initialize fills the inherited configuration: the exchange list, field-name
 * lists, packet layouts and market-depth settings. The constructor fills exchangeQuoteStructureMap
 * from the instance arrays, so the map is complete before any caller sees the object. The
 * field-name queries cut off an exchange prefix and a "_" prefix before matching, so
 * "NSE.Prev_LTP" is judged as "LTP". The column builders turn the comma lists that initialize sets
 * into title arrays, repeating each name once per exchange when several exchanges were given.
 * initialize must run before the column builders and getDefaultColumnList, because they read
 * values it assigns, such as exchanges, displayQuoteFields and prevQuoteFields.
 */
package com.belmebex.streamingapplet;

import com.belmebex.mp2kmobile.ExchangeFeedsInterface;
import com.dratevan.DFC.StringTokenizer;

import java.util.Hashtable;

public class StreamerTradingFeeds extends ExchangeFeedsInterface
{
	// Constants
	private String dqfBidQty 			= "BidQty";
	/**
	 * The dqf strings are shared by the layout rows and by the name tests below, which compare
	 * with equalsIgnoreCase. Changing a value renames that field in every table row and test that
	 * uses the field. It does not change isFieldInteger, which compares its own literals such as
	 * "BidQty".
	 */
	private String dqfBidPrice 			= "BidPrice";
	private String dqfClose 			= "Close";
	private String dqfLTP				= "LTP";
	private String dqfHigh				= "High";
	private String dqfLTQ				= "LTQ";
	private String dqfLow				= "Low";
	private String dqfOfferPrice		= "OfferPrice";
	private String dqfOfferQty			= "OfferQty";
	private String dqfOpen				= "Open";
	/**
	 * "%Change" appears in no layout row. Only getFieldType and getChangeColor read this field.
	 */
	private String dqfPerChange			= "%Change";
	/**
	 * Read only by getFieldType; no layout row uses it.
	 */
	private String dqfStrkPrice			= "StrikePrice";
	private String dqfTotBuyQty			= "TotalBuyQty";
	private String dqfTotSellQty		= "TotalSellQty";
	private String dqfTTQ				= "TTQ";
	private String dqfTTV				= "TTV";
	private String dqfWgtAvg			= "WeightedAverage";
	/**
	 * Read only by getFieldType. The trade-tick layout spells its OpenInterest row as a literal,
	 * so editing this value leaves that row unchanged.
	 */
	private String dqfOpenInterest		= "OpenInterest";
	
	/**
	 * Instance initializers run in text order, and Java rejects a forward reference by simple
	 * name, so the dqf fields must stay declared above the tables that use them. Every row has the
	 * same shape: field name, its type code, Integer(-1) and an empty String.
	 */
	private Object[][] binaryBSEQuoteStructure = { { dqfLTP, new Integer(FLOAT), new Integer(-1), "" },
												  { dqfBidPrice, new Integer(FLOAT), new Integer(-1), "" },
												  { dqfBidQty, new Integer(INT), new Integer(-1), "" },
												  { dqfOfferPrice, new Integer(FLOAT), new Integer(-1), "" },
												  { dqfOfferQty, new Integer(INT), new Integer(-1), "" },
	                                              { dqfHigh, new Integer(FLOAT), new Integer(-1), "" },
	                                              { dqfLow, new Integer(FLOAT), new Integer(-1), "" },
	                                              { dqfOpen, new Integer(FLOAT), new Integer(-1), "" },
	                                              { dqfClose, new Integer(FLOAT), new Integer(-1), "" },
	                                              { dqfTotBuyQty, new Integer(INT), new Integer(-1), "" },
	                                              { dqfTotSellQty, new Integer(INT), new Integer(-1), "" },
	                                              { dqfLTQ, new Integer(INT), new Integer(-1), "" },
	                                              { dqfTTQ, new Integer(INT), new Integer(-1), "" },
	                                              { dqfTTV, new Integer(BYTE), new Integer(-1), "" },
	                                              { "NoOfTrades", new Integer(INT), new Integer(-1), "" },
	                                              { dqfWgtAvg, new Integer(FLOAT), new Integer(-1), "" },
	                                              { "LowerCKTLimit", new Integer(FLOAT), new Integer(-1), "" },
	                                              { "UpperCKTLimit", new Integer(FLOAT), new Integer(-1), "" }
	                                               };

	/**
	 * Five rows beginning with a SHORT NOOFRECS row, registered only under "BSEMD". The other
	 * depth layout further down adds the BuyOrders, BuyFlag, SellOrders and SellFlag rows, for
	 * nine in all.
	 */
	private Object[][] binaryBSEMDepthStructure = { { "NOOFRECS", new Integer(SHORT), new Integer(-1), "" },
													{ "BestBuyRate", new Integer(FLOAT), new Integer(-1), "" },
													{ "BestBuyQty", new Integer(INT), new Integer(-1), "" },
													{ "BestSellRate", new Integer(FLOAT), new Integer(-1), "" },
													{ "BestSellQty", new Integer(INT), new Integer(-1), "" }
                                                 };

	/**
	 * The same five names as in the BSE quote layout, but with LTP last instead of first. The
	 * trailing comma after the last row is legal in a Java array initializer and adds no element.
	 */
	private Object[][] binaryBSETouchLineStructure = { { dqfBidPrice, new Integer(FLOAT), new Integer(-1), "" },
												  { dqfBidQty, new Integer(INT), new Integer(-1), "" },
												  { dqfOfferPrice, new Integer(FLOAT), new Integer(-1), "" },
												  { dqfOfferQty, new Integer(INT), new Integer(-1), "" },
												  { dqfLTP, new Integer(FLOAT), new Integer(-1), "" },
	                                               };
	
	
	
	/**
	 * One array object is registered under five keys: NSEMD, FONSEMD, CDNSEMD, MCXMD and NCDEXMD.
	 * Any change made to a row through one key shows under all five.
	 */
	private Object[][] binaryMDepthStructure = { { "NOOFRECS", new Integer(SHORT), new Integer(-1), "" },
												 { "BestBuyRate", new Integer(FLOAT), new Integer(-1), "" },
												 { "BestBuyQty", new Integer(INT), new Integer(-1), "" },
												 { "BuyOrders", new Integer(INT), new Integer(-1), "" },
												 { "BuyFlag", new Integer(BYTE), new Integer(-1), "" },
												 { "BestSellRate", new Integer(FLOAT), new Integer(-1), "" },
												 { "BestSellQty", new Integer(INT), new Integer(-1), "" },
												 { "SellOrders", new Integer(INT), new Integer(-1), "" },
												 { "SellFlag", new Integer(BYTE), new Integer(-1), "" }
											   } ; 

	/**
	 * Eighteen rows, the same count as the BSE quote layout but in a different order. It adds a
	 * CHAR TradingStatus row and has no NoOfTrades row.
	 */
	private Object[][] binaryNSEQuoteStructure = { { dqfBidPrice, new Integer(FLOAT), new Integer(-1), "" },
												   { dqfBidQty, new Integer(INT), new Integer(-1), "" },
												   { dqfOfferPrice, new Integer(FLOAT), new Integer(-1), "" },
												   { dqfOfferQty, new Integer(INT), new Integer(-1), "" },
												   { dqfTTQ, new Integer(INT), new Integer(-1), "" },
												   { "TradingStatus", new Integer(CHAR), new Integer(-1), "" },
												   { dqfHigh, new Integer(FLOAT), new Integer(-1), "" },
												   { dqfLow, new Integer(FLOAT), new Integer(-1), "" },
												   { dqfOpen, new Integer(FLOAT), new Integer(-1), "" },
												   { dqfClose, new Integer(FLOAT), new Integer(-1), "" },
												   { dqfLTP, new Integer(FLOAT), new Integer(-1), "" },
												   { dqfLTQ, new Integer(INT), new Integer(-1), "" },
												   { dqfWgtAvg, new Integer(FLOAT), new Integer(-1), "" },
												   { dqfTotBuyQty, new Integer(INT), new Integer(-1), "" },
												   { dqfTotSellQty, new Integer(INT), new Integer(-1), "" },
												   { dqfTTV, new Integer(BYTE), new Integer(-1), "" },
												   { "LowerCKTLimit", new Integer(FLOAT), new Integer(-1), "" },
												   { "UpperCKTLimit", new Integer(FLOAT), new Integer(-1), "" }
												 } ;

	/**
	 * Nineteen rows opening with a CHAR MarketType and carrying a CHAR SecurityStatus. The CDNSE
	 * and NCDEX arrays below hold the same names in the same order, but each is its own array, so
	 * editing one leaves the others as they are.
	 */
	private Object[][] binaryFONSEQuoteStructure = { { "MarketType", new Integer(CHAR), new Integer(-1), "" }, 
												     { dqfOpen, new Integer(FLOAT), new Integer(-1), "" },
												     { dqfHigh, new Integer(FLOAT), new Integer(-1), "" },
												     { dqfLow, new Integer(FLOAT), new Integer(-1), "" },
												     { dqfClose, new Integer(FLOAT), new Integer(-1), "" },
												     { dqfLTP, new Integer(FLOAT), new Integer(-1), "" },
												     { dqfTTQ, new Integer(INT), new Integer(-1), "" },
												     { dqfTTV, new Integer(BYTE), new Integer(-1), "" },
												     { dqfBidPrice, new Integer(FLOAT), new Integer(-1), "" },
												     { dqfOfferPrice, new Integer(FLOAT), new Integer(-1), "" },
												     { dqfBidQty, new Integer(INT), new Integer(-1), "" },
												     { dqfOfferQty, new Integer(INT), new Integer(-1), "" },
												     { "SecurityStatus", new Integer(CHAR), new Integer(-1), "" }, 
												     { dqfLTQ, new Integer(INT), new Integer(-1), "" },
												     { dqfWgtAvg, new Integer(FLOAT), new Integer(-1), "" },
												     { dqfTotBuyQty, new Integer(INT), new Integer(-1), "" },
												     { dqfTotSellQty, new Integer(INT), new Integer(-1), "" },
												     { "LowerCKTLimit", new Integer(FLOAT), new Integer(-1), "" },	 														
												     { "UpperCKTLimit", new Integer(FLOAT), new Integer(-1), "" } 														  														
											       } ;

	
	/**
	 * Twelve rows registered under "MFNSE". Most of them are CHAR; Token is INT, NAVDate is DATE,
	 * and the three NAV rows are FLOAT.
	 */
	private Object[][] binaryMFNSEQuoteStructure = { { "Series", new Integer(CHAR), new Integer(-1), "" },
												     { "Category", new Integer(CHAR), new Integer(-1), "" },
												     { "Token", new Integer(INT), new Integer(-1), "" },
												     { "SchemeName", new Integer(CHAR), new Integer(-1), "" },
												     { "NAV", new Integer(FLOAT), new Integer(-1), "" },
												     { "BuyNAVPrice", new Integer(FLOAT), new Integer(-1), "" },
												     { "SellNAVPrice", new Integer(FLOAT), new Integer(-1), "" },
												     { "NAVDate", new Integer(DATE), new Integer(-1), "" },
												     { "RTASchemeCode", new Integer(CHAR), new Integer(-1), "" },
												     { "AMCSchemeCode", new Integer(CHAR), new Integer(-1), "" },
												     { "AMCCode", new Integer(CHAR), new Integer(-1), "" }, 
												     { "ISIN", new Integer(CHAR), new Integer(-1), "" }														  														
  											       } ;

	/**
	 * A five-row subset of the MFNSE layout in the same relative order, registered under
	 * "MFNSETOUCHLINE". The trailing comma adds no element.
	 */
	private Object[][] binaryMFNSETouchLineStructure = { { "Series", new Integer(CHAR), new Integer(-1), "" },
												     { "NAV", new Integer(FLOAT), new Integer(-1), "" },
												     { "BuyNAVPrice", new Integer(FLOAT), new Integer(-1), "" },
												     { "SellNAVPrice", new Integer(FLOAT), new Integer(-1), "" },
												     { "NAVDate", new Integer(DATE), new Integer(-1), "" },
  											       } ;

	
	

	/**
	 * Three rows registered under "TRADETICKS". The names are literals that equal the current
	 * dqfLTQ and dqfLTP values.
	 */
	private Object[][] binaryFONSETickTradeStructure = { { "LTQ", new Integer(INT), new Integer(-1), "" },
														 { "LTP", new Integer(FLOAT), new Integer(-1), "" },
														 { "OpenInterest", new Integer(INT), new Integer(-1), "" }
														} ;

	/**
	 * Row for row identical to the FONSE layout and kept as a separate array, registered under
	 * "CDNSE".
	 */
	private Object[][] binaryCDNSEQuoteStructure = { { "MarketType", new Integer(CHAR), new Integer(-1), "" }, 
													 { dqfOpen, new Integer(FLOAT), new Integer(-1), "" },
													 { dqfHigh, new Integer(FLOAT), new Integer(-1), "" },
													 { dqfLow, new Integer(FLOAT), new Integer(-1), "" },
													 { dqfClose, new Integer(FLOAT), new Integer(-1), "" },
													 { dqfLTP, new Integer(FLOAT), new Integer(-1), "" },
													 { dqfTTQ, new Integer(INT), new Integer(-1), "" },
													 { dqfTTV, new Integer(BYTE), new Integer(-1), "" },
													 { dqfBidPrice, new Integer(FLOAT), new Integer(-1), "" },
													 { dqfOfferPrice, new Integer(FLOAT), new Integer(-1), "" },
													 { dqfBidQty, new Integer(INT), new Integer(-1), "" },
													 { dqfOfferQty, new Integer(INT), new Integer(-1), "" },  
													 { "SecurityStatus", new Integer(CHAR), new Integer(-1), "" }, 
													 { dqfLTQ, new Integer(INT), new Integer(-1), "" },
													 { dqfWgtAvg, new Integer(FLOAT), new Integer(-1), "" },
													 { dqfTotBuyQty, new Integer(INT), new Integer(-1), "" },
													 { dqfTotSellQty, new Integer(INT), new Integer(-1), "" },
													 { "LowerCKTLimit", new Integer(FLOAT), new Integer(-1), "" },	 														
													 { "UpperCKTLimit", new Integer(FLOAT), new Integer(-1), "" } 
												   } ;
	/**
	 * Also identical to the FONSE layout, registered under "NCDEX".
	 */
	private Object[][] binaryNCDEXQuoteStructure = { { "MarketType", new Integer(CHAR), new Integer(-1), "" }, 
	   												 { dqfOpen, new Integer(FLOAT), new Integer(-1), "" },
	   												 { dqfHigh, new Integer(FLOAT), new Integer(-1), "" },
	   												 { dqfLow, new Integer(FLOAT), new Integer(-1), "" },
	   												 { dqfClose, new Integer(FLOAT), new Integer(-1), "" },
	   												 { dqfLTP, new Integer(FLOAT), new Integer(-1), "" },
	   												 { dqfTTQ, new Integer(INT), new Integer(-1), "" },
	   												 { dqfTTV, new Integer(BYTE), new Integer(-1), "" },
	   												 { dqfBidPrice, new Integer(FLOAT), new Integer(-1), "" },
	   												 { dqfOfferPrice, new Integer(FLOAT), new Integer(-1), "" },
	   												 { dqfBidQty, new Integer(INT), new Integer(-1), "" },
	   												 { dqfOfferQty, new Integer(INT), new Integer(-1), "" },  
	   												 { "SecurityStatus", new Integer(CHAR), new Integer(-1), "" }, 
	   												 { dqfLTQ, new Integer(INT), new Integer(-1), "" },
	   												 { dqfWgtAvg, new Integer(FLOAT), new Integer(-1), "" },
	   												 { dqfTotBuyQty, new Integer(INT), new Integer(-1), "" },
	   												 { dqfTotSellQty, new Integer(INT), new Integer(-1), "" },
	   												 { "LowerCKTLimit", new Integer(FLOAT), new Integer(-1), "" },	 														
	   												 { "UpperCKTLimit", new Integer(FLOAT), new Integer(-1), "" } 
												      } ;											               

	/**
	 * Nineteen rows like the FONSE layout, but with no SecurityStatus row and a DATE LastTradeTime
	 * row at the end. The trailing comma adds no element.
	 */
	private Object[][] binaryMCXQuoteStructure = { { "MarketType", new Integer(CHAR), new Integer(-1), "" }, 
			  												 { dqfOpen, new Integer(FLOAT), new Integer(-1), "" },
			  												 { dqfHigh, new Integer(FLOAT), new Integer(-1), "" },
			  												 { dqfLow, new Integer(FLOAT), new Integer(-1), "" },
			  												 { dqfClose, new Integer(FLOAT), new Integer(-1), "" },
			  												 { dqfLTP, new Integer(FLOAT), new Integer(-1), "" },
			  												 { dqfTTQ, new Integer(INT), new Integer(-1), "" },
			  												 { dqfTTV, new Integer(BYTE), new Integer(-1), "" },
			  												 { dqfBidPrice, new Integer(FLOAT), new Integer(-1), "" },
			  												 { dqfOfferPrice, new Integer(FLOAT), new Integer(-1), "" },
			  												 { dqfBidQty, new Integer(INT), new Integer(-1), "" },
			  												 { dqfOfferQty, new Integer(INT), new Integer(-1), "" },
			  												 { dqfLTQ, new Integer(INT), new Integer(-1), "" },
			  												 { dqfWgtAvg, new Integer(FLOAT), new Integer(-1), "" },
			  												 { dqfTotBuyQty, new Integer(INT), new Integer(-1), "" },
			  												 { dqfTotSellQty, new Integer(INT), new Integer(-1), "" },
			  												 { "LowerCKTLimit", new Integer(FLOAT), new Integer(-1), "" },	 														
			  												 { "UpperCKTLimit", new Integer(FLOAT), new Integer(-1), "" },
			  												 { "LastTradeTime", new Integer(DATE), new Integer(-1), "" },
												      } ;
	
	/**
	 * Five FLOAT rows. One array is shared by the BSEINDICES, MCXINDICES and NCDEXINDICES keys.
	 */
	private Object[][] binaryIndicesStructure = { { dqfHigh, new Integer(FLOAT), new Integer(-1), "" },
												  { dqfLow, new Integer(FLOAT), new Integer(-1), "" },
												  { dqfOpen, new Integer(FLOAT), new Integer(-1), "" },
												  { dqfClose, new Integer(FLOAT), new Integer(-1), "" },
												  { dqfLTP, new Integer(FLOAT), new Integer(-1), "" }
												} ; 


	/**
	 * The five index rows plus 52WeekHigh, 52WeekLow and a DOUBLE MarketCapitalization. It is the
	 * only layout here with a DOUBLE row, and only the "NSEINDICES" key maps to it.
	 */
	private Object[][] binaryNSEIndicesStructure = { { dqfHigh, new Integer(FLOAT), new Integer(-1), "" },
		  { dqfLow, new Integer(FLOAT), new Integer(-1), "" },
		  { dqfOpen, new Integer(FLOAT), new Integer(-1), "" },
		  { dqfClose, new Integer(FLOAT), new Integer(-1), "" },
		  { dqfLTP, new Integer(FLOAT), new Integer(-1), "" },
		  { "52WeekHigh", new Integer(FLOAT), new Integer(-1), "" },
		  { "52WeekLow", new Integer(FLOAT), new Integer(-1), "" },
		  { "MarketCapitalization", new Integer(DOUBLE), new Integer(-1), "" }
		} ; 

	/**
	 * Fourteen rows registered under "HISTORYPACKET". It mixes FLOAT multipliers and circuit
	 * limits, a BYTE CALevel and CHAR text rows ending with ScripName.
	 */
	private Object[][] historyQuoteUpdateStructure = { { "PQFactor", new Integer(FLOAT), new Integer(-1), "" },
													   { "TradingUnit", new Integer(CHAR), new Integer(-1), "" },
													   { "GroupName", new Integer(CHAR), new Integer(-1), "" },
													   { "MarginBuyMultiplier", new Integer(FLOAT), new Integer(-1), "" },
													   { "MarginSellMultiplier", new Integer(FLOAT), new Integer(-1), "" },
													   { "LowerCKTLimit", new Integer(FLOAT), new Integer(-1), "" },
													   { "UpperCKTLimit", new Integer(FLOAT), new Integer(-1), "" },
													   { "CALevel", new Integer(BYTE), new Integer(-1), "" },
													   { "PriceUnit", new Integer(CHAR), new Integer(-1), "" },
													   { "QtyUnit", new Integer(CHAR), new Integer(-1), "" },
													   { "ND", new Integer(CHAR), new Integer(-1), "" },
													   { "CA", new Integer(CHAR), new Integer(-1), "" },
													   { "Instrument", new Integer(CHAR), new Integer(-1), "" },
													   { "ScripName", new Integer(CHAR), new Integer(-1), "" }
													} ; 

	/**
	 * Two FLOAT rows. This one array is registered under all five STATIC keys (BSE, MCX, NCDEX,
	 * NSE and FONSE).
	 */
	private Object[][] binaryBSEStaticPackStructure = { { "LowerCKTLimit", new Integer(FLOAT), new Integer(-1), "" },
		   												{ "UpperCKTLimit", new Integer(FLOAT), new Integer(-1), "" }};

	private Object[][] binaryNSEStaticPackStructure = { { "LowerCKTLimit", new Integer(FLOAT), new Integer(-1), "" },
														{ "UpperCKTLimit", new Integer(FLOAT), new Integer(-1), "" }
													 };

	private Object[][] binaryFONSEStaticPackStructure = { { "LowerCKTLimit", new Integer(FLOAT), new Integer(-1), "" },
														  { "UpperCKTLimit", new Integer(FLOAT), new Integer(-1), "" }
														};

	private Object[][] binaryMCXStaticPackStructure = { { "LowerCKTLimit", new Integer(FLOAT), new Integer(-1), "" },
		   												{ "UpperCKTLimit", new Integer(FLOAT), new Integer(-1), "" }
		   												}; 
	
	private Object[][] binaryMCXStaticPackStructure_multiplier = { { "MarginBuyMultiplier", new Integer(FLOAT), new Integer(-1), "" },
																   { "MarginSellMultiplier", new Integer(FLOAT), new Integer(-1), "" }	
																};

	private Object[][] binaryNCDEXStaticPackStructure = { { "LowerCKTLimit", new Integer(FLOAT), new Integer(-1), "" },
			                                              { "UpperCKTLimit", new Integer(FLOAT), new Integer(-1), "" }
		                                               } ;

	private Object[][] binaryFOBSEStaticPackStructure = { { "LowerCKTLimit", new Integer(FLOAT), new Integer(-1), "" },
			                                              { "UpperCKTLimit", new Integer(FLOAT), new Integer(-1), "" }
		                                               } ;

	/**
	 * A raw Hashtable from packet name to Object[][] layout. The constructor fills it and
	 * getBinaryQuoteStructure hands it out. Lookups are case-sensitive, so "bse" finds nothing
	 * where "BSE" finds the BSE quote layout.
	 */
	private Hashtable exchangeQuoteStructureMap = null;
	
	/**
	 * Field initializers run before this body, after the superclass constructor returns, so every
	 * layout array already exists here. That matters because Hashtable.put throws
	 * NullPointerException on a null key or value.
	 */
	public StreamerTradingFeeds()
	{
		exchangeQuoteStructureMap = new Hashtable();
				
		// One quote layout per exchange key, plus the two touch-line keys for BSE and MFNSE.
		exchangeQuoteStructureMap.put("BSE", binaryBSEQuoteStructure);
		exchangeQuoteStructureMap.put("BSETOUCHLINE", binaryBSETouchLineStructure);
		exchangeQuoteStructureMap.put("NSE", binaryNSEQuoteStructure);
		exchangeQuoteStructureMap.put("FONSE", binaryFONSEQuoteStructure);
		exchangeQuoteStructureMap.put("CDNSE", binaryCDNSEQuoteStructure);
		exchangeQuoteStructureMap.put("MCX", binaryMCXQuoteStructure);
		exchangeQuoteStructureMap.put("NCDEX", binaryNCDEXQuoteStructure);

		// Market-depth keys are the exchange name plus "MD". Only BSEMD has its own layout; the
		// rest share one array.
		exchangeQuoteStructureMap.put("BSEMD", binaryBSEMDepthStructure);
		exchangeQuoteStructureMap.put("NSEMD", binaryMDepthStructure);
		exchangeQuoteStructureMap.put("FONSEMD", binaryMDepthStructure);
		exchangeQuoteStructureMap.put("CDNSEMD", binaryMDepthStructure);
		exchangeQuoteStructureMap.put("MCXMD", binaryMDepthStructure);
		exchangeQuoteStructureMap.put("NCDEXMD", binaryMDepthStructure);
	
		// Index keys are the exchange name plus "INDICES". NSE gets the eight-row layout and the
		// others share the five-row one.
		exchangeQuoteStructureMap.put("BSEINDICES",binaryIndicesStructure);
		exchangeQuoteStructureMap.put("MCXINDICES",binaryIndicesStructure);
		exchangeQuoteStructureMap.put("NCDEXINDICES",binaryIndicesStructure);
		exchangeQuoteStructureMap.put("NSEINDICES",  binaryNSEIndicesStructure);
		
		// Keys that name a packet kind rather than an exchange.
		exchangeQuoteStructureMap.put("TRADETICKS", binaryFONSETickTradeStructure);
		exchangeQuoteStructureMap.put("HISTORYPACKET", historyQuoteUpdateStructure);
		
		// Every STATIC key maps to the BSE static array, so the other static-pack arrays above are
		// not reached through this map.
		exchangeQuoteStructureMap.put("BSESTATIC", binaryBSEStaticPackStructure);
		exchangeQuoteStructureMap.put("MCXSTATIC", binaryBSEStaticPackStructure);
		exchangeQuoteStructureMap.put("NCDEXSTATIC", binaryBSEStaticPackStructure);
		exchangeQuoteStructureMap.put("NSESTATIC", binaryBSEStaticPackStructure);
		exchangeQuoteStructureMap.put("FONSESTATIC", binaryBSEStaticPackStructure);
		
		// The MFNSE keys come last. The layouts are fixed, and no later put replaces a key
		// registered here.
		exchangeQuoteStructureMap.put("MFNSE", binaryMFNSEQuoteStructure);
		exchangeQuoteStructureMap.put("MFNSETOUCHLINE", binaryMFNSETouchLineStructure);
	}
	
	/**
	 * A null exchangeList returns at once and assigns nothing, so exchanges and all the field
	 * lists keep whatever values they held before. Calling this again rebuilds every list from
	 * scratch, because each list is assigned anew rather than appended to.
	 */
	public void initialize(String exchangeList)
	{
		if(exchangeList == null) {
			return;
		}
		
		LTQAvailable = true;
		
		// The list is split on "^", and each name is trimmed and upper-cased. For example, "
		// nse^HaSTC " becomes {"NSE", "HASTC"}. The later startsWith("HOSTC") and
		// startsWith("HASTC") tests depend on this upper-casing.
		StringTokenizer st = new StringTokenizer( exchangeList, "^");
		exchanges = new String[ st.countTokens() ];
		
		int i = 0;
		while( st.hasMoreTokens() ) {
			exchanges[ i ] = st.nextToken().trim().toUpperCase();
			i++;
		}

		// Quote Sources
		quoteSources = "BSE,1,NSE,4,MCX,7,NCDEX,8,NMCE,9,HaSTC,42,HoSTC,43,CDNSE,13,MFNSE,17,NSEAU,4000";
						
		// columns in display order
		String scripInfoFields = "Token,Symbol,Series,IssuedCapital,PermittedToTrade,CreditRating,NormalMarketStatus,NormalMarketEligibility,OddLotMarketStatus,OddLotMarketEligibility,SpotMarketStatus,SpotMarketEligibility,AuctionMarketStatus,AuctionMarketEligibility,MarketLot,TickSize,Name,IssueRate,IssueStartDate,InterestPaymentDate,IssueMaturityDate,FreezePercent,ListingDate,ExpulsionDate,ReAdmissionDate,RecordDate,NoDeliveryStartdate,NoDeliveryEnddate,ParticipateInMarketIndex,AON,MFill,WarningPercent,BookClosureStartdate,BookClosureEnddate,Dividend,Rights,Bonus,Interest,AGM,EGM,Remarks,LocalUpdateDatetime,FaceValue,AssetToken,CALevel,MarginPercentage,BoardLotQty,FreezeQty,WarningQty,SecurityExpirydate,ExerciseStartdate,ExerciseEnddate,OldToken,ExStyle,ExAllowed,ExRejectionAllowed,PLAllowed,IsCorpAdjusted,AssetName,AssetInstrument,BasePrice,CastFlag,AVMBuyMargin,AVMSellMargin,GroupName,NDFlag,AVMFlag,ProductCode,DecimalLocator";

		// This assignment resets quoteFields, so the appends that follow must stay below it.
		// isValidField scans the finished list token by token. Names that occur twice, such as
		// Name, ParValue, Series, NAVDate and AMCSchemeCode, do no harm, because that scan stops
		// at the first hit.
		this.quoteFields = "BidPrice,BidQty,CA,ChangeInOI,Close,LTP,ExpiryDate,High,Instrument,LTQ,Low,LowerCKTLimit,MarketType,ND,NoOfTrades,OfferPrice,OfferQty,Open,OpenInterest,OptionType,%Change,PrevClose,SecurityStatus,SettlementPrice,StrikePrice,TotalBuyQty,TotalSellQty,TradingStatus,Trend,TTQ,TTV,UpperCKTLimit,WeightedAverage,ExchangeGroup" ;
		
		// Appending the scrip info names makes contract fields such as "NSE.MarketLot" pass
		// isValidField too.
		this.quoteFields = quoteFields + "," + scripInfoFields;
		
		// Each append reads the current quoteFields, so these blocks only grow the list, in
		// statement order.
		this.quoteFields = quoteFields + "," + "ReferencePrice,TradeCount,BuyWeightedAvgPrice,SellWeightedAvgPrice,RefPrice,tmp,PQFactor,TradingUnit,ScripName,PriceUnit,QtyUnit"; //BSE Derivatives
		
		this.quoteFields = quoteFields + "," + "TotalListingQty,ListingStatus,AdjustQty,ReferenceStatus,AdjustRate,DividentRate,TotalRoom,CurrentRoom,BasicPrice,PriorPrice,PriorClose,MatchPrice,MatchQty,Deleted,ModifiedDate,ModifiedBy,Name,ParValue,MatchValue,FloorCode,IsCalcIndex,IsDeterminecl,DataNo,OfferCount,BidCount,IndexPrice,PrevPriorPrice,YieldMat,TTQ_NM,TTV_NM,MatchQty_PT,MatchPrice_PT,TTQ_PT,TTV_PT,TTBuyQty,BuyCount,TotalBuyValue,TTSellQty,SellCount,TotalSellValue,BuyFrnQty,BuyFrnValue,SellFrnQty,SellFrnValue,RemainingFrnQty,YieldMat_PT"; // HaSTC

		this.quoteFields = quoteFields + "," + "StockType,BigLotValue,SectorNo,Designated,Suspension,Delist,HaltResumeFlag,Split,Benefit,Meeting,Notice,ClientIDRequired,CouponRate,IssueDate,MatureDate,ParValue,SDCFlag,PriorCloseDate,ProjectOpen,,LastVal,AccumulateDeal,BigDeal,BigVolume,BigValue,OddDeal,OddVolume,OddValue,BoardLotQty,PrClose,52WeekHigh,52WeekLow,LastTradeTime,MarginBuyPercent%,MarginSellPercent%,MarketCapitalization"; // HoSTC

		this.quoteFields = quoteFields + "," + "Category,Series,SchemeName,NAV,NAVDate,RTASchemeCode,AMCSchemeCode,BuyNAVPrice,SellNAVPrice,NAVDate,RTSchemeCode,AMCSchemeCode,AMCCode,ISIN,NetChangeIndicator,BcastPktCounter,TickCount"; // MFNSE
		
		// Forty-one names, and the source of titles for the generic case of every column builder.
		// With this list, getColumnTitles() returns 59 slots and the one-exchange getColumnsList
		// returns 60.
		displayQuoteFields = "BidPrice,BidQty,CA,%Change,Close,ExpiryDate,High,Instrument,Low,LowerCKTLimit,LTP,LTQ,ND,OfferPrice,OfferQty,Open,OpenInterest,OptionType,ScripCode,StrikePrice,Trend,TotalBuyQty,TotalSellQty,TTQ,TTV,UpperCKTLimit,WeightedAverage,PriceUnit,QtyUnit,ExchangeGroup,PQFactor,TradingUnit,ScripName,GroupName,BoardLotQty,52WeekHigh,52WeekLow,LastTradeTime,MarginBuyPercent%,MarginSellPercent%,MarketCapitalization";

		// Chosen when an exchange name starts with or equals "HASTC" in the column builders and
		// getDefaultColumnList.
		displayQuoteFieldsHaSTC = "LTP,LTQ,Open,High,Low,Close,PrClose,LowerCKTLimit,UpperCKTLimit,BidPrice,BidQty,OfferPrice,OfferQty,TotalBuyQty,TotalSellQty,TTQ,TTV,TotalListingQty,ListingStatus,AdjustQty,ReferenceStatus,AdjustRate,DividentRate,TotalRoom,CurrentRoom,BasicPrice,PriorPrice,PriorClose,MatchPrice,MatchQty,Deleted,ModifiedDate,ModifiedBy,Name,ParValue,MatchValue,FloorCode,IsCalcIndex,IsDeterminecl,DataNo,OfferCount,BidCount,IndexPrice,PrevPriorPrice,YieldMat,TTQ_NM,TTV_NM,MatchQty_PT,MatchPrice_PT,TTQ_PT,TTV_PT,TTBuyQty,BuyCount,TotalBuyValue,TTSellQty,SellCount,TotalSellValue,BuyFrnQty,BuyFrnValue,SellFrnQty,SellFrnValue,RemainingFrnQty,YieldMat_PT";
		
		// Chosen for names starting with or equal to "HOSTC", in the same places as the HaSTC
		// list.
		displayQuoteFieldsHoSTC = "StockType,BigLotValue,SectorNo,Designated,Suspension,Delist,HaltResumeFlag,Split,Benefit,Meeting,Notice,ClientIDRequired,CouponRate,IssueDate,MatureDate,SDCFlag,PriorCloseDate,ProjectOpen,,LastVal,AccumulateDeal,BigDeal,BigVolume,BigValue,OddDeal,OddVolume,OddValue,BoardLotQty";

		// Eight names, chosen by getColumnsList(String) and getDefaultColumnList for MFNSE.
		// getColumnTitles(String) has no MFNSE branch and falls back to the generic list.
		displayQuoteFieldsMFNSE = "Category,Series,SchemeName,NAV,NAVDate,CA,RTASchemeCode,AMCSchemeCode";
		
		displayQuoteFieldsBSE = "BidPrice,BidQty,CA,Close,LTP,ExpiryDate,High,Instrument,LTQ,Low,LowerCKTLimit,ND,OfferPrice,OfferQty,Open,OptionType,%Change,StrikePrice,TotalBuyQty,TotalSellQty,Trend,TTQ,TTV,UpperCKTLimit,WeightedAverage,ScripCode,OpenInterest,ExchangeGroup";
		
		// Fourteen names. The title builders append them after the display names, and isValidField
		// accepts them by full name. In the type tests, the "_" cut turns "Prev_LTP" into "LTP",
		// but "Prev_TradedValue" becomes "TradedValue", which matches nothing and gives STRING or
		// false.
		prevQuoteFields = new String[] {"Prev_LTP","Prev_High","Prev_Low","Prev_BidPrice","Prev_BidQty","Prev_OfferPrice","Prev_OfferQty","Prev_TTQ","Prev_TradedValue","Prev_OpenInterest","Prev_WeightedAverage","Prev_TotalBuyQty","Prev_TotalSellQty","Prev_LTQ"};
				
		// Most entries are exchange, "^", a number, "^", then a comma list of fields. The NSEAU
		// entry has two more "^" parts before its list, so any parser of these strings has to
		// allow more than three parts.
		quotePacketTypes = new String[] { 	"NSE^1^ND,CA,BidPrice,BidQty,OfferPrice,OfferQty,TTQ,TradingStatus,High,Low,Open,Close,LTP,%Change,LTQ,LowerCKTLimit,UpperCKTLimit,WeightedAverage,TotalBuyQty,TotalSellQty,TTV,Trend",
											"CDNSE^1^Instrument,OptionType,ExpiryDate,StrikePrice,MarketType,Open,High,Low,Close,LTP,PrevClose,SettlementPrice,TTQ,TTV,OpenInterest,ChangeInOI,BidPrice,OfferPrice,BidQty,OfferQty,SecurityStatus,%Change,LTQ,LowerCKTLimit,UpperCKTLimit,WeightedAverage,TotalBuyQty,TotalSellQty,Trend,ND,CA",
											"NSE^5^Instrument,OptionType,ExpiryDate,StrikePrice,MarketType,Open,High,Low,Close,LTP,PrevClose,SettlementPrice,TTQ,TTV,OpenInterest,ChangeInOI,BidPrice,OfferPrice,BidQty,OfferQty,SecurityStatus,%Change,LTQ,LowerCKTLimit,UpperCKTLimit,WeightedAverage,TotalBuyQty,TotalSellQty,Trend,ND,CA",
											"BSE^1^ND,CA,LTP,BidPrice,BidQty,OfferPrice,OfferQty,High,Low,Open,Close,TotalBuyQty,TotalSellQty,LTQ,TTQ,TTV,NoOfTrades,Trend,UpperCKTLimit,LowerCKTLimit,WeightedAverage,%Change,ExchangeGroup", 
											"BSE^8^LTP,High,Low,Open,Close,BidPrice,OfferPrice,BidQty,OfferQty,TTQ,NoOfTrades,TTV,PrevClose,LTQ,%Change,TotalBuyQty,TotalSellQty,WeightedAverage,ND,CA,Trend,UpperCKTLimit,LowerCKTLimit",  
											"NSE^8^LTP,High,Low,Open,Close,BidPrice,OfferPrice,BidQty,OfferQty,TTQ,NoOfTrades,TTV,PrevClose,LTQ,%Change,TotalBuyQty,TotalSellQty,WeightedAverage,ND,CA,Trend,UpperCKTLimit,LowerCKTLimit",  
											"NSE^9^LTP,High,Low,Open,Close,BidPrice,OfferPrice,BidQty,OfferQty,TTQ,NoOfTrades,TTV,PrevClose,LTQ,%Change,TotalBuyQty,TotalSellQty,WeightedAverage,ND,CA,Instrument,OptionType,ExpiryDate,StrikePrice,OpenInterest,Trend,UpperCKTLimit,LowerCKTLimit",  
											"NSEAU^1^LogTime^Symbol^AuctionNumber,AuctionStatus,InitiatorType,TotalBuyQty,BestBuyPrice,TotalSellQty,BestSellPrice,AuctionPrice,AuctionQty,SettlementPeriod,BcastPktCounter,TickCount",
											"BSE^5^Instrument,ExpiryDate,OptionType,StrikePrice,LTP,LTQ,High,Open,Low,Close,ReferencePrice,BidPrice,BidQty,OfferPrice,OfferQty,NoOfTrades,TTQ,TTV,TotalBuyQty,BuyWeightedAvgPrice,TotalSellQty,SellWeightedAvgPrice,TradeCount", //BSE Derivatives
											"BSE^6^LTP",
											"BSE^7^Close,SettlementPrice",
											"BSE^9^Instrument,OptionType,ExpiryDate,StrikePrice,LTP,LTQ,High,Low,Open,Close,RefPrice,BidRate,BidQty,OfferRate,OfferQty,TTQ,TTV",
											"NCDEX^1^Instrument,OptionType,ExpiryDate,StrikePrice,MarketType,Open,High,Low,Close,LTP,PrevClose,SettlementPrice,TTQ,TTV,OpenInterest,ChangeInOI,BidPrice,OfferPrice,BidQty,OfferQty,SecurityStatus,%Change,LTQ,LowerCKTLimit,UpperCKTLimit,WeightedAverage,TotalBuyQty,TotalSellQty,Trend,ND,CA,PriceUnit,QtyUnit,ScripName,GroupName,BoardLotQty",
											"NMCE^1^Instrument,OptionType,ExpiryDate,StrikePrice,LTP,LTQ,High,Low,Open,Close,RefPrice,BidPrice,BidQty,OfferPrice,OfferQty,TotalBuyQty,TotalSellQty,%Change,TTQ,TTV,OpenInterest,PQFactor,TradingUnit,ScripName", 
											"NMCE^2^ND,CA,BidPrice,BidQty,OfferPrice,OfferQty,TTQ,TradingStatus,High,Low,Open,Close,LTP,%Change,LTQ,LowerCKTLimit,UpperCKTLimit,WeightedAverage,TotalBuyQty,TotalSellQty,TTV,Trend",  
											"NCDEX^2^ND,CA,BidPrice,BidQty,OfferPrice,OfferQty,TTQ,TradingStatus,High,Low,Open,Close,LTP,%Change,LTQ,LowerCKTLimit,UpperCKTLimit,WeightedAverage,TotalBuyQty,TotalSellQty,TTV,Trend",
											"MCX^1^Instrument,OptionType,ExpiryDate,StrikePrice,MarketType,Open,High,Low,Close,LTP,PrevClose,SettlementPrice,TTQ,TTV,OpenInterest,ChangeInOI,BidPrice,OfferPrice,BidQty,OfferQty,SecurityStatus,%Change,LTQ,LowerCKTLimit,UpperCKTLimit,WeightedAverage,TotalBuyQty,TotalSellQty,Trend,ND,CA,PriceUnit,TradingUnit,ScripName,GroupName,PQFactor,BoardLotQty,52WeekHigh,52WeekLow,LastTradeTime,MarginBuyPercent%,MarginSellPercent%", 							 
											"MCX^2^ND,CA,BidPrice,BidQty,OfferPrice,OfferQty,TTQ,TradingStatus,High,Low,Open,Close,LTP,%Change,LTQ,LowerCKTLimit,UpperCKTLimit,WeightedAverage,TotalBuyQty,TotalSellQty,TTV,Trend",
											
											"HASTC^1^StockType,TotalListingQty,TradingUnit,ListingStatus,AdjustQty,ReferenceStatus,AdjustRate,DividentRate,TradingStatus,TotalRoom,CurrentRoom,BasicPrice,Open,Close,LTP,LTQ,High,Low,OfferPrice,BidPrice,UpperCKTLimit,LowerCKTLimit,TotalSellQty,TotalBuyQty,OfferQty,BidQty,PriorPrice,PriorClose,MatchPrice,MatchQty,Deleted,ModifiedDate,ModifiedBy,Name,ParValue,MatchValue,FloorCode,IsCalcIndex,IsDeterminecl,DataNo,OfferCount,BidCount,WeightedAverage,IndexPrice,PrevPriorPrice,YieldMat,PrevClose,TTQ_NM,TTV_NM,MatchQty_PT,MatchPrice_PT,TTQ_PT,TTV_PT,TTBuyQty,BuyCount,TotalBuyValue,TTSellQty,SellCount,TotalSellValue,TTQ,TTV,BuyFrnQty,BuyFrnValue,SellFrnQty,SellFrnValue,RemainingFrnQty,YieldMat_PT",											

											"HOSTC^1^StockType,UpperCKTLimit,LowerCKTLimit,BigLotValue,Name,SectorNo,Designated,Suspension,Delist,HaltResumeFlag,Split,Benefit,Meeting,Notice,ClientIDRequired,CouponRate,IssueDate,MatureDate,WeightedAverage,ParValue,SDCFlag,PriorClose,PriorCloseDate,ProjectOpen,Open,LTP,LTQ,LastVal,High,Low,TTQ,TTV,AccumulateDeal,BigDeal,BigVolume,BigValue,OddDeal,OddVolume,OddValue,BidPrice,BidQty,OfferPrice,OfferQty,BoardLotQty",
											"MFNSE^1^Series,Category,Token,SchemeName,NAV,BuyNAVPrice,SellNAVPrice,NAVDate,RTSchemeCode,AMCSchemeCode,AMCCode,ISIN,NetChangeIndicator,BcastPktCounter,TickCount"
									  };
		// Nine names for cash scrips and thirteen for derivatives (the same nine plus four
		// contract columns). getDefaultColumnList picks between them by its FANDO flag.
		defaultQuoteFields = "BidQty,BidPrice,OfferPrice,OfferQty,LTP,TTQ,Open,High,Low";
		defaultDerivativeColumns = "BidQty,BidPrice,OfferPrice,OfferQty,LTP,TTQ,Open,High,Low,Instrument,ExpiryDate,OptionType,StrikePrice";
		
		IndField = "LTP";
		comparisonField = "Close";
		NDField = "ND";
		// FirstColumnTitle fills slot 0 of every title array built below.
		FirstColumnTitle = "Ticker";
		// These two are the names getFieldType maps to IMAGE. exchangeColumn also fills the last
		// slot of the exchange-aware title arrays and passes isValidField.
		IndicatorColumn = "Ind";
		exchangeColumn = "Exchg";
			
		profileFields = "";
		chartFields = new String[]{ "date","LTP","TTQ","Open","High","Low","TTQ" };
		TriggerFields = new String[]{ "LTP","High","Low","Open","LTQ","TTQ" };

		// Market Depth fields	- Common for Market Segments
		MDepthSources = "BSE,1,NSE,4,INDEX,2,MCX,7,NCDEX,8,NMCE,9,HaSTC,42,HoSTC,43,CDNSE,13";
		// Eight depth names. The BSE, NMCE, HoSTC and HaSTC packet entries below carry only the
		// four best rate and quantity fields, matching the four columns that getMarketDepthColumns
		// returns for those exchanges.
		MDepthFields = "BuyOrders,BestBuyQty,BestBuyRate,BuyFlag,BestSellRate,BestSellQty,SellOrders,SellFlag";
		MDepthPacketTypes = new String[] {  "NSE^1^BestBuyRate,BestBuyQty,BuyOrders,BuyFlag,BestSellRate,BestSellQty,SellOrders,SellFlag",
				 							"CDNSE^1^BestBuyRate,BestBuyQty,BuyOrders,BuyFlag,BestSellRate,BestSellQty,SellOrders,SellFlag",
				 							"BSE^1^BestBuyRate,BestBuyQty,BestSellRate,BestSellQty",
											"BSE^5^BestBuyRate,BestBuyQty,BestSellRate,BestSellQty",  // BSE Derivatives
				 							"BSE^9^BestBuyRate,BestBuyQty,BestSellRate,BestSellQty",
				 							"NCDEX^1^BestBuyRate,BestBuyQty,BuyOrders,BuyFlag,BestSellRate,BestSellQty,SellOrders,SellFlag",
				 							"MCX^1^BestBuyRate,BestBuyQty,BuyOrders,BuyFlag,BestSellRate,BestSellQty,SellOrders,SellFlag",
				 							"NMCE^1^BestBuyRate,BestBuyQty,BestSellRate,BestSellQty",
				 							"HoSTC^1^BestBuyRate,BestBuyQty,BestSellRate,BestSellQty",
				 							"HaSTC^1^BestBuyRate,BestBuyQty,BestSellRate,BestSellQty"

				 						};
		// Pairs of quote name=depth name. For example, BidPrice pairs with BestBuyRate and
		// OfferQty with BestSellQty.
		mDepthToQuoteMap = "BidPrice=BestBuyRate,BidQty=BestBuyQty,OfferPrice=BestSellRate,OfferQty=BestSellQty";
	}

	/**
	 * Returns one of three codes: NUMBER for the market fields named below, IMAGE for the
	 * indicator and exchange columns, and STRING for anything else, including unknown names.
	 * fldName must be non-null.
	 */
	public int getFieldType( String fldName )
	  {
	    String tmp ;
	    
	    // Drops everything up to the first "." and then up to the first "_". So "NSE.BidPrice" and
	    // "Prev_BidPrice" both resolve to "BidPrice" and give NUMBER.
	    if ( fldName.indexOf(".") != -1 )
	      tmp = fldName.trim().substring(fldName.indexOf(".") + 1, fldName.length() );
	    else
	      tmp = fldName.trim();
	    
	    // Multi exchg
	    if ( tmp.indexOf("_") != -1 )
	    	tmp = tmp.trim().substring( tmp.indexOf("_") + 1 , tmp.length() );

	    else
	    	tmp = tmp.trim();

	    // Every match returns NUMBER, so the tests can be reordered freely. Besides the dqf names,
	    // ChangeInOI, PrevClose, SettlementPrice, NoOfTrades, the circuit limits and the long
	    // forms LastTradedQty, TotalTradedValue and TotalTradedQty also count. Only the text after
	    // the first "_" is kept, so "TTQ_NM" becomes "NM" and returns STRING.
	    if ( tmp.equalsIgnoreCase(dqfBidPrice ) == true )
	      return NUMBER;
	    if ( tmp.equalsIgnoreCase(dqfBidQty ) == true )
	      return NUMBER;
	    if ( tmp.equalsIgnoreCase(dqfOfferPrice ) == true )
	      return NUMBER;
	    if ( tmp.equalsIgnoreCase(dqfOfferQty ) == true )
	      return NUMBER;
	    if ( tmp.equalsIgnoreCase(dqfOpen ) == true )
	      return NUMBER;
	    if ( tmp.equalsIgnoreCase(dqfHigh ) == true )
	      return NUMBER;
	    if ( tmp.equalsIgnoreCase(dqfLow ) == true )
	      return NUMBER;
	    if ( tmp.equalsIgnoreCase(dqfLTP ) == true )
	      return NUMBER;
	    if ( tmp.equalsIgnoreCase(dqfPerChange) == true )
	      return NUMBER;
	    if ( tmp.equalsIgnoreCase( "ChangeInOI" ) == true )
	      return NUMBER;
	    if ( tmp.equalsIgnoreCase(dqfClose ) == true )
	      return NUMBER;
	    if ( tmp.equalsIgnoreCase( "LastTradedQty" ) == true )
	      return NUMBER;
	    if ( tmp.equalsIgnoreCase(dqfLTQ ) == true )
	      return NUMBER;
	    if ( tmp.equalsIgnoreCase(dqfStrkPrice ) == true )
	      return NUMBER;
	    if ( tmp.equalsIgnoreCase( "PrevClose" ) == true )
	      return NUMBER;
	    if ( tmp.equalsIgnoreCase( "SettlementPrice" ) == true )
	      return NUMBER;
	    if ( tmp.equalsIgnoreCase( "TotalTradedValue" ) == true )
	      return NUMBER;
	    if ( tmp.equalsIgnoreCase(dqfTTV ) == true )
	      return NUMBER;
	    if ( tmp.equalsIgnoreCase(dqfOpenInterest ) == true )
	      return NUMBER;
	    if ( tmp.equalsIgnoreCase( "TotalTradedQty" ) == true )
	      return NUMBER;
	    if ( tmp.equalsIgnoreCase(dqfTTQ ) == true )
	      return NUMBER;
	    if ( tmp.equalsIgnoreCase(dqfTotBuyQty ) == true )
	      return NUMBER;
	    if ( tmp.equalsIgnoreCase(dqfTotSellQty ) == true )
	      return NUMBER;
	    if ( tmp.equalsIgnoreCase( "NoOfTrades" ) == true )
	      return NUMBER;
	    if ( tmp.equalsIgnoreCase( "UpperCKTLimit" ) == true )
	      return NUMBER;
	    if ( tmp.equalsIgnoreCase( "LowerCKTLimit" ) == true )
	      return NUMBER;
	    if ( tmp.equalsIgnoreCase(dqfWgtAvg ) == true )
	      return NUMBER;

	    // "Diff" is a computed column that the title builders add, so it counts as a number even
	    // though no layout row carries it.
	    if ( tmp.equalsIgnoreCase( "Diff" ) == true )
	      return NUMBER;
	    // IndicatorColumn and exchangeColumn are set only by initialize. Before that they are
	    // null, equalsIgnoreCase(null) is false, and "Ind" or "Exchg" fall through to STRING.
	    if ( tmp.equalsIgnoreCase(IndicatorColumn ) == true )
	      return IMAGE;
	    if ( tmp.equalsIgnoreCase(exchangeColumn ) == true )
	      return IMAGE;

	    // Every other name lands here, for example "Instrument", "ExpiryDate" and "52WeekHigh".
	    return STRING;
	  }

	/**
	 * Returns true for thirteen names after the same prefix cuts as getFieldType: High, Low, LTP,
	 * BidPrice, BidQty, OfferPrice, OfferQty, %Change, LastTradedQty, Diff, WeightedAverage,
	 * TotalBuyQty and TotalSellQty. Open, Close, TTQ and LTQ return false. fldName must be
	 * non-null.
	 */
	public boolean getChangeColor( String fldName )
    {
	      String tmp ;
	      
	      if ( fldName.indexOf(".") != -1 )
	        tmp = fldName.trim().substring(fldName.indexOf(".")+1 , fldName.length() );
	      else
	        tmp = fldName.trim();
	      
	      if ( tmp.indexOf("_") != -1 )
		    	tmp = tmp.trim().substring( tmp.indexOf("_") + 1 , tmp.length() );
	      else
		    	tmp = tmp.trim();

	      // For example, "NSE.Prev_High" is cut to "High" and returns true, just as plain "High"
	      // does.
	      if ( tmp.equalsIgnoreCase( dqfHigh) == true )
	        return true;
	      if ( tmp.equalsIgnoreCase( dqfLow) == true )
	        return true;
	      if ( tmp.equalsIgnoreCase( dqfLTP) == true )
	        return true;
	      if ( tmp.equalsIgnoreCase( dqfBidPrice) == true )
	        return true;
	      if ( tmp.equalsIgnoreCase( dqfBidQty ) == true )
	        return true;
	      if ( tmp.equalsIgnoreCase( dqfOfferPrice) == true )
	        return true;
	      if ( tmp.equalsIgnoreCase( dqfOfferQty ) == true )
	        return true;
	      if ( tmp.equalsIgnoreCase( dqfPerChange) == true )
	        return true;
	      if ( tmp.equalsIgnoreCase( "LastTradedQty" ) == true )
	        return true;
	      if ( tmp.equalsIgnoreCase( "Diff" ) == true )
	        return true;
	      if ( tmp.equalsIgnoreCase(dqfWgtAvg) == true )
	        return true;
	      if ( tmp.equalsIgnoreCase(dqfTotBuyQty) == true )
	        return true;
	      if ( tmp.equalsIgnoreCase(dqfTotSellQty) == true )
	        return true;

	      return false;
    }

	/**
	 * Returns true only for TotalBuyQty, TotalSellQty, TTQ, BidQty, OfferQty and LastTradedQty
	 * after the prefix cuts. "LTQ" and "NoOfTrades" return false here even though isFieldInteger
	 * accepts them.
	 */
	public boolean isQuantityField( String fldName )
    {
	      String tmp ;
	      
	      if ( fldName.indexOf(".") != -1 )
	        tmp = fldName.trim().substring(fldName.indexOf(".")+1 , fldName.length() );
	      else
	        tmp = fldName.trim();
	      
	      if ( tmp.indexOf("_") != -1 )
		    	tmp = tmp.trim().substring( tmp.indexOf("_") + 1 , tmp.length() );
	      else
		    	tmp = tmp.trim();
	      
		    if ( tmp.equalsIgnoreCase(dqfTotBuyQty) == true )
		      return true;
		    if ( tmp.equalsIgnoreCase(dqfTotSellQty) == true )
		      return true;
		    if ( tmp.equalsIgnoreCase(dqfTTQ) == true )
		      return true;
		    if ( tmp.equalsIgnoreCase(dqfBidQty) == true)
		      return true;
		    if ( tmp.equalsIgnoreCase(dqfOfferQty) == true )
		      return true;
		    if ( tmp.equalsIgnoreCase( "LastTradedQty" ) == true )
		      return true;
		    if ( tmp.equalsIgnoreCase( dqfTotBuyQty ) == true )
		      return true;
		    if ( tmp.equalsIgnoreCase( dqfTotSellQty) == true)
		      return true;

		    return false;
    }

    /**
     * Builds a single-exchange title row: FirstColumnTitle, the display names, the prev names,
     * then "Ind", "Date" and "Diff", with no exchange column. It reads displayQuoteFields and
     * prevQuoteFields, which initialize sets.
     */
    public String[] getColumnTitles()
	{
		StringTokenizer st = new StringTokenizer( displayQuoteFields , "," );
		if( st != null && st.hasMoreTokens() ) {		
			int numberOfColumns = st.countTokens();
			// The four extra slots are the first title and the three closing titles. With 41
			// display names and 14 prev names, that gives 41 + 4 + 14 = 59 slots.
			String colList[] = new String[ numberOfColumns + 4 + prevQuoteFields.length ];

			colList[ 0 ] = FirstColumnTitle;
			int i = 0 , j = 1;
			while( j < numberOfColumns + 1 && st.hasMoreTokens() ) {
			    String tmp = st.nextToken();
				// A PrevClose name keeps its slot as an empty title, so every later column keeps
				// its position. The test uses the raw token, while other tokens are stored
				// trimmed.
				if( !tmp.equalsIgnoreCase("PrevClose")) {
				  	colList[ j ] = tmp.trim();
					j++;
				}
				else {
					colList[ j ] = "";
					j++;
				}
			}
			
			i = 0;
			// With 41 display names, the prev names fill slots 42 to 55 and leave j at 56.
			while( i < prevQuoteFields.length && j < colList.length)
				colList[ j++ ] = prevQuoteFields[ i++ ];

			// The closing titles take slots 56, 57 and 58; 58 is the last index of the 59-slot
			// array.
			colList[ j ] = "Ind";
			colList[ j + 1 ] = "Date";
			colList[ j + 2 ] = "Diff";

			return colList;
		}
		
		// Reached only when the chosen list yields no tokens.
		return null;
	}

    /**
     * Like getColumnTitles(), but the list is chosen by exchange and one more slot holds
     * exchangeColumn. exchange must be non-null. Prefixes are matched case-sensitively with
     * startsWith, so "HOSTC1" picks the HoSTC list and "hostc" gets the generic one. An empty or
     * blank name also gets the generic list.
     */
    public String[] getColumnTitles( String exchange )
    {
    	StringTokenizer st = null;
    	
    	if( exchange != null && (exchange.startsWith("NSE") || exchange.trim().length() == 0) )
    		st = new StringTokenizer( displayQuoteFields, "," );  // generic case
    	else if( exchange.startsWith("HOSTC") )
    		st = new StringTokenizer( displayQuoteFieldsHoSTC, "," );
    	else if( exchange.startsWith("HASTC") )
    		st = new StringTokenizer( displayQuoteFieldsHaSTC, "," );
    	else 
    		st = new StringTokenizer( displayQuoteFields, "," );

    	if( st != null && st.hasMoreTokens() ) {		
			int numberOfColumns = st.countTokens();
			// One slot more than the no-argument version. For the generic list that is 41 + 5 + 14
			// = 60, with Ind, Date, Diff and exchangeColumn in slots 56 to 59.
			String colList[] = new String[ numberOfColumns + 5 + prevQuoteFields.length ];

			colList[ 0 ] = FirstColumnTitle;
			int i = 0 , j = 1;
			while( j < numberOfColumns + 1 && st.hasMoreTokens() ) {
			    String tmp = st.nextToken();
				if( !tmp.equalsIgnoreCase("PrevClose")) {
				  	colList[ j ] = tmp.trim();
					j++;
				}
				else {
					colList[ j ] = "";
					j++;
				}
			}
			
			i = 0;
			while( i < prevQuoteFields.length && j < colList.length)
				colList[ j++ ] = prevQuoteFields[ i++ ];

			colList[ j ] = "Ind";
			colList[ j + 1 ] = "Date";
			colList[ j + 2 ] = "Diff";
			colList[ j + 3 ] = exchangeColumn;		
			
			return colList;
		}
		
		return null;
	}


	/**
	 * Builds the multi-exchange title row from exchanges, which initialize must have set. Names
	 * are interleaved per exchange and prefixed with "EXCHANGE." only when there is more than one
	 * exchange.
	 */
	public String[] getColumnsList()
	    {
		StringTokenizer st = null;

		// Only the first two exchanges are inspected, and only when there are at least two. A lone
		// HOSTC exchange therefore still gets the generic list.
		if( exchanges.length > 1 && 
				( exchanges[ 0 ].startsWith("HOSTC") ||  exchanges[ 1 ].startsWith("HOSTC")) ) 
			st = new StringTokenizer( displayQuoteFieldsHoSTC, "," ); 
		else if( exchanges.length > 1 &&
			( exchanges[ 0 ].startsWith("HASTC") || exchanges[ 1 ].startsWith("HASTC") )) 
			st = new StringTokenizer( displayQuoteFieldsHaSTC, "," );
		else
			st = new StringTokenizer( displayQuoteFields , "," );
		
		
		int i = 0 , j = 0;
		if( st != null && st.hasMoreTokens() ) {		
			int numberOfColumns = st.countTokens();
			int numberOfExchg = exchanges.length;
			// With n exchanges, c display names and p prev names, the size is c*n + p*n + 3n + 2.
			// For BSE and NSE with 41 and 14 names, that is 82 + 28 + 6 + 2 = 118.
			String colList[] = new String[ (numberOfColumns * numberOfExchg) + 2 + (numberOfExchg * 3) + (prevQuoteFields.length * numberOfExchg) ];

			colList[ 0 ] = FirstColumnTitle;
			// Each token fills n neighboring slots. With BSE and NSE, slot 1 is "BSE.BidPrice",
			// slot 2 is "NSE.BidPrice", and the last display pair sits in slots 81 and 82.
			while( j < (numberOfColumns * numberOfExchg) && st.hasMoreTokens() ) {
				String tmp = st.nextToken();
				for(int k = 0; k < numberOfExchg; k++)
					colList[ j+k+ 1] = ( numberOfExchg > 1 ? exchanges[k].trim()+"." : "") + tmp.trim();
				j += numberOfExchg;
			}
			
			i = 0;
			// The prev names continue the same interleaving. In the two-exchange example they take
			// slots 83 to 110.
			for(j = numberOfColumns * numberOfExchg; j < (numberOfColumns * numberOfExchg) + (prevQuoteFields.length * numberOfExchg); j += numberOfExchg) {
				for(int k = 0; k < numberOfExchg; k++)
					colList[ j+k+ 1] = ( numberOfExchg > 1 ? exchanges[k].trim()+"." : "") + prevQuoteFields[i];
				
				i++;
			}
		
			// The Ind, Date and Diff blocks each take n slots after the prev names. In the example
			// they take 111–112, 113–114 and 115–116.
			for(j = 0; j < numberOfExchg; j++) {
				colList[(numberOfColumns * numberOfExchg) + (prevQuoteFields.length * numberOfExchg) + j + 1] = (numberOfExchg > 1 ? exchanges[j].trim()+"." : "") + "Ind";				 												
			}			
			for(j = 0; j < numberOfExchg; j++) {
				colList[(numberOfColumns * numberOfExchg) + (prevQuoteFields.length * numberOfExchg) + numberOfExchg + j + 1] = (numberOfExchg > 1 ? exchanges[j].trim()+"." : "") + "Date";				 												
			}			
			for(j = 0; j < numberOfExchg; j++) {
				colList[(numberOfColumns * numberOfExchg) + (prevQuoteFields.length * numberOfExchg) + (numberOfExchg*2) + j + 1] = (numberOfExchg > 1 ? exchanges[j].trim()+"." : "") + "Diff";				 												
			}
			// The single final slot (117 in the example) holds exchangeColumn, with no prefix.
			colList[colList.length - 1] = exchangeColumn;				
			
			return colList;

		}

		return null;	
	}

    /**
     * Same layout as getColumnsList(), but exchangeName picks the list by exact, case-insensitive
     * name, adding an MFNSE choice; null picks the generic list. The prefixes and the count still
     * come from exchanges, not from exchangeName. For example, MFNSE alone gives 8 + 14 + 3 + 2 =
     * 27 slots.
     */
    public String[] getColumnsList(String exchangeName)
    {
	StringTokenizer st = null;

	 if( exchangeName != null && exchangeName.equalsIgnoreCase("HOSTC") )
		st = new StringTokenizer( displayQuoteFieldsHoSTC, "," ); 
	 else if(exchangeName != null && exchangeName.equalsIgnoreCase("HASTC"))
		st = new StringTokenizer( displayQuoteFieldsHaSTC, "," );
	 else if(exchangeName != null && exchangeName.equalsIgnoreCase("MFNSE"))
			st = new StringTokenizer( displayQuoteFieldsMFNSE, "," );
	 else
		st = new StringTokenizer( displayQuoteFields , "," );
		
	int i = 0 , j = 0;
	if( st != null && st.hasMoreTokens() ) {		
	    	int numberOfColumns = st.countTokens();
	    	int numberOfExchg = exchanges.length;
	    	String colList[] = new String[ (numberOfColumns * numberOfExchg) + 2 + (numberOfExchg * 3) + (prevQuoteFields.length * numberOfExchg) ];
	    	
	    	colList[ 0 ] = FirstColumnTitle;
	    	while( j < (numberOfColumns * numberOfExchg) && st.hasMoreTokens() ) {
		    String tmp = st.nextToken();
		    for(int k = 0; k < numberOfExchg; k++) {
		    	colList[ j+k+ 1] = ( numberOfExchg > 1 ? exchanges[k].trim()+"." : "") + tmp.trim();
		    }
		    j += numberOfExchg;
		 }
		
	    	i = 0;
	    	for(j = numberOfColumns * numberOfExchg; j < (numberOfColumns * numberOfExchg) + (prevQuoteFields.length * numberOfExchg); j += numberOfExchg) {
		    for(int k = 0; k < numberOfExchg; k++) 
		    	colList[ j+k+ 1] = ( numberOfExchg > 1 ? exchanges[k].trim()+"." : "") + prevQuoteFields[i];
		    i++;
		}
	    	
	    	for(j = 0; j < numberOfExchg; j++) {
			colList[(numberOfColumns * numberOfExchg) + (prevQuoteFields.length * numberOfExchg) + j + 1] = (numberOfExchg > 1 ? exchanges[j].trim()+"." : "") + "Ind";				 												
		}			
		for(j = 0; j < numberOfExchg; j++) {
			colList[(numberOfColumns * numberOfExchg) + (prevQuoteFields.length * numberOfExchg) + numberOfExchg + j + 1] = (numberOfExchg > 1 ? exchanges[j].trim()+"." : "") + "Date";				 												
		}			
		for(j = 0; j < numberOfExchg; j++) {
			colList[(numberOfColumns * numberOfExchg) + (prevQuoteFields.length * numberOfExchg) + (numberOfExchg*2) + j + 1] = (numberOfExchg > 1 ? exchanges[j].trim()+"." : "") + "Diff";				 												
		}
	
		colList[colList.length - 1] = exchangeColumn;				
		return colList;
	}
		
	return null;	
    }
    
    /**
     * exchange must be non-null. Only the exact names BSE, NMCE, HOSTC and HASTC, in any case, get
     * the four-column set; any other name, such as "MCX", gets the six-column set.
     */
    public String[] getMarketDepthColumns( String exchange )
    {
		// Both arrays are built fresh on each call, so a caller may change the returned array
		// without touching later results. The BSE titles carry two spaces on each side, so
		// comparing them with field names needs a trim.
		String tmpBSE[] = { "  BestBuyQty  ", "  BestBuyRate  ", "  BestSellRate  ", "  BestSellQty  " };
		String tmpNSE[] = { "BuyOrders", "BestBuyQty", "BestBuyRate", "BestSellRate", "BestSellQty", "SellOrders" };

		if ( exchange.equalsIgnoreCase("BSE") || exchange.equalsIgnoreCase("NMCE") || exchange.equalsIgnoreCase("HOSTC") || exchange.equalsIgnoreCase("HASTC") )
			return tmpBSE;
		else
			return tmpNSE;

    }
    
    /**
     * Returns the default columns as one string with each name followed by "^". Exchg must be
     * non-null, because startsWith is called on it before any null test.
     */
    public String getDefaultColumnList( String Exchg, boolean FANDO )
    {
    	StringTokenizer st = null;
        boolean returnWithoutExchangePrefix = false;
    	   
    	if( Exchg.startsWith("HOSTC") ){
			st = new StringTokenizer( displayQuoteFieldsHoSTC, "," ); 
			returnWithoutExchangePrefix = true;
    	}
    	else if(Exchg.startsWith("HASTC")){
    		st = new StringTokenizer( displayQuoteFieldsHaSTC, "," );
    		returnWithoutExchangePrefix = true;
    	}
    	else if(Exchg.startsWith("MFNSE")){
			st = new StringTokenizer( displayQuoteFieldsMFNSE, "," );
			returnWithoutExchangePrefix = true;
	}
    
    	else   	
    		st = new StringTokenizer( FANDO ? defaultDerivativeColumns : defaultQuoteFields, "," );

	String tmp = "";
	int i = 0 ;
	
	// Names are prefixed only when exchanges has more than one entry. For example, "NSE" with two
	// exchanges and FANDO false gives "NSE.BidQty^NSE.BidPrice^...^NSE.Low^"; with one exchange it
	// gives "BidQty^BidPrice^...^Low^". This branch reads exchanges, so initialize must have run.
	if ( Exchg != null && Exchg.length() > 0 && returnWithoutExchangePrefix == false ) {
		String colValue = null;
		while( st.hasMoreTokens() )
		{
			colValue = st.nextToken();
			// A token equal to "Exchg" is written without a prefix, because the exchange column
			// belongs to no single exchange.
			if(!colValue.trim().equalsIgnoreCase("Exchg")) 
	    		tmp = tmp + ( exchanges.length > 1 ? Exchg + "." : "" ) + colValue + "^";
			else
	    		tmp = tmp + colValue + "^";
			
		    i++;
		}
		return tmp;
	}
	else {
		// Covers the three special lists and an empty Exchg; the names are joined exactly as the
		// tokenizer returns them.
		while( st.hasMoreTokens() )
		{
			tmp = tmp + st.nextToken() + "^";
		    i++;
		}
		return tmp;
	}
	
    }

    /**
     * Only the text up to the first "." is cut; the "_" part is kept. So "NSE.Prev_LTP" is found
     * as "Prev_LTP" in prevQuoteFields, and "NSE.ltp" matches "LTP" in quoteFields.
     */
    public boolean isValidField( String fldName )
	{	
    	StringTokenizer st = new StringTokenizer( quoteFields , "," );
    	String tmp;

        if ( fldName.indexOf(".") != -1 )
          tmp = fldName.trim().substring(fldName.indexOf(".")+1 , fldName.length() );
        else
          tmp = fldName.trim();
          
    	if( tmp.equalsIgnoreCase(exchangeColumn))
    		return true;
    		
    	// A linear, case-insensitive scan of the whole quoteFields list on every call; it returns
    	// at the first match.
    	while( st.hasMoreTokens() )
    		if( (st.nextToken()).equalsIgnoreCase( tmp ) )
    			return true;

    	for(int i = 0; i < prevQuoteFields.length; i++)
    		if( prevQuoteFields[ i ].equalsIgnoreCase( tmp ) )
    			return true;
    	
    	return false;		
	}


    /**
     * futureOption is only tested for null, and its content is ignored. exchange must be non-null.
     */
    public String[] getContractInfoColumns( String exchange, String futureOption )
    {
		String columnsBSE[] = {  "Token", "Symbol", "Name", "GroupName", "MarketLot", "AVMBuyMargin", "AVMSellMargin", "NDFlag", "NoDeliveryStartdate", "NoDeliveryEnddate", "CastFlag", "AVMFlag" };

 		
		String columnsBSEFO[] = { "Token", "Series", "Symbol", "Name", "ProductCode", "Instrument", "ExpiryDate", "OptionType", "StrikePrice", "Marketlot", "TickSize", "AssetToken" };


		String columnsNSE[] = { "Token", "Symbol", "Series", "Instrument", "IssuedCapital", "PermittedToTrade", "CreditRating", "NormalMarketStatus", 
							    "NormalMarketEligibility", "OddLotMarketStatus", "OddLotMarketEligibility", "SpotMarketStatus", "SpotMarketEligibility", "AuctionMarketStatus", 
							    "AuctionMarketEligibility", "MarketLot", "TickSize", "Name", "IssueRate", "IssueStartDate", "InterestPaymentDate", "IssueMaturityDate", "FreezePercent", 
							    "ListingDate", "ExpulsionDate", "ReAdmissionDate", "RecordDate", "NoDeliveryStartdate", "NoDeliveryEnddate", "ParticipateInMarketIndex",
							    "AON", "MFill", "WarningPercent", "BookClosureStartdate", "BookClosureEnddate", "Dividend", "Rights", "Bonus", "Interest", "AGM", "EGM", "Remarks",
							    "LocalUpdateDatetime", "FaceValue" };

		String columnsNSEFO[] = { "Token", "Symbol", "Name", "Series", "Instrument", "ExpiryDate", 
							       "OptionType", "StrikePrice", "Marketlot", "TickSize", "AssetToken", "CALevel", "MarginPercentage", "BoardLotQty", "FreezeQty", "WarningQty",
							       "SecurityExpirydate", "ExerciseStartdate", "ExerciseEnddate", "OldToken", "ExStyle", "ExAllowed", "ExRejectionAllowed", "PLAllowed", "IsCorpAdjusted",
							       "AssetName", "AssetInstrument", "BasePrice", "IssuedCapital", "PermittedToTrade", "CreditRating", "NormalMarketStatus", 
							       "NormalMarketEligibility", "OddLotMarketStatus", "OddLotMarketEligibility", "SpotMarketStatus", "SpotMarketEligibility", "AuctionMarketStatus", 
							       "AuctionMarketEligibility", "IssueRate", "IssueStartDate", "InterestPaymentDate", "IssueMaturityDate", "ListingDate", "ExpulsionDate", "ReAdmissionDate",
							       "RecordDate", "NoDeliveryStartdate", "NoDeliveryEnddate", "BookClosureStartdate", "BookClosureEnddate", "Rights", "Bonus", "Interest", "Dividend",
							       "AGM", "EGM", "Remarks", "LocalUpdateDatetime", "" };


		// Only the exact names BSE and NSE, in any case, are told apart. Every other exchange gets
		// the NSE cash list at the end.
		if( exchange.equalsIgnoreCase("BSE" ) ) {
			if( futureOption == null )
				return columnsBSE;
			else 
				return columnsBSEFO;
		}
		else if( exchange.equalsIgnoreCase("NSE") ) {
			if( futureOption == null )
				return columnsNSE;
			else 
				return columnsNSEFO;
		}

		return columnsNSE;
    }
    
    /**
     * Returns true only for BidQty, OfferQty, LastTradedQty, LTQ, TTQ, TotalBuyQty, TotalSellQty
     * and NoOfTrades, after the same "." and "_" cuts as getFieldType. The names are literals, not
     * the dqf fields.
     */
    public boolean isFieldInteger( String fldName )
    {
    	String tmp ;

	    if ( fldName.indexOf(".") != -1 )
	    	tmp = fldName.trim().substring(fldName.indexOf(".")+1 , fldName.length() );
	    else
	      tmp = fldName.trim();

	    if ( tmp.indexOf("_") != -1 )
	    	tmp = tmp.trim().substring( tmp.indexOf("_") + 1 , tmp.length() );
	    else
	    	tmp = tmp.trim();
    	
        if( tmp.equalsIgnoreCase("BidQty")|| tmp.equalsIgnoreCase("OfferQty") || tmp.equalsIgnoreCase("LastTradedQty")
        		|| tmp.equalsIgnoreCase("LTQ")   || tmp.equalsIgnoreCase("TTQ")  || tmp.equalsIgnoreCase("TotalBuyQty")
        		|| tmp.equalsIgnoreCase("TotalSellQty") || tmp.equalsIgnoreCase("NoOfTrades") )
        	return true;
        else
        	return false;
    }
    
    /**
     * Returns the map object itself, not a copy. Changes a caller makes to it or to its row arrays
     * show up in every later lookup, including under every key that shares an array.
     */
    public Hashtable getBinaryQuoteStructure()
    {
    	return exchangeQuoteStructureMap;
    }
}
