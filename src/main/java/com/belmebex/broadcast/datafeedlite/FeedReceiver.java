/*
 * Receives a market-data feed for a caller. It holds the connection settings, builds the login
 * string or connect URL, and keeps a table of subscribed keys in step with the server through text
 * commands or HTTP commands. Callbacks for quotes, market depth, news, broadcasts, orders, trades
 * and connection results are parsed by the quote and depth interpreters or the packet classes. The
 * results go to the registered ControlEvent listener, and counters go to DiagnosticInfo. The usual
 * order is: set the public fields, call initializeConnection to create the FeedReader and login
 * string, then connect; connectSucceeded then resends every registered key, starts the reader and
 * starts the key-sync thread. The key, UMC and scrip-code tables are passed by reference into the
 * interpreters, so entries added here are seen by their parsing.
 */
package com.belmebex.broadcast.datafeedlite;

import com.belmebex.broadcast.datafeedlite.binary.InterpretBinaryPacket;
import com.dratevan.DFC.ByteBuffer;
import com.dratevan.DFC.LogCache;
import com.dratevan.DFC.StringTokenizer;
import com.dratevan.network.URLEncoder;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implements DataArrived so the FeedReader it creates can call back into it with parsed frames and
 * connection results; Runnable supplies the key-synchronization loop in run().
 */
public class FeedReceiver implements DataArrived, Runnable
{
				/**
				 * Compared case-insensitively with "HTTP" and "TCP"; any other value takes the UDP
				 * path in initializeConnection. It must be set before addKey, deleteKey and the
				 * other key methods are called, because they call equalsIgnoreCase on it.
				 */
				public String protocol = null;
				/**
				 * Long.MAX_VALUE means no service level was chosen; the login string and the
				 * connect URL then send "*" in its place.
				 */
				public long service = Long.MAX_VALUE;
				public String group = null;
				public String user = null;
				public String password = null;
				/**
				 * Holds NOFILTER, EXCLUDEFILTER or INCLUDEFILTER; it is appended to the login
				 * string or URL only when it is not NOFILTER.
				 */
				public int feedFilter = NOFILTER;
				/**
				 * Used only for UDP. In the socket login string a domainPort of -1 is replaced by
				 * udpPortNumber, while the HTTP connect URL sends the port exactly as stored.
				 */
				public String domainIP = null;
				public int domainPort = -1;				
				public String serverIpAddress = null; 
				public int serverPortNumber = 0 ;
				/**
				 * For UDP, a value of Integer.MAX_VALUE makes initializeConnection return false
				 * before any login string is built.
				 */
				public int udpPortNumber = 4444;
				/**
				 * Both timeouts are copied into the FeedReader only when initializeConnection
				 * creates it, so changes made afterwards do not reach an existing reader.
				 */
				public int recvTimeOut = 50;
				public int connectTimeOut = 5000;
				/**
				 * Null until initializeConnection or startHTTP creates it; disconnect and
				 * communicationError set it back to null, after which initializeConnection may
				 * build a new one.
				 */
				private FeedReader readFeeds = null;
				
				private String multicastGroup = null;
				/**
				 * Set only by enableProxy. It is passed to the reader only when the host is
				 * non-null and the port is no longer Integer.MAX_VALUE.
				 */
				private String proxyServerIpAddress = null;
				public int proxyServerPort = Integer.MAX_VALUE;
				public String proxyUser = null;
				public String proxyPassword = null;
				public String proxyDomain = null;

				/**
				 * Keys subscribed on the server, each mapped to "". Keys are recorded even while
				 * disconnected, so connectSucceeded can send them all in one add command. The same
				 * table is shared with both interpreters and the reader.
				 */
				private Hashtable registeredKeys;
				/**
				 * Maps "sourceNumber!SCRIP", cut at the futures delimiter, to its UMCData; filled
				 * by addUMCKey and addMdepthUMCKey and read by getUMCCode and deleteUMCKey.
				 */
				private Hashtable UMCReference;
                /**
                 * Depth-source prefixes such as "5.2" mapped to "0"; addMDepthKey resends a key
                 * whose prefix is listed here even when it is already registered.
                 */
                private Hashtable querySources;  
				/**
				 * Reverse table from "UMC!SOURCENAME" to the scrip code without its futures
				 * suffix; read by getExchangeCode.
				 */
				private Hashtable scripCodeReference;
				
				private InterpretQuotes iQuotes; 
				private InterpretBinaryPacket binaryPacket;
				private QuotePacket lastQuoteRecvd;

				private Hashtable mdepthTable;
				private MDepthPacket lastMdepthRecvd;
								
				private InterpretMDepth iMDepth;

				private NewsPacket lastNewsRecvd;
				/**
				 * Field counts passed to every NewsPacket and BroadCastPacket built by the arrival
				 * callbacks.
				 */
				private final int NUMBEROFNEWSFIELD = 10;
				private final int NUMBEROFBCPFIELD = 4;

				private BroadCastPacket lastBroadcastRecvd;
				private BroadCastPacket lastOrderPacketRecvd;
				private BroadCastPacket lastTradePacketRecvd;
				private BroadCastPacket lastUpdationInfoPacketRecvd;

				private DiagnosticInfo diagnostics;
								
				/**
				 * Set to true only in connectSucceeded after the server accepts the login. While
				 * it is false, the socket path sends no commands; the HTTP protocol path still
				 * sends them.
				 */
				private boolean isConnected;
				private String connectResponse = null;
				public String connectError = null;
				private ControlEvent eventInterface = null;
				/**
				 * When true, initializeConnection sends only the four-field login string, with no
				 * protocol code, filter, session or UDP fields.
				 */
				private boolean oldFeed = false;
				/**
				 * Used only with protocol code 2 (TCP or HTTP); it wraps the credentials in an
				 * HTTP GET request line with headers instead of the plain caret-separated form.
				 */
				private boolean URLAuthenticate = false;
				/**
				 * Makes initializeConnection build a connect URL through makeHTTPConnectionString
				 * instead of a socket login string.
				 */
				private boolean HTTPConnect = false;
                /**
                 * Session id of the most recent futures or binary packet; each arrival callback
                 * overwrites it or clears it.
                 */
                private String lastSID = null;
                
				public static final String PREVIOUS = InterpretQuotes.PREVIOUS;
				private Thread syncThread = null;
				/**
				 * Milliseconds that run() sleeps between key synchronizations; 300000 ms is five
				 * minutes.
				 */
				public long syncTimeOut = 300000;
				/**
				 * When true, quote keys carry ".1" after the source number (for example "5.1!ABC")
				 * and addMdepthUMCKey is enabled. The constructor passes the value to the
				 * interpreters, so setBrkQuoteMdepth must be used afterwards to keep all three in
				 * step.
				 */
				public boolean brkQuoteMdepth = false;
				/**
				 * QUOTEQUALIFIER is placed between the command and the key in single-key add and
				 * delete commands; MDEPTHQUALIFIER forms depth keys such as "5.2!ABC".
				 */
				public static final String QUOTEQUALIFIER = "1";
				public static final String MDEPTHQUALIFIER = "2";
                public static final int NOFILTER = 0;
				public static final int EXCLUDEFILTER = 1;
                public static final int INCLUDEFILTER = 2;
				/**
				 * When non-null, it is appended to both the socket login string and the connect
				 * URL.
				 */
				public String sessionNo = null;
				/**
				 * Field initializers run first, so brkQuoteMdepth is still false when it is handed
				 * to the interpreters. The order matters: binaryPacket needs UMCReference, iQuotes
				 * is given binaryPacket, and binaryPacket is given iMDepth. Any exception is
				 * logged and swallowed, which can leave later fields null; the getters check for
				 * that.
				 */
				public FeedReceiver()
				{
					try
					{					
						LogCache.getInstance().addRecycledLogs("FeedReceiver / Constructor");
						registeredKeys = new Hashtable();
						mdepthTable = new Hashtable();
						lastQuoteRecvd = null;
						diagnostics = new DiagnosticInfo(this);
                        UMCReference = new Hashtable();
						scripCodeReference = new Hashtable();
						binaryPacket = new InterpretBinaryPacket(UMCReference);
                        querySources = new Hashtable();
						iQuotes = new InterpretQuotes(diagnostics , UMCReference , registeredKeys , brkQuoteMdepth , scripCodeReference);
						iQuotes.setBinaryStructure(binaryPacket);  
						iMDepth = new InterpretMDepth(diagnostics , UMCReference , registeredKeys ,brkQuoteMdepth);
						binaryPacket.setMDepth(iMDepth);
					}
					catch(Exception e)
					{
                        LogCache.getInstance().addExceptionLog(e.getMessage()  + ": FeedReceiver / FeedReceiver()");                        
						e.printStackTrace();
					}
				}
				/**
				 * Passes the field layout given to addQuoteFields on to the binary packet decoder.
				 */
				private void setBinaryStructureMap(Hashtable binaryStruct)
				{
					binaryPacket.setStructureMap(binaryStruct);
				}
				public void setHTTPConnectOn()
				{
					HTTPConnect = true;
				}
				
