package com.belmebex.broadcast.datafeedlite;

import com.dratevan.DFC.StringTokenizer;

import java.util.Hashtable;

/**
     * is used to identify the Trade  Information which is packed as 
     *with comma
     */

public class TradeConfirmation
{

	/*
	* Diagnostic Information
	* It is Just For Reference
	*/
	DiagnosticInfo diagInfo = null;

	/*
	* No Of Fields in Schema
	*/
	private int numberOfFields = 0;

	/*
	* Array Representing Values
	*/
	private String[] valuesArray = null;

	/*
	* Packet Delimitar
	*/
	private String PACKETDELIMITER = ",";

	private Hashtable fieldRef;

	private String sourceName = null;


	/**
	 * numberOfFields, valuesArray and fieldRef belong to this instance, and each addTradeFields
	 * call replaces them.
	 */
	public TradeConfirmation(DiagnosticInfo diag)
	{
		diagInfo = diag;
		fieldRef = new Hashtable();
	}

	/**
	*To get the Values For Each Field
	*
	*@param fieldName  Field Name
	*
	* @return The Value for the field
	*/
	public String getFieldValue(String fieldName)
	{
		if (fieldRef.get(fieldName) == null) return null;
		String tmp = fieldRef.get(fieldName).toString();
		int fieldIndex = (Integer.parseInt(tmp));
		// An index equal to numberOfFields passes this check. The catch below then returns null.
		if (fieldIndex < 0 || fieldIndex > numberOfFields)
		{
			return null;
		}
		try
		{
			return valuesArray[fieldIndex];
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private void setFieldValue(int position, String value)
	{
		if (position > numberOfFields || position < 0 || value == null)
		{
			return;
		}
		try
		{
			valuesArray[position] = value;
		}
		catch (Exception e)
		{
			return;
		}
	}

	/**This Parses the set of field values and stores them internally.
	* Uses a comma separated schema.
	* @param fields,, the schema of fields
	*@return boolean , true if successfully parsed the field string, else false;
	*/
	public boolean addTradeFields(String fields)
	{
		StringTokenizer st = null;
		String tmp = null;
		int size = 0;
		if ((fields != null) && (fieldRef != null))
		{
			// The schema is comma separated. Indexes are 0-based in schema order, and a repeated
			// name keeps its later index.
			st = new StringTokenizer(fields, PACKETDELIMITER);
			try
			{
				if ((size = st.countTokens()) > 0)
				{
					int i = 0;
					numberOfFields = size;
					fieldRef.clear();
					while (st.hasMoreTokens())
					{
						tmp = st.nextToken();
						fieldRef.put(tmp, new Integer(i++));
					}
				}
				// Reallocating drops all stored values, as the clear above drops the names mapped by
				// earlier calls.
				valuesArray = new String[numberOfFields];
			}
			catch (Exception e)
			{
				return false;
			}
		}
		else
		{
			return false;
		}
		return true;
	}
}
