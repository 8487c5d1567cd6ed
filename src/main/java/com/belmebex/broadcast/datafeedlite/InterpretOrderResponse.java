/*
 * Turns comma-separated order response messages into OrderPacket objects, using layouts registered
 * beforehand. Sources and fields must be added before packet layouts, because each layout is
 * checked against the registered sources and its field names are resolved to positions.
 * interpretOrderPacket reads a source name and a packet number, finds the matching layout, and
 * stores each value at its field position. getFieldValue then reads fields by name from the last
 * packet interpretOrderPacket produced.
 */
package com.belmebex.broadcast.datafeedlite;

import com.dratevan.DFC.StringTokenizer;

import java.util.Hashtable;

public class InterpretOrderResponse {
	/**
	 * Maps "SOURCE.type" to an int array: slot 0 holds the value count, and slots 1 onward hold
	 * the field position of each value in arrival order.
	 */
	private Hashtable packetRef;
	/**
	 * Maps an upper-cased, trimmed field name to its 0-based position as an Integer.
	 */
	private Hashtable fieldRef;
	/**
	 * Maps an upper-cased, trimmed source name to its Integer number; the first number given for a
	 * name is kept.
	 */
	private Hashtable sourceRef;
	private static String PACKETDELIMITER = ",";
	private OrderPacket oPacket = null;
	/**
	 * The count of this instance's last addOrderResponseFields call; interpretOrderPacket sizes
	 * every packet by it.
	 */
	private int numberOfFields = 0;
	private DiagnosticInfo diagInfo = null;
	public InterpretOrderResponse(DiagnosticInfo diag) {
		diagInfo=diag;
		packetRef = new Hashtable();
		fieldRef = new Hashtable();
		sourceRef = new Hashtable();
	}
	/**
	 * For source "nse", type 3 and structure "ASK,BID", with fields registered as "BID,ASK", this
	 * stores key "NSE.3" with [2, 1, 0]. An unknown field name gives a null lookup whose toString
	 * throws, so the call returns false without storing the layout.
	 */
	public boolean addOrderResponsePackets(String source, int packetType, String packetStructure) {
		String key = null;
		int fieldIndex = 0;
		int[] packetArray = null;
		StringTokenizer st = null;
		try {
			if (source == null || packetType <= 0 || packetStructure == null)
				return false;
			if (sourceRef.get(source.toUpperCase().trim()) == null)
				return false;
			if (fieldRef == null) return false;
			key = source.toUpperCase().trim() + "." + packetType;
			if (sourceRef.get(source.toUpperCase().trim()) != null)
			{
				st = new StringTokenizer(packetStructure, PACKETDELIMITER);
				int numOfFields = st.countTokens();
				if (numOfFields <= 0) return false;
				packetArray = new int[numOfFields + 1];
				packetArray[0] = numOfFields;
				int i = 1;
				while (st.hasMoreTokens()) {
					String fieldName = st.nextToken();
					String tmp = fieldRef.get(fieldName.toUpperCase().trim()).toString();
					if ((fieldIndex = Integer.parseInt(tmp)) < 0)
						return false;
					packetArray[i++] = fieldIndex;
				}
				// interpretOrderPacket builds its key from the upper-cased, trimmed source name,
				// the form stored here.
				packetRef.put(key, packetArray);
				return true;
			}
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}
	public boolean addOrderResponseFields(String fields) {
		StringTokenizer st = null;
		int i = 0;
		if (fields == null || fieldRef == null)
			return false;
		st = new StringTokenizer(fields, PACKETDELIMITER);
		numberOfFields = st.countTokens();
		if (numberOfFields <= 0) return false;
		try {
			while (st.hasMoreTokens()) {
				String tmp = st.nextToken();
				// Positions run from 0 in list order, and a repeated name keeps its later
				// position.
				fieldRef.put(tmp.toUpperCase().trim(), new Integer(i++));
			}
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}
	public boolean addOrderResponseSources(String sources) {
		StringTokenizer st = null;
		try {
			if (sources == null || sourceRef == null) return false;
			st = new StringTokenizer(sources, PACKETDELIMITER);

			while (st.hasMoreElements()) {
				String sourceName = st.nextToken();
				// Tokens alternate name and number. A non-numeric number throws
				// NumberFormatException, so the call returns false, but pairs stored before it
				// remain.
				Integer sourceNo = new Integer(Integer.parseInt(st.nextToken()));
				if (sourceRef.get(sourceName.toUpperCase().trim()) == null) {
					sourceRef.put(sourceName.toUpperCase().trim(), sourceNo);
				}
			}
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}
	public synchronized OrderPacket interpretOrderPacket(StringTokenizer orderPacket) {

		if (orderPacket == null) return null;
		try {
			int sNo = 0;
			String tmp = null;

			if ((tmp = orderPacket.nextToken()) == FeedReader.PACKETDELIMITER)
				tmp = orderPacket.nextToken();
			String sourceName = tmp;
			// An unknown source name gives a null lookup whose toString throws, so the method ends
			// in null; a registered number of zero or less also yields null.
			if ((sNo = Integer.parseInt(sourceRef.get(sourceName.toUpperCase().trim()).toString())) <= 0) return null;
			int pNo = 0;
			tmp = orderPacket.nextToken(FeedReader.PACKETDELIMITER);
			if (!tmp.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
				pNo = Integer.parseInt(tmp);
			else {
				pNo = Integer.parseInt(orderPacket.nextToken());
			}
			String pType = sourceName.toUpperCase().trim() + "." + pNo;
			int packetStructure[];
			if ((packetStructure = (int[])packetRef.get(pType)) == null) {
				diagInfo.badPacketRecvd();
				return null;
			}
			OrderPacket oP = new OrderPacket();
			// Sized by the full field count, since layout positions index into the whole field
			// list.
			oP.setLength(numberOfFields);
			// Reads at most the structure's count of values and stops early when tokens run out.
			// The i-th value goes to the field index in packetStructure[i + 1].
			for (int i = 0; (i < packetStructure[0]) && (orderPacket.hasMoreElements());i++) {
				tmp = orderPacket.nextToken(FeedReader.PACKETDELIMITER);
				if (tmp == null || tmp.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
					tmp = orderPacket.nextToken();
				oP.setFieldValue(tmp, packetStructure[i + 1]);
			}
			oPacket = oP;
			return oP;
		}
		catch (Exception e) {
			return null;
		}
	}
	/**
	 * Returns "" for a null or unregistered name, and also before any packet has been interpreted,
	 * because the null oPacket throws inside the try.
	 */
	public String getFieldValue(String fieldName) {
		String tmp = null;
		if (fieldName == null || fieldRef == null) return "";
		Object index;
		if ((index = fieldRef.get(fieldName.toUpperCase().trim())) == null) return "";
		tmp = index.toString();
		try {
			tmp = oPacket.getFieldValue(Integer.parseInt(tmp));
			return tmp;
		}
		catch (Exception e) {
			return "";
		}
	}
}
