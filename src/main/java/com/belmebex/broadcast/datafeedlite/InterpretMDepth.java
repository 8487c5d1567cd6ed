/*
 * Builds and holds market-depth grids from broadcast feed packets. Configuration comes first:
 * source name/number pairs, then field names, then per-source packet layouts, because addPacket
 * resolves names against the first two tables. The text parsers (interpretPacket,
 * interpretUMCPacket) and interpretBinaryPacket then fill MDepthPacket grids kept in mdepthTable
 * under keys of the form "sourceNumber!UMC", with "~expiry" added for futures. The lookup methods
 * rebuild the same key from a source name and UMC to read cells back. UMCReference and
 * registeredKeys are tables passed in by the caller and are updated in place, so both sides see
 * the same entries.
 */
package com.belmebex.broadcast.datafeedlite;

import com.belmebex.broadcast.datafeedlite.binary.InterpretBinaryPacket;
import com.dratevan.DFC.ByteBuffer;
import com.dratevan.DFC.LogCache;
import com.dratevan.DFC.StringTokenizer;

import java.util.Hashtable;

public class InterpretMDepth
{

	/**
	 * Increased by addSources by the number of pairs stored in that call.
	 */
	private int numberOfSources;

	/**
	 * When false, interpretPacket and interpretBinaryPacket drop any packet whose "source!scrip"
	 * is not already in UMCReference and count it as unrequested.
	 */
	private boolean addAllKeys = false;

	/**
	 * Keys are upper-cased source names; values are the source numbers as strings, kept exactly as
	 * given.
	 */
	private Hashtable sourceReference;

	// to map source name with source number

	private Hashtable revSourceReference;

	// to map source number with source name

	private int numberOfFields;

	/**
	 * Set by addFields to the number of configured field names, but interpretUMCPacket overwrites
	 * it with each packet's field count; every parser uses the current value as the column count
	 * for new or resized grids.
	 */
	private Hashtable fieldReference;

	// to map field name with field index

	private Hashtable packetReference;

	// to map packet with array of packet fields

	private Hashtable mdepthTable;

	// actual repository for mdepth for various sources and scrips

	private DiagnosticInfo diagnostics;

	// to update various counters/diagnostics for packets

	private boolean isItLogFeed = false;

	// tells you to ignore sequence number field; It is true when feedreader
	// is reused for displaying logs

	private static final String FUTURESDELIMITER = "~";

	// delimiter for scrip code and expiry date in case of futures

	private Hashtable UMCReference;

	// to map UMC by scrip code

	private Hashtable registeredKeys = null;

	// keeps track of keys registered/sent to server

	public boolean brkQuoteMdepth = false;

	// tells whether broadcast server is sending mdepth & quote data separately

	public static final String MDEPTHQUALIFIER = "2"; // will be appended to source no. as Market Depth
																				// prefix for broadcast server

	InterpretMDepth (DiagnosticInfo d, Hashtable uMCReference, Hashtable registeredKeys, boolean brkQuoteMdepth)
	{
		// The two tables are the caller's own objects, so UMCData entries and registered keys
		// added here show up on the caller's side too.
		diagnostics = d;

		UMCReference = uMCReference;

		this.registeredKeys = registeredKeys;

		this.brkQuoteMdepth = brkQuoteMdepth;

		numberOfSources = 0;

		sourceReference = new Hashtable();

		revSourceReference = new Hashtable();

		numberOfFields = 0;

		fieldReference = new Hashtable();

		packetReference = new Hashtable();

		mdepthTable = new Hashtable();

	}

	public void setAllKeys (boolean on)
	{
		addAllKeys = on;
	}

	public void setIsItLogFeed (boolean newData)
	{
		isItLogFeed = newData;
	}

	/**
	 * Expects alternating name and number tokens, e.g. "NSE,1,BSE,2" stores NSE->1 and 1->NSE,
	 * BSE->2 and 2->BSE. If tokenizing fails partway, the method returns false, pairs already
	 * stored stay, and numberOfSources is not increased.
	 */
	public boolean addSources (String sources)
	{
		if ( sources == null || sources.length() <= 0 || sourceReference == null || revSourceReference == null )
			return false;

		int i = 0;

		try
		{
			StringTokenizer st = new StringTokenizer( sources, "," );
			while ( st.hasMoreTokens() )
			{
				String tmpSourceName = st.nextToken().toUpperCase();

				String tmpSourceNum = st.nextToken();

				sourceReference.put( tmpSourceName, tmpSourceNum );

				revSourceReference.put( tmpSourceNum, tmpSourceName );

				i++;
			}
			numberOfSources += i;
		}
		catch ( Exception e )
		{
			return false;
		}

		return true;
	}

