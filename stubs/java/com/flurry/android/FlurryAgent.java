/*
 * Stand-in for Flurry analytics (a service that can't be had here): events go to the log.
 */
package com.flurry.android;

import android.util.Log;

public class FlurryAgent {
	public static void logEvent(String event) {
		Log.i("FlurryAgent", event);
	}
}
