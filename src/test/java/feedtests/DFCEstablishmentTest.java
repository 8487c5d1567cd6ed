/*
 * Drives DFCEstablishment end to end against a FeedServer on loopback. Each test builds a JSON
 * config and attaches a listener that appends each quote object and each message array to two
 * Vectors. It then asserts on those Vectors, on the feed processor's connection state, on
 * numberOfAttempts and on LogCache's logs. connectAndRegister is the shared path: log in, poll
 * until the link is up and the BSE source is known, then pass exchange/scrip pairs and call
 * addUMCKey. Waits are bounded polling loops, and the @After method deregisters keys and then
 * stops the server.
 */
package feedtests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratevan.DFC.DFCEstablishment;
import com.dratevan.DFC.DFCListener;
import com.dratevan.DFC.LogCache;

import feedserver.FeedServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.json.me.JSONArray;
import org.json.me.JSONObject;
import org.junit.After;
import org.junit.Test;

/**
 * DFCEstablishment as an app uses it: a JSON config, the feed server stand-in on loopback and a
 * DFCListener that writes down what it is given.
 */
public class DFCEstablishmentTest
{
	private FeedServer server;
	private DFCEstablishment dfc;
	/**
	 * Filled by the listener as quotes arrive while the test thread polls it, which is why a
	 * synchronized Vector is used rather than an unsynchronized list.
	 */
	private Vector updates = new Vector();
	private Vector messages = new Vector();

	/**
	 * The quote test reads these caret fields back by JSON key (bidPrice 1500.5, offerQuantity 30,
	 * ltp 1500.75, Close 1498), so editing a field here changes what those assertions expect.
	 */
	private static final String NSE_INFY = "1^4^1^17/12/2026 10:15^INFY^^^1500.5^20^1501^30^900^N^1510^1490^1495^1498^1500.75^^^^^^^^^";
	private static final String BSE_RELIANCE = "1^1^1^17/12/2026 10:15^500325^^^2450.5^2450^10^2451^^2460^2440^2445^2448^";

	/** The config an app gives DFCEstablishment. */
	private JSONObject config(int port, String password) throws Exception
	{
		JSONObject ticker = new JSONObject();
		ticker.put("serverIP", "127.0.0.1");
		ticker.put("serverPort", String.valueOf(port));
		ticker.put("serviceLevel", "1");
		ticker.put("group", "G");
		ticker.put("protocol", "TCP");
		JSONObject config = new JSONObject();
		config.put("loginName", "trader");
		config.put("password", password);
		config.put("tickerDetails", ticker);
		return config;
	}

	/**
	 * Builds a new DFCEstablishment through the constructor, so each test gets its own;
	 * getInstance is used only in the watchdog test.
	 */
	private DFCEstablishment start(int port, String password) throws Exception
	{
		dfc = new DFCEstablishment(config(port, password));
		dfc.setDFCListener(new DFCListener()
		{
			public void updateSripDetails(JSONObject scripDetails)
			{
				updates.addElement(scripDetails.toString());
			}

			public void acknowledgePlaceOrder(JSONArray orderStatus)
			{
				messages.addElement(orderStatus.toString());
			}
		});
		return dfc;
	}

	/** Logs in, loads the tables and registers NSE:INFY and BSE:500325, as an app does. */
	private void connectAndRegister() throws Exception
	{
		server = new FeedServer(0, "trader", "secret");
		start(server.getPort(), "secret");
		// Polls for up to 200 × 50 ms = 10 s until the link is up and the BSE quote source has a
		// number, so the tables are in place before scrips are registered.
		for (int i = 0; i < 200 && (!dfc.feedProcessor.isConnected() || dfc.feedProcessor.getQuoteSourceNumber("BSE") == null); i++)
			Thread.sleep(50);
		// Each entry of the set is itself a two-element Vector, exchange first and scrip second.
		Vector scrips = new Vector();
		String[][] pairs = { { "NSE", "INFY" }, { "BSE", "500325" } };
		for (int i = 0; i < pairs.length; i++)
		{
			Vector pair = new Vector();
			pair.addElement(pairs[i][0]);
			pair.addElement(pairs[i][1]);
			scrips.addElement(pair);
		}
		dfc.setExchangeScripSet(scrips);
		dfc.addUMCKey();
	}

	private String last(Vector log)
	{
		// Returns an empty string for an empty log, so callers can use indexOf or equals without a
		// null check.
		return log.isEmpty() ? "" : (String) log.lastElement();
	}

	@After
	public void stop() throws Exception
	{
		// dfc is still null when a test fails before start; keys are deregistered before the
		// server is stopped.
		if (dfc != null) dfc.deRegisterKeys();
		if (server != null) server.stop();
	}

