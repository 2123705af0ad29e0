/*
 * Sends debug and error messages to Logcat under the tag "test", and drops them all while the
 * debug flag is false.
 */
package com.example.app_managemnet_sample.net.utils;

import android.util.Log;

public class MyLog { 
	// MyLog這個類別不能被繼承 
	private MyLog() {} 
	// 要不要顯示debug訊息，在發行時可以改成false，就不會顯示了
	private static boolean debug = true; 
	// 這個Method讓我們系統呼叫
	public static void log( String content ) {
		if( debug ) Log.d( "test", content ); 
	}
	
	public static void error_log( String content ) { 
		if( debug ) Log.e( "test", content ); 
	}
}
