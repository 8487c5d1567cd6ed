/*
 * Receives single-scrip quote objects and the whole accumulated broadcast message array.
 */
package com.dratevan.DFC;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

public interface DFCListener {
    
	public void updateSripDetails(JSONObject scripDetails);
	public void acknowledgePlaceOrder(JSONArray orderStatus);
}
