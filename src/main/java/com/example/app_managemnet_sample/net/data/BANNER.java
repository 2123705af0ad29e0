/*
 * Holds one banner built by APP: the ad image, the close image and the link url. All three are set
 * once in the constructor and read through getters, and either image may be null.
 */
package com.example.app_managemnet_sample.net.data;

import android.graphics.Bitmap;

public class BANNER {
	private Bitmap ad_img    = null;
	private Bitmap close_img = null;
	private String link_url  = null;
	
	public BANNER(Bitmap ad_img, Bitmap close_img, String link_url){
		this.ad_img    = ad_img;
		this.close_img = close_img;
		this.link_url  = link_url;
	}
	
	public Bitmap get_ad_img(){
		return ad_img;
	}
	
	public Bitmap get_close_img(){
		return close_img;
	}
	
	public String get_link_url(){
		return link_url;
	}
}
