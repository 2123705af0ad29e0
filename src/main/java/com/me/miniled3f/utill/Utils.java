package com.me.miniled3f.utill;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

import com.example.app_managemnet_sample.net.utils.COM;

/**
 * Scaling from the app's 800x480 landscape design to the screen; the longer side is the width.
 */
public class Utils {

	public static float scaleWidth(Resources res) {
		DisplayMetrics dm = res.getDisplayMetrics();
		return Math.max(dm.widthPixels, dm.heightPixels) / 800f;
	}

	public static float scaleHeight(Resources res) {
		DisplayMetrics dm = res.getDisplayMetrics();
		return Math.min(dm.widthPixels, dm.heightPixels) / 480f;
	}

	public static void setDisplay(View view) {
		COM.setDisplay(view, scaleWidth(view.getResources()), scaleHeight(view.getResources()));
	}
}