	/**
	 * Indexes are 1-based in the order given: "BID,ASK" gives BID=1, ASK=2. A later call numbers
	 * from 1 again and replaces numberOfFields, but names from earlier calls stay in the table.
	 */
	public boolean addFields (String fields)
	{
		StringTokenizer st;

		if ( fields == null || fields.length() <= 0 || fieldReference == null )
			return false;

		try
		{
			st = new StringTokenizer( fields, "," );
			numberOfFields = st.countTokens();

			for ( int i = 1; i <= numberOfFields; i++ )
			{
				fieldReference.put( st.nextToken().trim().toUpperCase(), new Integer( i ) );
			}
		}
		catch ( Exception e )
		{
			return false;
		}

		return true;
	}

	/**
	 * Stores a layout under "sourceNumber.packetType". Slot 0 holds the field count and slots 1..n
	 * hold field indexes, e.g. source NSE->"1", type 3, "BID,ASK" gives key "1.3" -> {2,1,2}. If
	 * any field name is unknown, false is returned and nothing is stored.
	 */
	public boolean addPacket (String sourceName, int packetType, String packetString)
	{
		if ( sourceName == null || packetString == null || sourceName.length() <= 0 || packetString.length() <= 0 )
			return false;

		if ( packetReference == null )
			return false;

		sourceName = sourceName.toUpperCase();
		String sourceNum, key, fldName;
		Object tmpObject;

		if ( (sourceNum = (String) sourceReference.get( sourceName )) == null )
			return false;

		key = sourceNum + "." + packetType;

		try
		{
			StringTokenizer st = new StringTokenizer( packetString, "," );
			int numOfFlds = st.countTokens();

			int values[] = new int[numOfFlds + 1];
			values[0] = numOfFlds;
			int i = 1;
			int fldIndex;

			while ( st.hasMoreTokens() )
			{
				fldName = st.nextToken().trim().toUpperCase();

				if ( (tmpObject = fieldReference.get( fldName )) == null )
					return false;

				fldIndex = ((Integer) tmpObject).intValue();
				values[i++] = fldIndex;
			}

			packetReference.put( key, values );
		}
		catch ( Exception e )
		{
			return false;
		}

		return true;

	}

