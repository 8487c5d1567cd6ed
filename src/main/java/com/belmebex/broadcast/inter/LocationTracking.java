/*
 * Declares one listener contract that joins location lookups with callbacks for a streaming market
 * feed. Quotes and market depth arrive as separate string fields, while broadcast, order, trade
 * and update messages arrive as BroadCastPacket objects and news as NewsPacket. HTTP requests
 * report progress text, completion or failure.
 */
package com.belmebex.broadcast.inter;

import com.belmebex.broadcast.datafeedlite.BroadCastPacket;
import com.belmebex.broadcast.datafeedlite.NewsPacket;

import javax.microedition.location.Coordinates;
import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;

public interface LocationTracking
    {
        void setLocationListener(LocationListener locationListener, int interval, int timeout, int maxAge);

        public boolean hasLocationAPI();
        public Location findLocation(int timeout);

        /**
         * Takes the same timeout input as findLocation, but yields only Coordinates rather than a
         * full Location.
         */
        public Coordinates findCoordinates(int timeout);

    void OnQuoteArrived(int nPacketType,String symbol, String series, String open, String Close, String Volume, boolean isReplay,String date);
    /**
     * Unlike OnQuoteArrived, depth data carries an order count as an int, while prices and sizes
     * stay strings.
     */
    void OnMDepthArrived(int nPacketType,String symbol, String series, String bid, String ask, String bidSize, boolean bidOrAsk, String Price, int nOrdCount);
    void OnBroadCastArrived(BroadCastPacket aPacket);
    void OnNewsArrived(NewsPacket aPacket);
    void OnError(String errormessage);
    void OnConnect(String connectionmessage);
    void OnOrderArrived(BroadCastPacket order_message);
    void OnTradeConfirmArrived(BroadCastPacket trade_message);
    void OnUpdationInfoArrived(BroadCastPacket updation_message);
    void OnHttpDataRequest(String responseText);
    void OnHttpDataRequestComplete(String responseText);
    void OnHttpDataRequestFailed(String errormmessage);
    void OnBadPacketArrived();
    String getUsedKeys();
    void OnSync(boolean aIsSync);
    void statusMessage(String aMessage);
    void errorMessage(String aMessage);
}
