/*
 * Keeps the latest quote for each instrument and updates it from tokenized text feed packets.
 * Sources (name/number pairs), field names and per-source packet layouts are registered first.
 * interpretPacket uses the layout named by a packet's source number and type to place each value
 * at a field index, while interpretUMCPacket reads values in plain field order and also registers
 * new instruments. Both store QuotePacket objects in quoteTable under "sourceNumber!UMC", with
 * "~sID" appended for futures, and getFieldValue looks them up by source name and UMC. A value
 * token is followed by a delimiter token that parsing consumes, and a delimiter in place of a
 * value marks that value empty.
 */
package com.belmebex.broadcast.datafeedlite;

import com.belmebex.broadcast.datafeedlite.binary.InterpretBinaryPacket;
import com.dratevan.DFC.StringTokenizer;

import java.util.Hashtable;

public class InterpretQuotes {
	/**
	 * Maps an upper-cased source name to its number string; revSourceReference holds the reverse
	 * mapping.
	 */
	protected Hashtable sourceReference;
	protected Hashtable revSourceReference;
	/**
	 * When true, interpretPacket accepts instruments missing from UMCReference instead of counting
	 * them as unrequested.
	 */
	private boolean addAllKeys = false;
	private int numberOfSources;
	/**
	 * Static, so every instance shares it. The constructor resets it to 0, addFields sets it, and
	 * new QuotePackets are sized by it.
	 */
	public static int numberOfFields;
	private Hashtable fieldReference;
	/**
	 * Maps "sourceNumber.packetType" to an int array: slot 0 holds the value count, and slots 1
	 * onward hold the field index of each value in order.
	 */
	private Hashtable packetReference;
	private Hashtable UMCReference;
	private DiagnosticInfo diagnostics;
	/**
	 * Maps "sourceNumber!UMC", or that key with "~sID" added for futures, to the latest
	 * QuotePacket for the instrument.
	 */
	private Hashtable quoteTable;
	private boolean isItLogFeed = false;
	private static final String FUTURESDELIMITER="~";
	private static final String SPREADSDELIMITER="/";
	public static final String PREVIOUS = new String("PREV_");
	private Hashtable scripCodeReference;
	/**
	 * These are cleared at the start of each interpret call and set by interpretPacket as it
	 * parses, so after a failure they show the source, type and layout it reached.
	 */
	public String lastSourceNo = null;
	public String lastPacketType = null;
	public int[] lastPacketArray = null;
	private Hashtable registeredKeys = null;
	public boolean brkQuoteMdepth = false;
	public InterpretBinaryPacket binaryPacket;
	public static final String QUOTEQUALIFIER="1";
    
