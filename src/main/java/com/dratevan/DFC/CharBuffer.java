package com.dratevan.DFC;

public abstract class CharBuffer extends Buffer
{
	/**
	 *
	 * @param capacity The Max. number of elements in the charBuffer.
	 * @param limit The Index of the first element that shouldn't be read or written.
	 * @param position postion of the next element to be read or written.
	 * @param mark The index that a push read or write occurrs against this buffer.
	 */
	CharBuffer(int capacity, int limit, int position, int mark)
	{
		super(capacity,limit,position,mark);
	}
}
