/*
 * Declares a network client: get, post, update and delete each take a URL and an object and return
 * bytes, plus chunked fetching, removing a chunk listener, and setting the two byte-in, byte-out
 * hooks.
 */
package com.dratevan.network;

public interface NetworkInterface {
	
	public byte[] get(final String url, Object dfc) throws Throwable;
	
	public byte[] post(final String url, Object dfc) throws Throwable;
	
	public byte[] update(final String url, Object dfc) throws Throwable;
	
	public byte[] delete(final String url, Object dfc) throws Throwable;	
	
	public void getDataInChunk(final String url, Object dfc) throws Throwable;
	
	public void removeChunkListner() throws Throwable;
	
	public void setBeforeInputStream(BeforeInputStream beforeInputStream);
	
	public void setAfterOutputStream(AfterOutputStream afterOutputStream);

	
}
