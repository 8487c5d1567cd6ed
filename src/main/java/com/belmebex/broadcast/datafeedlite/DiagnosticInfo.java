package com.belmebex.broadcast.datafeedlite;

import java.util.Date;

/** <P>This class is used to store diagnostic information about the connection to server and data flow.
 * 	<P>This class contains public members which can be read to get information about, like number of bytes received, 
 * 	   number of packets lost, number of quote packets etc received so far from the time of connection.
 */
public class DiagnosticInfo
{
	/** Date when the application making an object of this class connects to the backoffice server. */
	public Date connectTime; 
	/** Date when the application making an object of this class gets disconnected from the back office server. */
	public Date disconnectTime;
	/** The number of packet sent by server. */
	public long numOfPacketsSentFromServer;
	/** The number of packet received by the application. */
	public long numOfPacketsRecvd;
	/** The no of bad packets received. */
	public long numOfBadPacketsRecvd;
	/** The number of packets lost in communication between application and server. */
	public long numOfPacketsLost;
	/** The number of bytes received by the application. */
	public long numOfBytesRecvd;
	/** The number of quote packets received by the application. */
	public long numOfQuotesRecvd;
	/** The number of derivative quote packets received by the application. */
	public long numOfDerivativeQuotesRecvd;
	/** The number of Mdepth packets received by the application. */
	public long numOfMdepthRecvd;
	/** The number of derivative Mdepth packets received by the application. */
	public long numOfDerivativeMdepthRecvd;
	/** The number of News packets received by the application. */
	public long numOfNewsRecvd;
	/** The number of BroadCast packets received by the application. */
	public long numOfBroadcastRecvd;
	/** The number of unknown packets received by the application. */
	public long numOfUnknownRecvd;
	/** The number of unrequested packets received by the application. */
	public long numOfUnrequestedRecvd;
	/** The number of order response packets received by the application. */
	public long numOfOrderResponseRecvd;
	/** A reference to DataArrived object, which returns the DataArrived events to the application.*/
	private DataArrived dEvent;
	/** The constructor of this class. 
	*	@param dEventArrived Reference to the DataArrived receiver, may be null.
	*/
	public DiagnosticInfo(DataArrived dEventArrived)
	{
		// These assignments repeat Java's default values. disconnectTime stays null until
		// disconnect() is called.
		numOfPacketsSentFromServer = 0;
		numOfPacketsRecvd = 0;
		numOfBadPacketsRecvd = 0;
		numOfPacketsLost = 0;
		numOfBytesRecvd = 0;
		numOfQuotesRecvd = 0;
		numOfDerivativeQuotesRecvd = 0;
		numOfMdepthRecvd = 0;
		numOfDerivativeMdepthRecvd = 0;
		numOfNewsRecvd = 0;
		numOfBroadcastRecvd = 0;
		numOfUnknownRecvd = 0;
		numOfUnrequestedRecvd = 0;	
		connectTime = null;
		numOfOrderResponseRecvd = 0;
		dEvent = dEventArrived;	
	}
	/** This function is called when connecting to server. 
	*/
	public void connect()
	{
		// A reconnect overwrites connectTime but resets no counter. Totals therefore cover every
		// connection since this object was built.
		connectTime = new Date();
	}
	/** This function is called when disconnected from the server. 
	*/
	public void disconnect()
	{
		disconnectTime = new Date();
	}
	/** This function is called when a quote packet has been received. 
	*/
	public void quotePacketRecvd(boolean derivative)
	{
		// Derivative and plain quotes have separate counters, and both add to numOfPacketsRecvd.
		// For example, 3 plain and 2 derivative quotes give a total of 5.
		if(derivative)
			numOfDerivativeQuotesRecvd++;
		else
			numOfQuotesRecvd++;
		numOfPacketsRecvd++;	
	}
	/** This function is called when an mdepth packet has been received. 
	*/
	public void mdepthPacketRecvd(boolean derivative)
	{
		if(derivative)
			numOfDerivativeMdepthRecvd++;
		else
			numOfMdepthRecvd++;
		numOfPacketsRecvd++;	
	}
	/** This function is called when a news packet has been received. 
	*/
	public void newsPacketRecvd()
	{
		// News and broadcast packets count toward numOfPacketsRecvd as well.
		numOfNewsRecvd++;
		numOfPacketsRecvd++;	
	}
	/** This function is called when a broadcast packet has been received. 
	*/
	public void broadcastPacketRecvd()
	{
		numOfBroadcastRecvd++;
		numOfPacketsRecvd++;	
	}
	/** This function is called when a bad packet has been received.
	*/
	public void badPacketRecvd()
	{
		// Bad, lost, unknown and unrequested packets are not added to numOfPacketsRecvd. All four
		// report through the same badPacketsArrived callback, so the listener cannot tell them
		// apart.
		numOfBadPacketsRecvd++;
		// dEvent may be null; the counter is still updated.
		if(dEvent!=null)
			dEvent.badPacketsArrived();	
	}
	/** This function is called when a number of lost packets has been inferred. 
	*/
	public void lostPackets(long i)
	{
		// Adds the whole inferred count at once, but the listener is notified only once, even when
		// i is 0.
		numOfPacketsLost+=i;
		if(dEvent!=null)
			dEvent.badPacketsArrived();	
	}
	/** This function is called when an unknown packet has been received.
	* Unknown packets are those which cannot be interpreted by the program. 
	*/
	public void unknownPackets()
	{
		numOfUnknownRecvd++;
		if(dEvent!=null)
			dEvent.badPacketsArrived();	
	}
	/** This function is called when an unrequested packet has been received. 
	*/
	public void unrequestedPackets()
	{
		numOfUnrequestedRecvd++;
		if(dEvent!=null)
			dEvent.badPacketsArrived();	
	}
	/** This function is called when a byte has been received. 
	*/
	public void byteReceived()
	{
		numOfBytesRecvd++;
	}
	/** This function is called when a specified number of bytes has been received.
	*/
	public void byteReceived(long i)
	{
		// Adds a batch count, whereas byteReceived() adds one.
		numOfBytesRecvd+=i;
	}
	/** This function is called when an order response packet has been received. 
	*/
	public void orderResponseRecvd()
	{
		// Order responses are counted here only. They are not added to numOfPacketsRecvd and send
		// no notification.
		numOfOrderResponseRecvd++;
	}
}
