/*
 * Exercises the home-screen widget end to end under Robolectric: the shadow widget manager plays
 * the home screen, creating widgets bound to the provider and inflating the views the provider
 * pushes, which the tests read through text and click through tap. Each test first stores signs
 * through SavedSignsTest, then checks the text each widget shows, the activities its buttons
 * start, and the per-widget position kept in shared preferences.
 */
package com.me.miniled3f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.me.miniled3f.component.CreateLed;
import com.me.miniled3f.component.HowToUseWidget;
import com.me.miniled3f.component.LedWidgetProvider;
import com.me.miniled3f.component.ListLedPort;
import com.me.miniled3f.utill.LedDbHelper;
import com.me.miniled3f.view.LedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow both creates widgets and keeps the latest view for each id, so text always reads
	 * what the provider last pushed.
	 */
	final ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));

	/** The home screen's part: puts a widget on and returns its id. */
	int addWidget() {
		return home.createWidget(LedWidgetProvider.class, R.layout.widget);
	}

	String text(int id) {
		return ((TextView) home.getViewFor(id).findViewById(R.id.widget_text)).getText().toString();
	}

	void tap(int id, int button) {
		home.getViewFor(id).findViewById(button).performClick();
		// The condition is already true, so TestUtil.await skips its loop but still idles the main
		// looper once, running whatever the click queued before the next read.
		TestUtil.await(() -> true);
	}

	@Test
	public void aNewWidgetShowsTheNoSignsMessage() {
		assertEquals("저장된 전광판이 없습니다", text(addWidget()));
	}

	@Test
	public void nextAndBackStepThroughTheSignsAndWrap() {
		SavedSignsTest.save(SavedSignsTest.sign("one", 1), SavedSignsTest.sign("two", 2), SavedSignsTest.sign("three", 3));
		int id = addWidget();
		assertEquals("one", text(id));
		// Trace: the widget starts on "one"; next gives "two"; two backs give "one" and then
		// "three", wrapping from the first sign to the last; next from "three" wraps to "one".
		tap(id, R.id.widget_next);
		assertEquals("two", text(id));
		tap(id, R.id.widget_back);
		tap(id, R.id.widget_back);
		assertEquals("three", text(id));
		tap(id, R.id.widget_next);
		assertEquals("one", text(id));
	}

	@Test
	public void twoWidgetsKeepTheirOwnPositions() {
		SavedSignsTest.save(SavedSignsTest.sign("one", 1), SavedSignsTest.sign("two", 2), SavedSignsTest.sign("three", 3));
		int first = addWidget(), second = addWidget();
		tap(first, R.id.widget_next);
		assertEquals("two", text(first));
		assertEquals("one", text(second));
		tap(second, R.id.widget_back);
		assertEquals("three", text(second));
		assertEquals("two", text(first));
		// A later update of both keeps each widget on its own sign.
		new LedWidgetProvider().onUpdate(app, AppWidgetManager.getInstance(app), new int[] { first, second });
		assertEquals("two", text(first));
		assertEquals("three", text(second));
	}

	@Test
	public void stepsAfterEverySignIsDeletedShowTheNoSignsMessage() {
		SavedSignsTest.save(SavedSignsTest.sign("one", 1), SavedSignsTest.sign("two", 2));
		int forward = addWidget(), backward = addWidget();
		// Both widgets were created while signs existed, so their taps must handle an empty store
		// both forward and backward.
		LedDbHelper.delete(SavedSignsTest.db(), 0);
		LedDbHelper.delete(SavedSignsTest.db(), 0);
		tap(forward, R.id.widget_next);
		tap(backward, R.id.widget_back);
		assertEquals("저장된 전광판이 없습니다", text(forward));
		assertEquals("저장된 전광판이 없습니다", text(backward));
	}

	@Test
	public void listAndShowOpenTheirScreens() {
		SavedSignsTest.save(SavedSignsTest.sign("one", 1), SavedSignsTest.sign("two", 2));
		int id = addWidget();
		tap(id, R.id.widget_next);
		tap(id, R.id.widget_list);
		assertEquals(ListLedPort.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		tap(id, R.id.widget_show);
		Intent edit = shadowOf(app).getNextStartedActivity();
		assertEquals(CreateLed.class.getName(), edit.getComponent().getClassName());
		// After one next the widget is on "two", so the show intent must carry that sign.
		SavedSignsTest.assertSameSign(SavedSignsTest.sign("two", 2), (Led) edit.getParcelableExtra(Const.EXTRA_LED));
		// An editor already open takes the sign through onNewIntent (it is launched singleTask).
		ActivityController<CreateLed> editor = Robolectric.buildActivity(CreateLed.class).setup();
		// The test treats focus on the preview as the sign that the editor has finished loading.
		TestUtil.await(() -> editor.get().findViewById(R.id.createLed_preview).hasFocus());
		editor.newIntent(edit);
		assertEquals("two", ((EditText) editor.get().findViewById(0)).getText().toString());
		// The 2 given to sign for "two" must come back as the preview's text colour.
		assertEquals(2, ((LedView) editor.get().findViewById(R.id.createLed_preview)).getLed().getTextColor());
	}

	@Test
	public void removingAWidgetForgetsItsPosition() {
		SavedSignsTest.save(SavedSignsTest.sign("one", 1), SavedSignsTest.sign("two", 2));
		int id = addWidget();
		tap(id, R.id.widget_next);
		// Sends the broadcast a host sends when a widget is removed, addressed straight to the
		// provider.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, LedWidgetProvider.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		TestUtil.await(() -> true);
		// Positions are kept under "KEY_ID_" plus the widget id; after the delete broadcast that
		// key must be gone.
		assertFalse(app.getSharedPreferences("widgetPreferences", 0).contains("KEY_ID_" + id));
	}

	@Test
	public void theListsHowToButtonExplainsTheWidget() {
		ListLedPort list = Robolectric.buildActivity(ListLedPort.class).setup().get();
		// Finds the how-to button by position, as the second child of the list's parent, so a
		// change in that layout's child order breaks this lookup.
		View howTo = ((android.view.ViewGroup) list.findViewById(R.id.listLED_list).getParent()).getChildAt(1);
		howTo.performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(HowToUseWidget.class.getName(), next.getComponent().getClassName());
		HowToUseWidget screen = Robolectric.buildActivity(HowToUseWidget.class, next).setup().get();
		View content = ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(screen.getString(R.string.howToUseWidget), ((TextView) ((android.view.ViewGroup) content).getChildAt(0)).getText().toString());
	}
}
