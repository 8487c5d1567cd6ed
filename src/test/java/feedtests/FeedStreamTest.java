/*
 * Exercises FeedReceiver directly against a FeedServer or a raw ServerSocket on loopback, covering
 * the HTTP stream, TCP, binary packets split across writes and HTTP polling. login sets the
 * receiver's public fields, loads the exchange tables through Feeds.load and calls
 * initializeConnection and then connect. Results are read from the Events log, where every
 * callback becomes one string. A receiver the test has already created is reused, so options set
 * on it before connecting take effect. arrives() gives ordering by relaying an update after a
 * packet, so once the update is logged the packet has either come through or been dropped.
 */
package feedtests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belmebex.broadcast.datafeedlite.FeedReceiver;

import feedserver.FeedServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * FeedReceiver connected to the feed server stand-in on loopback: over the HTTP stream, over TCP
 * and by HTTP polling.
 */
public class FeedStreamTest
{
	private FeedServer server;
	private FeedReceiver feed;
	private Feeds.Events events = new Feeds.Events();
	/**
	 * Read by open when it builds the server, so a test sets it before open; the login password is
	 * passed separately so the two can differ.
	 */
	private String serverPassword = "secret";

	private FeedReceiver connect(boolean http) throws Exception
	{
		open(http, "secret");
		// connect returning true does not mean the login was accepted; that arrives later as the
		// OnConnect entry waited for here.
		assertTrue(Feeds.waitFor(events.log, "connect Login Successful"));
		return feed;
	}

	private void open(boolean http, String password) throws Exception
	{
		server = new FeedServer(0, "trader", serverPassword);
		login(http, password, server.getPort());
	}

	private void login(boolean http, String password, int port) throws Exception
	{
		// Keeps a receiver the test made earlier, so options set on it survive; a null field gets
		// a fresh one.
		if (feed == null) feed = new FeedReceiver();
		if (http) feed.setHTTPConnectOn();
		feed.user = "trader";
		feed.password = password;
		feed.protocol = "TCP";
		feed.group = "G";
		feed.setControlEventInterface(events);
		feed.setIsItLogFeed(true);
		Feeds.load(feed);
		feed.serverIpAddress = http ? "127.0.0.1" : "socket://127.0.0.1";
		feed.serverPortNumber = port;
		// Both calls return true even when the password is wrong, since the refusal arrives later
		// as an error event.
		assertTrue(feed.initializeConnection());
		assertTrue(feed.connect());
	}

	@After
	public void stop() throws Exception
	{
		if (server != null) server.stop();
	}

	@Test
	public void tcpFeedToTheServer() throws Exception
	{
		connect(false);
		feed.addUMCKey("NSE", "INFY", "INFY", "INFY", "INFY", true);
		Thread.sleep(300); // the add command travels on the same socket as the feed
		// TCS is not registered, so only the INFY quote counts and getNumberOfQuotesRecvd is 1.
		server.relay("1^4^1^17/12/2026 10:15^TCS^^^101^");
		server.relay("1^4^1^17/12/2026 10:15^INFY^^^101^");
		assertTrue(Feeds.waitFor(events.log, "quote NSE INFY"));
		assertEquals("101", feed.getQuoteFieldValue("INFY", "NSE.BidPrice"));
		assertEquals(1, feed.getNumberOfQuotesRecvd());
		// The connect time string ends with a space and the current year.
		assertTrue(feed.getConnectTime().endsWith(" " + Calendar.getInstance().get(Calendar.YEAR)));
	}