				/**
				 * Does nothing until the reader exists; once set, it chooses between socket and
				 * HTTP commands for later key changes.
				 */
				public void setHTTPRequestOn(boolean mode)
				{
					if(readFeeds == null) return;
						readFeeds.HTTPConnect = mode;
				}
				
				public boolean getHTTPRequestOn()
				{
					if(readFeeds == null) return false;
					return readFeeds.HTTPConnect;
				}

				/**
				 * Records the host and port only when sockProxy is false; a socks proxy request is
				 * ignored. It must be called before initializeConnection copies the values into a
				 * new reader.
				 */
				public void enableProxy(boolean sockProxy , String proxyHost , int proxyPort)
				{				
					if(! sockProxy)
					{
						proxyServerIpAddress = proxyHost;
						proxyServerPort = proxyPort;
					}
				}
				public void setURLAuthenticate(boolean On)
				{
					URLAuthenticate = On;
				}
				public boolean getURLAuthenticate()
				{
					return URLAuthenticate;
				}
				public static byte getMultiPacketDelimiter() 
				{
					return FeedReader.MULTIPACKETDELIMITER;
				}
				/**
				 * Forwards the flag to both interpreters; the getter reads only the quote
				 * interpreter.
				 */
				public void setIsItLogFeed(boolean vNewData)
				{
					if(iQuotes != null) iQuotes.setIsItLogFeed(vNewData);
					if(iMDepth != null) iMDepth.setIsItLogFeed(vNewData);
				}
				public boolean getIsItLogFeed()
				{
					if(iQuotes != null) return iQuotes.getIsItLogFeed();
					return false;
				}
				public void setControlEventInterface(ControlEvent c)
				{
					eventInterface = c;
				}
				/**
				 * Returns a live enumeration over the shared key table, not a copy.
				 */
				public Enumeration getUMCKeys()
				{
					if(registeredKeys == null) return null;
					return registeredKeys.keys();
				}
				
				/**
				 * A key already in the table is skipped. With protocol HTTP the command is sent
				 * whether or not a connection is up; otherwise it is sent only while connected.
				 * Example: key "5!ABC" on a socket sends "add^1^5!ABC\n". The key is recorded in
				 * every case so that connectSucceeded can resend it.
				 */
				public void addKey(String key)
				{					
					if(registeredKeys == null) return;
					
					if(registeredKeys.containsKey(key)) return;					
					if(protocol.equalsIgnoreCase("HTTP"))
					{
						readFeeds.sendHTTPCommand(user , "ADDKEY" , QUOTEQUALIFIER + "^" +  key);
					}
					else 
					if(isConnected)
					{											
						if(!readFeeds.HTTPConnect)
						{
							String command = new String("add^" + QUOTEQUALIFIER + "^" +  key + "\n");
							readFeeds.sendCommand(command);					
						}
						else
						{
							readFeeds.sendHTTPCommand(user , "ADDKEY" , FeedReceiver.QUOTEQUALIFIER + "^" +  key);
						}
					}
					
					registeredKeys.put(key,"");
				}
				/**
				 * The part before "!" is the source prefix, for example "5.2" from "5.2!ABC". When
				 * querySources holds that prefix, the key is sent again even if it is already
				 * registered; otherwise a duplicate returns at once.
				 */
				public void addMDepthKey(String key)
				{					
					if(registeredKeys == null) return;
					
                    // keys of query sources are sent again even if already registered
                    StringTokenizer st = new StringTokenizer(key , "!");
                    String sNo = st.nextToken();
                    if(querySources.containsKey(sNo) == false)
                    {
                        if(registeredKeys.containsKey(key)) return;
                    }
					if(protocol.equalsIgnoreCase("HTTP"))
					{
						readFeeds.sendHTTPCommand(user , "ADDKEY" , FeedReceiver.QUOTEQUALIFIER + "^" +  key);
					}
					else 
					if(isConnected)
					{
						if(!readFeeds.HTTPConnect)
						{
							String command = new String("add^" + QUOTEQUALIFIER + "^" +  key + "\n");
							readFeeds.sendCommand(command);					
						}
						else
						{
							readFeeds.sendHTTPCommand(user , "ADDKEY" , FeedReceiver.QUOTEQUALIFIER + "^" +  key);
						}
					}
					
					registeredKeys.put(key,"");
				}

				/**
				 * Converts a source name and scrip code into a subscription key and, the first
				 * time, records the UMCData and the reverse scrip entry. Example: " nse " becomes
				 * "NSE", which the quote source table maps to a number such as "5"; scrip "abc"
				 * then gives the reference key "5!ABC" and the returned key "5!ABC", or "5.1!ABC"
				 * when brkQuoteMdepth is set. All-keys mode is turned off in both interpreters.
				 * Null arguments or an unknown source return null.
				 */
				public String addUMCKey(String sourceName , String scripCode , String UMC , String shortName , String longName , boolean addToServer)
				{
					LogCache.getInstance().addRecycledLogs("FeedReceiver / addUMCKey()");
										
					if(UMC == null || shortName == null || longName == null || sourceName == null || scripCode == null) return null;
					iQuotes.setAllKeys(false);
					iMDepth.setAllKeys(false);
					sourceName = sourceName.trim().toUpperCase();
					String sourceNumber = null;
								
					if((sourceNumber = (String)iQuotes.sourceReference.get(sourceName)) == null) return null;
					int sourceNum = Integer.parseInt(sourceNumber);					
					String tmp = sourceNumber + "!" + scripCode.toUpperCase();
					
					int pos;
					// Everything from the futures delimiter on is cut from the reference key and
					// the UMC, so every contract of one scrip shares a single UMCData entry.
					if((pos = tmp.indexOf(InterpretQuotes.getFuturesDelimiter())) != -1)
					{
						tmp = tmp.substring(0 , pos );
					}

					if((pos = UMC.indexOf(InterpretQuotes.getFuturesDelimiter())) != -1)
					{
						UMC = UMC.substring(0 , pos );
					}
										
					if(UMCReference.get(tmp) == null)
					{
						UMCData UMCDataValue = new UMCData(sourceNum , sourceName , tmp , UMC , shortName , longName);
						if(UMCDataValue == null) return null;
						UMCReference.put(tmp , UMCDataValue); 					
						tmp = scripCode.toUpperCase();
						
						if((pos = tmp.indexOf(InterpretQuotes.getFuturesDelimiter())) != -1)
						{
							tmp = tmp.substring(0 , pos );
						}
						
						// Keyed by source name, not number, so getExchangeCode can look it up with
						// the exchange name.
						scripCodeReference.put(UMC.toUpperCase() + "!" + sourceName  , tmp);  
						
					}
					
					// The returned subscription key keeps the full upper-cased scrip code, futures
					// suffix included; only the reference tables use the shortened form.
					tmp = sourceNumber + ((brkQuoteMdepth) ? ".1" : "") + "!" +  scripCode.toUpperCase();
					
					if(addToServer)	addKey(tmp);
					return tmp;
				}
				
