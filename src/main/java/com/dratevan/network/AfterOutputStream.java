/*
 * Declares one callback taking object bytes and a URL and returning bytes.
 */
package com.dratevan.network;

public interface AfterOutputStream {
	
	public byte[] postOutputStream(final byte[] objectBytes, String url);
}
