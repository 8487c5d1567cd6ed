package com.belmebex.broadcast.datafeedlite;

public class MDepthPacket
{
	/*
	* Symbol
	*/
	public String scripCode = null;
	public String dateStamp;
	public  String values[][];
	public  String previousValues[][];
	public  boolean isChanged[][];
    /**
     * Stays at Long.MAX_VALUE until setSequenceNumber is called.
     */
    public long sequenceNumber = Long.MAX_VALUE;
	public int numberOfFields;
	public int numberOfRecords;
	public final static transient String SCRIPCODE = new String("ScripCode");
	public final static transient String DATESTAMP = new String("Date");

	public MDepthPacket()
	{
	}

	public MDepthPacket(String scripCode, int numOfFields, int numOfRecords)
	{
		this.scripCode = scripCode;
		this.numberOfFields = numOfFields;
		this.numberOfRecords = numOfRecords;
		values = new String[numberOfRecords][numOfFields];
		previousValues = new String[numberOfRecords][numOfFields];
		isChanged = new boolean[numberOfRecords][numOfFields];
		// Every cell starts as changed, so the first optimized string carries every value.
		for(int i = 0; i<isChanged.length; i++)
		{
			for(int j = 0; j<isChanged[i].length; j++)
			{
				isChanged[i][j] = true;
			}
		}
	}

		/**
		 * To get the value of perticuler field
		 */
		public String getFieldValue(String fldName)
		{
			if (fldName.equalsIgnoreCase(SCRIPCODE))
			{
				return scripCode;
			}
			else if (fldName.equalsIgnoreCase(DATESTAMP))
			{
				return dateStamp;
			}
			return null;
		}
		/**
		 * To get the value of perticuler field
		 * @param recordNumber int Dimension of the values[][]
		 * @return The Current Value
		 */
		public String getFieldValue(int recordNumber, int fldIndex)
		{
			// Records are 0-based and fields 1-based, so fldIndex runs from 1 to numberOfFields.
			// Anything outside that range gives null rather than an exception.
			if (!(recordNumber >= values.length || fldIndex > numberOfFields || recordNumber < 0 || fldIndex < 1))
			{
				return values[recordNumber][fldIndex-1];
			}
			return null;
		}
		/**
		 * To set the value of perticuler field
		 * @param recordNumber - int, the dimension of the values[][]
		 * @param fldIndex     - int, the position of the field in the stream
		 * @param Value        - the value of the field
		 */
		public void setFieldValue(int recordNumber, int fldIndex, String Value)
		{
			if (!(recordNumber >= values.length || fldIndex > numberOfFields || recordNumber < 0 || fldIndex < 1))
			{
				// A missing current value always counts as changed, and the comparison with the new
				// value ignores case. The flag is set before the values shift down below.
				isChanged[recordNumber][fldIndex-1] = values[recordNumber][fldIndex-1] == null || !values[recordNumber][fldIndex-1].equalsIgnoreCase(Value);
				previousValues[recordNumber][fldIndex-1] = values[recordNumber][fldIndex-1];
				values[recordNumber][fldIndex-1] = Value;
			}
		}

	/**
	 * Replaces all three arrays, so every stored value is lost and every flag goes back to true.
	 */
	public void realloc(int numOfFields, int numOfRecords)
	{
		this.numberOfFields = numOfFields;
		this.numberOfRecords = numOfRecords;
		values = new String[numberOfRecords][numOfFields];
		previousValues = new String[numberOfRecords][numOfFields];
		isChanged = new boolean[numberOfRecords][numOfFields];
		for(int i = 0; i<isChanged.length; i++)
		{
			for(int j = 0; j<isChanged[i].length; j++)
			{
				isChanged[i][j] = true;
			}
		}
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
		// Layout is scrip^date^records^fields^ followed by every value in record order, with null
		// written as empty. One record with values "5" and null ends in "^1^2^5^^".
		String tmp = scripCode + "^" + dateStamp + "^" + numberOfRecords + "^" + numberOfFields + "^";
		for (int i=0; i<numberOfRecords; i++)
		{
			for (int j=0; j<numberOfFields; j++)
			{
				tmp += ((values[i][j]==null)?"":(values[i][j])) + "^";
			}
		}
		return tmp;
	}

	/**
	 * To through out the Optimized Packet
	 */
	public String getOptimizedString(String sID, int[] packetArray, boolean opt)
	{
		String tmp = dateStamp + "^" + scripCode + "^";
		if (sID != null)
		{
			tmp += sID + "^";
		}
		tmp += numberOfRecords + "^";
		for (int i=0; i<numberOfRecords; i++)
		{
			// packetArray[0] holds how many field indexes follow, and each is 1-based. For
			// example, {2,3,1} writes field 3 and then field 1 for each record.
			for (int j=0; j<packetArray[0]; j++)
			{
				int index = packetArray[j+1]-1;
				if (opt)
				{
					// An unchanged value is sent as empty, but its delimiter is still written so
					// later fields keep their positions.
					tmp +=  (values[i][index] == null || !isChanged[i][index])? "":values[i][index];
				}
				else
				{
					tmp += values[i][index] == null?"":values[i][index];
				}
				tmp += "^";
			}
		}
		return tmp;
	}

	public int getNumberOfRecords()
	{
		return numberOfRecords;
	}


	public String getDateStamp()
	{
		return dateStamp;
	}

	public void setDateStamp(String dateStamp)
	{
		this.dateStamp = dateStamp;
	}
}
