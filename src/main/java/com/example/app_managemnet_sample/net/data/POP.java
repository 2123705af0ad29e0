/*
 * Holds the popup ads built by POPUP as two parallel lists, where the bitmap at each index goes
 * with the url at the same index.
 */
package com.example.app_managemnet_sample.net.data;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class POP {
	private ArrayList<Bitmap> ad_arry;
	private ArrayList<String> url_arry;
	
	public POP(ArrayList<Bitmap> ad_arry, ArrayList<String> url_arry){
		this.ad_arry  = ad_arry;
		this.url_arry = url_arry;
	}
	
	public ArrayList<Bitmap> get_ad_arry(){
		return ad_arry;
	}
	
	public ArrayList<String> get_url_arry(){
		return url_arry;
	}
}
