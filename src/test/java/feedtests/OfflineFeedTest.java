/*
 * Hands packets straight to FeedReceiver with no network and reads the results back through the
 * receiver's quote and depth getters. Each feed test gets its receiver from the feed helper, which
 * wires a Feeds.Events log in as the control-event interface. Each test then checks both the
 * decoded field values and the events logged, including that a malformed packet raises only the
 * bad-packet count and logs no event. The order-response, quote, depth, broadcast, trade and
 * updation classes are exercised on their own at the end.
 */
package feedtests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belmebex.broadcast.datafeedlite.BroadCastPacket;
import com.belmebex.broadcast.datafeedlite.DiagnosticInfo;
import com.belmebex.broadcast.datafeedlite.FeedReceiver;
import com.belmebex.broadcast.datafeedlite.InterpretOrderResponse;
import com.belmebex.broadcast.datafeedlite.MDepthPacket;
import com.belmebex.broadcast.datafeedlite.QuotePacket;
import com.belmebex.broadcast.datafeedlite.TradeConfirmation;
import com.belmebex.broadcast.datafeedlite.UpdationInfo;
import com.dratevan.DFC.ByteBuffer;
import com.dratevan.DFC.StringTokenizer;

import java.util.Vector;

import org.junit.Test;

/**
 * The decoding that needs no feed server: packets handed to FeedReceiver, order responses and the
 * packet classes.
 */
public class OfflineFeedTest
{
	private FeedReceiver feed(Feeds.Events events)
	{
		FeedReceiver feed = Feeds.load(new FeedReceiver());
		feed.setControlEventInterface(events);
		feed.setIsItLogFeed(true);
		return feed;
	}

	@Test
	public void umcPacketFillsTheQuoteTable()
	{
		Feeds.Events events = new Feeds.Events();
		FeedReceiver feed = feed(events);
		// The log files this packet under NSE. The expected values show that the empty field
		// between 101.5 and 103 leaves NSE.BidQty null rather than empty.
		feed.addUMCPacketData("4^INFYUMC^INFY^17/12/2026^3^101.5^^103^", false, false);
		assertEquals("[quote NSE INFYUMC]", events.log.toString());
		assertEquals("101.5", feed.getQuoteFieldValue("INFYUMC", "NSE.BidPrice"));
		assertNull(feed.getQuoteFieldValue("INFYUMC", "NSE.BidQty"));
		assertEquals("103", feed.getQuoteFieldValue("INFYUMC", "NSE.CA"));
		assertEquals("INFY", feed.getQuotePacket("NSE", "INFYUMC").scripCode);
		// Field names are looked up with their source prefix, so a bare name finds nothing.
		assertNull(feed.getQuoteFieldValue("INFYUMC", "BidPrice")); // no source

		// A word where a number is expected makes the packet bad: the bad count becomes 1 and the
		// log keeps its single event.
		feed.addUMCPacketData("4^TCSUMC^TCS^17/12/2026^three^1^", false, false);
		assertEquals(1, feed.getNumberOfBadPacketsRecvd());
		assertEquals(1, events.log.size());
	}

	@Test
	public void futuresQuoteDataReachesTheQuoteTable()
	{
		Feeds.Events events = new Feeds.Events();
		FeedReceiver feed = feed(events);
		// Registers NIFTY under NSE before the futures quote arrives.
		feed.addUMCKey("NSE", "NIFTY", "NIFTY", "NIFTY", "NIFTY", false);
		// NSE type 5: Instrument, OptionType, ExpiryDate, StrikePrice, MarketType, Open, High, Low, Close, LTP, ...
		feed.addQuotePacketData("4^5^17/12/2026^NIFTY^F:1-MON^FUTIDX^XX^25-Dec-26^^N^100^110^95^98^104^");
		// The sid F:1-MON is joined to the scrip with '~', giving the table key NIFTY~F:1-MON used
		// below.
		assertEquals("[quote NSE NIFTY F:1-MON]", events.log.toString());
		assertEquals("104", feed.getQuoteFieldValue("NIFTY~F:1-MON", "NSE.LTP"));
		assertEquals("FUTIDX", feed.getQuoteFieldValue("NIFTY~F:1-MON", "NSE.Instrument"));
		// The empty strike-price field reads back as null.
		assertNull(feed.getQuoteFieldValue("NIFTY~F:1-MON", "NSE.StrikePrice"));
		assertEquals(1, feed.getNumberOfDerivativeQuotesRecvd());
	}

