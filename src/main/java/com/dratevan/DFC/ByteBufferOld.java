/*
 * Keeps a private copy of a byte array and reads it in sequence: get moves a cursor that starts
 * before index zero.
 */
package com.dratevan.DFC;

public class ByteBufferOld 
{

private byte[] m_byteArray=null;
private int m_nLength=-1;
private int m_nCurrentPosition=-1;


private ByteBufferOld(byte[] inputByteArray)
{
	m_nLength=inputByteArray.length;
	m_byteArray=new byte[m_nLength];
	for (int num=0;num<m_nLength;num++)
	m_byteArray[num] = inputByteArray[num];
}
public static ByteBuffer wrap (byte[] bytearray)
{
	return new ByteBuffer(bytearray);
}
public byte get()
{
	// For a length of 3, calls return indexes 0, 1 and 2, then -1; a stored byte of -1 looks the
	// same as the end.
	if (m_nCurrentPosition+1<m_nLength)
	{
		m_nCurrentPosition++;
		return m_byteArray[m_nCurrentPosition];
	}
	else
	return (byte)-1;
}
public int  length()
{
	return m_nLength;
}

}
