/*
 * Gathers the app's network and layout helpers: a blocking form POST whose JSON reply goes to the
 * Response callback given at construction, a bitmap download, the installed version code, a
 * connectivity check, and recursive scaling of layout params. The dialogs call setDisplay with
 * width and height factors once their window attaches. The instance methods share only the stored
 * callback.
 */
package com.example.app_managemnet_sample.net.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class COM {

	/**
	 * Receives every outcome of request, success or error; if it is null, request ends by throwing
	 * NullPointerException out of its catch block.
	 */
	Response response = null;

	public COM(Response response) {
		this.response = response;
	}
	/**
	 * POSTs the form parameters to the url and passes the parsed JSON reply to the callback.
	 * 
	 * @param nameValuePairs 
	 * @param url
	 */
	public void request(ArrayList<NameValuePair> nameValuePairs, String url) {
		// Runs on the calling thread and blocks until the reply is read. On Android's main thread
		// the network call throws, and that exception reaches the callback as an error_message.
		MyLog.log(url);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
	        HttpPost httpPost = new HttpPost(url);  
	        UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(nameValuePairs,"UTF-8");  
	        httpPost.setEntity(entityRequest);
	        
	        HttpResponse httpResponse = httpClient.execute(httpPost);  
	        HttpEntity entity = httpResponse.getEntity();  
	        
        	InputStream is = entity.getContent();
	        // The server's text is UTF-8.
	        BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"), 8);
	        StringBuilder sb = new StringBuilder();
	        String line = null;
	        
	        // readLine drops line breaks, so the body is joined into one line; JSON parsing
	        // tolerates this between tokens.
	        while ((line = reader.readLine()) != null) {
	            sb.append(line);
	        }
	        is.close();
	        //轉成之後的字串
	        String json = sb.toString();
	        MyLog.log("before json - "+"\n"+json);
	        JSONObject jObj = new JSONObject(json);
	        // Only reached when the body parses as a JSON object; a failure reaches the callback
	        // as an error_message instead, so that it is not taken for success.
	        response.serverCallBack(jObj);		
	        
		} catch (Exception e) {
			MyLog.log(e.toString());
			try {
				// Any exception from the try block arrives here as an object holding only
				// error_message. If serverCallBack itself threw, the callback runs a second time.
				response.serverCallBack(new JSONObject().put("error_message", e.toString()));
			} catch (JSONException e1) {
				MyLog.log(e1.toString());
			}
		} finally {
			// Shutting down the connection manager in finally frees its connections whether the
			// request succeeded or failed.
			httpClient.getConnectionManager().shutdown();
		}

	}
	
	public Bitmap getBitmapFromUrl(String img_url) {
		    // Returns null when the URL is malformed, the connection fails or the data does not
		    // decode as an image, so callers must check the result before using it.
		    Bitmap bitmap=null;
		    try {
		        URL bitmap_url = new URL(img_url);
		        URLConnection conn= bitmap_url.openConnection();
		        conn.connect();
		        BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
		        bitmap = BitmapFactory.decodeStream(bis);
		        if (bitmap == null) {
		        	MyLog.log("iam null");
				}
		        bis.close();
		    } catch (Exception e) {
		        MyLog.error_log("=============================================================="+e.toString());
		    }
		    return bitmap;
	}
	
	/** 抓取版本號碼	 */
	public int getVersionCode (Context context){
		PackageManager pm = context.getPackageManager();
		PackageInfo packageinfo = null;
		try {
			packageinfo = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A failed package lookup yields 0 instead of an exception.
		if (packageinfo == null){
			return 0;
		}else{
			return packageinfo.versionCode;
		}
	}
	/** 判斷網路狀態 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo returns null for a type the device lacks, and such types count as not
		// connected. Only mobile, Wi-Fi and WiMAX are checked, so a device online through another
		// type reports false.
		NetworkInfo m3G = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
		NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
		NetworkInfo mWimaxi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
		
		boolean bm = false; 
		boolean bw = false;
		boolean bx = false;
		if (m3G != null) { 
			bm = m3G.isConnected();
		}
		if (mWimaxi != null) { 
			bx = mWimaxi.isConnected();
		}
		if (mWifi != null) { 
			bw = mWifi.isConnected();	
		}
		
		if(bm || bw || bx) {
			return true;
		}
		else {
			return false;
		}
	}
	 /**
 	 * 
 	 * 調整螢幕 元件寬 高
 	 * @param view
 	 * @param width_p
 	 * @param height_p
 	 */
	public static void setDisplay(View view, float width_p, float height_p){
	    // Scales the layout params of each child of a LinearLayout or RelativeLayout, then
	    // recurses into that child; the view passed in keeps its own params. Only positive sizes
	    // change, so MATCH_PARENT, WRAP_CONTENT and 0 stay as they are. Widths and left/right
	    // margins use width_p; heights and top/bottom margins use height_p. The int cast
	    // truncates, so a 33-pixel width at 1.5 gives 49.
	    if (view instanceof ViewGroup) {
	    	ViewGroup vg = (ViewGroup) view;
	    	if (vg instanceof LinearLayout) {
	    		for (int i = 0; i < vg.getChildCount(); i++) {
	    			// The cast holds because children of a LinearLayout carry
	    			// LinearLayout.LayoutParams.
	    			LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) vg.getChildAt(i).getLayoutParams();
	    			
	    			if (lllp.width > 0) {
	    				lllp.width = (int) (lllp.width * width_p);
	    			}
					if (lllp.height > 0) {
						lllp.height = (int) (lllp.height * height_p);
					}
					
					// setMargins replaces all four margins at once, each scaled by the factor for
					// its own axis.
					lllp.setMargins((int)(lllp.leftMargin*width_p),(int)(lllp.topMargin*height_p),(int)(lllp.rightMargin*width_p),(int)(lllp.bottomMargin*height_p));
					
					vg.getChildAt(i).setLayoutParams(lllp);

					setDisplay ( vg.getChildAt(i), width_p, height_p );
	    		}
	    		
	    	}else if (vg instanceof RelativeLayout) {
	    		
	    		for (int i = 0; i < vg.getChildCount(); i++) {
	    			RelativeLayout.LayoutParams fllp = (RelativeLayout.LayoutParams) vg.getChildAt(i).getLayoutParams();
	    			
	    			if (fllp.width > 0) {
	    				fllp.width = (int) (fllp.width * width_p);

	    			}
					if (fllp.height > 0) {
						fllp.height = (int) (fllp.height * height_p);

					}
					fllp.setMargins((int)(fllp.leftMargin*width_p),(int)(fllp.topMargin*height_p),(int)(fllp.rightMargin*width_p),(int)(fllp.bottomMargin*height_p));
					vg.getChildAt(i).setLayoutParams(fllp);
					
					setDisplay ( vg.getChildAt(i), width_p, height_p );
				}

	    	}else {
	    		// Other ViewGroups leave their children's params alone but still pass the factors
	    		// down to deeper layouts.
	    		for (int i = 0; i < vg.getChildCount(); i++) {
	    			setDisplay(vg.getChildAt(i), width_p, height_p);
				}

	    	}
	    }
	}

	/**
	 * Works like the three-argument form, except that a RelativeLayout passed in also scales its
	 * own params, which must then be RelativeLayout.LayoutParams. Recursive calls go to the
	 * three-argument form, so this self-scaling happens only for the top view.
	 */
	public static void setDisplay(View view, float width_p, float height_p ,boolean b){
	    if (view instanceof ViewGroup) {
	    	ViewGroup vg = (ViewGroup) view;
	    	if (vg instanceof LinearLayout) {
	    		for (int i = 0; i < vg.getChildCount(); i++) {
	    			LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) vg.getChildAt(i).getLayoutParams();
	    			
	    			if (lllp.width > 0) {
	    				lllp.width = (int) (lllp.width * width_p);
	    			}
					if (lllp.height > 0) {
						lllp.height = (int) (lllp.height * height_p);
					}
					
					lllp.setMargins((int)(lllp.leftMargin*width_p),(int)(lllp.topMargin*height_p),(int)(lllp.rightMargin*width_p),(int)(lllp.bottomMargin*height_p));
					vg.getChildAt(i).setLayoutParams(lllp);
					setDisplay ( vg.getChildAt(i), width_p, height_p );
	    		}
	    		
	    	}else if (vg instanceof RelativeLayout) {
	    		
	    		RelativeLayout.LayoutParams fllp = (RelativeLayout.LayoutParams) vg.getLayoutParams();
    			if (fllp.width > 0) {
    				fllp.width = (int) (fllp.width * width_p);
    			}
				if (fllp.height > 0) {
					fllp.height = (int) (fllp.height * height_p);
				}

				Log.v("led3","width = "+fllp.width);
				Log.v("led3","width = "+fllp.height);
				
				fllp.setMargins((int)(fllp.leftMargin*width_p),(int)(fllp.topMargin*height_p),(int)(fllp.rightMargin*width_p),(int)(fllp.bottomMargin*height_p));
				vg.setLayoutParams(fllp);
				
	    		
	    		for (int i = 0; i < vg.getChildCount(); i++) {
	    			RelativeLayout.LayoutParams fllp1 = (RelativeLayout.LayoutParams) vg.getChildAt(i).getLayoutParams();
	    			
	    			if (fllp1.width > 0) {
	    				fllp1.width = (int) (fllp1.width * width_p);

	    			}
					if (fllp1.height > 0) {
						fllp1.height = (int) (fllp1.height * height_p);

					}
					fllp1.setMargins((int)(fllp1.leftMargin*width_p),(int)(fllp1.topMargin*height_p),(int)(fllp1.rightMargin*width_p),(int)(fllp1.bottomMargin*height_p));
					vg.getChildAt(i).setLayoutParams(fllp1);
					
					setDisplay ( vg.getChildAt(i), width_p, height_p );
				}

	    	}else {
	    		for (int i = 0; i < vg.getChildCount(); i++) {
	    			setDisplay(vg.getChildAt(i), width_p, height_p);
				}

	    	}
	    }
	}
	
}