	@Test
	public void binaryQuoteDecodesTheNSELayout() throws Exception
	{
		Feeds.Events events = new Feeds.Events();
		FeedReceiver feed = feed(events);
		// Prices go in as whole hundredths: 10500 reads back as 105.0 and 10000 as 100.0.
		feed.binaryQuoteArrived(ByteBuffer.wrap(Feeds.nseQuote("INFY", 10500, 10000)), 1);
		assertEquals("[quote NSE INFY]", events.log.toString());
		assertEquals("105.0", feed.getQuoteFieldValue("INFY", "NSE.LTP"));
		assertEquals("100.0", feed.getQuoteFieldValue("INFY", "NSE.Close"));
		assertEquals("50", feed.getQuoteFieldValue("INFY", "NSE.BidQty"));
		assertEquals("N", feed.getQuoteFieldValue("INFY", "NSE.TradingStatus"));
		// (105.0 - 100.0) / 100.0 × 100 = 5.0.
		assertEquals("5.0", feed.getQuoteFieldValue("INFY", "NSE.%Change"));
		assertEquals("17/12/2026 10:15:00", feed.getQuoteFieldValue("INFY", "NSE.Date"));
		assertEquals("100500.0", feed.getQuoteFieldValue("INFY", "NSE.TTV")); // TTQ 1000 at 100.50
		// The first quote has no earlier LTP to compare, so Trend is empty.
		assertEquals("", feed.getQuoteFieldValue("INFY", "NSE.Trend"));
		feed.binaryQuoteArrived(ByteBuffer.wrap(Feeds.nseQuote("INFY", 10600, 10000)), 1);
		// LTP 106.0 is above the previous 105.0, so the trend is "+".
		assertEquals("+", feed.getQuoteFieldValue("INFY", "NSE.Trend"));
		feed.binaryQuoteArrived(ByteBuffer.wrap(Feeds.nseQuote("INFY", 10400, 10000)), 1);
		assertEquals("-", feed.getQuoteFieldValue("INFY", "NSE.Trend"));
		// LTP 104.0 against close 100.0 gives (104 - 100) / 100 × 100 = 4.0.
		assertEquals("4.0", feed.getQuoteFieldValue("INFY", "NSE.%Change"));

		byte[] whole = Feeds.nseQuote("TCS", 10500, 10000);
		// Dropping the last 6 bytes truncates the packet. It counts as bad and logs no event, so
		// the log stays at the 3 INFY quotes.
		byte[] cut = new byte[whole.length - 6];
		System.arraycopy(whole, 0, cut, 0, cut.length);
		feed.binaryQuoteArrived(ByteBuffer.wrap(cut), 1);
		assertEquals(1, feed.getNumberOfBadPacketsRecvd());
		assertEquals(3, events.log.size());
	}

	@Test
	public void binaryDepthFillsEachRecord() throws Exception
	{
		Feeds.Events events = new Feeds.Events();
		FeedReceiver feed = feed(events);
		feed.addUMCKey("NSE", "INFY", "INFY", "INFY", "INFY", false);
		// Two levels, with rates 10050 and 10025 in hundredths and quantities 300 and 400, so the
		// log reports 2 records.
		feed.binaryMDepthArrived(ByteBuffer.wrap(Feeds.nseDepth("INFY", new int[] { 10050, 10025 }, new int[] { 300, 400 })), 10);
		assertEquals("[depth NSE INFY 2]", events.log.toString());
		assertEquals(2, feed.getMdepthNumberOfRecords("NSE", "INFY"));
		assertEquals("100.5", feed.getMdepthFieldValue("INFY", "NSE.BestBuyRate", 0));
		assertEquals("100.25", feed.getMdepthFieldValue("INFY", "NSE.BestBuyRate", 1));
		assertEquals("300", feed.getMdepthFieldValue("INFY", "NSE.BestSellQty", 0));
		assertEquals("400", feed.getMdepthFieldValue("INFY", "NSE.BestSellQty", 1));
		// The count is per depth packet, not per record, so two records still count 1.
		assertEquals(1, feed.getNumberOfMdepthRecvd());
	}

