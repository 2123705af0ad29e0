/*
 * Callback through which COM.request returns the server's parsed JSON reply or an error object.
 */
package com.example.app_managemnet_sample.net.utils;

import org.json.JSONException;
import org.json.JSONObject;

public interface Response {

	public void serverCallBack(JSONObject json) throws JSONException;
	
}
