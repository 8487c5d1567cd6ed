/*
 * Holds a private copy of a byte array, so later changes to the caller's array do not reach it,
 * and reports the copied length.
 */
package com.dratevan.DFC;

public class ByteBufferCustom 
{

private byte[] m_byteArray=null;
private int m_nLength=-1;
private int m_nCurrentPosition=0;


public ByteBufferCustom(byte[] inputByteArray)
{
	// A null input array throws NullPointerException here.
	m_nLength=inputByteArray.length;
	m_byteArray=new byte[m_nLength];
	for (int num=0;num<m_nLength;num++)
	m_byteArray[num] = inputByteArray[num];
}
private byte get()
{
	if (m_nLength!=-1)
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