				/**
				 * Works like addUMCKey but returns null unless brkQuoteMdepth is set, and it
				 * builds a depth key such as "5.2!ABC". When the entry is new, UMCData receives
				 * the scrip code as passed rather than the shortened reference key.
				 */
				public String addMdepthUMCKey(String sourceName , String scripCode , String UMC , String shortName , String longName , boolean addToServer)
				{
					LogCache.getInstance().addRecycledLogs("FeedReceiver / addMdepthUMCKey()");
					
					if(! brkQuoteMdepth || UMC == null || shortName == null || longName == null || sourceName == null || scripCode == null) return null;
					iQuotes.setAllKeys(false);
					iMDepth.setAllKeys(false);
					sourceName = sourceName.trim().toUpperCase();
					String sourceNumber = null;
								
					if((sourceNumber = (String)iQuotes.sourceReference.get(sourceName)) == null) return null;
					int sourceNum = Integer.parseInt(sourceNumber);					
					String tmp = sourceNumber + "!" + scripCode.toUpperCase();	
					
					int pos;
					if((pos = tmp.indexOf(InterpretQuotes.getFuturesDelimiter())) != -1)
					{
						tmp = tmp.substring(0 , pos );
					}

					if((pos = UMC.indexOf(InterpretQuotes.getFuturesDelimiter())) != -1)
					{
						UMC = UMC.substring(0 , pos );
					}
									
					if(UMCReference.get(tmp) == null)
					{					
						UMCData UMCDataValue = new UMCData(sourceNum , sourceName , scripCode , UMC , shortName , longName);
						if(UMCDataValue == null) return null;
						UMCReference.put(tmp , UMCDataValue); 					
						tmp = scripCode.toUpperCase();
						
						if((pos = tmp.indexOf(InterpretQuotes.getFuturesDelimiter())) != -1)
						{
							tmp = tmp.substring(0 , pos );
						}
												
						scripCodeReference.put(UMC.toUpperCase() + "!" + sourceName, tmp);						
					}
					
					tmp = sourceNumber + "." + MDEPTHQUALIFIER + "!" +  scripCode.toUpperCase();
						
					if(addToServer)	addMDepthKey(tmp);
					return tmp;
				}
				/**
				 * Sends "5!ABC", or "5.1!ABC" with brkQuoteMdepth, as a derivative-chain request.
				 * Nothing is stored in registeredKeys, so the request is not resent on reconnect.
				 * An unknown source returns silently.
				 */
				public void addDerivativeChain(String sourceName , String scripCode)
				{
					sourceName = sourceName.trim().toUpperCase();
					String sourceNumber = null;
								
					if((sourceNumber = (String)iQuotes.sourceReference.get(sourceName)) == null) return ;
					int sourceNum = Integer.parseInt(sourceNumber);					
					String tmp = sourceNumber +  ((brkQuoteMdepth) ? ".1" : "") + "!" + scripCode.toUpperCase();
					if(protocol.equalsIgnoreCase("HTTP"))
					{
						readFeeds.sendHTTPCommand(user , "ADDDERIVATIVECHAIN" , tmp);
					}
					else if(isConnected)
					{					
						if(!readFeeds.HTTPConnect)
						{
							String command = new String("addderivativechain^" +  tmp + "\n");
							readFeeds.sendCommand(command);
						}
						else
						{
							readFeeds.sendHTTPCommand(user , "ADDDERIVATIVECHAIN" , tmp);
						}
					}
				}
				/**
				 * Same flow as addDerivativeChain with the contract name and the spread-contracts
				 * command; nothing is recorded locally, so it is not replayed after reconnect.
				 */
				public void addSpreadContractsChain(String sourceName , String contractName)
				{
					sourceName = sourceName.trim().toUpperCase();
					String sourceNumber = null;
								
					if((sourceNumber = (String)iQuotes.sourceReference.get(sourceName)) == null) return ;
					int sourceNum = Integer.parseInt(sourceNumber);					
					String tmp = sourceNumber +  ((brkQuoteMdepth) ? ".1" : "") + "!" + contractName.toUpperCase();
					if(protocol.equalsIgnoreCase("HTTP"))
					{
						readFeeds.sendHTTPCommand(user , "ADDSPREADCONTRACTS" , tmp);
					}
					else if(isConnected)
					{					
						if(!readFeeds.HTTPConnect)
						{
							String command = new String("addSpreadContracts^" +  tmp + "\n");
							readFeeds.sendCommand(command);
						}
						else
						{
							readFeeds.sendHTTPCommand(user , "ADDSPREADCONTRACTS" , tmp);
						}
					}
				}
				/**
				 * Looks up "5!SCRIP" in UMCReference but deletes the subscription form, which
				 * includes ".1" when brkQuoteMdepth is set. It returns the deleted key, or null
				 * when the source or the entry is unknown.
				 */
				public String deleteUMCKey(String sourceName , String scripCode)
				{
					if(sourceName == null || scripCode == null) return null;
					sourceName = sourceName.trim().toUpperCase();
					String tmp = null;
					
					if((tmp = (String)iQuotes.sourceReference.get(sourceName)) == null) return null;
					String key = tmp + ((brkQuoteMdepth) ? ".1" : "") + "!" + scripCode.toUpperCase();
					tmp  = tmp + "!" + scripCode.toUpperCase();
					
					if(UMCReference.get(tmp) != null)
					{				
						deleteKey(key);
						return key;					
					}
					return null;
				}
				/**
				 * Clears the local table because the "*" request subscribes to everything, and
				 * switches both interpreters into all-keys mode.
				 */
				public void addAllKeys()
				{
					if(registeredKeys == null) return;
					registeredKeys.clear();
					iQuotes.setAllKeys(true);
					iMDepth.setAllKeys(true);
					if(protocol.equalsIgnoreCase("HTTP"))
					{
						readFeeds.sendHTTPCommand(user , "ADDKEY" , "*");						
					}
					else if(isConnected)
					{											
						if(!readFeeds.HTTPConnect)
						{
							String command = new String("add^*\n");
							readFeeds.sendCommand(command);
						}
						else
						{ 
							readFeeds.sendHTTPCommand(user , "ADDKEY" , "*");
						}
					}
				}				
				/**
				 * Clears the local table and tells the server to drop every key with "*"; all-keys
				 * mode is turned off in both interpreters.
				 */
				public void deleteAllKeys()
				{					
					if(registeredKeys == null) return;
					registeredKeys.clear();
					iQuotes.setAllKeys(false);
					iMDepth.setAllKeys(false);
					if(protocol.equalsIgnoreCase("HTTP"))
					{
						readFeeds.sendHTTPCommand(user , "DELETEKEY" , "*");
					}
					else if(isConnected)
					{																			
						if(!readFeeds.HTTPConnect)
						{
							String command = new String("delete^*\n");
							readFeeds.sendCommand(command);
						}
						else
						{
							readFeeds.sendHTTPCommand(user , "DELETEKEY" , "*");
						}
					}
				}
				/**
				 * The key is removed locally even when no command can be sent.
				 */
				public void deleteKey(String key)
				{
					
					if(registeredKeys == null) return;
					registeredKeys.remove(key);
					if(protocol.equalsIgnoreCase("HTTP"))
					{
						readFeeds.sendHTTPCommand(user , "DELETEKEY" , QUOTEQUALIFIER +"^" +  key);				
					}
					else if(isConnected)
					{								
						if(!readFeeds.HTTPConnect)
						{
							String command = new String("delete^"+ QUOTEQUALIFIER +"^" +  key + "\n");
							readFeeds.sendCommand(command);					
						}
						else
						{
							readFeeds.sendHTTPCommand(user , "DELETEKEY" , QUOTEQUALIFIER + "^" +  key);
						}
					}
				}
				/**
				 * Builds "count^k1^k2^"; for example ["A","B"] gives "delete^2^A^B^\n". The count
				 * covers every key passed, whether or not it was registered.
				 */
				public void deleteKeys(Vector keys)
				{
					
					if(registeredKeys == null) return;
					if(keys == null || keys.size() <=0) return ;
					String keysList = keys.size() + "^";
					for(int i = 0 ; i < keys.size();i++)
					{
						String key = (String)keys.elementAt(i);
						keysList += key + "^";
						registeredKeys.remove(key);
					}
					if(protocol.equalsIgnoreCase("HTTP"))
					{
						readFeeds.sendHTTPCommand(user , "DELETEKEY" , keysList);				
					}
					else if(isConnected)
					{						
						if(!readFeeds.HTTPConnect)
						{							
							String command = new String("delete^" + keysList + "\n");
							readFeeds.sendCommand(command);					
						}
						else
						{
							readFeeds.sendHTTPCommand(user , "DELETEKEY" , keysList);
						}						
					}
				}
				/**
				 * Only keys not yet registered are counted and sent. Example: ["A","B"] with "A"
				 * already registered gives "add^1^B^\n". If every key is already registered,
				 * nothing is sent.
				 */
				public void addKeys(Vector keys)
				{
					String keysList = "";
					int nKeys = 0;
					if(registeredKeys == null) return;
					if(keys == null || keys.size() <=0) return ;
					
					for(int i = 0 ; i < keys.size() ;i ++)
					{
						String key = (String)keys.elementAt(i);
						if(registeredKeys.containsKey(key)) continue;
						keysList += key + "^";
						registeredKeys.put(key , "");
						nKeys++;
					}
					if(nKeys <= 0) return ;
					keysList = nKeys + "^" + keysList;
					if(protocol.equalsIgnoreCase("HTTP"))
					{
						readFeeds.sendHTTPCommand(user , "ADDKEY" , keysList);				
					}
					else if(isConnected)
					{												
						if(!readFeeds.HTTPConnect)
						{
							String command = new String("add^" + keysList+ "\n");
							readFeeds.sendCommand(command);					
						}
						else
						{
							readFeeds.sendHTTPCommand(user , "ADDKEY" , keysList);
						}
					}
				}
				/**
				 * Returns the source names held by the quote interpreter, copied into a new
				 * Vector.
				 */
				public Vector getQuoteSource()
				{
					if(iQuotes == null) return null;
					Enumeration enumeration = iQuotes.sourceReference.keys();
					Vector tmp = new Vector();
					while(enumeration != null && enumeration.hasMoreElements())
					{
						tmp .addElement(enumeration.nextElement());
					}
					return tmp;
				}			
				public boolean addQuoteSources(String sources)
				{
					if(iQuotes == null) return false;
					return iQuotes.addSources(sources);
				}
				/**
				 * Adds the field list to the quote interpreter and then installs the binary
				 * layout, whatever the result of the first step.
				 */
				public boolean addQuoteFields( String fields , Hashtable binaryStruct)
				{
					if(iQuotes == null) return false;
					boolean flag = iQuotes.addFields(fields);					
					setBinaryStructureMap(binaryStruct);
					return flag;
				}
				public boolean addQuotePacketTypes(String sourceName , int packetType , String packetString)
				{
					if(iQuotes == null) return false;
					return iQuotes.addPacket(sourceName, packetType, packetString);
				}
				/**
				 * Feeds a stored UMC packet string through the same path as a received packet; the
				 * result is always true.
				 */
				public boolean addUMCPacketData(String data , boolean futures, boolean updateFromHistory)
				{
					StringTokenizer st = new StringTokenizer(data, "^" , "^");
					UMCPacketArrived(st , futures, updateFromHistory);					
					return true;
				}
				/**
				 * Handles the string as a futures packet that is not from history.
				 */
				public boolean addQuotePacketData(String data)
				{
					quoteArrived(new StringTokenizer(data, "^" , "^") , true , false);
					return true;
				}

