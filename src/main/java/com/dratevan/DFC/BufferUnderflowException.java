package com.dratevan.DFC;

/*
*
* Signals an attempt to do some buffer operation (read,get or write) that would leave the
* buffer in improper state. Underflow is usually a result of attempting to read or get too many elements from a buffer.
 */

public class BufferUnderflowException extends RuntimeException 
{
}
