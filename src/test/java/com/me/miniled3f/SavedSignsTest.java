/*
 * Tests how LED signs are saved, listed, loaded and deleted through LedDbHelper and the list
 * screens. Signs are written with writeLED and read back by position, and assertSameSign compares
 * every field that a saved sign keeps. The editor and the viewer each save after a confirm dialog.
 * The editor's load button opens ListLedLand for a result, while a tap in ListLedPort starts the
 * editor with the tapped sign. openList builds a list screen, waits for its click listener and
 * lays out the ListView so its rows can be tapped.
 */
package com.me.miniled3f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.Dialog;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.me.miniled3f.component.CreateLed;
import com.me.miniled3f.component.LedViewer;
import com.me.miniled3f.component.ListLed;
import com.me.miniled3f.component.ListLedLand;
import com.me.miniled3f.component.ListLedPort;
import com.me.miniled3f.utill.LedDbHelper;
import com.me.miniled3f.view.LedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SavedSignsTest {

	/**
	 * Every field is set away from its default, so a field that is lost on the way through the
	 * database shows up. For example, text size 0.4 and switching time 0.7 come back as seekbar
	 * progress 40 and 70 after a load.
	 */
	static Led sign(String message, int color) {
		Led led = new Led();
		led.setMessage(message);
		led.setTypeface("/fonts/x.ttf");
		led.setTextSize(0.4f);
		led.setTextColor(color);
		led.setBackgroundColor(3);
		led.setBorderColor(4);
		led.setBackgroundTile(6);
		led.setBorderEffect(1);
		led.setShowingEffect(3);
		led.setSwitchingType(6);
		led.setSwitchingTime(0.7f);
		led.setPhoto("content://photos/1");
		led.setPhotoTime(0.25f);
		return led;
	}

	/**
	 * Makes a new helper on the application for each call, so the tests read the same database the
	 * screens write to.
	 */
	static SQLiteDatabase db() {
		return new LedDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	static void save(Led... leds) {
		SQLiteDatabase db = db();
		for (Led led : leds)
			LedDbHelper.writeLED(db, led);
	}

	/**
	 * The float fields (text size, switching time and photo time) are compared within 1e-6 rather
	 * than exactly.
	 */
	static void assertSameSign(Led want, Led got) {
		assertEquals(want.getMessage(), got.getMessage());
		assertEquals(want.getTypeface(), got.getTypeface());
		assertEquals(want.getTextSize(), got.getTextSize(), 1e-6);
		assertEquals(want.getTextColor(), got.getTextColor());
		assertEquals(want.getBackgroundColor(), got.getBackgroundColor());
		assertEquals(want.getBorderColor(), got.getBorderColor());
		assertEquals(want.getBackgroundTile(), got.getBackgroundTile());
		assertEquals(want.getBorderEffect(), got.getBorderEffect());
		assertEquals(want.getShowingEffect(), got.getShowingEffect());
		assertEquals(want.getSwitchingType(), got.getSwitchingType());
		assertEquals(want.getSwitchingTime(), got.getSwitchingTime(), 1e-6);
		assertEquals(want.getPhoto(), got.getPhoto());
		assertEquals(want.getPhotoTime(), got.getPhotoTime(), 1e-6);
	}

	/**
	 * Clicks the given button on the newest alert dialog, then polls once with TestUtil.await
	 * before the test asserts anything.
	 */
	static void confirm(int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(button).performClick();
		TestUtil.await(() -> true);
	}

	/** Opens a list screen and waits for its rows to take taps. */
	static <T extends ListLed> T openList(Class<T> type, Intent intent) {
		return openList(Robolectric.buildActivity(type, intent));
	}

	static <T extends ListLed> T openList(ActivityController<T> screen) {
		T list = screen.setup().get();
		ListView lv = (ListView) list.findViewById(R.id.listLED_list);
		// Waiting for the listener means the adapter is set and rows can be tapped.
		TestUtil.await(() -> lv.getOnItemClickListener() != null);
		lv.measure(0, 0);
		// Measuring and laying the list out at 800x2000 makes getChildAt return the row views that
		// the tests read and tap.
		lv.layout(0, 0, 800, 2000);
		return list;
	}

	@Test
	public void saveFromTheEditorKeepsTheSignOnScreen() {
		CreateLed editor = LaunchTest.launch();
		Led shown = ((LedView) editor.findViewById(R.id.createLed_preview)).getLed();
		editor.findViewById(R.id.createLed_save).performClick();
		confirm(DialogInterface.BUTTON_POSITIVE);
		// Saving from the editor stores exactly the sign shown in the preview, as a single row.
		assertEquals(1, LedDbHelper.getSize(db()));
		assertSameSign(shown, LedDbHelper.readLED(db(), 0));
	}

	@Test
	public void saveFromTheViewerKeepsItsSign() {
		Led led = sign("A\nB\n", 9);
		Intent show = new Intent(RuntimeEnvironment.getApplication(), LedViewer.class).putExtra(Const.EXTRA_LED, led);
		LedViewer viewer = Robolectric.buildActivity(LedViewer.class, show).setup().get();
		viewer.findViewById(R.id.ledViewer_saveBtn).performClick();
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertSameSign(led, LedDbHelper.readLED(db(), 0));
	}

	@Test
	public void loadReturnsTheTappedSignToTheEditor() {
		Led first = sign("First\n", 1), second = sign("Sec\nond\n", 18);
		save(first, second);
		CreateLed editor = LaunchTest.launch();
		editor.findViewById(R.id.createLed_load).performClick();
		// The load button starts ListLedLand for a result, so the intent is taken from the
		// started-for-result queue.
		Intent open = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(ListLedLand.class.getName(), open.getComponent().getClassName());
		ListLedLand list = openList(ListLedLand.class, open);
		ListView lv = (ListView) list.findViewById(R.id.listLED_list);
		// Row 1 is the second sign saved, and its title keeps the line breaks.
		assertEquals("Sec\nond\n", ((TextView) lv.getChildAt(1).findViewById(R.id.ledList_title)).getText().toString());
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		// The list's result is handed to the editor with receiveResult, paired with the intent the
		// editor started.
		shadowOf(editor).receiveResult(open, Activity.RESULT_OK, shadowOf(list).getResultIntent());

		Led loaded = ((LedView) editor.findViewById(R.id.createLed_preview)).getLed();
		assertEquals(18, loaded.getTextColor());
		// "Sec\nond\n" is split at its line breaks into one EditText per line, with ids 0 and 1.
		assertEquals("Sec", ((EditText) editor.findViewById(0)).getText().toString());
		assertEquals("ond", ((EditText) editor.findViewById(1)).getText().toString());
		// The sizes are stored as fractions and shown as progress times 100: 0.4 becomes 40 and
		// 0.7 becomes 70.
		assertEquals(40, ((SeekBar) editor.findViewById(R.id.createLed_textSizeBar)).getProgress());
		assertEquals(70, ((SeekBar) editor.findViewById(R.id.createLed_timeBar)).getProgress());
		// For the saved values, showing effect 3, border effect 1 and switching type 6 select
		// buttons showingEff3, borderEff2 and switchingEff7.
		assertTrue(editor.findViewById(R.id.createLed_showingEff3Btn).isSelected());
		assertTrue(editor.findViewById(R.id.createLed_borderEff2Btn).isSelected());
		assertTrue(editor.findViewById(R.id.createLed_switchingEff7Btn).isSelected());
		// Text colour 18 stands on the palette's second page, as its fourth button.
		assertFalse(editor.findViewById(R.id.createLed_selector04).isSelected());
		editor.findViewById(R.id.createLed_sub_next).performClick();
		assertTrue(editor.findViewById(R.id.createLed_selector04).isSelected());
	}

	@Test
	public void aTapInTheOutsideListOpensTheEditorWithThatSign() {
		Led first = sign("Hello\n", 2);
		save(first);
		// Opened with an empty intent rather than for a result, a tap here starts CreateLed with
		// the sign as Const.EXTRA_LED.
		ListLedPort list = openList(ListLedPort.class, new Intent());
		ListView lv = (ListView) list.findViewById(R.id.listLED_list);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(CreateLed.class.getName(), next.getComponent().getClassName());
		assertSameSign(first, (Led) next.getParcelableExtra(Const.EXTRA_LED));
	}

	@Test
	public void deleteAsksFirstAndRemovesOnlyOnOk() {
		save(sign("One\n", 1), sign("Two\n", 2));
		ActivityController<ListLedPort> screen = Robolectric.buildActivity(ListLedPort.class, new Intent());
		ListLedPort list = openList(screen);
		ListView lv = (ListView) list.findViewById(R.id.listLED_list);
		lv.getChildAt(0).findViewById(R.id.ledList_del).performClick();
		// The negative button leaves both rows. The positive button then deletes row 0, "Two"
		// moves up to position 0 and the adapter's count follows.
		confirm(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, LedDbHelper.getSize(db()));
		lv.getChildAt(0).findViewById(R.id.ledList_del).performClick();
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, LedDbHelper.getSize(db()));
		assertEquals("Two\n", LedDbHelper.readLED(db(), 0).getMessage());
		assertEquals(1, lv.getAdapter().getCount());
		// The list still reads an open database, and leaving it after a tap closes the spinner.
		assertTrue(((SQLiteCursor) ((CursorAdapter) lv.getAdapter()).getCursor()).getDatabase().isOpen());
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// Pausing the screen must dismiss the loading dialog that the row tap opened.
		screen.pause();
		assertFalse(loading.isShowing());
	}

	@Test
	public void positionsFollowTheOrderOfSavingAndCloseUpOnDelete() {
		// Positions follow insertion order. Deleting position 1 of a, b, c leaves a and c at 0 and
		// 1, position 2 reads null, and the next write lands at position 2.
		save(sign("a", 0), sign("b", 1), sign("c", 2));
		SQLiteDatabase db = db();
		assertEquals(3, LedDbHelper.getSize(db));
		assertEquals("b", LedDbHelper.readLED(db, 1).getMessage());
		LedDbHelper.delete(db, 1);
		assertEquals(2, LedDbHelper.getSize(db));
		assertEquals("a", LedDbHelper.readLED(db, 0).getMessage());
		assertEquals("c", LedDbHelper.readLED(db, 1).getMessage());
		assertNull(LedDbHelper.readLED(db, 2));
		LedDbHelper.writeLED(db, sign("d", 3));
		assertEquals("d", LedDbHelper.readLED(db, 2).getMessage());
		// CursorAdapter needs a column named "_id", so the whole-table cursor must start with it.
		assertEquals("_id", LedDbHelper.getWhole(db).getColumnName(0));
	}
}