				/**
				 * Returns the most recent quote stored by quoteArrived or UMCPacketArrived.
				 */
				public QuotePacket interpretQuotePacket(Vector packet , boolean Futures)
				{					
					return lastQuoteRecvd ;
				}
				public String getQuoteFieldValue(String key , String fldName)
				{
					if(iQuotes == null) return null;
					return iQuotes.getFieldValue(key , fldName);
				}				
				/**
				 * A packet passed in takes precedence; the last received quote is used only when
				 * the argument is null.
				 */
				public String getLastCurrentQuoteDateField(QuotePacket qp)
				{														
					if(qp == null && lastQuoteRecvd == null) return null;					
					return  (qp != null) ? (qp.dateStamp) : (lastQuoteRecvd.dateStamp);
				}
				public String getLastCurrentQuoteFieldValue(QuotePacket qp , int fldIndex)
				{														
					if((qp == null && lastQuoteRecvd == null) || fldIndex < 0) return null;					
					return  (qp != null) ? (qp.getCurrentValue(fldIndex)) : (lastQuoteRecvd.getCurrentValue(fldIndex));
				}				
				public String getLastPreviousQuoteFieldValue(QuotePacket qp , int fldIndex)
				{
					if((qp == null && lastQuoteRecvd == null) || fldIndex < 0) return null;					
					return  (qp != null) ? (qp.getPreviousValue(fldIndex)) : (lastQuoteRecvd.getPreviousValue(fldIndex));									
				}
				public synchronized QuotePacket getQuotePacket(String key)
				{
					if(iQuotes == null) return null;
					return iQuotes.getQuotePacket(key);
				}	
				
				/**
				 * Builds "number!scrip" with the scrip as given; it is not upper-cased and no ".1"
				 * is added.
				 */
				public synchronized QuotePacket getQuotePacket(String sourceName , String scrip)
				{
					if(iQuotes == null || scrip == null) return null;
					String num = null;
					if((num = iQuotes.getSourceNumber(sourceName)) == null) return null;					
					return iQuotes.getQuotePacket(num + "!" + scrip);
				}	

				public boolean isValidQuoteFieldName(String fldName)
				{
					if(iQuotes == null) return false;
					return iQuotes.isValidFieldName(fldName);
				}
				public int getQuoteFieldIndex(String fldName)
				{
					if(iQuotes == null) return -1;
					return iQuotes.getFieldIndex(fldName);
				}				
				public boolean addMdepthSources(String sources)
				{
					if(iMDepth == null) return false;
					return iMDepth.addSources(sources);
				}
                /**
                 * Splits the comma-separated names and records each source's depth prefix, for
                 * example "5.2", in querySources. It returns false at the first unknown name,
                 * keeping the entries already added.
                 */
                public boolean disableMDepthQuerySources(String sources)
                {
                    if(sources == null || iMDepth == null || querySources == null) return false;
                    StringTokenizer st = new StringTokenizer(sources , ",");
                    String sourceNum = null;
                    while(st.hasMoreTokens())
                    {
                        String sourceName = st.nextToken();
                        if((sourceNum = iMDepth.getSourceNumber(sourceName)) == null) return false;
                        querySources.put((new String(sourceNum + "." + FeedReceiver.MDEPTHQUALIFIER))  , "0");
                    }
                    return true;
                }

