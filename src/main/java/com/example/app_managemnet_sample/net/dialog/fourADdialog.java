/*
 * Shows a full-screen, non-cancelable dialog with four ad images and a close image, all inflated
 * from the given layout. The constructor pairs image i (the i-th id in iv_ids) with arr_bit.get(i)
 * and link_url.get(i). Tapping an image opens its URL through an ACTION_VIEW intent, and only the
 * close image dismisses the dialog. Once the window attaches, onAttachedToWindow scales the whole
 * view tree from a 480x800 portrait design to the display through COM.setDisplay.
 */
package com.example.app_managemnet_sample.net.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.app_managemnet_sample.net.utils.COM;
import com.example.app_managemnet_sample.net.utils.MyLog;
import com.me.miniled3f.R;

import java.util.ArrayList;

public class fourADdialog extends Dialog {

	public Context context;
	
	private int[] 
			iv_ids = {R.id.four_pop_ad01, R.id.four_pop_ad02, R.id.four_pop_ad03, R.id.four_pop_ad04};

	public fourADdialog(final Context context, int layout , ArrayList<Bitmap> arr_bit, ArrayList<String> link_url) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		setCancelable(false);
		RelativeLayout ll = (RelativeLayout)LayoutInflater.from(context).inflate(layout,null);

		ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		// Both lists must hold at least four entries, or get(i) throws IndexOutOfBoundsException,
		// either here or when an image is tapped.
		for (int i = 0; i < iv_ids.length; i++) {
			ImageView ad = ll.findViewById(iv_ids[i]);
			ad.setImageBitmap(arr_bit.get(i));
			// A final copy of i lets each listener keep its own index after the loop moves on.
			final int k = i;
			ad.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse(link_url.get(k));
					Intent web = new Intent(Intent.ACTION_VIEW,uri);
					context.startActivity(web);
				}
			});
        }
			
		
		ImageView exit = ll.findViewById(R.id.four_pop_close);
		exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		
		addContentView(ll, lp);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// layout is designed for a 480x800 portrait screen
		float img_width_default_size = 480;
		float img_height_default_size = 800;

		float window_width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		float window_height = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		
		// Landscape sizes are swapped so the ratios always compare against portrait. For example,
		// a 1280x720 display gives 720/480 = 1.5 for width and 1280/800 = 1.6 for height.
		if (window_width > window_height) {
			float temp = window_width;
			window_width = window_height;
			window_height = temp;
			
		}
		
		float width_P = window_width/img_width_default_size;
		float height_P = window_height/img_height_default_size;
		
		MyLog.log("window_width: "+window_width);
		MyLog.log("window_height: "+window_height);
		MyLog.log("width_P: "+width_P);
		MyLog.log("height_P: "+height_P);
		COM.setDisplay(getWindow().getDecorView(), width_P, height_P);
	}
}
