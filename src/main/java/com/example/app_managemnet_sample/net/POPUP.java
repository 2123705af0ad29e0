/*
 * Requests the popup ads for one activity id and keeps them as a POP. The constructor sends
 * activity_id to the popup request address through a COM that holds this object as its Response.
 * serverCallBack walks the "ad" array, downloads each image and keeps an image together with its
 * link. error_message and pop both read null until the callback has run.
 */
package com.example.app_managemnet_sample.net;

import android.graphics.Bitmap;
import android.util.Log;

import com.example.app_managemnet_sample.net.data.POP;
import com.example.app_managemnet_sample.net.data.serverURL;
import com.example.app_managemnet_sample.net.utils.COM;
import com.example.app_managemnet_sample.net.utils.Response;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POPUP implements Response{
	
	private String error_message = null;
    private POP pop = null;
    
    private COM com = null;
    
	public POPUP(int activity_id){
	    com = new COM(this);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("activity_id", String.valueOf(activity_id)));
		com.request(nameValuePairs, serverURL.popup_request);
	}
	
	@Override
	public void serverCallBack(JSONObject json) throws JSONException {
		error_message = json.getString("error_message");
		Log.v("led3", "serverCallBack");
		if(error_message == null || error_message.equals("null")){
			JSONArray JSO_pop = json.getJSONArray("ad");
			Log.v("led3", "JSO_pop.length() : "+JSO_pop.length());
			if(JSO_pop != null){
				ArrayList<Bitmap> ad_arry = new ArrayList<Bitmap>();
				ArrayList<String> url_arry = new ArrayList<String>();
				// The two lists are filtered in step. An entry whose img is "null", or whose
				// download gives no Bitmap, is dropped along with its url, so index i in one list
				// matches index i in the other. Example: with three entries where the second image
				// fails, the lists hold two bitmaps and the first and third urls.
				for(int i = 0; i < JSO_pop.length(); i++){
					JSONObject JO = JSO_pop.getJSONObject(i);
					String img_url = JO.getString("img");
					Bitmap bit = com.getBitmapFromUrl(img_url);
					Log.v("led3", "img_url : "+img_url+" bit : "+bit);
					if(!img_url.equals("null") && bit != null){
						ad_arry.add(bit);
						url_arry.add(JO.getString("url"));
					}else{
						Log.v("led3", "continue");
						continue;
					}
				}
				Log.v("led3", "ad_arry.size() : "+ad_arry.size());
				// When every entry is dropped, a POP with two empty lists is still stored, so
				// callers get no ads rather than a null pop.
				pop = new POP(ad_arry,url_arry);
			}else{
				error_message = "JOS_pop is null";
				return;
			}
		}
	}
	/**
	 * 
	 * @return return error message.  if no error, this method is return null;
	 */
	public String getError_messge(){
	    return error_message;
	}
    /**
     * 
     * @return POP include ad_arry(type:ArrayList<Bitmap>) , url_arry(type:ArrayList<String>)
     */
	public POP getPOP(){
		return pop;
	}
}