				public boolean addMdepthFields(String fields)
				{										
					if(iMDepth == null) return false;						
					return iMDepth.addFields(fields);
				}
				public boolean addMdepthPacketTypes(String sourceName , int packetType , String packetString)
				{
					if(iMDepth == null) return false;
					return iMDepth.addPacket(sourceName , packetType , packetString);
				}				
				public MDepthPacket interpretMdepthPacket(Vector packet , boolean Futures)
				{					
					return lastMdepthRecvd ;
				}
				/**
				 * Delegates to the depth interpreter; recordNumber selects the row of the depth
				 * table.
				 */
				public String getMdepthFieldValue(String UMC , String fldName , int recordNumber)
				{
					if(iMDepth == null) return null;
					return iMDepth.getFieldValue(UMC , fldName ,recordNumber);
				}				
				public int getMdepthNumberOfRecords(String sourceName , String UMC)
				{
					if(iMDepth == null) return 0;
					return iMDepth.getNumberOfRecords(sourceName , UMC);
				}
				public synchronized MDepthPacket getMDepthPacket(String key)
				{
					if(iMDepth == null) return null;
					return iMDepth.getMDepthPacket(key);
				}	
				
				public boolean isValidMdepthFieldName(String fldName)
				{
					if(iMDepth == null) return false;
					return iMDepth.isValidFieldName(fldName);
				}
				/**
				 * Each counter getter returns Long.MAX_VALUE when diagnostics was never created,
				 * which can happen only if the constructor failed.
				 */
				public long getNumberOfBytesRecvd()
				{
					if(diagnostics == null) return Long.MAX_VALUE;
					return diagnostics.numOfBytesRecvd;
				}
				
				public long getNumberOfQuotesRecvd()
				{
					if(diagnostics == null) return Long.MAX_VALUE;
					return diagnostics.numOfQuotesRecvd;
				}
				public long getNumberOfDerivativeQuotesRecvd()
				{
					if(diagnostics == null) return Long.MAX_VALUE;
					return diagnostics.numOfDerivativeQuotesRecvd;
				}
				
				public long getNumberOfNewsRecvd()
				{
					if(diagnostics == null) return Long.MAX_VALUE;
					return diagnostics.numOfNewsRecvd;
				}

				public long getNumberOfMdepthRecvd()
				{
					if(diagnostics == null) return Long.MAX_VALUE;
					return diagnostics.numOfMdepthRecvd;
				}
				public long getNumberOfDerivativeMdepthRecvd()
				{
					if(diagnostics == null) return Long.MAX_VALUE;
					return diagnostics.numOfDerivativeMdepthRecvd;
				}

				public long getNumberOfBroadCastRecvd()
				{
					if(diagnostics == null) return Long.MAX_VALUE;
					return diagnostics.numOfBroadcastRecvd;
				}

				public long getNumberOfBadPacketsRecvd()
				{
					if(diagnostics == null) return Long.MAX_VALUE;
					return diagnostics.numOfBadPacketsRecvd;
				}

				public long getNumberOfTotalPacketsRecvd()
				{
					if(diagnostics == null) return Long.MAX_VALUE;
					return diagnostics.numOfPacketsRecvd;
				}

				public long getNumberOfPacketsLost()
				{
					if(diagnostics == null) return Long.MAX_VALUE;
					return diagnostics.numOfPacketsLost;
				}

				public String getConnectTime()
				{
					if(diagnostics == null || diagnostics.connectTime == null) return null;
					return diagnostics.connectTime.toString();
				}
				/**
				 * Gives seconds since the recorded connect time; for example, 90500 ms elapsed
				 * gives 90. It returns 0 when not connected.
				 */
				public long getTotalConnectTime()
				{
					if(diagnostics == null) return Integer.MAX_VALUE;
					if(isConnected)
					{
						Date tmp = new Date();
						return ((tmp.getTime() - diagnostics.connectTime.getTime())/1000);						
					}										
					return 0;
				}
				public long getNumberOfUnknownPackets()
				{
					if(diagnostics == null) return Integer.MAX_VALUE;
					return diagnostics.numOfUnknownRecvd;
				}
				public long getNumberOfunrequestedPacketRecvd()
				{
					return(diagnostics.numOfUnrequestedRecvd);
				}
				public void setOldFeeds(boolean oldFeed)
				{
				this.oldFeed = oldFeed;
				}

