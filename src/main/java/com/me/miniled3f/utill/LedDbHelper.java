/*
 * Keeps signs in one SQLite table with a column for each Led property. writeLED appends a row, and
 * getSize counts the rows. readLED and delete find a row by its zero-based place in getWhole's
 * cursor, which is ordered by the autoincrement _id. The static methods use the database the
 * caller passes in and close only the cursors they open themselves.
 */
package com.me.miniled3f.utill;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.me.miniled3f.Const;
import com.me.miniled3f.Led;

/**
 * Saved signs, one row a Led. A position is a row's place in getWhole's order, the order of
 * saving, so deleting a row moves every row behind it up one position.
 */
public class LedDbHelper extends SQLiteOpenHelper {

	private static final String TABLE = "led";

	public LedDbHelper(Context context) {
		// Schema version 1; onUpgrade is empty, so raising this number runs no migration.
		super(context, Const.LED_DATABASE, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// These column names must match the keys read and written below; getColumnIndexOrThrow
		// throws IllegalArgumentException for a name the table lacks.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, message TEXT, typeface TEXT, "
				+ "textSize REAL, textColor INTEGER, backgroundColor INTEGER, borderColor INTEGER, backgroundTile INTEGER, "
				+ "borderEffect INTEGER, showingEffect INTEGER, switchingType INTEGER, switchingTime REAL, photo TEXT, photoTime REAL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static Cursor getWhole(SQLiteDatabase db) {
		// AUTOINCREMENT never reuses an _id, so ordering by it gives saving order, and positions
		// count from 0 in that order.
		return db.query(TABLE, null, null, null, null, null, "_id");
	}

	/**
	 * The Led at the position, or null when there is no row there.
	 */
	public static Led readLED(SQLiteDatabase db, int position) {
		Cursor c = getWhole(db);
		try {
			// moveToPosition is false for a negative position or one at or past the row count;
			// position 3 with three rows returns null.
			if (!c.moveToPosition(position))
				return null;
			Led led = new Led();
			led.setMessage(c.getString(c.getColumnIndexOrThrow("message")));
			led.setTypeface(c.getString(c.getColumnIndexOrThrow("typeface")));
			led.setTextSize(c.getFloat(c.getColumnIndexOrThrow("textSize")));
			led.setTextColor(c.getInt(c.getColumnIndexOrThrow("textColor")));
			led.setBackgroundColor(c.getInt(c.getColumnIndexOrThrow("backgroundColor")));
			led.setBorderColor(c.getInt(c.getColumnIndexOrThrow("borderColor")));
			led.setBackgroundTile(c.getInt(c.getColumnIndexOrThrow("backgroundTile")));
			led.setBorderEffect(c.getInt(c.getColumnIndexOrThrow("borderEffect")));
			led.setShowingEffect(c.getInt(c.getColumnIndexOrThrow("showingEffect")));
			led.setSwitchingType(c.getInt(c.getColumnIndexOrThrow("switchingType")));
			led.setSwitchingTime(c.getFloat(c.getColumnIndexOrThrow("switchingTime")));
			led.setPhoto(c.getString(c.getColumnIndexOrThrow("photo")));
			led.setPhotoTime(c.getFloat(c.getColumnIndexOrThrow("photoTime")));
			return led;
		} finally {
			// Closing in finally releases the cursor on the early null return as well as on an
			// exception from a column lookup.
			c.close();
		}
	}

	public static void writeLED(SQLiteDatabase db, Led led) {
		ContentValues v = new ContentValues();
		v.put("message", led.getMessage());
		v.put("typeface", led.getTypeface());
		v.put("textSize", led.getTextSize());
		v.put("textColor", led.getTextColor());
		v.put("backgroundColor", led.getBackgroundColor());
		v.put("borderColor", led.getBorderColor());
		v.put("backgroundTile", led.getBackgroundTile());
		v.put("borderEffect", led.getBorderEffect());
		v.put("showingEffect", led.getShowingEffect());
		v.put("switchingType", led.getSwitchingType());
		v.put("switchingTime", led.getSwitchingTime());
		v.put("photo", led.getPhoto());
		v.put("photoTime", led.getPhotoTime());
		// The new row gets a higher _id than every existing row, so it takes the last position,
		// getSize() - 1.
		db.insert(TABLE, null, v);
	}

	public static void delete(SQLiteDatabase db, int position) {
		Cursor c = getWhole(db);
		try {
			// Positions are not stored, so the row's _id is read from the cursor and used for the
			// delete; an out-of-range position deletes nothing.
			if (c.moveToPosition(position))
				db.delete(TABLE, "_id = ?", new String[] { c.getString(c.getColumnIndexOrThrow("_id")) });
		} finally {
			c.close();
		}
	}

	public static int getSize(SQLiteDatabase db) {
		// queryNumEntries returns a long, and the cast narrows it to int.
		return (int) DatabaseUtils.queryNumEntries(db, TABLE);
	}
}
