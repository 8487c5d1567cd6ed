package example;

import com.dratevan.DFC.DFCEstablishment;
import com.dratevan.DFC.DFCListener;

import java.io.InputStream;
import java.util.Vector;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * An app's part in using the library: it logs in to the feed server through DFCEstablishment,
 * registers the scrips it is given and prints each quote and each list of trading messages.
 * When its standard input ends it deregisters them and exits.
 *
 * Usage: QuoteWatch HOST PORT USER PASSWORD EXCHANGE:SCRIP [EXCHANGE:SCRIP ...]
 */
public class QuoteWatch
{
	public static void main(String[] args) throws Exception
	{
		if (args.length < 5)
		{
			System.out.println("usage: QuoteWatch HOST PORT USER PASSWORD EXCHANGE:SCRIP [EXCHANGE:SCRIP ...]");
			return;
		}
		JSONObject tickerDetails = new JSONObject();
		tickerDetails.put("serverIP", args[0]);
		tickerDetails.put("serverPort", args[1]);
		tickerDetails.put("serviceLevel", "1");
		tickerDetails.put("group", "G");
		tickerDetails.put("protocol", "TCP");
		JSONObject config = new JSONObject();
		config.put("loginName", args[2]);
		config.put("password", args[3]);
		config.put("tickerDetails", tickerDetails);

		DFCEstablishment dfc = DFCEstablishment.getInstance(config);
		dfc.setDFCListener(new DFCListener()
		{
			public void updateSripDetails(JSONObject scripDetails)
			{
				System.out.println("quote: " + scripDetails);
			}

			public void acknowledgePlaceOrder(JSONArray orderStatus)
			{
				System.out.println("messages: " + orderStatus);
			}
		});

		for (int i = 0; i < 100 && !(dfc.feedProcessor.isConnected() && dfc.feedProcessor.getQuoteSourceNumber("NSE") != null); i++)
			Thread.sleep(100);
		if (!dfc.feedProcessor.isConnected())
		{
			System.out.println("not connected");
			System.exit(1);
		}

		Vector scrips = new Vector();
		for (int i = 4; i < args.length; i++)
		{
			Vector exchangeScrip = new Vector();
			exchangeScrip.addElement(args[i].substring(0, args[i].indexOf(':')));
			exchangeScrip.addElement(args[i].substring(args[i].indexOf(':') + 1));
			scrips.addElement(exchangeScrip);
		}
		dfc.setExchangeScripSet(scrips);
		dfc.addUMCKey();
		System.out.println("connected; registered " + scrips.size() + " scrip(s)");

		InputStream in = System.in;
		while (in.read() != -1)
		{
		}
		dfc.deRegisterKeys();
		System.exit(0);
	}
}
