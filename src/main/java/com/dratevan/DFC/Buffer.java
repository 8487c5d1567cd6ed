package com.dratevan.DFC;

/**
 * The state shared by the code's own buffers: the elements run from index 0 to capacity - 1, and
 * reads take them from position up to limit.
 */
public abstract class Buffer
{
	int capacity;
	int limit;
	int position;
	int mark;

	Buffer(int capacity, int limit, int position, int mark)
	{
		this.capacity = capacity;
		this.limit = limit;
		this.position = position;
		this.mark = mark;
	}
}
