package com.dratevan.DFC;

/**
 * Reads the bytes of a binary packet in network byte order (big-endian), the first byte being the
 * most significant. A read past the end throws BufferUnderflowException.
 */
public class ByteBuffer extends Buffer
{
	private byte[] bytes;

	ByteBuffer(byte[] bytes)
	{
		super(bytes.length, bytes.length, 0, -1);
		this.bytes = bytes;
	}

	public static ByteBuffer wrap(byte[] bytes)
	{
		return new ByteBuffer(bytes);
	}

	private long read(int size)
	{
		if (position + size > limit)
			throw new BufferUnderflowException();
		long value = 0;
		for (int i = 0; i < size; i++)
			value = (value << 8) | (bytes[position++] & 0xFF);
		return value;
	}

	public byte get()
	{
		return (byte) read(1);
	}

	public short getShort()
	{
		return (short) read(2);
	}

	public int getInt()
	{
		return (int) read(4);
	}

	public long getLong()
	{
		return read(8);
	}
}
