package com.belmebex.broadcast.datafeedlite;

/** <P>This class has empty implementation of ControlEvent interface. 
 * 	<P>This class need to be extended and overridden by the user class who wants to receive all the alerts from the class.
 * 	<P>If the user class dosen't need all the methods to be implemented in he is advised to use this class instead of ControlEvent interface.
 */
public class ControlEventAdapter implements ControlEvent
{
    /**
     * Every callback here does nothing, so a subclass overrides only the events it needs. Any
     * event it does not override is silently dropped.
     */
    public void OnQuoteArrived(int sourceNumber,String exchange,String UMC, String scripCode,String shortName,String longName, boolean futures, String sID){}
    public void OnMDepthArrived(int sourceNumber,String exchange,String UMC, String scripCode, String shortName,String longName, boolean futures, String sID, int noOfLevels){}
	public void OnBroadCastArrived(BroadCastPacket b){}
	public void OnNewsArrived(NewsPacket n){}
	public void OnError(String err){}
	public void OnConnect(String response){}
	public void OnOrderArrived(BroadCastPacket oP){}
	public void OnTradeConfirmArrived(BroadCastPacket tConfirm){}
	public void OnUpdationInfoArrived(BroadCastPacket uInfo){}
    public void OnHttpDataRequest(String URL){}
    public void OnHttpDataRequestComplete(String URL){}
    public void OnHttpDataRequestFailed(String URL){}
    public void OnBadPacketArrived(){}
	/**
	 * Returns null, so callers get null keys unless a subclass overrides this.
	 */
	public String getUsedKeys(){return null;}
	public void OnSync(boolean onOff){}
	public void statusMessage(String message) {}
	public void errorMessage(String message) {}
}