	/**
	 * Each value token is followed by one separator token, which is consumed by the extra
	 * nextToken; a lone PACKETDELIMITER token stands for an empty value. The order is source, UMC
	 * key, expiry (futures only), scrip, date, record count and field count, then records times
	 * fields values.
	 */
	public synchronized UMCData interpretUMCPacket (StringTokenizer packet, boolean Futures)
	{
		String expiryDate = null;
		String source;
		String tmp;
		UMCData UMCDataValue = null;
		MDepthPacket Mp = null;

		// This method never sets these fields, so they are cleared here rather than left
		// describing an earlier packet.
		lastSourceNo = null;
		lastPacketType = null;
		lastPacketArray = null;

		if ( packet == null )
			return null;

		try
		{
			source = packet.nextToken();

			if ( !source.equalsIgnoreCase( FeedReader.PACKETDELIMITER ) )
				packet.nextToken();
			else
				source = new String( "" );

			String UMCKey = packet.nextToken();

			// A missing UMC key drops the packet without counting it as bad.
			if ( UMCKey.equalsIgnoreCase( FeedReader.PACKETDELIMITER ) )
				return null;
			else
				packet.nextToken();

			if ( Futures )
			{
				expiryDate = packet.nextToken().toUpperCase();

				if ( expiryDate.equalsIgnoreCase( FeedReader.PACKETDELIMITER ) )
					return null;
				else
					packet.nextToken();
			}

			String scripCode = packet.nextToken();

			if ( !scripCode.equalsIgnoreCase( FeedReader.PACKETDELIMITER ) )
				packet.nextToken();
			else
				scripCode = new String( "" );

			scripCode = scripCode.toUpperCase();

			String dateStamp = packet.nextToken();

			if ( !dateStamp.equalsIgnoreCase( FeedReader.PACKETDELIMITER ) )
				packet.nextToken();
			else
				dateStamp = new String( "" );

			tmp = packet.nextToken();

			if ( !tmp.equalsIgnoreCase( FeedReader.PACKETDELIMITER ) )
				packet.nextToken();
			else
				tmp = new String( "" );

			// An empty count leaves tmp as "", so parseInt throws and the catch block counts a bad
			// packet.
			int numberOfRecords = Integer.parseInt( tmp );

			if ( numberOfRecords <= 0 )
			{
				diagnostics.badPacketRecvd();

				return null;
			}

			tmp = packet.nextToken();

			if ( !tmp.equalsIgnoreCase( FeedReader.PACKETDELIMITER ) )
				packet.nextToken();
			else
				tmp = new String( "" );

			// This overwrites the shared column count that later calls to interpretPacket and
			// interpretBinaryPacket use for new grids.
			numberOfFields = Integer.parseInt( tmp );

			if ( numberOfFields <= 0 )
			{
				diagnostics.badPacketRecvd();

				return null;
			}

			// With no entry for "source!scrip", a UMCData is created with the packet's UMC key and
			// stored in UMCReference whatever addAllKeys says, so later packets for that scrip map
			// to this UMC.
			tmp = source + "!" + scripCode;

			// updating UMCReference in case when UMC and ScripCode are different

			if ( (UMCDataValue = (UMCData) UMCReference.get( tmp )) == null )
			{
				String sourceName = (String) revSourceReference.get( source );

				UMCDataValue = new UMCData( Integer.parseInt( source ), sourceName, scripCode, UMCKey, UMCKey, UMCKey );

				UMCReference.put( tmp, UMCDataValue );
			}

			// End of updating UMCReference

			tmp = source + "!" + UMCDataValue.UMC.toUpperCase();

			if ( Futures && expiryDate != null )
			{
				tmp = tmp + FUTURESDELIMITER + expiryDate;
				UMCDataValue.FANDO = true;

				UMCDataValue.sID = expiryDate;
			}
			else
			{
				UMCDataValue.FANDO = false;

				UMCDataValue.sID = null;

			}

			// If a grid already exists for this UMC, the packet is ignored and null is returned;
			// this path only creates grids that are not there yet.
			Mp = (MDepthPacket) mdepthTable.get( tmp );

			if ( Mp != null )
				return null;

			UMCDataValue.mp = new MDepthPacket( scripCode, numberOfFields, numberOfRecords );

			Mp = UMCDataValue.mp;

			// This key uses the scrip code rather than the UMC, and adds ".2" when brkQuoteMdepth
			// is set, e.g. source "1", scrip "ABC", expiry "X1" gives "1.2!ABC~X1".
			tmp = source + ((brkQuoteMdepth) ? ("." + MDEPTHQUALIFIER) : "") + "!" + scripCode + ((Futures && expiryDate != null) ? (FUTURESDELIMITER + expiryDate) : "");

			if ( registeredKeys != null && registeredKeys.get( tmp ) == null )
				registeredKeys.put( tmp, new Integer( 1 ) );

			Mp.scripCode = scripCode;

			Mp.dateStamp = dateStamp;

			if ( Mp.numberOfRecords != numberOfRecords )
			{
				Mp.realloc( numberOfFields, numberOfRecords );
			}

			for ( int i = 0; i < numberOfRecords; i++ )
			{
				for ( int j = 0; j < numberOfFields; j++ )
				{
					tmp = packet.nextToken();

					// An empty value leaves the cell as it is. Field j goes to column j+1 because
					// grid columns are 1-based, like fieldReference.
					if ( !tmp.equalsIgnoreCase( FeedReader.PACKETDELIMITER ) )
						packet.nextToken();
					else
						continue;

					Mp.setFieldValue( i, j + 1, tmp );

				}
			}

		}

		catch ( Exception e )
		{
			diagnostics.badPacketRecvd();

			return null;
		}

		// The new grid is inserted only after every value has been read; any exception returns
		// null before this point, so a partly parsed grid is never stored.
		if ( Futures )
			mdepthTable.put( source + "!" + UMCDataValue.UMC.toUpperCase() + FUTURESDELIMITER + expiryDate, Mp );
		else
			mdepthTable.put( source + "!" + UMCDataValue.UMC.toUpperCase(), Mp );

		return UMCDataValue;
	}

