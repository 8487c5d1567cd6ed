package com.belmebex.broadcast.datafeedlite;

import com.dratevan.DFC.ByteBuffer;
import com.dratevan.DFC.StringTokenizer;

import java.util.Enumeration;

/** <P>This interface has no concrete implementation.
 * 	<P>The user class need to implement this interface and the functions specified by it.
 *  <P>All the packets arrived are passed on to the user through the user implemented version of this interface.
 */

public interface DataArrived{
/**
* This function is called on arrival of MDepth packet,before interpreting the packet.
*/
	void MDepthPacketArrived(StringTokenizer mdep, boolean derivative);
/*This function is called on arrival of UMC packet, before interpreting the packet.
*/
	void UMCPacketArrived(StringTokenizer UMCSt, boolean derivative, boolean updateFromHistory);
/**
* This function is called on arrival of Quote packet,before interpreting the packet.
*/
	void quoteArrived(StringTokenizer quote, boolean derivative, boolean historyPacket);
	
/**
* This function is called on arrival of binary packet.
*/
	void binaryQuoteArrived(ByteBuffer quote, int service);
	
	/**
	 * The market depth counterpart of binaryQuoteArrived. It takes the buffer together with the
	 * packet's service number.
	 */
	void binaryMDepthArrived(ByteBuffer mdep, int service);

/**
* This function is called on arrival of News packet
*/
	void newsArrived(StringTokenizer news,int newsType);
/**
* This function is called on arrival of broadcast packet
*/
	void broadcastArrived(StringTokenizer broadcast);
/**
* This function is called on arrival of an Mdepth packet
*/
	void mdepthArrived(StringTokenizer mdep, boolean derivative);
/**
* This function is called when a communication error occurs
*/
	void communicationError(String msg);
/**
* This function is called when the program is successfuly connected to the control module of the feed
*/
	void connectSucceeded(String msg);
/**
* This function is called when a an unrecognizable packet arrives. 
*/
	void unknownPacketRecvd();
/** This function is called when a bad packet arrives. 
*/
	void badPacketsArrived();
/**
* This function is called on arrival of each byte from the server
*/
	void byteReceived();
	
	/**
	 * Reports a batch of bytes at once, as DiagnosticInfo.byteReceived(long) does, instead of one
	 * call per byte.
	 */
	void byteReceived(long nBytes);
	
	/**
	 * An HTTP data request is reported here first, then ends with either httpDataRequestComplete
	 * or httpDataRequestFailed.
	 */
	void httpDataRequested();
	
	void httpDataRequestComplete();
	
	void httpDataRequestFailed();
	
	/**
	 * Order responses, trade confirmations and update info arrive as raw tokenizers, before any
	 * interpretation.
	 */
	void orderResponseArrived(StringTokenizer orderResponse);
	
	void tradeConfirmationArrived(StringTokenizer tMessage);
	
	void UpdationInfoArrived(StringTokenizer uInfo);
	
	/**
	 * Returns the keys as an Enumeration rather than the String that ControlEvent.getUsedKeys
	 * returns.
	 */
	Enumeration getUMCKeys();
	
	void statusMessage(String message);
	
	void errorMessage(String message);

}
