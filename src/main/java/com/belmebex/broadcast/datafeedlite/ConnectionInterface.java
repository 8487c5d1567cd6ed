package com.belmebex.broadcast.datafeedlite;

/** This interface is implemented by UI frontend classes
 *  so that if an communication error occurs the middleware can inform the UI.
 */
public interface ConnectionInterface
{
	/** errorOcured()method is implemented by the user interface and is used to tell the user interface when an communication error occurs.
	 *  @param error The function takes argument of type String which is user friendly description of the error. 
	 *  This description can be shown to the user in a popup window etc.
	 */   
	public void errorOcured(String error);
}
