package feedtests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belmebex.broadcast.datafeedlite.FeedReceiver;

import feedserver.FeedServer;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;

/**
 * FeedReceiver connected to the feed server stand-in on loopback: over the HTTP stream, over TCP
 * with the server connecting in, and by HTTP polling.
 */
public class FeedStreamTest
{
	private FeedServer server;
	private FeedReceiver feed;
	private Feeds.Events events = new Feeds.Events();

	private FeedReceiver connect(boolean http) throws Exception
	{
		server = new FeedServer(0, "trader", "secret");
		feed = new FeedReceiver();
		if (http) feed.setHTTPConnectOn();
		feed.user = "trader";
		feed.password = "secret";
		feed.protocol = "TCP";
		feed.group = "G";
		feed.setControlEventInterface(events);
		feed.setIsItLogFeed(true);
		Feeds.load(feed);
		if (http)
		{
			feed.serverIpAddress = "127.0.0.1";
			feed.serverPortNumber = server.getPort();
		}
		else
		{
			ServerSocket free = new ServerSocket(0);
			feed.serverIpAddress = "socket://";
			feed.serverPortNumber = free.getLocalPort();
			free.close();
		}
		assertTrue(feed.initializeConnection());
		assertTrue(feed.connect());
		if (!http) server.connect("127.0.0.1", feed.serverPortNumber);
		assertTrue(Feeds.waitFor(events.log, "connect Login Successful"));
		return feed;
	}

	@After
	public void stop() throws Exception
	{
		server.stop();
	}

	@Test
	public void tcpFeedWithTheServerConnectingIn() throws Exception
	{
		connect(false);
		feed.addUMCKey("NSE", "INFY", "INFY", "INFY", "INFY", true);
		Thread.sleep(300); // the add command travels on the same socket as the feed
		server.relay("1^4^1^17/12/2026 10:15^TCS^^^101^");
		server.relay("1^4^1^17/12/2026 10:15^INFY^^^101^");
		assertTrue(Feeds.waitFor(events.log, "quote NSE INFY"));
		assertEquals("101", feed.getQuoteFieldValue("INFY", "NSE.BidPrice"));
		assertEquals(1, feed.getNumberOfQuotesRecvd());
	}

	@Test
	public void callbacksForEachPacketOnTheHTTPStream() throws Exception
	{
		connect(true);
		feed.addUMCKey("NSE", "INFY", "INFY", "INFY", "INFY", true);
		// NSE depth type 1: BestBuyRate, BestBuyQty, BuyOrders, BuyFlag, BestSellRate, BestSellQty, ...
		server.relay("10^4^1^17/12/2026^INFY^2^100.5^10^1^^101^20^2^^100.25^30^3^^101.5^40^4^^");
		assertTrue(Feeds.waitFor(events.log, "depth NSE INFY 2"));
		assertEquals("100.25", feed.getMdepthFieldValue("INFY", "NSE.BestBuyRate", 1));
		assertEquals("20", feed.getMdepthFieldValue("INFY", "NSE.BestSellQty", 0));

		server.relay("2^1^N^17/12/2026^10:00^Wire^Markets^Rates held^^x^Full text^");
		assertTrue(Feeds.waitFor(events.log, "news Rates held"));
		server.relay("21^7 17/12/2026~10:01~Order 17 placed^");
		assertTrue(Feeds.waitFor(events.log, "order Order 17 placed"));
		server.relay("26^8 17/12/2026~10:02~Order 17 traded^");
		assertTrue(Feeds.waitFor(events.log, "trade Order 17 traded"));
		server.relay("31^9 17/12/2026~10:03~Limits updated^");
		assertTrue(Feeds.waitFor(events.log, "update Limits updated"));

		server.relay(Feeds.hex(1, Feeds.nseQuote("INFY", 10500, 10000)));
		assertTrue(Feeds.waitFor(events.log, "quote NSE INFY"));
		assertEquals("5.0", feed.getQuoteFieldValue("INFY", "NSE.%Change"));
		server.relay("1^4^99^17/12/2026^INFY^1^"); // no NSE packet type 99
		server.relay("31^9 17/12/2026~10:04~Limits updated again^");
		assertTrue(Feeds.waitFor(events.log, "update Limits updated again"));
		assertEquals(1, feed.getNumberOfQuotesRecvd());
		assertEquals(1, feed.getNumberOfBadPacketsRecvd());
		assertTrue(feed.getNumberOfBytesRecvd() >= 8); // the bytes up to each packet's start
	}

	@Test
	public void httpPollingDeliversQueuedQuotes() throws Exception
	{
		connect(true);
		feed.startHTTP("http://127.0.0.1:" + server.getPort() + "/Feeds/Data", 1, false, false);
		feed.addUMCKey("BSE", "500325", "500325", "500325", "500325", true);
		// BSE type 1: ND, CA, LTP, BidPrice, ...
		server.relay("1^1^1^17/12/2026^500325^^^2450.5^2450^");
		assertTrue(Feeds.waitFor(events.log, "quote BSE 500325"));
		assertEquals("2450.5", feed.getQuoteFieldValue("500325", "BSE.LTP"));
		feed.stopHTTP();
	}
}
