/*
 * Drives the sign editor and viewer under Robolectric. It checks that each control changes the Led
 * on screen, that the viewer hands its edits back to the editor, that both screens set the font
 * through SelectFont, and that the photo popup picks, crops, times and removes a photo. The
 * helpers read the Led behind a LedView, move a SeekBar and call its listener, read the resource
 * an ImageButton's drawable came from, and click views in order.
 */
package com.me.miniled3f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.me.miniled3f.component.CreateLed;
import com.me.miniled3f.component.LedViewer;
import com.me.miniled3f.component.Purchase;
import com.me.miniled3f.component.SelectFont;
import com.me.miniled3f.view.LedView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	/**
	 * The tests keep this object and read later edits from it, so they pass only while the screen
	 * edits this same Led rather than swapping in a new one.
	 */
	static Led led(Activity a, int id) {
		return ((LedView) a.findViewById(id)).getLed();
	}

	static void drag(Activity a, int bar, int progress) {
		SeekBar s = (SeekBar) a.findViewById(bar);
		// Android's setProgress reports fromUser false, so the listener is also called with
		// fromUser true, as it would be for a finger drag.
		s.setProgress(progress);
		shadowOf(s).getOnSeekBarChangeListener().onProgressChanged(s, progress, true);
	}

	static int imageOf(Activity a, int id) {
		// Gives the drawable resource id a button was loaded from, so a palette page's images can
		// be compared with Const.selectorRes entries.
		return shadowOf(((ImageButton) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static void click(Activity a, int... ids) {
		// Clicks run in argument order, so a menu button placed before one of its items opens the
		// menu first.
		for (int id : ids)
			a.findViewById(id).performClick();
	}

	@Test
	public void editingChangesTheSignOnScreen() {
		CreateLed a = LaunchTest.launch();
		Led led = led(a, R.id.createLed_preview);
		click(a, R.id.createLed_effectBtn, R.id.createLed_switchingEffsBtn);
		assertEquals(View.VISIBLE, a.findViewById(R.id.createLed_switchingEffFrame).getVisibility());
		click(a, R.id.createLed_switchingEff1Btn);
		// Switching button n sets type n - 1: button 1 gives 0 here, and button 8 gives 7 in the
		// viewer test.
		assertEquals(0, led.getSwitchingType());
		click(a, R.id.createLed_insertLine);
		((EditText) a.findViewById(1)).setText("World");
		// The second line editor has view id 1, and each line ends with a newline, so the two
		// lines read "Message 01\n" then "World\n".
		assertEquals("Message 01\nWorld\n", led.getMessage());
		// With two lines switching effects 1 and 2 are off, and the choice of 1 moved to 5.
		assertEquals(4, led.getSwitchingType());
		// The two-line sign moved the chosen type from 0 to 4, so the selection shows on button 5.
		assertFalse(a.findViewById(R.id.createLed_switchingEff1Btn).isEnabled());
		assertTrue(a.findViewById(R.id.createLed_switchingEff5Btn).isSelected());
		// Three more inserts make five lines, at which point the insert button is hidden.
		click(a, R.id.createLed_insertLine, R.id.createLed_insertLine, R.id.createLed_insertLine);
		assertEquals(View.GONE, a.findViewById(R.id.createLed_insertLine).getVisibility());
		// Four removals bring the sign back to one line, where the remove button hides and
		// switching effect 1 is enabled again.
		click(a, R.id.createLed_removeLine, R.id.createLed_removeLine, R.id.createLed_removeLine, R.id.createLed_removeLine);
		assertEquals("Message 01\n", led.getMessage());
		assertEquals(View.GONE, a.findViewById(R.id.createLed_removeLine).getVisibility());
		assertTrue(a.findViewById(R.id.createLed_switchingEff1Btn).isEnabled());

		// Unlike the switching buttons, showing button 2 sets value 2, and a second click on the
		// selected one clears it to 0.
		click(a, R.id.createLed_showingEff2Btn);
		assertEquals(2, led.getShowingEffect());
		click(a, R.id.createLed_showingEff2Btn);
		assertEquals(0, led.getShowingEffect());
		// Border button n sets n - 1, so button 1 gives 0 and the viewer's button 2 gives 1.
		click(a, R.id.createLed_borderEff1Btn);
		assertEquals(0, led.getBorderEffect());
		drag(a, R.id.createLed_textSizeBar, 30);
		drag(a, R.id.createLed_timeBar, 90);
		// The bars map progress to a fraction, 30 to 0.3 and 90 to 0.9, compared within 1e-6.
		assertEquals(0.3f, led.getTextSize(), 1e-6);
		assertEquals(0.9f, led.getSwitchingTime(), 1e-6);

		// The colour button opens the selector grid, and selector n picks index n - 1, so
		// selector03 sets background colour 2.
		click(a, R.id.createLed_bgColorBtn, R.id.createLed_selector03);
		assertEquals(View.VISIBLE, a.findViewById(R.id.createLed_sub_grid).getVisibility());
		assertEquals(2, led.getBackgroundColor());
		assertTrue(a.findViewById(R.id.createLed_selector03).isSelected());
		click(a, R.id.createLed_borderColorBtn, R.id.createLed_selector07);
		// Opening the border colour palette loads row 1 of Const.selectorRes into the grid, so the
		// first button shows entry 0 of that row.
		assertEquals(Const.selectorRes[1][0], imageOf(a, R.id.createLed_selector01));
		assertEquals(6, led.getBorderColor());
		click(a, R.id.createLed_bgShapeBtn, R.id.createLed_selector15);
		// The tile palette is row 2, and selector15 shows entry 14 and sets tile 14.
		assertEquals(Const.selectorRes[2][14], imageOf(a, R.id.createLed_selector15));
		assertEquals(14, led.getBackgroundTile());
		click(a, R.id.createLed_textColorBtn, R.id.createLed_selector01);
		assertEquals(0, led.getTextColor());
		// Only the open palette's button stays selected.
		assertTrue(a.findViewById(R.id.createLed_textColorBtn).isSelected());
		assertFalse(a.findViewById(R.id.createLed_bgShapeBtn).isSelected());

		// Page 2 is locked until bought: its tap opens Purchase and leaves the sign as it was.
		click(a, R.id.createLed_sub_next);
		// After paging, the first button shows entry 15 of row 0, so one page holds 15 entries.
		assertEquals(Const.selectorRes[0][15], imageOf(a, R.id.createLed_selector01));
		assertEquals(View.VISIBLE, a.findViewById(R.id.createLed_sub_lock).getVisibility());
		click(a, R.id.createLed_selector02);
		// The tap on the locked page leaves text colour 0 and starts Purchase instead.
		assertEquals(0, led.getTextColor());
		assertEquals(Purchase.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		click(a, R.id.createLed_sub_back);
		assertEquals(View.GONE, a.findViewById(R.id.createLed_sub_lock).getVisibility());
		// Going back to page 1 hides the lock and restores entries from index 0.
		assertEquals(Const.selectorRes[0][0], imageOf(a, R.id.createLed_selector01));
	}

	@Test
	public void theViewerShowsTheSignAndBackReturnsItChanged() {
		CreateLed a = LaunchTest.launch();
		click(a, R.id.createLed_show);
		// The viewer is built from the same intent the editor started for a result, so it gets the
		// sign's extras, and that intent later carries the result back.
		Intent show = shadowOf(a).getNextStartedActivityForResult().intent;
		LedViewer v = Robolectric.buildActivity(LedViewer.class, show).setup().get();
		TestUtil.await(() -> true);
		Led led = led(v, R.id.ledViewer_ledView);
		assertEquals("Message 01\n", led.getMessage());
		View hud = v.findViewById(R.id.ledViewer_hud);
		// The HUD starts hidden; a tap on the sign shows it and a tap on the HUD hides it, and the
		// last click shows it again for the buttons that follow.
		assertEquals(View.GONE, hud.getVisibility());
		click(v, R.id.ledViewer_ledView);
		assertEquals(View.VISIBLE, hud.getVisibility());
		hud.performClick();
		assertEquals(View.GONE, hud.getVisibility());
		click(v, R.id.ledViewer_ledView);

		click(v, R.id.ledViewer_textColorBtn);
		assertEquals(View.VISIBLE, v.findViewById(R.id.ledViewer_sub).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.ledViewer_textColorFrm).getVisibility());
		// The open palette marks the current value at selector index + 1: text colour 12 from the
		// default sign shows as selector13, and background 5 as selector06.
		assertTrue(v.findViewById(R.id.ledViewer_selector13).isSelected());
		click(v, R.id.ledViewer_selector20);
		assertEquals(19, led.getTextColor());
		// Choosing a colour closes the sub panel.
		assertEquals(View.GONE, v.findViewById(R.id.ledViewer_sub).getVisibility());
		click(v, R.id.ledViewer_bgColorBtn);
		assertTrue(v.findViewById(R.id.ledViewer_selector06).isSelected());
		click(v, R.id.ledViewer_selector25, R.id.ledViewer_borderColorBtn);
		assertEquals(24, led.getBackgroundColor());
		// The border palette shows row 1 of Const.selectorRes, so selector30 holds its entry 29.
		assertEquals(Const.selectorRes[1][29], imageOf(v, R.id.ledViewer_selector30));
		click(v, R.id.ledViewer_selector30, R.id.ledViewer_bgShapeBtn, R.id.ledViewer_selector02);
		assertEquals(29, led.getBorderColor());
		assertEquals(1, led.getBackgroundTile());
		click(v, R.id.ledViewer_effectBtn);
		assertEquals(View.VISIBLE, v.findViewById(R.id.ledViewer_effectFrm).getVisibility());
		click(v, R.id.ledViewer_showingEff1Btn, R.id.ledViewer_effectBtn, R.id.ledViewer_borderEff2Btn);
		assertEquals(1, led.getShowingEffect());
		assertEquals(1, led.getBorderEffect());
		drag(v, R.id.ledViewer_textSizeBar, 55);
		assertEquals(0.55f, led.getTextSize(), 1e-6);
		click(v, R.id.ledViewer_switchingEffsBtn, R.id.ledViewer_switchingEff8Btn);
		assertEquals(7, led.getSwitchingType());
		click(v, R.id.ledViewer_photoBtn);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		// Back sets RESULT_OK with the edited sign, and receiveResult hands it to the editor
		// because the two activities were built separately.
		v.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
		shadowOf(a).receiveResult(show, Activity.RESULT_OK, shadowOf(v).getResultIntent());
		Led back = led(a, R.id.createLed_preview);
		assertEquals(19, back.getTextColor());
		assertEquals(7, back.getSwitchingType());
		// The editor redraws its buttons and bars from the returned Led, so switching 7 selects
		// button 8 and text size 0.55 puts the bar at 55.
		assertTrue(a.findViewById(R.id.createLed_switchingEff8Btn).isSelected());
		assertTrue(a.findViewById(R.id.createLed_showingEff1Btn).isSelected());
		assertEquals(55, ((SeekBar) a.findViewById(R.id.createLed_textSizeBar)).getProgress());

		Led lines = SavedSignsTest.sign("A\nB\nC\n", 1);
		LedViewer v2 = Robolectric.buildActivity(LedViewer.class, new Intent().putExtra(Const.EXTRA_LED, lines)).setup().get();
		// A three-line sign disables switching effects 1 and 2 in the viewer, as in the editor.
		assertFalse(v2.findViewById(R.id.ledViewer_switchingEff1Btn).isEnabled());
		assertFalse(v2.findViewById(R.id.ledViewer_switchingEff2Btn).isEnabled());
	}

	@Test
	public void aFontPickedInEitherScreenIsTheSignsFont() throws Exception {
		// SelectFont reads the fonts folder under Environment.getRootDirectory(), which follows
		// ANDROID_ROOT, so one real TrueType file goes there along with a .txt file that must be
		// left out.
		File fonts = new File(System.getenv("ANDROID_ROOT"), "fonts");
		fonts.mkdirs();
		File font = new File(fonts, "DejaVuSans.ttf");
		Files.copy(Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"), font.toPath(), StandardCopyOption.REPLACE_EXISTING);
		new File(fonts, "readme.txt").createNewFile();

		CreateLed a = LaunchTest.launch();
		click(a, R.id.createLed_fontBtn);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		SelectFont s = Robolectric.buildActivity(SelectFont.class, pick).setup().get();
		ListView list = s.getListView();
		// Two rows: the default label and the single .ttf file, so the .txt file was filtered out.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(Const.defaultFontString, list.getAdapter().getItem(0));
		// Row 1 maps to fonts index 0 and returns that file's absolute path.
		shadowOf(list).performItemClick(1);
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(s).getResultIntent());
		assertEquals(font.getAbsolutePath(), led(a, R.id.createLed_preview).getTypeface());

		LedViewer v = Robolectric.buildActivity(LedViewer.class, new Intent().putExtra(Const.EXTRA_LED, led(a, R.id.createLed_preview))).setup().get();
		click(v, R.id.ledViewer_fontBtn);
		pick = shadowOf(v).getNextStartedActivityForResult().intent;
		s = Robolectric.buildActivity(SelectFont.class, pick).setup().get();
		// Row 0 returns no path, which clears the viewer's typeface to null.
		shadowOf(s.getListView()).performItemClick(0);
		shadowOf(v).receiveResult(pick, Activity.RESULT_OK, shadowOf(s).getResultIntent());
		assertNull(led(v, R.id.ledViewer_ledView).getTypeface());
	}

	@Test
	public void thePhotoPopupSelectsEditsAndRemovesThePhoto() {
		CreateLed a = LaunchTest.launch();
		Led led = led(a, R.id.createLed_preview);
		click(a, R.id.createLed_photoBtn);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View content = popup.getContentView();

		// Edit with no photo chosen yet starts nothing.
		content.findViewById(R.id.photoPopup_edit).performClick();
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		content.findViewById(R.id.photoPopup_select).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
		Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		assertEquals("image/*", get.getType());
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
		assertEquals("content://media/7", led.getPhoto());

		// With no crop app on the phone the photo goes to an editor; with one, to the crop app.
		content.findViewById(R.id.photoPopup_edit).performClick();
		// With no app resolving the crop action, edit wraps ACTION_EDIT on the photo's URI.
		Intent edit = shadowOf(a).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals(Uri.parse("content://media/7"), edit.getData());
		// Registering an app for the crop action with the photo's URI and image type makes the
		// next edit choose the crop path.
		ResolveInfo cropApp = new ResolveInfo();
		cropApp.activityInfo = new ActivityInfo();
		cropApp.activityInfo.packageName = "com.example.crop";
		cropApp.activityInfo.name = "com.example.crop.Crop";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(
				new Intent("com.android.camera.action.CROP").setDataAndType(Uri.parse("content://media/7"), "image/*"), cropApp);
		content.findViewById(R.id.photoPopup_edit).performClick();
		chooser = shadowOf(a).getNextStartedActivityForResult().intent;
		Intent crop = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.parse("content://media/7"), crop.getData());
		Bitmap cropped = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// The crop app returns its bitmap in the "data" extra; it is written to
		// Const.photoFileName in the files directory, and the photo becomes that file's URI.
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		File saved = new File(a.getFilesDir(), Const.photoFileName);
		assertTrue(saved.length() > 0);
		assertEquals(Uri.fromFile(saved).toString(), led.getPhoto());

		SeekBar time = (SeekBar) content.findViewById(R.id.photoPopup_photoTime);
		// The photo time bar maps progress 80 to 0.8.
		time.setProgress(80);
		shadowOf(time).getOnSeekBarChangeListener().onProgressChanged(time, 80, true);
		TestUtil.await(() -> true);
		assertEquals(0.8f, led.getPhotoTime(), 1e-6);
		// Remove clears the photo, and OK closes the popup, leaving the photo button unselected
		// because no photo is set.
		content.findViewById(R.id.photoPopup_remove).performClick();
		assertNull(led.getPhoto());
		content.findViewById(R.id.photoPopup_ok).performClick();
		assertFalse(popup.isShowing());
		assertFalse(a.findViewById(R.id.createLed_photoBtn).isSelected());
	}
}