	@Test
	public void tcpPacketInPiecesThenTheServerCloses() throws Exception
	{
		// A raw socket lets the test write the reply and packet bytes by hand.
		ServerSocket raw = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		login(false, "secret", raw.getLocalPort());
		Socket socket = raw.accept();
		socket.getInputStream().read(new byte[1024]); // the login
		OutputStream out = socket.getOutputStream();
		// This reply text is what produces the "connect Login Successful" event.
		out.write("MP2000-306^Login Successful^".getBytes());
		assertTrue(Feeds.waitFor(events.log, "connect Login Successful"));
		feed.addUMCKey("NSE", "INFY", "INFY", "INFY", "INFY", true);
		byte[] depth = Feeds.nseDepth("INFY", new int[] { 9900, 9890 }, new int[] { 70, 71 });
		// Binary header: marker byte 27, then a two-byte length covering the service byte and the
		// body, then service byte 10. Here the body is 15 head bytes + 2 count bytes + 2 records ×
		// 26 = 69, so the length is 70 and fits in the low byte.
		out.write(new byte[] { 27, 0, (byte) (depth.length + 1), 10 });
		// Only the first 20 bytes go out, and the rest follow 300 ms later, so the receiver has to
		// keep the partial packet until the remainder arrives.
		out.write(depth, 0, 20);
		out.flush();
		Thread.sleep(300);
		out.write(depth, 20, depth.length - 20);
		assertTrue(Feeds.waitFor(events.log, "depth NSE INFY 2"));
		assertEquals("71", feed.getMdepthFieldValue("INFY", "NSE.BestSellQty", 1));

		// Closing the server side must end the feed: isConnected turns false, the last event is an
		// error, and addUMCKey still returns the key 4!TCS while disconnected.
		socket.close();
		raw.close();
		for (int i = 0; i < 100 && feed.isConnected(); i++)
			Thread.sleep(50);
		assertFalse(feed.isConnected());
		assertEquals("error", ((String) events.log.lastElement()).substring(0, 5));
		assertEquals("4!TCS", feed.addUMCKey("NSE", "TCS", "TCS", "TCS", "TCS", true));
	}

	@Test
	public void httpStreamThatTheServerClosesEndsTheFeed() throws Exception
	{
		connect(true);
		// The first receiver and its log are set aside and the fields cleared, so login builds a
		// second receiver with its own log.
		FeedReceiver first = feed;
		Feeds.Events firstEvents = events;
		feed = null;
		events = new Feeds.Events();
		login(true, "secret", server.getPort()); // the same user again: the server closes the first stream
		assertTrue(Feeds.waitFor(events.log, "connect Login Successful"));
		// The first receiver sees its closed stream as the error "FeedServer Disconnected".
		assertTrue(Feeds.waitFor(firstEvents.log, "error FeedServer Disconnected"));
		assertFalse(first.isConnected());
		assertTrue(feed.isConnected());
	}

	@Test
	public void httpLoginWithAPasswordOfAnyCharacters() throws Exception
	{
		// These characters have special meaning in URL query text; the test checks that a login
		// with them still succeeds.
		serverPassword = "a&b c+d%";
		open(true, serverPassword);
		assertTrue(Feeds.waitFor(events.log, "connect Login Successful"));
	}

	@Test
	public void tcpLoginForms() throws Exception
	{
		// Options have to be set on a new receiver before connecting, because login reuses it.
		feed = new FeedReceiver();
		feed.setURLAuthenticate(true);
		connect(false);
		// The server is stopped so that the second part can open a new one.
		server.stop();

		feed = new FeedReceiver();
		feed.setOldFeeds(true);
		// In old-feeds mode a wrong password still lets connect return true, and the refusal
		// arrives as the "Invalid password" error.
		open(false, "guess");
		assertTrue(Feeds.waitFor(events.log, "error Invalid password"));
		assertFalse(feed.isConnected());
	}

