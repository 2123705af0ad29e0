/*
 * Keeps a list of gid strings as a JSON array under the key GIDS, loaded and saved through
 * JSONSharedPreferences for a tagname that defaults to prefName. Each change reads the whole
 * array, edits it and writes it back. A failed read is printed and treated as no match or an empty
 * list.
 */
package kr.co.zalvetec.atype;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SavePPIGidHelper {
	static final String prefName = "ppigids_";
	static final String GIDS = "gids";
	public static void addGid(Context c, String gid, String tagname) {
		// A null gid or one already stored is ignored, so entries added here are never duplicated.
		if(gid != null && !existsGid(c, gid, tagname)) {
			try{
				JSONArray array = JSONSharedPreferences.loadJSONArray(c, tagname, GIDS);
				array.put(gid);
				JSONSharedPreferences.saveJSONArray(c, tagname, GIDS, array);
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
	}
	public static void addGid(Context c, String gid) {
		addGid(c, gid, prefName);
	}
	public static boolean existsGid(Context c, String gid, String tagname) {
		if(gid == null) return false;
		try{
			JSONArray array = JSONSharedPreferences.loadJSONArray(c, tagname, GIDS);
			for(int i = 0; i < array.length(); i++) {
				String tmpgid = array.getString(i);
				if(tmpgid != null && tmpgid.equals(gid)) return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	public static boolean existsGid(Context c, String gid) {
		return existsGid(c, gid, prefName);
	}
	/**
	 * Every matching entry is dropped, so removing "a" from ["a","b","a"] saves ["b"].
	 */
	public static void removeAtGid(Context c, String gid, String tagname) {
		if(gid == null) return;
		JSONArray newArray = new JSONArray();
		try {
			JSONArray array = JSONSharedPreferences.loadJSONArray(c, tagname, GIDS);
			for(int i = 0; i < array.length(); i++) {
				String tmpgid = array.getString(i);
				if(tmpgid == null || !tmpgid.equals(gid)) {
					Util.log("new jsonarray", tmpgid);
					newArray.put(tmpgid);
				}
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The array is saved even after a failed read, and then keeps only the entries copied
		// before the failure.
		JSONSharedPreferences.saveJSONArray(c, tagname, GIDS, newArray);
	}
	public static void removeAtGid(Context c, String gid) {
		removeAtGid(c, gid, prefName);
	}
	/**
	 * Overwrites the stored array with an empty one.
	 */
	public static void removeAll(Context c, String tagname) {
		JSONArray newArray = new JSONArray();
		JSONSharedPreferences.saveJSONArray(c, tagname, GIDS, newArray);		
	}
	public static ArrayList<String> list(Context c, String tagname) {
		ArrayList<String> arlist = new ArrayList<String>();
		try {
			JSONArray array;
			array = JSONSharedPreferences.loadJSONArray(c, tagname, GIDS);
			for(int i = 0; i < array.length(); i++) {
				String tmpgid = array.getString(i);
				arlist.add(tmpgid);				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arlist;
	}
	public static ArrayList<String> list(Context c) {
		return list(c, prefName);
	}
}
