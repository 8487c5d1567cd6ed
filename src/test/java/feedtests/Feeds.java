package feedtests;

import com.belmebex.broadcast.datafeedlite.BroadCastPacket;
import com.belmebex.broadcast.datafeedlite.ControlEventAdapter;
import com.belmebex.broadcast.datafeedlite.FeedReceiver;
import com.belmebex.broadcast.datafeedlite.NewsPacket;
import com.belmebex.streamingapplet.StreamerTradingFeeds;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * What the tests share: the exchange tables loaded into a FeedReceiver, a ControlEvent that
 * writes down each event, and the binary packets of the NSE layouts.
 */
class Feeds
{
	/** Loads StreamerTradingFeeds into the receiver the way DFCEstablishment.initializeDFC does. */
	static FeedReceiver load(FeedReceiver feed)
	{
		StreamerTradingFeeds tables = new StreamerTradingFeeds();
		tables.initialize("BSE^NSE");
		feed.addQuoteSources(tables.quoteSources);
		feed.addQuoteFields(tables.quoteFields, tables.getBinaryQuoteStructure());
		for (int j = 0; j < tables.quotePacketTypes.length; j++)
		{
			StringTokenizer st = new StringTokenizer(tables.quotePacketTypes[j], "^");
			feed.addQuotePacketTypes(st.nextToken(), Integer.parseInt(st.nextToken()), st.nextToken());
		}
		feed.addMdepthSources(tables.MDepthSources);
		feed.addMdepthFields(tables.MDepthFields);
		for (int j = 0; j < tables.MDepthPacketTypes.length; j++)
		{
			StringTokenizer st = new StringTokenizer(tables.MDepthPacketTypes[j], "^");
			feed.addMdepthPacketTypes(st.nextToken(), Integer.parseInt(st.nextToken()), st.nextToken());
		}
		return feed;
	}

	static class Events extends ControlEventAdapter
	{
		Vector log = new Vector();

		public void OnQuoteArrived(int sourceNumber, String exchange, String UMC, String scripCode, String shortName, String longName, boolean status, String keyCode)
		{
			log.addElement("quote " + exchange + " " + UMC + (keyCode == null ? "" : " " + keyCode));
		}

		public void OnMDepthArrived(int sourceNumber, String exchange, String UMC, String scripCode, String shortName, String longName, boolean status, String keyCode, int noOfLevels)
		{
			log.addElement("depth " + exchange + " " + UMC + " " + noOfLevels);
		}

		public void OnNewsArrived(NewsPacket n)
		{
			log.addElement("news " + n.getHeadLine());
		}

		public void OnOrderArrived(BroadCastPacket oP)
		{
			log.addElement("order " + oP.getMessage());
		}

		public void OnTradeConfirmArrived(BroadCastPacket tConfirm)
		{
			log.addElement("trade " + tConfirm.getMessage());
		}

		public void OnUpdationInfoArrived(BroadCastPacket uInfo)
		{
			log.addElement("update " + uInfo.getMessage());
		}

		public void OnConnect(String response)
		{
			log.addElement("connect " + response);
		}

		public void OnError(String err)
		{
			log.addElement("error " + err);
		}

		String usedKeys = null;

		public String getUsedKeys()
		{
			return usedKeys;
		}

		public void OnSync(boolean onOff)
		{
			log.addElement("sync " + onOff);
		}
	}

	/** Waits up to ten seconds for the entry to be in the log. */
	static boolean waitFor(Vector log, Object entry) throws InterruptedException
	{
		for (int i = 0; i < 200 && !log.contains(entry); i++)
			Thread.sleep(50);
		return log.contains(entry);
	}

	/** Waits up to ten seconds for the log to hold that many entries. */
	static boolean waitFor(Vector log, int size) throws InterruptedException
	{
		for (int i = 0; i < 200 && log.size() < size; i++)
			Thread.sleep(50);
		return log.size() >= size;
	}

	/** Source, packet type, date and scrip: the head of every binary quote and depth packet. */
	static DataOutputStream head(ByteArrayOutputStream bytes, int source, String scrip) throws IOException
	{
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(source);
		out.writeByte(1);
		out.writeLong(20261217101500L);
		out.writeByte(scrip.length());
		out.writeBytes(scrip);
		return out;
	}

	/** An NSE quote in StreamerTradingFeeds' NSE layout, prices in hundredths. */
	static byte[] nseQuote(String scrip, int ltp, int close) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = head(bytes, 4, scrip);
		int[] before = { 10000, 50, 10100, 60, 1000 }; // BidPrice, BidQty, OfferPrice, OfferQty, TTQ
		for (int i = 0; i < before.length; i++)
			out.writeInt(before[i]);
		out.writeByte(1);
		out.writeBytes("N"); // TradingStatus
		int[] after = { 11000, 9000, 9500, close, ltp, 5, 10050, 700, 800 }; // High .. TotalSellQty
		for (int i = 0; i < after.length; i++)
			out.writeInt(after[i]);
		out.writeByte(0); // TTV
		out.writeInt(9000);
		out.writeInt(11000);
		return bytes.toByteArray();
	}

	/** An NSE depth packet (structure NSEMD): for each record the buy rate and the sell quantity. */
	static byte[] nseDepth(String scrip, int[] buyRates, int[] sellQtys) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = head(bytes, 4, scrip);
		out.writeShort(buyRates.length);
		for (int i = 0; i < buyRates.length; i++)
		{
			out.writeInt(buyRates[i]); // BestBuyRate
			out.writeInt(100); // BestBuyQty
			out.writeInt(3); // BuyOrders
			out.writeByte(0); // BuyFlag
			out.writeInt(buyRates[i] + 5); // BestSellRate
			out.writeInt(sellQtys[i]); // BestSellQty
			out.writeInt(4); // SellOrders
			out.writeByte(0); // SellFlag
		}
		return bytes.toByteArray();
	}

	/** The stand-in's input line for a binary packet: '#', the service byte and the bytes in hex. */
	static String hex(int service, byte[] bytes)
	{
		StringBuffer line = new StringBuffer("#");
		line.append(Integer.toHexString(0x100 | service).substring(1));
		for (int i = 0; i < bytes.length; i++)
			line.append(Integer.toHexString(0x100 | (bytes[i] & 0xFF)).substring(1));
		return line.toString();
	}
}