	@Test
	public void callbacksForEachPacketOnTheHTTPStream() throws Exception
	{
		connect(true);
		feed.addUMCKey("NSE", "INFY", "INFY", "INFY", "INFY", true);
		// NSE depth type 1: BestBuyRate, BestBuyQty, BuyOrders, BuyFlag, BestSellRate, BestSellQty, ...
		server.relay("10^4^1^17/12/2026^INFY^2^100.5^10^1^^101^20^2^^100.25^30^3^^101.5^40^4^^");
		assertTrue(Feeds.waitFor(events.log, "depth NSE INFY 2"));
		// The relayed depth holds two records: index 1 is the second level (100.25), and index 0's
		// BestSellQty is 20.
		assertEquals("100.25", feed.getMdepthFieldValue("INFY", "NSE.BestBuyRate", 1));
		assertEquals("20", feed.getMdepthFieldValue("INFY", "NSE.BestSellQty", 0));

		// The leading type number picks the callback: the waits show 2 reaching OnNewsArrived, 21
		// OnOrderArrived, 26 OnTradeConfirmArrived and 31 OnUpdationInfoArrived.
		server.relay("2^1^N^17/12/2026^10:00^Wire^Markets^Rates held^^x^Full text^");
		assertTrue(Feeds.waitFor(events.log, "news Rates held"));
		server.relay("21^7 17/12/2026~10:01~Order 17 placed^");
		assertTrue(Feeds.waitFor(events.log, "order Order 17 placed"));
		server.relay("26^8 17/12/2026~10:02~Order 17 traded^");
		assertTrue(Feeds.waitFor(events.log, "trade Order 17 traded"));
		server.relay("31^9 17/12/2026~10:03~Limits updated^");
		assertTrue(Feeds.waitFor(events.log, "update Limits updated"));

		// Prices are in hundredths, so an LTP of 10500 against a close of 10000 gives (105 − 100)
		// / 100 = 5.0 %Change.
		server.relay(Feeds.hex(1, Feeds.nseQuote("INFY", 10500, 10000)));
		assertTrue(Feeds.waitFor(events.log, "quote NSE INFY"));
		assertEquals("5.0", feed.getQuoteFieldValue("INFY", "NSE.%Change"));
		// Ten records make 15 + 2 + 10 × 26 = 277 bytes, so the length no longer fits in one byte.
		int[] rates = { 9900, 9890, 9880, 9870, 9860, 9850, 9840, 9830, 9820, 9810 };
		int[] qtys = { 70, 71, 72, 73, 74, 75, 76, 77, 78, 79 };
		server.relay(Feeds.hex(10, Feeds.nseDepth("INFY", rates, qtys))); // 10 records: over 255 bytes
		assertTrue(Feeds.waitFor(events.log, "depth NSE INFY 10"));
		// A rate of 9900 hundredths reads back as 99.0, and 9810 as 98.1.
		assertEquals("99.0", feed.getMdepthFieldValue("INFY", "NSE.BestBuyRate", 0));
		assertEquals("98.1", feed.getMdepthFieldValue("INFY", "NSE.BestBuyRate", 9));
		assertEquals("79", feed.getMdepthFieldValue("INFY", "NSE.BestSellQty", 9));
		server.relay("1^4^99^17/12/2026^INFY^1^"); // no NSE packet type 99
		server.relay("31^9 17/12/2026~10:04~Limits updated again^");
		assertTrue(Feeds.waitFor(events.log, "update Limits updated again"));
		// The unknown type counts as one bad packet and not as a quote; waiting for the later
		// update means both counters are read after the unknown packet was handled.
		assertEquals(1, feed.getNumberOfQuotesRecvd());
		assertEquals(1, feed.getNumberOfBadPacketsRecvd());
	}

	@Test
	public void bytesCounterCountsWholePackets() throws Exception
	{
		connect(true);
		feed.addUMCKey("NSE", "INFY", "INFY", "INFY", "INFY", true);
		String quote = "1^4^1^17/12/2026^INFY^^^101^";
		byte[] depth = Feeds.nseDepth("INFY", new int[] { 9900 }, new int[] { 70 });
		// The quote is 28 characters, so its ASCII share is 1 + 3 + 28 + 1 = 33; the one-record
		// depth of 43 bytes adds 3 + 1 + 43 = 47, for 80 in all.
		server.relay(quote);
		server.relay(Feeds.hex(10, depth));
		assertTrue(Feeds.waitFor(events.log, "depth NSE INFY 1"));
		// ASCII: start marker, length, '^', body, end marker; binary: marker, two length bytes, service byte, body
		assertEquals((1 + (quote.length() + "^").length() + quote.length() + 1) + (3 + 1 + depth.length), feed.getNumberOfBytesRecvd());
	}

	/** Relays the packet, then an update info that every user gets, and tells whether the packet came first. */
	private boolean arrives(String packet, String entry) throws Exception
	{
		// Putting the log size in the marker makes each call's update text distinct, so an earlier
		// marker cannot satisfy the wait.
		String marker = "Marker " + events.log.size();
		server.relay(packet);
		server.relay("31^1 17/12/2026~10:00~" + marker + "^");
		assertTrue(Feeds.waitFor(events.log, "update " + marker));
		// True only when the entry was logged before the marker; a packet handled after the marker
		// still counts as not arrived.
		return events.log.contains(entry) && events.log.indexOf(entry) < events.log.indexOf("update " + marker);
	}

