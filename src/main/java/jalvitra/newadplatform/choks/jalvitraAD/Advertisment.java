/*
 * Loads a background image and an exit image for the ad that a Web instance describes, and reports
 * views and clicks back over HTTP. One shared instance is kept. setAdvertisement relies on
 * Web.getServerInfo having run first, because it reads the result and image addresses that call
 * stores. Image loading and both reports run on new threads. The handler receives message 0 only
 * after both images have decoded.
 */
package jalvitra.newadplatform.choks.jalvitraAD;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Advertisment {
	private static Advertisment instance;

	private final String click_url = "http://ads.example:9012/jalvitraAD/ad_click";
	private final String show_url = "http://ads.example:9012/jalvitraAD/ad_show";

	private Web web;

	private Bitmap img_bg = null;
	private Bitmap img_exit = null;

	private Advertisment(Web web) {
		this.web = web;
	}

	/**
	 * The Web passed on the first call is kept for the life of the instance. Later calls return
	 * the same object and ignore their argument.
	 */
	public static Advertisment getInstance(Web web) {
		if (instance == null) {
			instance = new Advertisment(web);
		}
		return instance;
	}
	public Bitmap getImg_bg() {
		return img_bg;
	}
	public Bitmap getImg_exit(){
		return img_exit;
	}
	public String getRink_url(){
		return web.getRink_url();
	}
	/**
	 * Runs on a new thread because getImg does network I/O. If the result is anything other than
	 * 1, no images are fetched and no message is sent.
	 */
	public void setAdvertisement(final Handler handler) {
		new Thread(new Runnable() {
			public void run() {
				if (web.getResult() == 1) {
					getImg();
					// Either decode can leave its field null, and in that case the handler is
					// never told.
					if (img_bg != null && img_exit != null) {
						handler.sendEmptyMessage(0);
					}
				}
			}
		}).start();
	}

	/**
	 * Posts the command and market values that Web last stored to the click address, as UTF-8 form
	 * fields. The reply is not read, and any exception is only logged.
	 */
	public void onClickAd() {
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpPost post = new HttpPost(click_url);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("command", web
							.getRequestID().toString()));
					params.add(new BasicNameValuePair("market", web.getMarket()
							.toString()));
					UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params,
							"UTF-8");
					post.setEntity(ent);
					client.execute(post);
				} catch (Exception e) {
					Log.d("test", "" + e);
				}
			}
		}).start();

	}

	/**
	 * Sends the same form as onClickAd, but to the show address.
	 */
	public void onShowAd() {
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpPost post = new HttpPost(show_url);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("command", web
							.getRequestID().toString()));
					params.add(new BasicNameValuePair("market", web.getMarket()
							.toString()));
					UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params,
							"UTF-8");
					post.setEntity(ent);
					client.execute(post);
				} catch (Exception e) {
					Log.d("test", "" + e);
				}
			}
		}).start();
	}
	

	/**
	 * Each image is fetched in its own try block, so a failure on the first still lets the second
	 * load. A fetch that throws leaves the field's earlier value in place.
	 */
	private void getImg() {
		// setImg1_background
		try {
			URL imgUrl = new URL(web.getImg1_url());
			URLConnection conn = imgUrl.openConnection();
			conn.connect();
			BufferedInputStream bis = new BufferedInputStream(
					conn.getInputStream());
			img_bg = BitmapFactory.decodeStream(bis);
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// setImg2_exit
		try {
			URL imgUrl = new URL(web.getImg2_url());
			URLConnection conn = imgUrl.openConnection();
			conn.connect();
			BufferedInputStream bis = new BufferedInputStream(
					conn.getInputStream());
			img_exit = BitmapFactory.decodeStream(bis);
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
