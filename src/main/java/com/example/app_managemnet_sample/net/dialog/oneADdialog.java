/*
 * Shows a full-screen, non-cancelable dialog with a single ad image and a close image from the
 * given layout. Tapping the ad opens link_url through an ACTION_VIEW intent, and only the close
 * image dismisses the dialog. Once the window attaches, onAttachedToWindow scales the view tree
 * from a 480x800 portrait design to the actual display through COM.setDisplay.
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

public class oneADdialog extends Dialog {

	private Context context;

	public oneADdialog(final Context context, int layout ,Bitmap bit, String link_url) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		setCancelable(false);
		RelativeLayout ll = (RelativeLayout)LayoutInflater.from(context).inflate(layout,null);

		ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		ImageView ad01 = ll.findViewById(R.id.one_pop_ad01);
		ad01.setImageBitmap(bit);
		ad01.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uri.parse does not validate the text; if no activity can handle the link,
				// startActivity throws ActivityNotFoundException.
				Uri uri = Uri.parse(link_url);
				Intent web = new Intent(Intent.ACTION_VIEW,uri);
				context.startActivity(web);
			}
		});
		
		ImageView exit = ll.findViewById(R.id.one_pop_close);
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
		
		// Swapping keeps the ratios portrait-based: an 800x480 landscape display becomes 480x800,
		// which gives factors of 1.0 and 1.0.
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
		// Scaling starts at the decor view, whose own size is left alone; only the params of
		// descendants under LinearLayout or RelativeLayout parents change.
		COM.setDisplay(getWindow().getDecorView(), width_P, height_P);
	}
}