	@Test
	public void keyCommandsReachTheServer() throws Exception
	{
		connect(true);
		// With addAllKeys an unregistered TCS quote gets through; after deleteAllKeys the same
		// packet does not.
		feed.addAllKeys();
		assertTrue(arrives("1^4^1^17/12/2026^TCS^^^3200^", "quote NSE TCS"));
		feed.deleteAllKeys();
		// Clearing the log stops an entry from the first check from making the next check pass.
		events.log.removeAllElements();
		assertFalse(arrives("1^4^1^17/12/2026^TCS^^^3200^", "quote NSE TCS"));

		feed.addUMCKey("NSE", "NIFTY", "NIFTY", "NIFTY", "NIFTY", false);
		// The future's quote is logged with its contract code after the exchange and the UMC.
		feed.addDerivativeChain("NSE", "NIFTY");
		String future = "11^4^5^17/12/2026^NIFTY^F:1-MON^FUTIDX^XX^25-Dec-26^^N^100^110^95^98^104^";
		assertTrue(arrives(future, "quote NSE NIFTY F:1-MON"));
		// Deleting 4!NIFTY also stops the future, and adding it back through addKeys lets it
		// through again; 1!500325 goes along in the same Vector.
		feed.deleteKey("4!NIFTY");
		events.log.removeAllElements();
		assertFalse(arrives(future, "quote NSE NIFTY F:1-MON"));

		Vector keys = new Vector();
		keys.addElement("4!NIFTY");
		keys.addElement("1!500325");
		feed.addKeys(keys);
		assertTrue(arrives(future, "quote NSE NIFTY F:1-MON"));
		feed.deleteUMCKey("NSE", "NIFTY");
		events.log.removeAllElements();
		assertFalse(arrives(future, "quote NSE NIFTY F:1-MON"));
		assertEquals(0, feed.getNumberOfunrequestedPacketRecvd()); // the server sent nothing unasked
	}

	@Test
	public void deleteUMCKeyDropsTheKeyAddUMCKeyRegistered() throws Exception
	{
		feed = new FeedReceiver();
		feed.setBrkQuoteMdepth(true); // as DFCEstablishment sets it
		connect(true);
		// With this option set the BSE key comes back as 1.1!532540, and deleteUMCKey has to
		// return that same key to remove it.
		assertEquals("1.1!532540", feed.addUMCKey("BSE", "532540", "532540", "532540", "532540", true));
		String quote = "1^1^1^17/12/2026^532540^^^3200^";
		assertTrue(arrives(quote, "quote BSE 532540"));
		assertEquals("1.1!532540", feed.deleteUMCKey("BSE", "532540"));
		events.log.removeAllElements();
		assertFalse(arrives(quote, "quote BSE 532540"));
		// No UMC keys remain once the delete is done.
		assertFalse(feed.getUMCKeys().hasMoreElements());
	}

	@Test
	public void keySyncDropsKeysTheAppNoLongerUses() throws Exception
	{
		// getUsedKeys reports only INFY as in use, so a sync is expected to drop TCS.
		events.usedKeys = "4!INFY";
		feed = new FeedReceiver();
		// A short syncTimeOut so that a sync runs while the test is waiting.
		feed.syncTimeOut = 200;
		connect(true);
		feed.addUMCKey("NSE", "INFY", "INFY", "INFY", "INFY", true);
		feed.addUMCKey("NSE", "TCS", "TCS", "TCS", "TCS", true);
		events.log.removeAllElements(); // a sync that starts from here on sees both keys
		assertTrue(Feeds.waitFor(events.log, "sync true"));
		// Waits for a "sync false" logged after the "sync true", so the sync is over before quotes
		// are checked.
		for (int i = 0; i < 100 && events.log.lastIndexOf("sync false") < events.log.indexOf("sync true"); i++)
			Thread.sleep(50);
		assertTrue(arrives("1^4^1^17/12/2026^INFY^^^1500^", "quote NSE INFY"));
		assertFalse(arrives("1^4^1^17/12/2026^TCS^^^3200^", "quote NSE TCS"));
	}

	@Test
	public void httpPollingDeliversQueuedQuotes() throws Exception
	{
		connect(true);
		// Polling starts before the scrip is registered, and its quote must then reach the
		// listener.
		feed.startHTTP("http://127.0.0.1:" + server.getPort() + "/Feeds/Data", 1, false, false);
		feed.addUMCKey("BSE", "500325", "500325", "500325", "500325", true);
		// BSE type 1: ND, CA, LTP, BidPrice, ...
		server.relay("1^1^1^17/12/2026^500325^^^2450.5^2450^");
		assertTrue(Feeds.waitFor(events.log, "quote BSE 500325"));
		assertEquals("2450.5", feed.getQuoteFieldValue("500325", "BSE.LTP"));
		// Polling is stopped here, since the @After method only stops the server.
		feed.stopHTTP();
	}
}
