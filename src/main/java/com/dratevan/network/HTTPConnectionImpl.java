/*
 * Opens an HTTP connection through Connector, keeps it in a field, and serves streams from it, so
 * getConnection must run before getOutputStream or getInputStream. A READ mode request uses GET
 * and every other mode uses POST.
 */
package com.dratevan.network;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class HTTPConnectionImpl implements ConnectionInterface{
	
	public static final String EMPTY_STR = "";
    public final String CONTENT_LENGTH_HEADER = "content-length";
    private final String CONTENT_TYPE_HEADER = "content-type";
    /**
     * Public and mutable; setting it to null makes getOutputStream skip the content-type header.
     */
    public String CONTENT_TYPE = "application/octet-stream";
    
    /**
     * Null until getConnection runs; each later call replaces it, so the streams always come from
     * the most recent connection.
     */
    HttpConnection connection;	

	@Override
	public Connection getConnection(String url, int mode) throws Throwable {
		
		connection = (HttpConnection)Connector.open(url,mode);
		if(mode == Connector.READ)
		{
			connection.setRequestMethod(HttpConnection.GET);
		}
		else
		{
			connection.setRequestMethod(HttpConnection.POST);	
		}
		return connection;
	}

	@Override
	public OutputStream getOutputStream(byte[] objectBytes) throws Throwable 
	{
		  
		    if (CONTENT_TYPE !=  null) {
		        connection.setRequestProperty(CONTENT_TYPE_HEADER, CONTENT_TYPE);
		    }
		    // The length comes from objectBytes.length, so 128 bytes gives the header value "128".
		    // The bytes themselves are not written here. Headers must be set before the stream
		    // opens.
		    connection.setRequestProperty(CONTENT_LENGTH_HEADER, String.valueOf(objectBytes.length));
		    return connection.openOutputStream();
	}

	@Override
	public InputStream getInputStream() throws Throwable {

		return connection.openDataInputStream();
	}
}
