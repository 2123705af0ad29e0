/*
 * Loads one interstitial ad through the Google Mobile Ads SDK when constructed, and shows it from
 * the load callback once it is ready. Nothing is kept to show the ad again later.
 */
package com.me.miniled3f;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class GoogleInterstitialAd {
	private InterstitialAd interstitial;
    
    public GoogleInterstitialAd(Context context) {
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        
    	Log.v("Unity","OnLoad AD!1");
        // Make an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);

        // Show the interstitial as soon as it has loaded.
        interstitial.setAdListener(new AdListener() {
            // The listener is attached after loadAd is called. Checking isLoaded before show means
            // show is only called on an ad that is actually ready.
            @Override
            public void onAdLoaded() {
                if (interstitial.isLoaded()) {
                	interstitial.show();
                	Log.v("Unity","OnLoad AD!2");
                }
            }
        });
    }
}