	/**
	 * Only the insert into mdepthTable is synchronized (on the table), not the whole method. When
	 * structure is null, the record count stays 0 and the packet is counted as bad. Values are
	 * read from buffer in structure order: first the count, then for each record every field row.
	 */
	public UMCData interpretBinaryPacket (ByteBuffer buffer, Object[][] structure,
			int service, int source, int pType, String date, String sid, String scripCode)
	{
		UMCData umcDataValue = null;
		try
		{
			boolean newMDepth = false;

			int numberOfRecords = 0;

			// lastPacketArray is not touched here and keeps whatever value the last text packet
			// left.
			lastSourceNo = String.valueOf(source);
			lastPacketType = String.valueOf(pType);

			Object [] inStruct = null;
			String tmp = source + "!" + scripCode.trim().toUpperCase();
			umcDataValue = (UMCData)UMCReference.get(tmp);
			if(umcDataValue == null)
			{
				if(!addAllKeys)
				{
					diagnostics.unrequestedPackets();
					return  null;
				}
				// Unlike interpretUMCPacket, this new UMCData is not put into UMCReference, so
				// each later unknown packet builds a fresh one.
				String sourceName = (String)revSourceReference.get(Integer.toString(source));
				umcDataValue = new UMCData(source,sourceName,scripCode,scripCode,scripCode,scripCode);
			}
			if(structure != null)
			{
				// Row 0 of structure gives the value type for the record count. Rows 1 onward give
				// the field name in slot 0, found in this object's field table, and the value type
				// in slot 1.
				inStruct = structure[0];
				try{
					numberOfRecords = Integer.parseInt(InterpretBinaryPacket.getValue(Integer.parseInt(inStruct[1].toString()), buffer));
				}catch (Exception ex)
				{
					diagnostics.badPacketRecvd();
					return null;
				}
			}
			if(numberOfRecords <= 0)
			{
				diagnostics.badPacketRecvd();
				return null;
			}

			// Futures keys are used only when the service is FANDOMDEPTH and sid is given; any
			// other service clears the futures flag and sid.
			if(service == FeedReader.FANDOMDEPTH && sid != null)
			{
				tmp = tmp + FUTURESDELIMITER + sid;
				umcDataValue.setFANDO(true);
				umcDataValue.setSID(sid);
			}
			else
			{
				umcDataValue.setFANDO(false);
				umcDataValue.setSID(null);
			}
			MDepthPacket mDepth = (MDepthPacket)mdepthTable.get(tmp);
			if(mDepth == null)
			{
				umcDataValue.setMp(new MDepthPacket(scripCode, numberOfFields, numberOfRecords));
				mDepth = umcDataValue.getMp();
				newMDepth = true;
			}
			else
				umcDataValue.setMp(mDepth);

			// An existing grid whose depth differs from this packet's, e.g. 5 stored records
			// against 10 incoming, is resized before filling.
			if(mDepth.getNumberOfRecords() != numberOfRecords)
			{
				mDepth.realloc(numberOfFields,numberOfRecords);
			}

			mDepth.setDateStamp(date);

			for(int i=0;i<numberOfRecords;i++)
			{
				for(int j=1; j<structure.length; j++)
				{
					try
					{
						inStruct = structure[j];
						tmp = InterpretBinaryPacket.getValue(Integer.parseInt(inStruct[1].toString()), buffer);
						// The column is found by field name through getFieldIndex, so structure
						// rows need not follow the addFields order. A failing field is skipped and
						// the loop goes on to the next one.
						mDepth.setFieldValue(i, getFieldIndex(inStruct[0].toString()), tmp);
					}
					catch(Exception e){}
				}
			}

			synchronized(mdepthTable)
			{
				// Existing grids were updated in place and are already in the table, so only newly
				// built ones are inserted.
				if(newMDepth)
				{
					if(service == FeedReader.FANDOMDEPTH && sid != null)
						mdepthTable.put(source + "!" + umcDataValue.getUMC().toUpperCase() + FUTURESDELIMITER + sid, mDepth);
					else
						mdepthTable.put(source + "!" + umcDataValue.getUMC().toUpperCase(), mDepth);
				}
			}

			diagnostics.mdepthPacketRecvd(service == FeedReader.FANDOMDEPTH); // will set number of futures packet received if true
		}
		catch(Exception e)
		{
			// After a failure the partly filled UMCData is not returned, and a bad packet is counted.
			LogCache.getInstance().addExceptionLog(e.getMessage() + ": 1001");
			e.printStackTrace();
			diagnostics.badPacketRecvd();
			umcDataValue = null;
		}

		return umcDataValue;
	}