	/** The entries of LogCache's exception log from that index on that hold the text. */
	private int exceptions(int from, String text)
	{
		// Counting from a saved size keeps entries left by earlier tests out, since LogCache is
		// one shared instance.
		Vector logs = LogCache.getInstance().getExceptionLogs();
		int count = 0;
		for (int i = from; i < logs.size(); i++)
			if (((String) logs.elementAt(i)).indexOf(text) != -1) count++;
		return count;
	}

	@Test
	public void quotesOfRegisteredScripsReachTheListener() throws Exception
	{
		connectAndRegister();
		// TCS is relayed but never registered, so the two registered scrips must give exactly two
		// updates.
		server.relay("1^4^1^17/12/2026 10:15^TCS^^^3200^");
		server.relay(NSE_INFY);
		server.relay(BSE_RELIANCE);
		assertTrue(Feeds.waitFor(updates, 2));
		// One more connectionWaitTime lets any unexpected third update arrive before the size is
		// checked.
		Thread.sleep(dfc.connectionWaitTime);
		assertEquals(2, updates.size());
		org.json.JSONObject infy = new org.json.JSONObject((String) updates.elementAt(0));
		assertEquals("INFY", infy.getString("scrip"));
		assertEquals("17/12/2026 10:15", infy.getString("dateTime"));
		assertEquals("1500.5", infy.getString("bidPrice"));
		assertEquals("30", infy.getString("offerQuantity"));
		assertEquals("1500.75", infy.getString("ltp"));
		assertEquals("1498", infy.getString("Close"));
		// has() is used because the key must be missing altogether, not just empty.
		assertFalse(infy.has("totalBuyQuantity"));
		org.json.JSONObject reliance = new org.json.JSONObject((String) updates.elementAt(1));
		assertEquals("500325", reliance.getString("scrip"));
		assertEquals("2450.5", reliance.getString("ltp"));
		assertEquals("2448", reliance.getString("Close"));
		assertFalse(reliance.has("offerQuantity"));
		// Ten keys is the whole BSE object, so a key added to the BSE conversion fails this check.
		assertEquals(10, reliance.length());
		assertTrue(dfc.feedProcessor.isConnected());
	}

	@Test
	public void wrongPasswordIsRefusedUntilTheRetryCount() throws Exception
	{
		server = new FeedServer(0, "trader", "secret");
		int from = LogCache.getInstance().getExceptionLogs().size();
		start(server.getPort(), "guess");
		// Polls for up to 10 s until three "Invalid password" entries appear.
		for (int i = 0; i < 200 && exceptions(from, "Error generated: Invalid password") < 3; i++)
			Thread.sleep(50);
		// The extra half second would let a fourth refusal show up; the test requires the count to
		// stop at three.
		Thread.sleep(500);
		assertEquals(3, exceptions(from, "Error generated: Invalid password"));
		assertEquals(3, dfc.numberOfAttempts);
		assertFalse(dfc.feedProcessor.isConnected());
		assertEquals(null, dfc.feedProcessor.getQuoteSourceNumber("NSE")); // OnConnect never loaded the tables
	}

	@Test
	public void serverThatNeverAnswersEndsTheWait() throws Exception
	{
		// Accepts connections but never writes, so the client gets no reply to its login.
		final ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		final Vector accepted = new Vector();
		new Thread()
		{
			public void run()
			{
				try
				{
					while (true)
						accepted.addElement(silent.accept());
				}
				catch (Exception e)
				{
				}
			}
		}.start();
		int from = LogCache.getInstance().getExceptionLogs().size();
		start(silent.getLocalPort(), "secret");
		for (int i = 0; i < 100 && exceptions(from, "Error generated: Data Retrieval Started...") == 0; i++)
			Thread.sleep(50);
		// Two connectionWaitTime periods give any further connection or log entry time to appear
		// before the counts are checked.
		Thread.sleep(2 * dfc.connectionWaitTime);
		assertEquals(1, exceptions(from, "Error generated: Data Retrieval Started..."));
		// Only one socket is accepted, while numberOfAttempts still reaches 3.
		assertEquals(1, accepted.size());
		assertEquals(3, dfc.numberOfAttempts);
		// Closing the listener makes accept throw, which ends the accepting thread through its
		// empty catch.
		silent.close();
		for (int i = 0; i < accepted.size(); i++)
			((Socket) accepted.elementAt(i)).close();
	}

