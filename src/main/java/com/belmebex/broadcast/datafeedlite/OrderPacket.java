package com.belmebex.broadcast.datafeedlite;

/**
 * The values of one order response, held at the 0-based indexes that
 * InterpretOrderResponse.addOrderResponseFields gives the field names.
 */
public class OrderPacket
{
	private String values[] = new String[0];

	public OrderPacket()
	{
	}

	public void setLength(int length)
	{
		values = new String[length];
	}

	public void setFieldValue(String value, int index)
	{
		values[index] = value;
	}

	public String getFieldValue(int index)
	{
		return values[index];
	}
}
