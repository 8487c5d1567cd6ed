/*
 * Connects to a streaming market-data feed through a FeedReceiver configured from a system-user
 * JSON object, and relays what arrives to a DFCListener. Construction starts a ticker thread and
 * calls init, which fills the receiver's settings and makes the first tryConnect. A ConnectionWait
 * watchdog, OnError and OnConnect share numberOfAttempts and connWait to count retries and to fall
 * back to HTTP polling. Once OnConnect has run initializeDFC, quote callbacks become per-scrip
 * JSON objects and "$"-tagged broadcasts join the message arrays. The static nCounter is reset on
 * each quote and raised by the ticker thread, which calls tryConnect after ten quiet seconds.
 */
package com.dratevan.DFC;

import com.belmebex.broadcast.datafeedlite.BroadCastPacket;
import com.belmebex.broadcast.datafeedlite.ControlEvent;
import com.belmebex.broadcast.datafeedlite.FeedReceiver;
import com.belmebex.broadcast.datafeedlite.NewsPacket;
import com.belmebex.mp2kmobile.ExchangeFeedsInterface;
import com.belmebex.streamingapplet.StreamerTrading;
import com.belmebex.streamingapplet.StreamerTradingFeeds;
import com.belmebex.streamingapplet.TradingInterface;

import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DFCEstablishment implements Runnable, ControlEvent{
	
	/**
	 * Seconds since the last quote: OnQuoteArrived sets it to 0 and the ticker thread adds one
	 * each second, calling tryConnect once it passes 10.
	 */
	public static int nCounter = 0;
	private JSONObject systemUserJSON;
	private DFCTestTicker m_pDFCTestTicker;
	Date m_TimeCurr;
	
	public MarketWatchDFC marketWatchDFC;
	/**
	 * Assigned only by getInstance(JSONObject); getInstance() returns null until that has run, and
	 * the ticker thread reaches this object through it.
	 */
	public static DFCEstablishment instance;
	/**
	 * Each tryConnect call that gets past the limit check adds one, and OnConnect sets it back to
	 * 0, so after maxRetryCount calls without a connection tryConnect stops trying.
	 */
	public int numberOfAttempts = 0;
    /**
     * With 3, the first three tryConnect calls make an attempt and the fourth returns
     * TRYCOUNTOVER; ConnectionWait sets numberOfAttempts to this value to force that result at
     * once.
     */
    private int maxRetryCount = 3;
    /**
     * Passed as the interval argument to startHTTP when OnConnect finds the protocol is HTTP.
     */
    private int lInterval=10;
    public static final int TRYCOUNTOVER = 0;
    public static final int CONNECTFAIL = -1;
    public static final int CONNECTSUCCESS = 1;
    /**
     * Milliseconds ConnectionWait sleeps before it treats a missing OnConnect as a failed
     * connection.
     */
    public long connectionWaitTime = 1000;
    public FeedReceiver feedProcessor=null;
    public boolean HTTPConnect=false; //flag to know whether  the applet is 
    //                                  connected via an HTTP Session
    public boolean brkQuoteMDepth = true;
    public boolean httpRequest=false;
    public boolean dataFeedMode=false;
    private boolean dfcConnectedFlag = false;
    /**
     * When true, OnConnect on a non-HTTP connection pushes httpRequest to the feed processor and
     * clears it.
     */
    private boolean changeConnectionMode = false;
    /**
     * Both the URL given to startHTTP and a condition of OnError's HTTP fallback, which happens
     * only when this is non-null.
     */
    protected String getQuoteUrl=null;

    /**
     * Caret-separated exchange names handed to ExchangeFields.initialize in init.
     */
    private String listOfExchanges ="BSE^NSE^MCX^NCDEX^CDNSE^MFNSE^FONSE";
    
    public String username, password, serverIPAddress;
    public int serverPortNumber;
    
    /**
     * Vector of Vectors, each holding the exchange at index 0 and the scrip at index 1, as
     * addUMCKey reads them.
     */
    public Vector exchangeScripSet;
    
   private Thread connWaitThread=null; 

    /**
     * A fresh watchdog is made for each connection attempt; OnConnect and OnError set its success
     * flag so it takes no action when it wakes.
     */
    private ConnectionWait connWait=null;
    
    public ExchangeFeedsInterface ExchangeFields=null;

   
   private TradingInterface trading=null; 

   /**
    * Grows by one entry per pushed broadcast, and the whole array goes to the listener each time,
    * so it carries the full history.
    */
   private JSONArray messageArray = new JSONArray();

   /**
    * Holds the same entries as messageArray and is returned as-is by getDOTMessages.
    */
   private JSONArray dotInboxMessage = new JSONArray();
	 
	  DFCListener dfcListener;
	  
	/**
	 * The ticker thread starts before init, so the silence watchdog runs even if init fails and
	 * makes no connection attempt.
	 */
	public DFCEstablishment(JSONObject systemUserJSON) {
		LogCache.getInstance().addLog("DFCEstablishment / Constructor");
		
		
		this.systemUserJSON = systemUserJSON;
		
		 m_pDFCTestTicker = new DFCTestTicker();
		    Thread tickerThread =new Thread(m_pDFCTestTicker);
		    tickerThread.start();  
		init();
	}
	
	
	
	/**
	 * Lazy singleton: systemUserJSON is used only on the call that creates the instance and is
	 * ignored afterwards.
	 */
	public static DFCEstablishment getInstance(JSONObject systemUserJSON){
		if(instance == null){
			instance = new DFCEstablishment(systemUserJSON);
		}
		return instance;
	}
	
	
	public static DFCEstablishment getInstance(){
		return instance;
	}

	/**
	 * Disconnects, stops any waiting watchdog, then may fall back to HTTP. The && chain calls
	 * tryConnect only when not in data-feed mode and not already on HTTP, so errors in those
	 * states make no new attempt; the switch happens only once tryConnect reports the retry count
	 * is used up and getQuoteUrl is set.
	 */
	public void OnError(String err) {
		
	LogCache.getInstance().addRecycledLogs("DFCEstablishment / OnError()");
		LogCache.getInstance().addExceptionLog("Error generated: " + err);
		
        feedProcessor.disconnect();
		if (connWait != null && connWaitThread != null &&connWaitThread.isAlive()){
            // Keeps the watchdog from disconnecting and calling OnError a second time after its
            // sleep ends.
            connWait.success = true;
           
		}
        if (!dataFeedMode && !feedProcessor.protocol.equalsIgnoreCase("HTTP") && tryConnect() == TRYCOUNTOVER && getQuoteUrl != null) {

            // With the protocol now HTTP, later errors skip this branch, so the fallback is made
            // at most once per connection.
            feedProcessor.protocol = "HTTP";
            
            feedProcessor.initializeConnection();
            feedProcessor.connect();
           

        }
    }
	
	/**
	 * HTTPConnect is forced true, so the receiver is always put in HTTP-connect mode. A missing
	 * JSON key or a non-numeric port or serviceLevel throws; the catch only logs it, and no
	 * connection attempt is made.
	 */
	public void init() {
        try {
        	LogCache.getInstance().addLog("DFCEstablishment / init()");
            
                    HTTPConnect= true;

                    feedProcessor = new FeedReceiver();

            if (HTTPConnect) {
                feedProcessor.setHTTPConnectOn();

            }
        	
			  JSONObject tickerDetails = this.systemUserJSON.getJSONObject("tickerDetails");
             	        
		      feedProcessor.user = this.systemUserJSON.getString("loginName");
		      feedProcessor.password = this.systemUserJSON.getString("password");
		      feedProcessor.serverIpAddress = (String)tickerDetails.get("serverIP");
		      // The port is stored as a string in tickerDetails and parsed here.
		      feedProcessor.serverPortNumber = Integer.parseInt((String)tickerDetails.get("serverPort")) ;
	              feedProcessor.setBrkQuoteMdepth(brkQuoteMDepth);
	              feedProcessor.setControlEventInterface(this);
	              feedProcessor.service = Long.parseLong((String)tickerDetails.get("serviceLevel"));
	              feedProcessor.group = (String)tickerDetails.get("group");
	              feedProcessor.protocol = (String)tickerDetails.get("protocol");
	              feedProcessor.sessionNo = null;
	              feedProcessor.setIsItLogFeed(true);
	              feedProcessor.setOldFeeds(false);      

             // ExchangeFields must exist before any connection, because initializeDFC, run from
             // OnConnect, reads its quote sources, fields and packet types.
             ExchangeFields = new StreamerTradingFeeds();
             ExchangeFields.initialize(listOfExchanges);
             trading = new StreamerTrading();

           	LogCache.getInstance().addRecycledLogs("Main Thread Started");
            tryConnect();

        } catch (Exception e) {
        		LogCache.getInstance().addExceptionLog(e.getMessage() + ": DFCEstablishment / init()");
        	
            e.printStackTrace();
        }

    }

	
	
	 /**
	  * The attempt is counted before anything else, so a null feedProcessor or a failed
	  * initializeConnection still uses one of the maxRetryCount tries. The watchdog thread starts
	  * before connect, so an attempt that never reaches OnConnect times out after
	  * connectionWaitTime. A thrown exception returns CONNECTSUCCESS, which keeps OnError from
	  * treating it as a used-up count.
	  */
	 public int tryConnect() {
	        
		 try {
			 m_TimeCurr = new Date(System.currentTimeMillis());
				LogCache.getInstance().addLog("DFCEstablishment / tryConnect()" + m_TimeCurr);
		 
	        if (numberOfAttempts >= maxRetryCount) {
	            return TRYCOUNTOVER; //counting out
	        }
	        
	            numberOfAttempts += 1;
	            if (feedProcessor == null) {
	                return CONNECTFAIL;
	            }
	            if (feedProcessor.initializeConnection()) {
	                connWait = new ConnectionWait();
	                connWaitThread = new Thread(connWait);
	                connWaitThread.start();
	                if (feedProcessor.connect()) {
	                    return CONNECTSUCCESS; // connection succeeded
	                } else {
	                    return CONNECTFAIL; //  counting out has not reached
	                }                     
	            } else {
	                return CONNECTFAIL;
	            }
	            
	        } catch (Exception e) {	        	
		        	LogCache.getInstance().addExceptionLog(e.getMessage() + ": DFCEstablishment / tryConnect()");
	        	 
	            return CONNECTSUCCESS; //not to generate try count
	        }
	        
	}
	 	
	 
	 /**
	  * Empty body; this class is not started as a thread here.
	  */
	 public void run(){
		 
	 }
	 /**
	  * Marks the connection good and loads the feed definitions before choosing a mode: HTTP
	  * starts polling getQuoteUrl every lInterval, and any other protocol sets dataFeedMode, which
	  * stops later OnError calls from falling back to HTTP.
	  */
	 public void OnConnect(String response) {
	        try {
	        	 m_TimeCurr = new Date(System.currentTimeMillis());
					LogCache.getInstance().addLog("DFCEstablishment / OnConnect()" + m_TimeCurr);
	        	
	            if (connWait != null && connWaitThread != null && connWaitThread.isAlive()){
	                connWait.success = true;
	            }
	            // Resetting here gives every later connection loss the full maxRetryCount tries.
	            numberOfAttempts = 0;
	            initializeDFC();
	            if (feedProcessor.protocol.equalsIgnoreCase("HTTP")) {
	                feedProcessor.startHTTP(getQuoteUrl, lInterval,true, false);
	                feedProcessor.setHTTPRequestOn(true);
	                changeConnectionMode = false;
	            } else {
	                if (changeConnectionMode) {
	                    feedProcessor.setHTTPRequestOn(httpRequest);
	                    changeConnectionMode = false;
	                }
	                dataFeedMode = true;
	            }
	            dfcConnectedFlag = true;
	            
	       } catch (Exception e) {
				LogCache.getInstance().addExceptionLog(e.getMessage() + ": DFCEstablishment / OnConnect()");
	    	   
	    	   e.printStackTrace();
	        }
	      
	    }
	 
	 
/**
 * Watchdog that sleeps connectionWaitTime; if no connection has set success by then, it
 * disconnects, sets numberOfAttempts to maxRetryCount and calls OnError, whose tryConnect then
 * returns TRYCOUNTOVER, allowing the HTTP fallback. Any exception, interruption included, is
 * swallowed.
 */
private class ConnectionWait implements Runnable{
    public boolean success=false;
	 
	public void run(){
	    try{
	    
	    Thread.sleep(connectionWaitTime);
	    
	    if(!success){
			feedProcessor.disconnect();
			numberOfAttempts = maxRetryCount;
			OnError("Data Retrieval Started...");
	    }
	    }catch(Exception e){
	    	
	    }
	}	
}
	 
	 //This will register the keys , once the quote is opened . To register , calls feedprocessor 
	 //addUMCKey  with the scripCode. we need to pass the scripcode as shortName, longName, umc etc.
	 public void addUMCKey() {
		 // Does nothing until both the receiver and the scrip set exist; each pair registers with
		 // the scrip used for all four name arguments.
		 if (feedProcessor == null || exchangeScripSet == null)
	            return;
	        
	        for (int i = 0; i < exchangeScripSet.size(); i++) {
	        	Vector exchangeScrip = (Vector)exchangeScripSet.elementAt(i);
	            String exchange = (String)exchangeScrip.elementAt(0);
	            String scrip = (String)exchangeScrip.elementAt(1);
	            feedProcessor.addUMCKey(exchange,scrip,scrip,scrip,scrip,true);
	        }
	         
	     }
	  //To Unregister a particular scrip of the selected exchange.
	 
	 public void deRegisterKeys(JSONArray scripJSONArray){
		 Vector keys = new Vector();
		 for(int i=0;i<scripJSONArray.length();i++){
			 try{
				 JSONObject scripJSONObject =  (JSONObject) scripJSONArray.get(i);
				 keys.addElement(scripJSONObject.get("scrip"));
			 }catch(JSONException je){
				 
			 }
		 }
		 
		 feedProcessor.deleteKeys(keys);
      
	 }
	 
	 //To Unregister the given scrips.
	 public void disconnect(JSONArray scripJSONArray){
		 
		 Vector keys = new Vector();
		 for(int i=0;i<scripJSONArray.length();i++){
			 try{
				 JSONObject scripJSONObject =  (JSONObject) scripJSONArray.get(i);
				 keys.addElement(scripJSONObject.get("scrip"));
			 }catch(JSONException je){
				 
			 }
		 }
		 
		 feedProcessor.deleteKeys(keys);
	 }
	
	 /**
	  * Each packet-type entry must hold three caret-separated tokens, with an integer in the
	  * middle; fewer tokens or a non-numeric middle throw, and OnConnect catches and logs that.
	  * Market-depth definitions are added only when MDepthSources is non-null.
	  */
	 private void initializeDFC() {
	
	    		LogCache.getInstance().addRecycledLogs("DFCEstablishment / initializeDFC()");
	    	 
            //Add Quote sources into the Feedprocessor.
            this.feedProcessor.addQuoteSources(this.ExchangeFields.quoteSources);
            
            //Add Quote Fields to the Feed processor.
            this.feedProcessor.addQuoteFields(this.ExchangeFields.quoteFields, this.ExchangeFields.getBinaryQuoteStructure());
            for(int j=0;j<this.ExchangeFields.quotePacketTypes.length;j++){
                StringTokenizer st = new StringTokenizer(this.ExchangeFields.quotePacketTypes[j],"^");
                this.feedProcessor.addQuotePacketTypes(st.nextToken(),Integer.parseInt(st.nextToken()),st.nextToken());
            }
            if (this.ExchangeFields.MDepthSources != null) {
                this.feedProcessor.addMdepthSources(this.ExchangeFields.MDepthSources);
                this.feedProcessor.addMdepthFields(this.ExchangeFields.MDepthFields);
                //Market depth queries are disabled for BSE
                this.feedProcessor.disableMDepthQuerySources("BSE");
                for(int j=0;j<this.ExchangeFields.MDepthPacketTypes.length;j++){
              
                    StringTokenizer st = new StringTokenizer(this.ExchangeFields.MDepthPacketTypes[j],"^");
                    this.feedProcessor.addMdepthPacketTypes(st.nextToken(),Integer.parseInt(st.nextToken()),st.nextToken());
                }
            }
	    }
	 
	 

    /**
     * Resetting nCounter here keeps the ticker thread from reconnecting while quotes keep
     * arriving; UMC is the key used to read the quote's fields.
     */
    public void OnQuoteArrived(int sourceNumber, String exchange, String UMC, String scripCode, String Ticker, String longName, boolean futures, String SID) {
    	nCounter = 0;
        	LogCache.getInstance().addRecycledLogs("DFCEstablishment / OnQuoteArrived()");
            
        this.pushResponse(exchange, UMC);
        
    }

	/**
	 * Field names are the exchange plus a suffix, e.g. "NSE" gives "NSE.LTP". Only the scrip is
	 * required; each other field is added only if it is non-null, non-empty and not the text
	 * "null", under renamed keys such as bidQuantity. A null dfcListener throws, and the exception
	 * is only logged.
	 */
	private void pushResponse(String exchange, String id) {
		
		String scrip="";
		try{
			scrip = feedProcessor.getQuoteFieldValue(id, exchange + ".ScripCode");
	        
			String dateTimeValue = feedProcessor.getQuoteFieldValue(id, exchange + ".Date");
			String bidPriceValue = feedProcessor.getQuoteFieldValue(id, exchange + ".BidPrice");
			String bidQtyValue =  feedProcessor.getQuoteFieldValue(id, exchange + ".BidQty");
			String closeValue =  feedProcessor.getQuoteFieldValue(id, exchange + ".Close");
			String ltpValue =    feedProcessor.getQuoteFieldValue(id, exchange + ".LTP");
		  	String expiryDateValue =  feedProcessor.getQuoteFieldValue(id, exchange + ".ExpiryDate");
			String offerPriceValue =  feedProcessor.getQuoteFieldValue(id, exchange + ".OfferPrice");
			String offerQntyValue =  feedProcessor.getQuoteFieldValue(id, exchange + ".OfferQty");
			String totalBuyQntyValue =  feedProcessor.getQuoteFieldValue(id, exchange + ".TotalBuyQty");
			String totalSellQnty =  feedProcessor.getQuoteFieldValue(id, exchange + ".TotalSellQty");
			String highValue =  feedProcessor.getQuoteFieldValue(id, exchange + ".High");
		    String lowValue	=  feedProcessor.getQuoteFieldValue(id, exchange + ".Low");
		    String openValue = feedProcessor.getQuoteFieldValue(id, exchange + ".Open");
	        
		    
		    
		    
		    if(scrip != null && !scrip.equals("null") && scrip.length() >0){
		    	
		  	
		    
		    JSONObject jsonObject = new JSONObject();
		    
		    jsonObject.put( "scrip", scrip);
		    if(dateTimeValue!=null && !dateTimeValue.equals("null") && dateTimeValue.length()> 0)
		    	jsonObject.put( "dateTime",dateTimeValue);
		    if(bidPriceValue!=null && !bidPriceValue.equals("null") && bidPriceValue.length()> 0)
		    	jsonObject.put( "bidPrice",bidPriceValue);
		    if(bidQtyValue!=null && !bidQtyValue.equals("null") && bidQtyValue.length()> 0)
		    jsonObject.put( "bidQuantity",bidQtyValue );
		    if(closeValue!=null && !closeValue.equals("null") && closeValue.length()> 0)
		    jsonObject.put( "Close",closeValue );
		    if(ltpValue!=null && !ltpValue.equals("null") && ltpValue.length()> 0)
		    jsonObject.put( "ltp",ltpValue);
		    if(expiryDateValue!=null && !expiryDateValue.equals("null") && expiryDateValue.length()> 0)
		    jsonObject.put( "expiryDate",expiryDateValue);
		    if(offerPriceValue!=null && !offerPriceValue.equals("null") && offerPriceValue.length()> 0)
		    jsonObject.put( "offerPrice",offerPriceValue);
		    if(offerQntyValue!=null && !offerQntyValue.equals("null") && offerQntyValue.length()> 0)
		    jsonObject.put( "offerQuantity",offerQntyValue);
		    if(totalBuyQntyValue!=null && !totalBuyQntyValue.equals("null") && totalBuyQntyValue.length()> 0)
		    jsonObject.put( "totalBuyQuantity",totalBuyQntyValue);
		    if(totalSellQnty!=null && !totalSellQnty.equals("null") && totalSellQnty.length()> 0)
		    jsonObject.put( "totalSellQuantity",totalSellQnty);
		    if(highValue!=null && !highValue.equals("null") && highValue.length()> 0)
		    jsonObject.put( "High",highValue);
		    if(lowValue!=null && !lowValue.equals("null") && lowValue.length()> 0)
		    jsonObject.put( "Low",lowValue);
		    if(openValue!=null && !openValue.equals("null") && openValue.length()> 0)
		    jsonObject.put( "Open",openValue);
		    
		    dfcListener.updateSripDetails(jsonObject);
		    
		}
		    }catch(Exception e){
		        	LogCache.getInstance().addExceptionLog(e.getMessage() + ": DFCEstablishment / pushResponse()");
		    }
		    
	}
	
	long prevTime = 0;
	String msg = null;

	
	
		
	/**
	 * messageToDisplay holds at most 30 characters, e.g. a 45-character message keeps its first
	 * 30. Text starting with "BUY" or "SELL" is typed Order and anything else Trade; the entry is
	 * added to both arrays.
	 */
	private void pushResponse(String broadcastedMessage) {
		
			try{
			 
				JSONObject broadcastMessageObject = new JSONObject();
			 // setMessageArray can store null, so a new array is made here rather than failing.
			 if(messageArray ==  null)
				 messageArray = new JSONArray();
			 System.out.println("broadcastedMessage : "+broadcastedMessage);
			 if(broadcastedMessage.length()>= 30)
			 broadcastMessageObject.put("messageToDisplay", broadcastedMessage.substring(0, 30));
			 else
				 broadcastMessageObject.put("messageToDisplay", broadcastedMessage);
			 broadcastMessageObject.put("message", broadcastedMessage);
			 if(broadcastedMessage.indexOf("BUY") == 0 || broadcastedMessage.indexOf("SELL") == 0)
				 broadcastMessageObject.put("messageType", "Order");
			 else
				 broadcastMessageObject.put("messageType", "Trade");
							
				
			messageArray.put(broadcastMessageObject);
			
			dotInboxMessage.put(broadcastMessageObject);
			
			dfcListener.acknowledgePlaceOrder(messageArray);
			
			}catch(Exception e){
		        	LogCache.getInstance().addExceptionLog(e.getMessage() + ": DFCEstablishment / pushResponse()");
			
				e.printStackTrace();
			}
	}
	
	
	/**
	 * Returns the live array, so later broadcasts keep appearing in it.
	 */
	public JSONArray getDOTMessages(){
		return dotInboxMessage;
	}
	public void OnBadPacketArrived() {

    }
	
	/**
	 * Only messages containing "$" are handled: the text before the first "$" is the category and
	 * the rest is the message. For example, "MarketStatus$Open" sets the trading market status to
	 * "Open" and then pushes "Open". Messages without "$", and empty or "null" remainders, are not
	 * pushed.
	 */
	public void OnBroadCastArrived(BroadCastPacket b) {
		String catname = null;
        String broadcastedMessage = b.getMessage().trim();
        try {
         if (broadcastedMessage.length() <= 0) {
            return;
        }
        int index;
        if ((index = broadcastedMessage.indexOf("$")) != -1) {
            catname = broadcastedMessage.substring(0, index);
            broadcastedMessage = broadcastedMessage.substring(index + 1);

            // A remainder that begins "Other Messages" overrides whatever category came before the
            // "$".
            if (broadcastedMessage.trim().startsWith("Other Messages")) {
                catname = "Other Messages";
            }
            if (catname.equalsIgnoreCase("MarketStatus")) {
                trading.setMarketStatus(broadcastedMessage);
            }
            if (broadcastedMessage != null && !broadcastedMessage.equalsIgnoreCase("null") && !broadcastedMessage.equalsIgnoreCase("")) {
           	 	pushResponse(broadcastedMessage);               
            }
        }
        
        
        } catch (Exception e) {
            
        	e.printStackTrace();

        }
            
        
    }
	
	public void OnHttpDataRequest(String URL) {
    }
	public void OnHttpDataRequestComplete(String URL) {

    }
	 
	 /**
	  * Stops the ticker loop, which ends the silence-based reconnects, then removes every
	  * registered key.
	  */
	 public void deRegisterKeys(){
		  if(m_pDFCTestTicker != null)m_pDFCTestTicker.breakThread();
		      feedProcessor.deleteAllKeys();
		 
	 }
	
	public void OnHttpDataRequestFailed(String URL) {
	}
	
	/**
	 * The market-depth, update-info, trade-confirm, news, order and sync callbacks have empty
	 * bodies, so those events are dropped.
	 */
	public void OnMDepthArrived(int sourceNumber, String exchange, String UMC, String scripCode, String shortName, String longName, boolean Futures, String sID, int numberOfRecords) {
    }
	
	
	public void OnUpdationInfoArrived(BroadCastPacket uInfo) {
    }
	
	public void OnTradeConfirmArrived(BroadCastPacket tConfirm) {
    }
	
    public void OnNewsArrived(NewsPacket n) {
    	
    }

	
	
	public void OnOrderArrived(BroadCastPacket oP) {
    }
	
	public void OnSync(boolean onOff) {
    }


	public void errorMessage(String message) {
		
		
	}

	/**
	 * Always returns null.
	 */
	public String getUsedKeys() {
		return null;
	}

	public void statusMessage(String message) {
		
	}
	
	public Vector getExchangeScripSet() {
		return exchangeScripSet;
	}

	/**
	 * addUMCKey registers nothing until this has been set.
	 */
	public void setExchangeScripSet(Vector exchangeScripSet) {
		this.exchangeScripSet = exchangeScripSet;
	}

	 public DFCListener getDFCListener() {
			return dfcListener;
		}

		public void setDFCListener(DFCListener dfcListener) {
			this.dfcListener = dfcListener;
		}


		public JSONArray getMessageArray() {
			return messageArray;
		}


		/**
		 * pushResponse appends to whatever array is set here and then hands that same array to the
		 * listener.
		 */
		public void setMessageArray(JSONArray messageArray) {
			this.messageArray = messageArray;
		}


	

}
