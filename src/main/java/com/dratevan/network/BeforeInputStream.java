/*
 * Declares one callback that receives bytes and a URL and returns bytes.
 */
package com.dratevan.network;

public interface BeforeInputStream {
	
	public byte[] preInputStream(byte[] objectBytes, String url);

}