	/**
	 * Token order is source, packet type, date, scrip, expiry (futures only) and record count;
	 * then each record carries packetArray[0] values whose columns come from the addPacket layout;
	 * last come the server packet count and tick count unless isItLogFeed is set.
	 */
	public synchronized UMCData interpretPacket (StringTokenizer packet, boolean Futures)
	{
		String expiryDate = null;
		String source;
		String tmp;
		UMCData UMCDataValue = null;
		MDepthPacket mp = null;
		boolean newMDepth = false; // tells whether a new MDepthPacket has been inserted in mdepthTable
		long tickCount = 0;

		lastSourceNo = null;
		lastPacketType = null;
		lastPacketArray = null;

		if ( packet == null )
			return null;

		try
		{
			source = packet.nextToken();

			// This is recorded before the delimiter check, so it can hold the delimiter token
			// itself.
			lastSourceNo = source;

			if ( !source.equalsIgnoreCase( FeedReader.PACKETDELIMITER ) )
				packet.nextToken();
			else
				source = new String( "" );

			String packetType = packet.nextToken();

			lastPacketType = packetType;

			if ( !packetType.equalsIgnoreCase( FeedReader.PACKETDELIMITER ) )
				packet.nextToken();
			else
				packetType = new String( "" );

			tmp = source + "." + packetType;

			// A source and type pair with no layout from addPacket counts as a bad packet.
			int packetArray[] = (int[]) packetReference.get( tmp );

			if ( packetArray == null )
			{
				diagnostics.badPacketRecvd();

				return null;
			}

			lastPacketArray = packetArray;

			String dateStamp = packet.nextToken();

			if ( !dateStamp.equalsIgnoreCase( FeedReader.PACKETDELIMITER ) )
				packet.nextToken();
			else
				dateStamp = new String( "" );

			String scripCode = packet.nextToken();

			if ( !scripCode.equalsIgnoreCase( FeedReader.PACKETDELIMITER ) )
				packet.nextToken();
			else
				scripCode = new String( "" );

			scripCode = scripCode.toUpperCase();

			if ( Futures )
			{
				expiryDate = packet.nextToken().toUpperCase();

				// In futures mode an empty expiry becomes "" rather than null, so the key ends in
				// "~" and FANDO is still set.
				if ( !expiryDate.equalsIgnoreCase( FeedReader.PACKETDELIMITER ) )
					packet.nextToken();
				else
					expiryDate = new String( "" );
			}

			tmp = packet.nextToken();

			if ( !tmp.equalsIgnoreCase( FeedReader.PACKETDELIMITER ) )
				packet.nextToken();
			else
				tmp = new String( "" );

			int numberOfRecords = Integer.parseInt( tmp );

			if ( numberOfRecords <= 0 )
			{
				diagnostics.badPacketRecvd();

				return null;
			}

			// find UMC from hashtable

			tmp = source + "!" + scripCode;

			if ( (UMCDataValue = (UMCData) UMCReference.get( tmp )) == null )
			{
				// end of finding UMC

				// check if not through filter, then do not put into UMCReference

				if ( !addAllKeys )
				{
					diagnostics.unrequestedPackets();

					return null;
				}

				String sourceName = (String) revSourceReference.get( source );

				UMCDataValue = new UMCData( Integer.parseInt( source ), sourceName, scripCode, scripCode, scripCode, scripCode );

			}

			tmp = source + "!" + UMCDataValue.UMC.toUpperCase();

			if ( Futures && expiryDate != null )
			{
				tmp = tmp + FUTURESDELIMITER + expiryDate;
				UMCDataValue.FANDO = true;

				UMCDataValue.sID = expiryDate;
			}
			else
			{
				UMCDataValue.FANDO = false;

				UMCDataValue.sID = null;

			}

			if ( (mp = (MDepthPacket) mdepthTable.get( tmp )) == null )
			{
				newMDepth = true;

				UMCDataValue.mp = new MDepthPacket( scripCode, numberOfFields, numberOfRecords );

				mp = UMCDataValue.mp;

			}
			else
			{
				UMCDataValue.mp = mp;
			}

			// Resizing happens before filling, so a change in depth, e.g. from 5 to 10 records,
			// does not write past the old grid.
			if ( mp.numberOfRecords != numberOfRecords )
			{
				mp.realloc( numberOfFields, numberOfRecords );
			}

			mp.dateStamp = dateStamp;

			for ( int i = 0; i < numberOfRecords; i++ )
			{
				for ( int j = 0; j < packetArray[0]; j++ )
				{
					tmp = packet.nextToken();

					if ( !tmp.equalsIgnoreCase( FeedReader.PACKETDELIMITER ) )
						packet.nextToken();
					else
						tmp = new String( "" ); // empty field: the previous value is kept

					// Columns missing from the layout, and empty values, keep what earlier packets
					// stored.
					if ( !tmp.equalsIgnoreCase( "" ) )
						mp.setFieldValue( i, packetArray[j + 1], tmp );
				}
			}

			if ( !isItLogFeed )
			{
				tmp = packet.nextToken();

				if ( !tmp.equalsIgnoreCase( FeedReader.PACKETDELIMITER ) )
					packet.nextToken();
				else
					tmp = new String( "" );

				diagnostics.numOfPacketsSentFromServer = Long.parseLong( tmp );

				tmp = packet.nextToken();

				if ( !tmp.equalsIgnoreCase( FeedReader.PACKETDELIMITER ) )
					packet.nextToken();
				else
					tmp = new String( "" );

				tickCount = Long.parseLong( tmp );

				// The loss count is tick minus last plus one, skipped while the stored sequence is
				// Long.MAX_VALUE. For example, 100 then 105 reports 4 lost, while a repeated 100
				// reports -1.
				if ( mp.getSequenceNumber() != Long.MAX_VALUE )
				{
					diagnostics.lostPackets( tickCount - (mp.getSequenceNumber() + 1) ); // packets
																							// lost
				}

				mp.setSequenceNumber( tickCount );
			}
		}

		catch ( Exception e )
		{
			diagnostics.badPacketRecvd();

			return null;
		}

		// Existing grids were filled in place and diagnostics are counted only on success; a
		// failure has already returned null.
		if ( newMDepth ) // put packet in hash table only if it is a new market depth packet
		{
			if ( Futures )
				mdepthTable.put( source + "!" + UMCDataValue.UMC.toUpperCase() + FUTURESDELIMITER + expiryDate, mp );
			else
				mdepthTable.put( source + "!" + UMCDataValue.UMC.toUpperCase(), mp );
		}

		diagnostics.mdepthPacketRecvd( Futures );

		return UMCDataValue;
	}

