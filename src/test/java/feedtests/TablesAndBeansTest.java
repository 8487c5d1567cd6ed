/*
 * Checks StreamerTradingFeeds's column, title, default-list, field-type and depth tables after
 * initializing it for two exchanges. It also covers MarketWatchDFC's setting of row fields by
 * name, LogCache's capped list of recycled logs and URLEncoder's escaping.
 */
package feedtests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belmebex.streamingapplet.StreamerTradingFeeds;
import com.dratevan.DFC.LogCache;
import com.dratevan.DFC.MarketWatchDFC;
import com.dratevan.network.URLEncoder;

import java.util.Vector;

import org.junit.Test;

/**
 * The exchange tables, the market-watch row, the log lists and the URL encoder.
 */
public class TablesAndBeansTest
{
	@Test
	public void exchangeTablesForTwoExchanges()
	{
		StreamerTradingFeeds tables = new StreamerTradingFeeds();
		// The names are lower-case and space-padded, yet the columns come out as BSE and NSE.
		tables.initialize("bse^ nse");

		String[] columns = tables.getColumnsList();
		// Ticker, then each field for BSE and then NSE (columns 1 to 116, so 58 fields), then
		// Exchg: 1 + 116 + 1 = 118.
		assertEquals(118, columns.length);
		assertEquals("Ticker", columns[0]);
		assertEquals("BSE.BidPrice", columns[1]);
		assertEquals("NSE.BidPrice", columns[2]);
		assertEquals("BSE.Prev_LTP", columns[83]);
		assertEquals("NSE.Diff", columns[116]);
		assertEquals("Exchg", columns[117]);

		String[] titles = tables.getColumnTitles();
		assertEquals(59, titles.length);
		assertEquals("BidPrice", titles[1]);
		assertEquals("Ind", titles[56]);
		assertEquals("Diff", titles[58]);

		assertEquals("NSE.BidQty^NSE.BidPrice^NSE.OfferPrice^NSE.OfferQty^NSE.LTP^NSE.TTQ^NSE.Open^NSE.High^NSE.Low^", tables.getDefaultColumnList("NSE", false));
		// With the flag set, the NSE list gains further columns, ending with the strike price.
		assertTrue(tables.getDefaultColumnList("NSE", true).endsWith("NSE.StrikePrice^"));

		assertEquals(1, tables.getFieldType("NSE.Prev_BidPrice"));
		assertEquals(3, tables.getFieldType("Ind"));
		assertEquals(2, tables.getFieldType("NSE.Symbol"));
		assertTrue(tables.isValidField("NSE.Prev_LTP"));
		assertTrue(tables.isValidField("Exchg"));
		assertFalse(tables.isValidField("NSE.Bogus"));

		// The exchange name is matched regardless of case.
		assertEquals(4, tables.getMarketDepthColumns("bse").length);
		assertEquals("BuyOrders", tables.getMarketDepthColumns("NSE")[0]);
		assertEquals("ProductCode", tables.getContractInfoColumns("BSE", "")[4]);
		// Compares by identity: both keys map to the same structure object.
		assertTrue(tables.getBinaryQuoteStructure().get("NSEMD") == tables.getBinaryQuoteStructure().get("FONSEMD"));
	}

	@Test
	public void marketWatchRowTakesNamedFields()
	{
		MarketWatchDFC row = MarketWatchDFC.getInstance();
		// Returns the bean it was given.
		assertTrue(row == row.populateMarketWatchDFCBean(row, "1", "LTP", "101.5"));
		row.populateMarketWatchDFCBean(row, "1", "PREV_LTP", "null");
		row.populateMarketWatchDFCBean(row, "1", "BidQty", null);
		// Lower-case "ltp" does not replace the LTP value, which stays 101.5.
		row.populateMarketWatchDFCBean(row, "1", "ltp", "99");
		assertEquals("101.5", row.getLtp());
		// The text "null" and an actual null both leave the field as an empty string.
		assertEquals("", row.getPreviousLTP());
		assertEquals("", row.getBidQuantity());
	}

	@Test
	public void recycledLogsKeepTheLatestTwenty()
	{
		// Adding 25 entries pushes out anything already held, so the result does not depend on
		// earlier use of this shared instance.
		LogCache logs = LogCache.getInstance();
		for (int i = 1; i <= 25; i++)
			logs.addRecycledLogs("entry " + i);
		Vector recycled = logs.getRecycledLogs();
		// The cap of 20 drops the oldest five entries, 1 to 5.
		assertEquals(20, recycled.size());
		assertEquals("entry 6", recycled.firstElement());
		assertEquals("entry 25", recycled.lastElement());
	}

	@Test
	public void urlEncoderEscapesAllButLettersAndDigits()
	{
		// The space becomes %20 and the hyphen %2D, with upper-case hex.
		assertEquals("a%20b%2Dc", URLEncoder.encode("a b-c"));
		// CR and LF are escaped one by one.
		assertEquals("x%0D%0Ay", URLEncoder.encode("x\r\ny"));
		assertEquals("a%0Ab", URLEncoder.encode("a\nb"));
		assertEquals("%0Ab", URLEncoder.encode("\nb"));
		// '^' becomes %5E, '.' becomes %2E and '!' becomes %21, while letters and digits are kept
		// as they are.
		assertEquals("2%5E4%2E1%21INFY%5E", URLEncoder.encode("2^4.1!INFY^"));
	}
}