	@Test
	public void watchdogTriesAgainAfterTenQuietSeconds() throws Exception
	{
		server = new FeedServer(0, "trader", "secret");
		// getInstance keeps its instance in static fields, so they are reset to make it build a
		// new one for this port.
		DFCEstablishment.instance = null;
		DFCEstablishment.nCounter = 0;
		dfc = DFCEstablishment.getInstance(config(server.getPort(), "secret"));
		// First waits up to 5 s for the attempt count to fall to 0 after login.
		for (int i = 0; i < 100 && dfc.numberOfAttempts != 0; i++)
			Thread.sleep(50); // OnConnect
		// Then waits up to 15 s for the count to reach 1: with no quotes flowing, the watchdog
		// logs "DFC Not Responding at" and counts an attempt, while the connection stays up.
		for (int i = 0; i < 300 && dfc.numberOfAttempts != 1; i++)
			Thread.sleep(50);
		assertEquals(1, dfc.numberOfAttempts);
		assertTrue(LogCache.getInstance().getRecycledLogs().toString().indexOf("DFC Not Responding at") != -1);
		assertTrue(dfc.feedProcessor.isConnected());
	}

	@Test
	public void reconnectsAfterEachDrop() throws Exception
	{
		connectAndRegister();
		for (int i = 0; i < 3; i++)
		{
			// The drop is reported by calling OnError directly, and the next assertion requires
			// that call alone to mark the processor disconnected.
			dfc.OnError("FeedServer Disconnected"); // as FeedReceiver reports a drop
			assertFalse(dfc.feedProcessor.isConnected());
			// tryConnect returns CONNECTSUCCESS before the link is back, hence the poll after it;
			// three rounds check that reconnecting works more than once.
			assertEquals(DFCEstablishment.CONNECTSUCCESS, dfc.tryConnect()); // as the watchdog does
			for (int j = 0; j < 200 && !dfc.feedProcessor.isConnected(); j++)
				Thread.sleep(50);
			assertTrue(dfc.feedProcessor.isConnected());
		}
	}

	@Test
	public void tradingBroadcastsReachTheListener() throws Exception
	{
		connectAndRegister();
		// Four broadcasts but three listener calls: the third, which has no date and time before
		// its category, adds no entry, and the fourth keeps "Trading Messages$Market open" as its
		// message.
		server.relay("5^1 17/12/2026~10:15:00~Trading Messages$BUY 100 INFY at 1500.50 limit order accepted^");
		server.relay("5^2 17/12/2026~10:16:00~Trading Messages$Traded 100 INFY^");
		server.relay("5^3 Trading Messages$~10:17:00~no category here^");
		server.relay("5^4 17/12/2026~10:18:00~MarketStatus$Trading Messages$Market open^");
		assertTrue(Feeds.waitFor(messages, 3));
		Thread.sleep(200);
		assertEquals(3, messages.size());
		// Each call passes the whole list so far, so the last entry holds all three messages in
		// order.
		org.json.JSONArray all = new org.json.JSONArray(last(messages));
		assertEquals(3, all.length());
		assertEquals("Order", all.getJSONObject(0).getString("messageType"));
		// For an Order message the displayed text stops before "order accepted" and keeps the
		// trailing space; message keeps the full text.
		assertEquals("BUY 100 INFY at 1500.50 limit ", all.getJSONObject(0).getString("messageToDisplay"));
		assertEquals("BUY 100 INFY at 1500.50 limit order accepted", all.getJSONObject(0).getString("message"));
		assertEquals("Trade", all.getJSONObject(1).getString("messageType"));
		assertEquals("Traded 100 INFY", all.getJSONObject(1).getString("messageToDisplay"));
		assertEquals("Trading Messages$Market open", all.getJSONObject(2).getString("message"));
		// Both getters must return the same list the listener last received.
		assertEquals(last(messages), dfc.getDOTMessages().toString());
		assertEquals(last(messages), dfc.getMessageArray().toString());
	}

	@Test
	public void deregisteredScripsStopGettingQuotes() throws Exception
	{
		connectAndRegister();
		server.relay(NSE_INFY);
		assertTrue(Feeds.waitFor(updates, 1));
		JSONArray scrips = new JSONArray();
		JSONObject infy = new JSONObject();
		infy.put("scrip", "INFY");
		scrips.put(infy);
		JSONObject noScrip = new JSONObject();
		noScrip.put("exchange", "BSE");
		scrips.put(noScrip);
		// INFY is named by scrip only and BSE by exchange only; the later count shows that only
		// INFY stops, while the BSE quote still arrives as the second update.
		dfc.deRegisterKeys(scrips);
		server.relay(NSE_INFY);
		server.relay(BSE_RELIANCE);
		for (int i = 0; i < 200 && last(updates).indexOf("500325") == -1; i++)
			Thread.sleep(50);
		assertEquals(2, updates.size());

		// With no argument every key is dropped; the trading message relayed after the BSE quote
		// arrives last, so once it is in, the quote count can be checked without a wait.
		dfc.deRegisterKeys();
		server.relay(BSE_RELIANCE);
		server.relay("5^5 17/12/2026~10:19:00~Trading Messages$Session ends^");
		assertTrue(Feeds.waitFor(messages, 1));
		assertEquals(2, updates.size());
	}
}