	/**
	 * fldName has the form "SOURCE.FIELD", and the source name is turned into its number to build
	 * the key, e.g. "NSE.BID" with UMC "abc" and NSE->1 looks up "1!ABC". A futures grid is found
	 * only if UMC includes "~expiry". The grid is first asked by name, then by the configured
	 * column index at recordNumber.
	 */
	public synchronized String getFieldValue (String UMC, String fldName, int recordNumber)
	{
		String key;
		String source;
		String val;
		MDepthPacket mp;
		Integer index;

		if ( UMC == null || fldName == null )
			return null;
		try
		{
			StringTokenizer st = new StringTokenizer( fldName, "." );

			source = st.nextToken().trim().toUpperCase();

			fldName = st.nextToken().trim().toUpperCase();

			if ( (val = (String) sourceReference.get( source )) == null )
				return null;

			key = val + "!" + UMC;

			if ( (mp = (MDepthPacket) mdepthTable.get( key.toUpperCase() )) == null )
				return null;

			if ( (val = mp.getFieldValue( fldName )) != null )
				return val;
			if ( (index = (Integer) fieldReference.get( fldName )) == null )
				return null;

			return mp.getFieldValue( recordNumber, index.intValue() );
		}
		catch ( Exception e )
		{
			return null;
		}
	}

