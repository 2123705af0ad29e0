/*
 * Stand-in for the Facebook SDK (sign-in and the graph service, which can't be had here):
 * authorize completes at once, and request keeps what it was sent in lastPath, lastMethod and
 * lastParams, and answers with the new object's id as the graph does.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.net.MalformedURLException;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public volatile String lastPath, lastMethod;
	public volatile Bundle lastParams;
	private int requests;

	public Facebook(String appId) {
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		listener.onComplete(new Bundle());
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public synchronized String request(String graphPath, Bundle params, String httpMethod)
			throws MalformedURLException, IOException {
		lastPath = graphPath;
		lastMethod = httpMethod;
		lastParams = params;
		return "{\"id\":\"" + (++requests) + "\"}";
	}
}
