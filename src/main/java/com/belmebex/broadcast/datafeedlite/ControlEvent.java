package com.belmebex.broadcast.datafeedlite;

/** <P>This interface has no concrete realization.
 *  <P>The user class need to implement this interface and the functions specified by it.
 *  <P>All the excecution control is passed is to the user through the user implemented version of this interface. 
 */


public interface ControlEvent
{
	/**
	 * Quote and market depth callbacks receive already-split fields rather than a packet object.
	 * OnMDepthArrived also receives the number of depth levels.
	 */
	public void OnQuoteArrived(int sourceNumber,String exchange,String UMC, String scripCode,String shortName,String longName, boolean futures, String sID);
	public void OnMDepthArrived(int sourceNumber,String exchange,String UMC, String scripCode, String shortName,String longName, boolean futures, String sID, int noOfLevels);
	public void OnBroadCastArrived(BroadCastPacket b);
	public void OnNewsArrived(NewsPacket n);
	public void OnError(String err);
	public void OnConnect(String response);
	/**
	 * Order, trade confirmation and update info are delivered as BroadCastPacket, so they use the
	 * same field layout as a broadcast.
	 */
	public void OnOrderArrived(BroadCastPacket oP);
	public void OnTradeConfirmArrived(BroadCastPacket tConfirm);
	public void OnUpdationInfoArrived(BroadCastPacket uInfo);
	public void OnHttpDataRequest(String URL);
	public void OnHttpDataRequestComplete(String URL);
	public void OnHttpDataRequestFailed(String URL);
	public void OnBadPacketArrived();
	/**
	 * This is the only callback that returns a value.
	 */
	public String getUsedKeys();
	public void OnSync(boolean onOff);
	public void statusMessage(String message);
	public void errorMessage(String message);
}
