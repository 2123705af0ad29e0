/*
 * Stand-in for Google Mobile Ads (an ad service that can't be had here).
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