				/**
				 * The comparison is case-sensitive: only "UDP" gives code 3, and every other value
				 * gives code 2. The code becomes the first field of the socket login string.
				 */
				private int checkProtocol(String protocol)
				{
					if(protocol.equals("UDP")) 
						return 3;
					return 2;
				}
				public boolean isHTTPOn()
				{
					if(readFeeds == null)return false;
					return(readFeeds.isHTTP);
				}
				/**
				 * Creates a reader with no host and port -1 if none exists, marks both
				 * interpreters as reading a log feed, and hands the URL, user, refresh speed and
				 * content flags to the reader.
				 */
				public void startHTTP(String url,int refreshSpeed,boolean mdepth,boolean news)
				{	

					LogCache.getInstance().addRecycledLogs("FeedReceiver / startHTTP()");					
					if(readFeeds == null)
					{
						readFeeds = new FeedReader(null , -1, this ,registeredKeys);
					}
					readFeeds.setHTTPOn();
					iQuotes.setIsItLogFeed(true);
					iMDepth.setIsItLogFeed(true);
					readFeeds.getDataURL = url;
					readFeeds.requestUser = user;
					readFeeds.mDepth = mdepth;
					readFeeds.news = news;
					readFeeds.refreshSpeed = refreshSpeed;
				}
				/**
				 * Stops the reader but keeps it, clearing its URL and HTTP flag and turning
				 * log-feed mode off.
				 */
				public void stopHTTP()
				{
					if(readFeeds == null) return;
					readFeeds .stop();
					readFeeds.getDataURL = null;
					readFeeds.isHTTP = false;
					iQuotes.setIsItLogFeed(false);
					iMDepth.setIsItLogFeed(false);
				}
				//To support HTTP Request for data
				private boolean makeHTTPConnectionString()
				{
					LogCache.getInstance().addRecycledLogs("FeedReceiver / makeHTTPConnectionString()");
					if(readFeeds == null)return false;
					readFeeds.HTTPConnect = true;
					String httpURL = "http://";
					httpURL += serverIpAddress;
					httpURL += ":";
					httpURL += serverPortNumber;
					httpURL += "/Feeds/Connect?";
					httpURL += "UserId=";
					httpURL += URLEncoder.encode(user);
					httpURL += "&Password=";
					httpURL += URLEncoder.encode(password);
					httpURL += "&ServiceLevel=";
					httpURL += (service == Long.MAX_VALUE) ? "*" : Long.toString(service);
					httpURL += "&Group=" ;
					httpURL += group;
					httpURL += "&protocol=" ;
					httpURL += protocol;
					if(protocol.equalsIgnoreCase("UDP"))
					{
						httpURL += "&sendUDPPort=";
						httpURL += udpPortNumber;
						if(domainIP != null)
						{
							httpURL += "&DomainIP=";
							httpURL += domainIP;
							httpURL += "&DomainPort=";
							httpURL += domainPort;
						}
					}
                    if(feedFilter != NOFILTER)
                    {
                        httpURL += "&FEEDFILTER=";
                        httpURL += feedFilter;
                    }
					
					if(sessionNo != null)
					{
						httpURL += "&SessionNo=";
						httpURL += sessionNo;
					}
					httpURL += ";deviceside=true";	
					readFeeds.setAuthenticationString(httpURL);
					LogCache.getInstance().addLog("HTTP URL formed for " + serverIpAddress + ":" + serverPortNumber);
					return true;
				}
				/**
				 * Returns false when a reader already exists, so disconnect must come first. It
				 * also returns false without server address, protocol and port. Example TCP login
				 * string: user "u", password "p", no service, group "g" gives "2^u^p^*^g^".
				 */
				public boolean initializeConnection()
				{
					LogCache.getInstance().addLog("FeedReader / initializeConnection()");
					if(readFeeds == null)
					{
						if(serverIpAddress == null || protocol == null || serverPortNumber == 0) 
							return false;
						readFeeds = new FeedReader(serverIpAddress,serverPortNumber , this ,registeredKeys);
						
						if(proxyServerIpAddress != null && proxyServerPort != Integer.MAX_VALUE)
						{
							readFeeds.proxyServerIp = proxyServerIpAddress;
							readFeeds.proxyServerPort = proxyServerPort;
						}												
						readFeeds.recvTimeOut = recvTimeOut;								
						readFeeds.connectTimeOut = connectTimeOut;

						if(protocol.equalsIgnoreCase("TCP") || protocol.equalsIgnoreCase("HTTP"))
						{
							// TCP and HTTP both use the TCP transport; the HTTP difference lies
							// only in how commands are sent.
							readFeeds.setTCPOn();
						}
						else
						{
							if(udpPortNumber == Integer.MAX_VALUE) return false;
							readFeeds.udpPort = udpPortNumber;
							readFeeds.setUdpOn();							
						}
						// HTTP connect mode returns here, so no socket login string is built.
						if(HTTPConnect)
						{
							return makeHTTPConnectionString();
						}
						int protocolCode = checkProtocol(protocol);						
						
						String authString = null;
                        // The old format always uses code 1 and stops at four fields.
                        if(oldFeed)
                            readFeeds.setAuthenticationString(new String("1" + "^" + user + "^" + password + "^" + "1"));
                        else
						{
							if(protocolCode == 2 && URLAuthenticate)	
							{
								authString = "";							
								if(service == Long.MAX_VALUE) // Service Level
								{
									authString = "GET http://"+ serverIpAddress +":"+ serverPortNumber+
										"/abc.asp?MP2000^"+ "uid=" + user + "^pwd=" + password + "^service="
										+ "*" + "^group=" + group + "^" + " HTTP/1.0\n"
										+ "Accept: */*\n" 
										+ "Accept-Language: en-us\n"
										+ "User-Agent: Mozilla/4.0 (compatible; MSIE 5.5; Windows NT 4.0)\n"
										+ "Host: "+serverIpAddress+"\n"
										+ "Proxy-Connection: Keep-Alive\n\n";
								}
								else
								{
									authString = "GET http://"+ serverIpAddress +":"+ serverPortNumber+
										"/abc.asp?MP2000^"+ "uid=" + user + "^pwd=" + password + "^service="
										+ service + "^group=" + group + "^" + " HTTP/1.0\n"
										+ "Accept: */*\n" 
										+ "Accept-Language: en-us\n"
										+ "User-Agent: Mozilla/4.0 (compatible; MSIE 5.5; Windows NT 4.0)\n"
										+ "Host: "+serverIpAddress+"\n"
										+ "Proxy-Connection: Keep-Alive\n\n";
								}
							}
							else
							{
								if(service == Long.MAX_VALUE) // Service Level
									authString = new String(protocolCode + "^" + user + "^" + password + "^" +
										"*" + "^" + group + "^" ); 
								else
                                    authString = new String(protocolCode + "^" + user + "^" + password + "^" +
									service + "^" + group + "^" );
							}
							// Only code 3 reaches this branch. With UDP port 4444 and domain "h"
							// with port -1, "3^u^p^*^g^" becomes "3^u^p^*^g^^4444^h^4444"; without
							// a domain it becomes "3^u^p^*^g^^4444^".
							if(protocolCode == 3) 
								authString += "^" +  udpPortNumber + "^" + ((domainIP != null) ? 
									domainIP + "^" +( (domainPort == -1 ) ? udpPortNumber: domainPort ) : "");
							
                            if(feedFilter != NOFILTER)
							{
								authString += "^" + feedFilter + "^";
							}
							if(sessionNo != null)
							{
								authString += "^" + sessionNo + "^";
							}
							readFeeds.setAuthenticationString(authString);
							LogCache.getInstance().addLog("aString formed for user: " + user);
						}
						return true;
					}
					return false;
				}
				public boolean isConnected()
				{
					return isConnected;
				}
				/**
				 * Returns a placeholder text until a login string has been set on the reader.
				 */
				public String getAuthenticationString()
				{
					if(readFeeds.authenticateString == null)
						return new String("Not Initiliazed");
					return readFeeds.authenticateString;
				}
				
				/**
				 * A true result means only that the reader's connect call returned; isConnected
				 * stays false until connectSucceeded accepts the response. On failure the message
				 * goes to the listener's OnError.
				 */
				public boolean connect()
				{	
					Date currentTime = new Date(System.currentTimeMillis());
					if(readFeeds == null) return false;
					try
					{
						LogCache.getInstance().addLog("FeedReceiver / connect()" + currentTime);
						readFeeds.connect();
						currentTime = new Date(System.currentTimeMillis());
						LogCache.getInstance().addLog("Time After Connected :" + currentTime);
						return true;
					}
					catch(Exception e)                       
					{
						currentTime = new Date(System.currentTimeMillis());
						LogCache.getInstance().addExceptionLog("FeedReceiver:Failed Connecting " + currentTime);
						if(eventInterface != null) eventInterface.OnError(e.getMessage() + ": FeedReceiver / connect()");						
						return false;
					}
				}
				public String getConnectResponse()
				{
					return connectResponse;
				}
				/**
				 * Stops the reader only if it is running or connected, then drops it. The
				 * interrupt wakes the sync thread, which finds isConnected false and exits.
				 */
				public void disconnect()
				{										
					if(readFeeds != null && (readFeeds.isRunning() || readFeeds.isConnnected()))
					{
						readFeeds.stop();
					}
					if(diagnostics != null) diagnostics.disconnect();					
					readFeeds = null;
					isConnected = false;
					if(syncThread != null) syncThread.interrupt();
				}
				
				/**
				 * Stores the message and tears down any reader. The sync thread is interrupted
				 * only for the message "FeedServer Disconnected", compared without case.
				 */
				public void communicationError(String err)
				{					
					connectError = err;                        
					if(readFeeds != null) 
					{
						readFeeds.disconnect();
						readFeeds = null;
						isConnected = false;
					}
					if(eventInterface != null) eventInterface.OnError(err);                        
                    if(err != null && err.equalsIgnoreCase("FeedServer Disconnected"))
					{
						isConnected = false;
						if(syncThread != null) syncThread.interrupt();
					}
				}
								
