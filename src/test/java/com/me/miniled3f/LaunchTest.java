/*
 * Starts CreateLed as the launcher does and checks the default sign: text colour 12, background 5,
 * switching type 2 and the single line "Message 01". launch is shared with the editor tests as
 * their starting point, and it returns only once loading has ended.
 */
package com.me.miniled3f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.me.miniled3f.component.CreateLed;
import com.me.miniled3f.view.LedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/** Starts the app as the launcher does and waits until CreateLed's loading has ended. */
	public static CreateLed launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.me.miniled3f");
		// Resolving the launcher intent checks that the manifest maps MAIN and LAUNCHER in this
		// package to an activity; with no match, info is null and the next line throws.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		ActivityController<CreateLed> c = Robolectric.buildActivity(CreateLed.class, main).setup();
		CreateLed a = c.get();
		// The preview taking focus is the sign the test uses that loading has ended.
		TestUtil.await(() -> a.findViewById(R.id.createLed_preview).hasFocus());
		return a;
	}

	@Test
	public void launcherStartsTheEditorWithTheDefaultSign() {
		CreateLed a = launch();
		Led led = ((LedView) a.findViewById(R.id.createLed_preview)).getLed();
		assertEquals(12, led.getTextColor());
		assertEquals(5, led.getBackgroundColor());
		assertEquals(2, led.getSwitchingType());
		assertEquals("Message 01\n", led.getMessage());
		// The line editors have view ids 0 and 1, and the one-line default shows only the first.
		assertEquals(View.VISIBLE, a.findViewById(0).getVisibility());
		assertEquals(View.GONE, a.findViewById(1).getVisibility());
	}
}
