/*
 * Stores a JSONArray as its string form under a key in a private preferences file. A key that was
 * never saved loads as an empty array, and stored text that isn't a JSON array throws
 * JSONException.
 */
package kr.co.zalvetec.atype;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A JSON array kept as a string preference.
 */
public class JSONSharedPreferences {

	public static JSONArray loadJSONArray(Context c, String prefName, String key) throws JSONException {
		return new JSONArray(c.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, "[]"));
	}

	public static void saveJSONArray(Context c, String prefName, String key, JSONArray array) {
		c.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(key, array.toString()).commit();
	}
}
