/*
 * Asks for app information and a banner for one app id and the installed version code, then keeps
 * the reply. The constructor builds the form fields and passes them, with the app request address,
 * to a COM that was given this object as its Response. serverCallBack reads a JSONObject. Only
 * when error_message is absent or the text "null" does it fill update, notice and banner, fetching
 * the two banner images on the way. Each getter returns what has been set so far, so all of them
 * read null until serverCallBack has run.
 */
package com.example.app_managemnet_sample.net;

import android.content.Context;
import android.graphics.Bitmap;

import com.example.app_managemnet_sample.net.data.BANNER;
import com.example.app_managemnet_sample.net.data.serverURL;
import com.example.app_managemnet_sample.net.utils.COM;
import com.example.app_managemnet_sample.net.utils.Response;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class APP implements Response{

	private String error_message = null;
    private String update = null;
	private String notice = null;

	private BANNER banner = null;

	private COM com = null;

	public APP(Context context, int app_id){
	    com = new COM(this);
		int version_code = com.getVersionCode(context);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Both numbers are sent as decimal strings. For example, app id 7 and version code 12 go
		// out as "7" and "12".
		nameValuePairs.add(new BasicNameValuePair("app_id", String.valueOf(app_id)));
		nameValuePairs.add(new BasicNameValuePair("version", String.valueOf(version_code)));
		com.request(nameValuePairs, serverURL.app_request);
	}
	/**
	 * 
	 * @return return error message.  if no error, this method is return null;
	 */
    public String getError_messge(){
        return error_message;
    }
    /**
     * @return update infomation
     */
    public String getUpdate(){
        return update;
    }
    /**
     * 
     * @return notice infomation
     */
    public String getNotice(){
        return notice;
    }
    /**
     * 
     * @return BANNER include ad_img(type:Bitmap) , close_img(type:Bitmap) , link_url(type:String)
     */
    public BANNER getBanner(){
    	return banner;
    }
	@Override
	public void serverCallBack(JSONObject json) throws JSONException {
		error_message = json.getString("error_message");
		// A JSON null read with getString comes back as the text "null", so that text counts the
		// same as no error.
		if(error_message == null || error_message.equals("null")){
	        update = json.getString("update");
            notice = json.getString("notice");

            JSONObject JSO_banner = json.getJSONObject("banner");
            String img1_url = JSO_banner.getString("img1_url");
            String img2_url = JSO_banner.getString("img2_url");
            String market_url = JSO_banner.getString("market_url");

            Bitmap ad_img = null;
            Bitmap close_img = null;
            // An image field holding "null" is not fetched and its Bitmap stays null, so a BANNER
            // may carry null images. market_url is stored as read, even when it is "null".
            if(!img1_url.equals("null")) ad_img = com.getBitmapFromUrl(img1_url);
            if(!img2_url.equals("null")) close_img = com.getBitmapFromUrl(img2_url);

            com.getBitmapFromUrl(img1_url);

            banner = new BANNER(ad_img, close_img, market_url);
		}
	}
}
