package com.belmebex.broadcast.datafeedlite;

import java.util.Vector;


public class QuotePacket
{


	/*
	* Symbol
	*/
	public String scripCode = null;
	public String dateStamp = null;
	public boolean updateFromHistory = false;
    /**
     * Stays at Long.MAX_VALUE until setSequenceNumber is called.
     */
    public long sequenceNumber = Long.MAX_VALUE;
	private  String currentValues[];
	private  String previousValues[];

	/*
	* TO Set and Get The variables
	*/
	public final static transient String SCRIPCODE = new String("ScripCode");
	public final static transient String DATESTAMP = new String("Date");
	public final static transient String PACKETDELIMITER = new String("^");

	public QuotePacket()
	{
	}

	public QuotePacket(int numOfFlds)
	{
		currentValues = new String[numOfFlds];
		previousValues = new String[numOfFlds];
	}

	public QuotePacket(Vector strV)
	{
		// Any failure, such as too few elements or a non-numeric count, is swallowed. Whatever was
		// built so far remains, and the arrays may stay null.
		try
		{ //quit gracefully, no probs..
			this.scripCode = strV.elementAt(0).toString();
			this.dateStamp = strV.elementAt(1).toString();
			int numOfFlds = Integer.parseInt(strV.elementAt(2).toString());
			currentValues = new String[numOfFlds];
			previousValues = new String[numOfFlds];
			int next = 3;
			for (int i=0; i<numOfFlds; i++)
			{
				previousValues[i] = null;
				currentValues[i] = strV.elementAt(next++).toString();
				// An element equal to the delimiter stands for an empty field; any other value is
				// followed by a delimiter, which is skipped.
				if (!currentValues[i].equalsIgnoreCase(PACKETDELIMITER))
				{
					next++;
				}
				else
				{
					currentValues[i] = "";
				}
			}
		}
		catch (Exception e)
		{
		}
	}
	/**
		 *To set the Values For each Field For Both Values and PreviousValues
	     *@param fldName  Name of the Field , String type value
	     *@param value  the value of the field
		 *@return Boolean Value indicating true if value is set val indicating false. 
		 */
		public boolean setFieldValue(String fldName, String value)
		{
			// Only ScripCode and Date are recognised, without regard to case. Any other name
			// changes nothing and returns false.
			if (fldName.equalsIgnoreCase(SCRIPCODE))
			{
				scripCode = value;
			}
			else if (fldName.equalsIgnoreCase(DATESTAMP))
			{
				dateStamp = value;
			}
			else
			{
				return false;
			}
			return true;
		}

		/**
		 *To set the Values For each Field For currentValues and  Moves the Current too Previous
         * @param index  position of the Field , Integer type value
         * @param value  the value of the field
		 */
		public void setFieldValue(int index, String value)
		{
			// The index is 1-based, and an out-of-range index is silently ignored.
			if (index-1 < 0 || index > currentValues.length)
			{
				return;
			}
			// The old value moves to previousValues first, so getOptimizedString can tell whether
			// it changed.
			previousValues[index-1] = currentValues[index-1];
			currentValues[index-1] = value;
		}

		/**
		 * To get the value of perticuler field
		 */
		public String getFieldValue(String fldName)
		{
			String value = null;
			if (fldName.equalsIgnoreCase(SCRIPCODE))
			{
				value = scripCode;
			}
			else if (fldName.equalsIgnoreCase(DATESTAMP))
			{
				value = dateStamp;
			}
			else
			{
				value = null;
			}
			return value;
		}

		/***
		 * To get the current value
		 * @param index int Dimension of the currentValues
		 * @return The Current Value
		 */
		public String getCurrentValue(int index)
		{
			// An out-of-range index gives "0" here, whereas getPreviousValue gives null.
			if (index < 1 || index > currentValues.length)
			{
				return "0";
			}
			return currentValues[index-1];
		}
		/**
		 * To get the Previous value
		 * @param index int Dimension of the previousValues
		 * @return The Previous Value
		 */
		public String getPreviousValue(int index)
		{
			if (index < 1 || index > previousValues.length)
			{
				return null;
			}
			return previousValues[index-1];
		}

	    /**
        *returns the sequence number of the packet.
        *@return long type value denoting the sequence number
        */
    public long getSequenceNumber()
    {
		return sequenceNumber;
    }
       
    /**
        *Sets the sequence number.
        *@param seqNo sequence No.
        *
        */
    public void setSequenceNumber(long seqNo)
    {
		this.sequenceNumber = seqNo;
    }       
    
		/**
		 * To through out the Packet
		 */
    public synchronized String toString()
	{
		// Layout is scrip^date^count^ followed by each value, with null written as empty.
		String tmp = scripCode + PACKETDELIMITER + dateStamp + PACKETDELIMITER + currentValues.length + PACKETDELIMITER;
		for (int i=0; i<currentValues.length; i++)
		{
			tmp += ((currentValues[i]==null)?"":(currentValues[i])) + PACKETDELIMITER;
		}
		return tmp;
	}

		/**
		 * To through out the Optimized Packet
		 */
		public String getOptimizedString(String sID, int[] packetArray, boolean opt)
		{
			String tmp = dateStamp + PACKETDELIMITER + scripCode + PACKETDELIMITER;
			if (sID != null)
			{
				tmp += sID + PACKETDELIMITER;
			}
			// packetArray[0] is the count of 1-based field indexes that follow. Unlike
			// MDepthPacket, no record count is written.
			for (int i=0; i<packetArray[0]; i++)
			{
				int index = packetArray[i+1]-1;
				if (opt)
				{
					// With opt, a value equal to the previous one, ignoring case, is sent as
					// empty. A null previous value counts as changed.
					tmp +=  (currentValues[index] == null || previousValues[index] != null && previousValues[index].equalsIgnoreCase(currentValues[index]))? "":currentValues[index];
				}
				else
				{
					tmp += currentValues[index] == null?"":currentValues[index];
				}
				tmp += PACKETDELIMITER;
			}
			return tmp;
		}
}
