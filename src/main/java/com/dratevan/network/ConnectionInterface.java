/*
 * Declares opening a connection by URL and mode and getting its output and input streams; each
 * method may throw Throwable.
 */
package com.dratevan.network;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;

public interface ConnectionInterface {
	public Connection getConnection(String url,int mode) throws Throwable;
	public OutputStream getOutputStream(byte[] objectBytes) throws Throwable;
	public InputStream getInputStream() throws Throwable;
}