				/**
				 * The response is "code^text". Any first token other than "306" makes the text an
				 * error and ends here. On success the listener is told and the sync thread starts,
				 * but only when a listener exists. The stored keys are then resent and the reader
				 * is started.
				 */
				public void connectSucceeded(String response)
				{
					StringTokenizer st;
					try
					{
						st = new StringTokenizer(response,"^");
						String nextToken = st.nextToken();
						if(!nextToken.equalsIgnoreCase("306"))
						{
							connectResponse = st.nextToken();                            
							communicationError(connectResponse);                            
							return;
						}						
						connectResponse = st.nextToken();                        
						isConnected = true;
						diagnostics.connect();
						if(eventInterface != null) 
						{
							eventInterface.OnConnect(connectResponse);
							syncThread = new Thread(this , "Key Synchronization Thread DFC");
							syncThread.start();
						}
						// Resends every stored key as one command; for keys {A,B} the socket form
						// is "add^2^A^B^\n", in the table's enumeration order.
						if(registeredKeys != null && registeredKeys.size() > 0)
                        {
							Enumeration keyIter = registeredKeys.keys();
							String command = "";
							int numOfKeys = 0;
							while(keyIter.hasMoreElements())
							{
								command += (String)keyIter.nextElement() + "^";
								numOfKeys++;
							}
							if(numOfKeys > 0)
							{
								if(!readFeeds.HTTPConnect)
								{
									command = "add^" + numOfKeys + "^" + command + "\n";
									readFeeds.sendCommand(command);					
								}
								else
								{															
									readFeeds.sendHTTPCommand(user , "ADDKEY" , numOfKeys + "^" +  command );
								}
							}
                        }						
						if(! readFeeds.isRunning()) 
						{
							readFeeds.start();
						}
					}
					catch(NullPointerException eN)
					{	
						communicationError("FeedServer Disconnected");
	                }
					catch(Exception e)
					{	                    
						communicationError(e.getMessage() + ": FeedReceiver / connectSucceeded()");						
					}
				}
				/**
				 * lastSID is cleared first, so a failed parse leaves it null. The UMC value fills
				 * three of the listener's arguments.
				 */
				public void UMCPacketArrived(StringTokenizer strV, boolean Futures, boolean updateFromHistory)
				{				    
                    lastSID = null;
					if(iQuotes == null) return;
					UMCData UMCDataValue;
					if((UMCDataValue = iQuotes.interpretUMCPacket(strV , Futures, updateFromHistory)) != null)
                    {
						lastQuoteRecvd = UMCDataValue.qp;
                        lastSID = Futures ? UMCDataValue.sID : null;
						if(eventInterface != null) eventInterface.OnQuoteArrived(UMCDataValue.sourceNumber, UMCDataValue.sourceName ,  UMCDataValue.UMC , UMCDataValue.scripCode ,  UMCDataValue.UMC , UMCDataValue.UMC , UMCDataValue.FANDO  , UMCDataValue.sID);
					}										
				}
				/**
				 * Unlike UMCPacketArrived, lastSID keeps its previous value when the packet cannot
				 * be parsed.
				 */
				public void quoteArrived(StringTokenizer st , boolean Futures , boolean historyPacket)
				{
					if(iQuotes == null) return;
					UMCData UMCDataValue;
					if((UMCDataValue = iQuotes.interpretPacket(st , Futures , historyPacket)) != null)
					{
						lastQuoteRecvd = UMCDataValue.qp;
                        lastSID = Futures ? UMCDataValue.sID : null;
						if(eventInterface != null) eventInterface.OnQuoteArrived(UMCDataValue.sourceNumber, UMCDataValue.sourceName ,  UMCDataValue.UMC , UMCDataValue.scripCode ,  UMCDataValue.UMC , UMCDataValue.UMC , UMCDataValue.FANDO  , UMCDataValue.sID);
					}					
				}
				/**
				 * A news packet that fails to parse is counted as bad and is not stored or
				 * forwarded.
				 */
				public void newsArrived(StringTokenizer st , int sNumber)
				{
					NewsPacket n = new NewsPacket(diagnostics , NUMBEROFNEWSFIELD);
					
					if(n.InterpretNews(st, sNumber) == null)
					{
						diagnostics.badPacketRecvd();
						return;
					}
					else
					{						
						lastNewsRecvd = n;						
						if(eventInterface != null) eventInterface.OnNewsArrived(n);												
					}
					
				}
				/**
				 * Broadcast, order, trade and update packets share this pattern; each is parsed
				 * with NUMBEROFBCPFIELD fields, stored in its own last-packet field and sent to
				 * its own listener method.
				 */
				public void broadcastArrived(StringTokenizer st)
				{
					BroadCastPacket b = new BroadCastPacket(diagnostics , NUMBEROFBCPFIELD);
					
					if(b.InterpretBroadCast(st) == null)
					{
						diagnostics.badPacketRecvd();
						return;
					}
					else
					{												
						lastBroadcastRecvd = b;
						if(eventInterface != null) eventInterface.OnBroadCastArrived(lastBroadcastRecvd);												
					}
				}
				public void badPacketsArrived()				
				{
					if(eventInterface != null) eventInterface.OnBadPacketArrived();	
				}
				public void unknownPacketRecvd()
				{
					if(diagnostics != null) diagnostics.unknownPackets();
				}
				public void byteReceived()
				{
					if(diagnostics != null) diagnostics.byteReceived();
				}
				public void byteReceived(long nBytes)
				{										
					if(diagnostics != null) diagnostics.byteReceived(nBytes);
				}				

				public void orderResponseArrived(StringTokenizer st)
				{
					BroadCastPacket b = new BroadCastPacket(diagnostics , NUMBEROFBCPFIELD);
					
					if(b.InterpretBroadCast(st) == null)
					{
						diagnostics.badPacketRecvd();
						return;
					}
					else
					{					
						lastOrderPacketRecvd = b;						
						if(eventInterface != null) eventInterface.OnOrderArrived(b);												
					}
				}
				public void tradeConfirmationArrived(StringTokenizer st)
				{
					BroadCastPacket b = new BroadCastPacket(diagnostics , NUMBEROFBCPFIELD);
					
					if(b.InterpretBroadCast(st) == null)
					{
						diagnostics.badPacketRecvd();
						return;
					}
					else
					{						
						lastTradePacketRecvd = b;						
						if(eventInterface != null) eventInterface.OnTradeConfirmArrived(b);												
					}
				}

				public void UpdationInfoArrived(StringTokenizer st)
				{
					BroadCastPacket b = new BroadCastPacket(diagnostics , NUMBEROFBCPFIELD);
					
					if(b.InterpretBroadCast(st) == null)
					{
						diagnostics.badPacketRecvd();
						return;
					}
					else
					{						
						lastUpdationInfoPacketRecvd = b;						
						if(eventInterface != null) eventInterface.OnUpdationInfoArrived(b);
					}
				}

				/**
				 * The three HTTP callbacks read the reader's current data URL, so they rely on
				 * readFeeds being non-null.
				 */
				public void httpDataRequested()
				{
					if(eventInterface != null) eventInterface.OnHttpDataRequest(readFeeds.getDataURL);
				}
				public void httpDataRequestComplete()
				{
					if(eventInterface != null) eventInterface.OnHttpDataRequestComplete(readFeeds.getDataURL);
				}
				public void httpDataRequestFailed()
				{
					if(eventInterface != null) eventInterface.OnHttpDataRequestFailed(readFeeds.getDataURL);
				}
				public void statusMessage(String message)
				{
					if(eventInterface != null) eventInterface.statusMessage(message);
				}
				public void errorMessage(String message)
				{
					if(eventInterface != null) eventInterface.errorMessage(message);
				}
				public String getQuoteSourceName(String sourceNumber)
				{
					return iQuotes.getSourceName(sourceNumber);
				}
				public String getQuoteSourceName(int sourceNumber)
				{
					return iQuotes.getSourceName(sourceNumber);
				}		
				public String getQuoteSourceNumber(String sourceName)
				{
					return iQuotes.getSourceNumber(sourceName);
				}
				public String getMDepthSourceName(String sourceNumber)
				{
					return iMDepth.getSourceName(sourceNumber);
				}
				public String getMDepthSourceName(int sourceNumber)
				{
					return iMDepth.getSourceName(sourceNumber);
				}		
				public String getMDepthSourceNumber(String sourceName)
				{
					return iMDepth.getSourceNumber(sourceName);
				}
	