	/**
	 * Returns -1 when the name is not configured; a null name throws NullPointerException in
	 * toUpperCase.
	 */
	public int getFieldIndex (String fldName)
	{
		if ( fieldReference == null )
			return -1;

		Integer i;

		if ( (i = (Integer) fieldReference.get( fldName.toUpperCase() )) == null )
			return -1;
		else
			return i.intValue();
	}

	/**
	 * The key must be the full table key, e.g. "1!ABC" or "1!ABC~X1", and is upper-cased before
	 * lookup.
	 */
	public synchronized MDepthPacket getMDepthPacket (String key)
	{
		if ( mdepthTable == null )
			return null;
		return (MDepthPacket) mdepthTable.get( key.toUpperCase() );
	}

	/**
	 * Returns 0 for a null UMC, an unknown source, a missing grid, or any exception, including a
	 * null source.
	 */
	public synchronized int getNumberOfRecords (String source, String UMC)
	{
		if ( UMC == null )
			return 0;

		try
		{
			source = source.trim().toUpperCase();

			String val;
			String key;
			MDepthPacket mp;

			if ( (val = (String) sourceReference.get( source )) == null )
				return 0;

			key = val + "!" + UMC;

			if ( (mp = (MDepthPacket) mdepthTable.get( key.toUpperCase() )) == null )
				return 0;

			return mp.numberOfRecords;
		}
		catch ( Exception e )
		{
			return 0;
		}
	}

	/**
	 * This checks only that the source is registered and the field name is configured; fields are
	 * not tied to a source.
	 */
	public synchronized boolean isValidFieldName (String fldName)
	{
		String source;

		if ( fldName == null )
			return false;
		try
		{
			StringTokenizer st = new StringTokenizer( fldName, "." );

			source = st.nextToken().trim().toUpperCase();

			fldName = st.nextToken().trim().toUpperCase();

			if ( sourceReference.get( source ) == null )
				return false;
			if ( fldName == null )
				return false;
			if ( fieldReference.get( fldName ) != null )
				return true;

			return false;
		}
		catch ( Exception e )
		{
			return false;
		}
	}

	/**
	 * Lookups trim and upper-case the argument; a null argument throws NullPointerException.
	 */
	public String getSourceNumber (String sourceName)
	{
		return (String) sourceReference.get( sourceName.toUpperCase().trim() );
	}

	public String getSourceName (String sourceNumber)
	{
		return (String) revSourceReference.get( sourceNumber.toUpperCase().trim() );
	}

	public String getSourceName (int sourceNumber)
	{
		return (String) revSourceReference.get( String.valueOf( sourceNumber ).toUpperCase().trim() );
	}

	/**
	 * The text parsers set these fields step by step and leave them as they are when parsing
	 * stops, so after a null return they show how far the last packet was read.
	 */
	public String lastSourceNo = null;

	public String lastPacketType = null;

	public int[] lastPacketArray = null;

	/**
	 * Accepts keys in the registered-key form, removing the ".2" qualifier, e.g. "1.2!abc" removes
	 * "1!ABC". A prefix with a dot that does not end in the qualifier, or a key without "!", is
	 * ignored.
	 */
	public void deleteFromMdepth (String key)
	{
		if ( mdepthTable == null || key == null || key.length() <= 0 )
			return;

		int pos;

		// get & process source no and scrip code

		if ( (pos = key.indexOf( "!" )) == -1 )
			return;

		String prefix = key.substring( 0, pos );

		String scrip = key.substring( pos + 1 );

		// remove the "mdepth" qualifier from the prefix, if present

		if ( (pos = prefix.indexOf( "." )) != -1 )
		{
			if ( !prefix.endsWith( MDEPTHQUALIFIER ) )
				return;

			prefix = prefix.substring( 0, pos );
		}

		key = prefix + "!" + scrip;

		mdepthTable.remove( key.toUpperCase() );
	}
}
