/*
 * Adds points to a balance kept in the app's private shared preferences, writing the new total
 * synchronously.
 */
package kr.co.zalvetec.atype.save;

import android.content.Context;
import android.content.SharedPreferences;

import com.me.miniled3f.Const;

public class SavePoint {

	private Context ctx;
	
	public SavePoint(Context ctx) {
		this.ctx = ctx;
	}
	
	public void save(String m_id, int point) {
		SharedPreferences pref = ctx.getSharedPreferences(Const.PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		// A missing balance counts as 0, so the first save stores point itself; negative points
		// lower the total.
		edit.putInt(Const.KEY_BALANCE, pref.getInt(Const.KEY_BALANCE, 0) + point);
		edit.commit();
	}
	
	
}
