/*
 * Parses one news message from a shared tokenizer into a fixed-size array of strings, then reads
 * fields back by fixed slot position. The service number passed to InterpretNews sets the FullText
 * flag, which decides whether getURL, getFullText and getReservedValues return packet data or a
 * fixed message. The array needs at least as many slots as the highest index a getter reads, up to
 * 11.
 */
package com.belmebex.broadcast.datafeedlite;

import com.dratevan.DFC.StringTokenizer;


public class NewsPacket
{

	public  String[] currPacket;
	private int numOfFields;
	public boolean FullText;
	private DiagnosticInfo diagnostics;

	public NewsPacket(DiagnosticInfo diag, int numField)
	{
		this.numOfFields = numField;
		this.currPacket = new String[numOfFields];
		this.diagnostics = diag;
	}

	public NewsPacket InterpretNews(StringTokenizer ST, int serviceNumber)
	{
		if (ST == null)
		{
			return null;
		}

		// Both branches report the packet to diagnostics; only the flag differs.
		if (serviceNumber == FeedReader.FULLTEXTNEWS)
		{
			this.FullText = true;
			if (diagnostics != null)
			{
				diagnostics.newsPacketRecvd();
			}
		}
		else
		{
			this.FullText = false;
			if (diagnostics != null)
			{
				diagnostics.newsPacketRecvd();
			}
		}
		try
		{
			// Each slot takes one token when the field is empty (the delimiter alone) or two
			// otherwise, so tokens A,^,^,B,^ fill three slots with A, "" and B.
			for (int i=0; i<currPacket.length; i++)
			{
				String tmp = ST.nextToken().trim();
				if (tmp.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
				{
					tmp = new String("");
				}
				else
				{
					// skip the delimiter that follows the value
					ST.nextToken();
				}
				currPacket[i] = tmp;
			}
		}
		catch (Exception e1)
		{
			/* if it comes here then it means packet cant be parsed
			* either time wont be correct or other information
			* lost
			*/
			return null;
		}
		// The same instance is refilled on every call, so earlier values are overwritten; after a
		// failed parse, slots may hold a mix of old and new values.
		return this;
	}

	public String getValues(int FieldDim)
	{
		String tmp = null;
		try
		{
			// An index out of range or an empty slot gives "" instead of an exception.
			tmp = currPacket[FieldDim].trim();
		}
		catch (Exception e)
		{
			tmp = "";
		}
		return tmp;
	}

	public String getValues(String FieldName)
	{
		String tmp = "";
		if (FieldName.equalsIgnoreCase("Date"))
		{
			return getDateTime();
		}
		if (FieldName.equalsIgnoreCase("HeadLine"))
		{
			return getHeadLine();
		}
		if (FieldName.equalsIgnoreCase("Category"))
		{
			return getCategory();
		}
		if (FieldName.equalsIgnoreCase("Source"))
		{
			return getSource();
		}
		if (FieldName.equalsIgnoreCase("URL"))
		{
			return getURL();
		}
		if (FieldName.equalsIgnoreCase("FullText"))
		{
			return getFullText();
		}
		return tmp;
	}

	public String getDateTime()
	{
		return currPacket[2] + " : " + currPacket[3].trim();
	}

	public String getHeadLine()
	{
		return currPacket[6].trim();
	}

	public String getSource()
	{
		return currPacket[4].trim();
	}

	public String getCategory()
	{
		return currPacket[5].trim();
	}

	public String getURL()
	{
		if (FullText) return new String("No URL is Available");
		return currPacket[7].trim();
	}

	public String getFullText()
	{
		if (!FullText) return new String("No Text Available");
		return currPacket[9].trim();
	}

	public String getReservedValues(int reserved)
	{
		if ((reserved == 1) && (FullText))
		{
			// Same slot that getFullText returns.
			return currPacket[9].trim();
		}
		if ((reserved == 2) && (FullText))
		{
			return currPacket[10].trim();
		}
		if ((reserved == 3) && (FullText))
		{
			return currPacket[11].trim();
		}
		return null;
	}

	//This Method Creates Optimized Packet of the News
	public String getOptimizedString()
	{
		// The leading code depends only on the FullText flag set by the last InterpretNews call.
		String tmp = (FullText)?"2":"7";
		tmp += "^";
		for (int i=0; i<currPacket.length; i++)
		{
			tmp += currPacket[i];
			tmp += "^";
		}
		return tmp;
	}
}