				public static byte getStartOfPacket()
				{
					return FeedReader.STARTOFPACKET;
				}
				public static byte getEndOfPacket()
				{
					return FeedReader.ENDOFPACKET;
				}	
				public static String getPacketDelimiter()
				{
					return(FeedReader.PACKETDELIMITER);
				}
				public static String getFuturesDelimiter()
				{
					return InterpretQuotes.getFuturesDelimiter();
				}
				public static String getSpreadsDelimiter()
				{
					return InterpretQuotes.getSpreadsDelimiter();
				}
				/**
				 * Runs while connected. An interrupt during the sleep ends the loop when
				 * disconnected; otherwise it starts a sync at once. Used keys are split on "^" and
				 * upper-cased. Registered keys not among them are removed from the interpreters,
				 * the local table and the server. Example: used "a^b" with registered {A,C}
				 * removes C.
				 */
				public void run()
				{
					while(isConnected)
					{		
						try
						{
							Thread.sleep(syncTimeOut);
						}
						catch(InterruptedException e)
						{
							if( ! isConnected) return;
						}
						try
						{
							// Both continue statements skip OnSync(false), so it is called only
							// after getUsedKeys returned a list.
							if(eventInterface == null) continue;
							String keys = eventInterface.getUsedKeys();
							if(keys == null) continue;
							eventInterface.OnSync(true);
							StringTokenizer st = new StringTokenizer(keys , "^");
							Hashtable map = new Hashtable();                            
							while(st.hasMoreTokens())
							{
								map .put(st.nextToken().toUpperCase() , new Integer(1));
							}
							Enumeration rKeys = registeredKeys.keys();
							Vector keysToDelete = new Vector();                        
							while(rKeys.hasMoreElements())
							{
								String tmp = (String)rKeys.nextElement();
								if(tmp != null && map .get(tmp) == null)
								{
									keysToDelete .addElement(tmp);
									deleteFromQuotesMdepthTable(tmp);
								}
							}
							deleteKeys(keysToDelete);
						}
						catch(Exception e){}
						eventInterface.OnSync(false);
					}
				}
				/**
				 * Removes the key from both interpreters' cached packets; if the quote interpreter
				 * is missing, the depth table is not touched either.
				 */
				public void deleteFromQuotesMdepthTable(String key)
				{
					if(iQuotes == null) return;
					iQuotes .deleteFromQuotes(key);
					if(iMDepth == null) return;
					iMDepth.deleteFromMdepth(key);					
				}
				/**
				 * Keeps this flag and both interpreters' copies equal, since key building here and
				 * parsing there must agree on the ".1" form.
				 */
				public void setBrkQuoteMdepth(boolean onoff)
				{
					brkQuoteMdepth = onoff;
					if(iQuotes != null) iQuotes.brkQuoteMdepth = onoff;
					if(iMDepth != null) iMDepth.brkQuoteMdepth = onoff;
				}
				/**
				 * The exchange must match the stored source name, which is trimmed and
				 * upper-cased; only the UMC is upper-cased here.
				 */
				public String getExchangeCode(String UMC , String exchange)
				{
					if(scripCodeReference == null) return null;
					return (String)scripCodeReference.get(UMC.toUpperCase() + "!" + exchange);
				}
				/**
				 * Converts the exchange name to its number and looks up "number!SCRIP"; a scrip
				 * code with a futures suffix does not match the shortened key.
				 */
				public String getUMCCode(String scripCode , String exchange)
				{
					if(UMCReference == null) return null;
					String sourceNum = iQuotes.getSourceNumber(exchange);
					if(sourceNum == null) return null;					
					UMCData umcValue = (UMCData)UMCReference.get(sourceNum + "!" + scripCode.toUpperCase());
					if(umcValue == null) return null;
					return umcValue.UMC;
				}

				public FeedReader getReadFeeds()
				{
					return readFeeds;
				}
				/**
				 * Only lastSID is updated here; lastQuoteRecvd keeps the last text quote.
				 */
				public void binaryQuoteArrived(ByteBuffer binaryBuffer , int service)				
				{
					UMCData umcDataValue = null;
					if((umcDataValue = binaryPacket.quoteArrived(binaryBuffer , service)) != null)
					{			
						lastSID = umcDataValue.getSID();
						if(eventInterface != null) eventInterface.OnQuoteArrived(umcDataValue.getSourceNumber(), umcDataValue.getSourceName() , umcDataValue.getUMC() , umcDataValue.getScripCode() , umcDataValue.getUMC() , umcDataValue.getUMC() , umcDataValue.isFANDO() , umcDataValue.getSID());
					}			
				}
				/**
				 * Stores the decoded depth packet and session id, then passes the depth record
				 * count to the listener.
				 */
				public void binaryMDepthArrived(ByteBuffer binaryBuffer , int service)
				{
					UMCData umcDataValue = null;
					if((umcDataValue = binaryPacket.mdepthArrived(binaryBuffer , service)) != null)
					{
						lastMdepthRecvd = umcDataValue.getMp();
						lastSID = umcDataValue.getSID();
						if(eventInterface != null) eventInterface.OnMDepthArrived(umcDataValue.getSourceNumber(), umcDataValue.getSourceName() , umcDataValue.getUMC() , umcDataValue.getScripCode() , umcDataValue.getUMC() , umcDataValue.getUMC() , umcDataValue.isFANDO() , umcDataValue.getSID() , umcDataValue.getMp().numberOfRecords);
					}
				}

				/**
				 * Clears lastSID and does not set it again, and lastMdepthRecvd is not updated; a
				 * failed parse is not counted as bad here.
				 */
				public void MDepthPacketArrived(StringTokenizer st , boolean Futures)
				{
                    lastSID = null;
					if(iMDepth == null) return;
					UMCData UMCDataValue;
					if((UMCDataValue = iMDepth.interpretUMCPacket(st , Futures)) != null) 										
					{
						if(eventInterface != null) eventInterface.OnMDepthArrived(UMCDataValue .sourceNumber, UMCDataValue .sourceName ,  UMCDataValue .UMC , UMCDataValue .scripCode , UMCDataValue .UMC , UMCDataValue .UMC,UMCDataValue .FANDO  , UMCDataValue .sID , UMCDataValue .mp.numberOfRecords);
					}										
				}	        
				/**
				 * Unlike MDepthPacketArrived, a failed parse is counted as a bad packet, and a
				 * parsed packet becomes lastMdepthRecvd.
				 */
				public void mdepthArrived(StringTokenizer st , boolean Futures)
				{
					if(iMDepth == null) return;
					UMCData UMCDataValue;
					if((UMCDataValue = iMDepth.interpretPacket(st , Futures)) != null)
					{
						lastMdepthRecvd = UMCDataValue .mp; 
                        lastSID = Futures ? UMCDataValue.sID : null;
						if(eventInterface != null) eventInterface.OnMDepthArrived(UMCDataValue .sourceNumber, UMCDataValue .sourceName ,  UMCDataValue .UMC , UMCDataValue .scripCode , UMCDataValue .UMC , UMCDataValue .UMC,UMCDataValue .FANDO  , UMCDataValue .sID , UMCDataValue .mp.numberOfRecords);
					}
					else
					{
						diagnostics.badPacketRecvd();                        
					}
					
				}
}