	@Test
	public void orderResponseIsReadByItsLayout()
	{
		DiagnosticInfo diagnostics = new DiagnosticInfo(null);
		InterpretOrderResponse orders = new InterpretOrderResponse(diagnostics);
		assertTrue(orders.addOrderResponseFields("OrderNo,Scrip,Qty"));
		// Names the response source NSE alongside its number 4.
		assertTrue(orders.addOrderResponseSources("NSE,4"));
		// Type-1 packets carry their values in the order Scrip, OrderNo, Qty, which differs from
		// the schema order.
		assertTrue(orders.addOrderResponsePackets("NSE", 1, "Scrip,OrderNo,Qty"));
		// After the source and type, values map by the type-1 layout: Scrip=INFY, OrderNo=A17,
		// Qty=100.
		assertTrue(orders.interpretOrderPacket(new StringTokenizer("NSE^1^INFY^A17^100^", "^", "^")) != null);
		assertEquals("A17", orders.getFieldValue("OrderNo"));
		// The lower-case "scrip" still finds its value.
		assertEquals("INFY", orders.getFieldValue("scrip"));
		assertEquals("100", orders.getFieldValue("Qty"));
		// A schema field absent from the layout reads as an empty string, not null.
		assertEquals("", orders.getFieldValue("Price"));

		// Type 9 has no layout, so interpretation returns null and adds one bad packet to the
		// shared diagnostics.
		assertNull(orders.interpretOrderPacket(new StringTokenizer("NSE^9^INFY^", "^", "^")));
		assertEquals(1, diagnostics.numOfBadPacketsRecvd);

		assertTrue(orders.addOrderResponsePackets("NSE", 2, "Qty,Scrip")); // fewer fields than the schema
		// The trailing "x" has no place in the two-field layout and is not read into any field.
		assertTrue(orders.interpretOrderPacket(new StringTokenizer("NSE^2^50^TCS^x^", "^", "^")) != null);
		assertEquals("TCS", orders.getFieldValue("Scrip"));
		assertEquals("50", orders.getFieldValue("Qty"));
	}

	@Test
	public void packetClassesReadTheirFields()
	{
		Vector quote = new Vector();
		// The expected values show a '^' element right after a value closes it, while a second '^'
		// stands for an empty value. So value 1 is 101, value 2 is empty and value 3 is 103.
		String[] elements = { "INFY", "17/12/2026", "3", "101", "^", "^", "103", "^" };
		for (int i = 0; i < elements.length; i++)
			quote.addElement(elements[i]);
		QuotePacket qp = new QuotePacket(quote);
		assertEquals("101", qp.getCurrentValue(1));
		assertEquals("", qp.getCurrentValue(2));
		assertEquals("103", qp.getCurrentValue(3));

		MDepthPacket depth = new MDepthPacket("INFY", 1, 1);
		depth.setFieldValue(0, 1, "10");
		// Setting the same value twice makes the optimized string below leave that field empty.
		// After the change to 11, the string carries the value. The leading "null" comes from the
		// null first argument.
		depth.setFieldValue(0, 1, "10");
		assertEquals("null^INFY^1^^", depth.getOptimizedString(null, new int[] { 1, 1 }, true));
		depth.setFieldValue(0, 1, "11");
		assertEquals("null^INFY^1^11^", depth.getOptimizedString(null, new int[] { 1, 1 }, true));

		BroadCastPacket broadcast = new BroadCastPacket(new DiagnosticInfo(null), 6);
		// The text holds no '^', so value 4 reads as an empty string.
		assertEquals("", broadcast.InterpretBroadCast(new StringTokenizer("7 a~b", "^", "^")).getValues(4));

		TradeConfirmation trade = new TradeConfirmation(null);
		trade.addTradeFields("OrderNo,Qty");
		// A field never added reads as null here, unlike the "" from InterpretOrderResponse.
		assertNull(trade.getFieldValue("Price"));
		UpdationInfo update = new UpdationInfo(null);
		update.addUpdationInfoFields("Limit");
		assertNull(update.getFieldValue("Margin"));
	}
}