	InterpretQuotes(DiagnosticInfo d, Hashtable umcReference, Hashtable registeredKeys,boolean brkQuoteMdepth ,Hashtable scripCodeReference) {
		diagnostics = d;
		UMCReference = umcReference;
		this.scripCodeReference = scripCodeReference;
		this.registeredKeys = registeredKeys;
		this.brkQuoteMdepth = brkQuoteMdepth;
		numberOfSources = 0;
		sourceReference = new Hashtable();
		revSourceReference = new Hashtable();
		numberOfFields = 0;
		fieldReference = new Hashtable();
		packetReference = new Hashtable();
		quoteTable = new Hashtable();
		isItLogFeed = false;
		
	}
	public void setAllKeys(boolean On) {
		addAllKeys = On;
	}
	public void setIsItLogFeed(boolean vNewData) {
		isItLogFeed = vNewData;
	}
	public boolean getIsItLogFeed() {
		return isItLogFeed;
	}
	public boolean addSources(String sources) {
		int i = 0;
		if (sources == null || sources.length() <= 0 || sourceReference == null || revSourceReference == null) return false;
		try {
			StringTokenizer st = new StringTokenizer(sources, ",");
			while (st.hasMoreTokens()) {
				String tmpSourceName = st.nextToken();
				// Tokens alternate name and number, as in "NSE,1,BSE,2". A repeated name or number
				// overwrites the earlier mapping in both tables.
				String tmpSourceNum  = st.nextToken();
				sourceReference.put(tmpSourceName.toUpperCase().trim(), tmpSourceNum.trim());
				revSourceReference.put(tmpSourceNum.trim(), tmpSourceName.toUpperCase().trim());
				i++;
			}
			numberOfSources = numberOfSources + i;
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}
	public boolean addFields(String fields) {
		int i = 0;
		if (fields == null || fields.length() <= 0 || fieldReference == null) return false;
		try {
			StringTokenizer st = new StringTokenizer(fields, ",");
			numberOfFields = st.countTokens();
			for (i = 1; i <= numberOfFields; i++)
				fieldReference.put((st.nextToken()).toUpperCase().trim(), new Integer(i));
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}
	public boolean addPacket(String sourceName, int packetType, String packetString) {
		if (sourceName == null || packetString == null || sourceName.length() <= 0 || packetString.length() <= 0) return false;
		if (packetReference == null) return false;
		sourceName = sourceName.toUpperCase();
		String sourceNum;
		if ((sourceNum = (String)sourceReference.get(sourceName)) == null) return false;
		// The key uses the source number, matching the key interpretPacket builds from a packet's
		// own source and type tokens. For example, source "NSE" registered as "1" with type 5
		// gives "1.5".
		String key = sourceNum + "." + packetType;
		try {
			StringTokenizer st = new StringTokenizer(packetString, ",");
			int numOfFlds = st.countTokens();
			String fldName;
			Object tmp;
			int i = 1, fldIndex, values[] = new int[numOfFlds + 1];
			values[0] = numOfFlds;
			while (st.hasMoreTokens()) {
				fldName = (st.nextToken()).toUpperCase();
				// Any unknown field name rejects the whole layout. Field names here are
				// upper-cased but not trimmed.
				if ((tmp = fieldReference.get(fldName)) == null) return false;
				fldIndex = ((Integer)tmp).intValue();
				values[i++] = fldIndex;
			}
			packetReference.put(key, values);
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}
	/**
	 * Reads the source, the UMC key, the sID when Futures is set, the scrip code, the date stamp,
	 * and a value count followed by that many values, which go to field indices 1, 2 and so on in
	 * order. A missing UMC key, sID or scrip code returns null, and any parse failure counts a bad
	 * packet.
	 */
	public synchronized UMCData interpretUMCPacket(StringTokenizer packet, boolean Futures, boolean updateFromHistory) {
		String source, dateStamp, scripCode, tmp, UMCKey;
		String sID = null;
		QuotePacket qP = null;
		UMCData UMCDataValue = null;

		lastSourceNo = null;
		lastPacketType=null;
		lastPacketArray=null;

		if (packet == null) return null;
		try {
			source = packet.nextElement().toString();
			// A delimiter in place of the source leaves it empty and consumes no separator;
			// otherwise the following separator is skipped. The later fields follow the same
			// pattern.
			if (!source.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
				tmp = packet.nextElement().toString();
			else source = new String("");
			UMCKey = packet.nextElement().toString();
			if (UMCKey.equalsIgnoreCase(FeedReader.PACKETDELIMITER)) return null;
			tmp = packet.nextElement().toString();
			if (Futures) {
				if ((sID = packet.nextElement().toString().toUpperCase()).equalsIgnoreCase(FeedReader.PACKETDELIMITER)) return null;
				tmp = packet.nextElement().toString();
			}
			scripCode = packet.nextElement().toString();
			if (scripCode.equalsIgnoreCase(FeedReader.PACKETDELIMITER)) return null;
			tmp = packet.nextElement().toString();
			scripCode = scripCode.toUpperCase();

			dateStamp = packet.nextElement().toString();
			if (!dateStamp.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
				tmp = packet.nextElement().toString();
			else dateStamp = new String("");

			tmp = source + "!" + scripCode;

			// The first time source!scrip is seen, the instrument is registered in UMCReference,
			// and "UMCKey!sourceName" is mapped back to the scrip code in scripCodeReference.
			if ((UMCDataValue = (UMCData)UMCReference.get(tmp)) == null) {
				String sourceName = (String)revSourceReference.get(source);			
				UMCDataValue = new UMCData(Integer.parseInt(source), sourceName, scripCode, UMCKey, UMCKey, UMCKey);
				UMCReference.put(tmp, UMCDataValue);
				scripCodeReference.put(UMCKey + "!" + sourceName, scripCode);
			}
			tmp = source + "!" + UMCDataValue.UMC.toUpperCase();
			// Only a non-blank sID marks the instrument as futures; otherwise FANDO and sID are
			// cleared on the shared UMCData.
			if (Futures && sID != null && sID.trim().length() > 0) {
				tmp = tmp + FUTURESDELIMITER + sID;
				UMCDataValue.FANDO = true;
				UMCDataValue.sID = sID;
			}
			else {
				UMCDataValue.FANDO = false;
			    UMCDataValue.sID = null;
			}
			if ((qP = (QuotePacket)quoteTable.get(tmp)) == null) {
				UMCDataValue.qp = new QuotePacket(numberOfFields);
				qP = UMCDataValue.qp;
				qP.setFieldValue(QuotePacket.SCRIPCODE, scripCode);
				qP.updateFromHistory = updateFromHistory;
				// The registered key is the source, then ".1" when brkQuoteMdepth is set, then
				// "!scrip", then "~sID" for futures. For example, source "1", scrip "ABC" and sID
				// "X" give "1.1!ABC~X". History updates never register a key.
				tmp = source + ((brkQuoteMdepth)?".1":"") + "!" + scripCode + ((Futures && sID != null)?(FUTURESDELIMITER + sID):"");
				if (registeredKeys != null)
				{
					if (registeredKeys.get(tmp) == null && (!updateFromHistory))
					{
						registeredKeys.put(tmp, new Integer(1));
					}
				}

			}
			else {
				// An existing quote is refreshed only by history updates; a live packet for a
				// known quote returns null here.
				if (updateFromHistory == false) return null;
				UMCDataValue.qp = qP;
				qP.updateFromHistory = updateFromHistory;
			}
			qP.setFieldValue(QuotePacket.DATESTAMP, dateStamp);

			tmp = packet.nextElement().toString();
			if (tmp.equalsIgnoreCase(FeedReader.PACKETDELIMITER)) return null;
			packet.nextElement().toString();
			// The count is parsed after its separator has been consumed; a non-numeric count
			// throws and counts as a bad packet.
			int numOfFlds =Integer.parseInt( tmp);

			for (int i=0; i< numOfFlds; i++)
			{
				tmp = packet.nextElement().toString();
				if (!tmp.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
				{
					packet.nextElement().toString();
					// Value i goes to field index i + 1. A delimiter in its place skips that
					// field, leaving it unchanged.
					qP.setFieldValue(i+1, tmp);
				}
			}
		}
		catch (Exception e) {
			diagnostics.badPacketRecvd();
			return null;
		}


		if (Futures && sID != null && sID.trim().length() > 0) {
			quoteTable.put(source + "!" + UMCDataValue.UMC.toUpperCase() + FUTURESDELIMITER + sID, qP);
		}
		else {
			quoteTable.put(source + "!" + UMCDataValue.UMC.toUpperCase(), qP);
		}

		return UMCDataValue;

	}
	/**
	 * Reads the source number, packet type, date stamp, scrip code and, for futures, the sID. It
	 * then reads values laid out by the registered layout and, unless this is a log feed, the
	 * server's packet count and a tick sequence number. It returns null for an unknown layout, an
	 * unrequested instrument, a history packet for an existing quote, or any parse failure.
	 */
	public synchronized UMCData interpretPacket(StringTokenizer packet, boolean Futures, boolean historyPacket) {
		String source, packetType, dateStamp, scripCode, tmp;
		String sID = null;
		QuotePacket qP = null;
		UMCData UMCDataValue = null;
		boolean newQuote = false;
		lastSourceNo = null;
		lastPacketType=null;
		lastPacketArray=null;

		
		if (packet == null) return null;
		try {
			source = packet.nextToken();
			lastSourceNo = source;
			if (!source.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
				tmp = packet.nextToken();
			else source = new String("");
			packetType = packet.nextToken();
			lastPacketType = packetType;
			if (!packetType.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
				tmp = packet.nextToken();
			else packetType = new String("");
			tmp = source + "." + packetType;
			int[] packetArray;
			// The layout lookup uses "source.type", e.g. "1.5"; an unknown pair counts a bad
			// packet.
			if ((packetArray = (int[])packetReference.get(tmp)) == null) {
				diagnostics.badPacketRecvd();
				return null;
			}
			lastPacketArray =  packetArray;

			dateStamp= packet.nextToken();
			if (!dateStamp.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
				tmp = packet.nextToken();
			else dateStamp = new String("");

			scripCode = packet.nextToken();
			if (!scripCode.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
				tmp = packet.nextToken();
			else scripCode = new String("");
			scripCode = scripCode.toUpperCase();

			if (Futures) {
				sID= packet.nextToken().toUpperCase();
				if (!sID.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
					tmp = packet.nextToken();
				else sID = new String("");
			}

			tmp = source + "!" + scripCode;
			if ((UMCDataValue = (UMCData)UMCReference.get(tmp)) == null) {
				// Instruments missing from UMCReference are dropped unless setAllKeys(true) was
				// called, and even then the new UMCData is not added to UMCReference.
				if (!addAllKeys) {
					diagnostics.unrequestedPackets();
					return null;
				}
				String sourceName = (String)revSourceReference.get(source);
				UMCDataValue = new UMCData(Integer.parseInt(source), sourceName, scripCode, scripCode, scripCode, scripCode);
			}

			tmp = source + "!" + UMCDataValue.UMC.toUpperCase();
			if (Futures && sID != null && sID.trim().length() > 0) {
				tmp = tmp + FUTURESDELIMITER + sID;
				UMCDataValue.FANDO = true;
				UMCDataValue.sID = sID;
			}
			else {
				UMCDataValue.FANDO = false;
			    UMCDataValue.sID = null;
			}
			if ((qP = (QuotePacket)quoteTable.get(tmp)) == null) {
				newQuote = true;
				UMCDataValue.qp = new QuotePacket(numberOfFields);
				qP = UMCDataValue.qp;
				qP.setFieldValue(QuotePacket.SCRIPCODE, scripCode);
			}
			else {
				// History packets never overwrite a quote that is already held.
				if (historyPacket) return null;
				UMCDataValue.qp = qP;
			}

			qP.setFieldValue(QuotePacket.DATESTAMP, dateStamp);

			for (int i = 0; (i < packetArray[0]) && (packet.hasMoreTokens()); i++) {
				String tmpValues = packet.nextToken();
				// A delimiter, or a value that is the last token, is treated as empty, so that
				// field keeps its earlier value.
				if (!tmpValues.equalsIgnoreCase(FeedReader.PACKETDELIMITER) && packet.hasMoreTokens())
					tmp = packet.nextToken();
				else tmpValues = new String("");
				if (tmpValues != null && tmpValues.length() > 0)
					qP.setFieldValue(packetArray[i + 1], tmpValues);
			}
			if (!isItLogFeed) {
				tmp = packet.nextToken();
				if (!tmp.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
					packet.nextToken();
					else tmp = new String("");
				// An empty count token becomes "", so Long.parseLong throws and the packet counts
				// as bad.
				diagnostics.numOfPacketsSentFromServer = Long.parseLong(tmp);
				tmp = packet.nextToken();
				if (!tmp.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
					packet.nextToken();
					else tmp = new String("");
				long tickCount = Long.parseLong(tmp);
				// No gap is reported while the stored sequence is Long.MAX_VALUE. Otherwise, a
				// previous sequence of 41 and a tick of 45 report 45 - 42 = 3 lost packets.
				if (qP.getSequenceNumber() != Long.MAX_VALUE) diagnostics.lostPackets(tickCount -
					(qP.getSequenceNumber() + 1L));
				qP.setSequenceNumber(tickCount);
			}

		}
		catch (Exception e) {
			diagnostics.badPacketRecvd();

			return null;
		}

		// Only a quote created by this call is stored, and only after parsing has succeeded, so a
		// failed packet adds no entry.
		if (newQuote) {
			if (Futures && sID != null && sID.trim().length() > 0) {
				quoteTable.put(source + "!" + UMCDataValue.UMC.toUpperCase() + FUTURESDELIMITER + sID, qP);
			}
			else {
				quoteTable.put(source + "!" + UMCDataValue.UMC.toUpperCase(), qP);
			}
		}
		diagnostics.quotePacketRecvd(Futures);
		return UMCDataValue;
	}
	/**
	 * The key must already be in stored form apart from case. A null key throws
	 * NullPointerException.
	 */
	public synchronized QuotePacket getQuotePacket(String key) {
		if (quoteTable == null) return null;
		return (QuotePacket)quoteTable.get(key.toUpperCase());
	}
	
	/**
	 * fldName has the form "SOURCE.FIELD". For example, "NSE.BID" with UMC "ABC" reads key "1!ABC"
	 * when NSE is source 1. The packet's own getFieldValue is tried first, and a "PREV_" prefix,
	 * as in "NSE.PREV_BID", reads the previous value of BID. Any failure returns null.
	 */
	public synchronized String getFieldValue(String UMC, String fldName) {
		if (UMC == null || fldName == null || fldName.startsWith(".")) return null;
		try {
			StringTokenizer st = new StringTokenizer(fldName, ".");
			String source = st.nextToken().trim().toUpperCase();
			fldName = st.nextToken().trim().toUpperCase();
			String val;
			if ((val = (String)sourceReference.get(source)) == null) return null;
			if (fldName == null) return null;
			String key = val + "!" + UMC;
			QuotePacket qp;


			if ((qp = (QuotePacket)quoteTable.get(key.toUpperCase())) == null) return null;

			if ((val = qp.getFieldValue(fldName)) != null) return val;

			Integer index;

			if (fldName.startsWith(PREVIOUS)) {
				if ((index = (Integer)fieldReference.get(fldName.substring(PREVIOUS.length()))) != null) return qp.getPreviousValue(index);
				return null;
			}

			if ((index = (Integer)fieldReference.get(fldName)) == null) return null;
			return qp.getCurrentValue(index);
		}
		catch (Exception e) {
			return null;
		}
	}
	/**
	 * Accepts "SOURCE.FIELD" when the source is registered and the field equals
	 * QuotePacket.SCRIPCODE or DATESTAMP, or is a registered name with or without the PREV_
	 * prefix. No quote needs to exist.
	 */
	public synchronized boolean isValidFieldName(String fldName) {
		if (fldName == null) return false;
		try {
			StringTokenizer st = new StringTokenizer(fldName, ".");
			String source = st.nextToken().trim().toUpperCase();
			fldName = st.nextToken().trim().toUpperCase();
			if (sourceReference.get(source) == null) return false;
			if (fldName == null) return false;
			if (fldName.equalsIgnoreCase(QuotePacket.SCRIPCODE) ||
					fldName.equalsIgnoreCase(QuotePacket.DATESTAMP))
					return true;
			if ((fldName.startsWith(PREVIOUS))) fldName = fldName.substring(PREVIOUS.length());
			if (fieldReference.get(fldName) != null) return true;
		}
		catch (Exception e) {
			return false;
		}
		return false;
	}


	/**
	 * Returns the 1-based index, or -1 when the name is unknown; a null name throws
	 * NullPointerException.
	 */
	public int getFieldIndex(String fldName) {
		Integer i;
		if (fieldReference == null) return -1;
		if ((i = (Integer)fieldReference.get(fldName.toUpperCase())) == null) return -1;
		return i.intValue();
	}

	public static String getFuturesDelimiter() {
		return FUTURESDELIMITER;
	}
	public static String getSpreadsDelimiter() {
		return SPREADSDELIMITER;
	}
	public String getSourceNumber(String sourceName)
	{
		return (String)sourceReference.get(sourceName.toUpperCase().trim());
	}
	public String getSourceName(String sourceNumber)
	{
		return (String)revSourceReference.get(sourceNumber.toUpperCase().trim());
	}
	public String getSourceName(int sourceNumber)
	{
		return (String)revSourceReference.get(String.valueOf(sourceNumber).toUpperCase().trim());
	}
	/**
	 * Strips a qualifier from the source part, so "1.1!ABC" becomes "1!ABC", and marks that quote
	 * updateFromHistory instead of removing it. A qualified prefix that does not end in "1", such
	 * as in "1.2!ABC", is ignored.
	 */
	public void deleteFromQuotes(String key)
	{
		QuotePacket qp;
		if (quoteTable == null || key == null || key.length() <= 0) return;
		int pos = key.indexOf("!");
		if (pos == -1) return;
		String prefix = key.substring(0, pos);
		String scrip = key.substring(pos + 1);
		if ((pos = prefix.indexOf(".")) != -1)
		{
			if (!prefix.endsWith(QUOTEQUALIFIER))
			{
				return;
			}
			prefix = prefix.substring(0, pos);
		}
		key = prefix + "!" + scrip;
		if ((qp = (QuotePacket)quoteTable.get(key.toUpperCase()))
				!= null)
		{
			qp.updateFromHistory = true;
		}
	}
	/**
	 * noOfFields is copied as a value at call time, so addFields must run first. The tables passed
	 * are this instance's own.
	 */
	public void setBinaryStructure(InterpretBinaryPacket binaryPacket)
	{
		if (binaryPacket == null) return;
		this.binaryPacket = binaryPacket;
		this.binaryPacket.noOfFields = numberOfFields;
		this.binaryPacket.setFieldReference(fieldReference);
		this.binaryPacket.setRevSourceReference(revSourceReference);
		this.binaryPacket.setSourceReference(sourceReference);
		this.binaryPacket.setPacketReference(packetReference);
		this.binaryPacket.setDiagnostics(diagnostics);
		this.binaryPacket.setQuoteTable(this);
	}

	public int getNumberOfFields() {
		return numberOfFields;
	}

	/**
	 * Writes the static count, which changes it for every instance.
	 */
	public void setNumberOfFields(int numberOfFields) {
		InterpretQuotes.numberOfFields = numberOfFields;
	}

	public Hashtable getQuoteTable() {
		return quoteTable;
	}
	
	
}
