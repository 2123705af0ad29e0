/*
 * Exercises the offerwall flow under Robolectric against the stub AdServer. Purchase's button
 * opens the TKM ad list, a tapped row starts AD2PPI with that ad's gid, and AD2PPI's buttons drive
 * dialogs, a market intent and the gid lists kept by SavePPIGidHelper. setUp starts the server and
 * grants READ_PHONE_STATE before each test. findText, answer and tap let the tests find views by
 * their text, confirm the dialog that shows an expected message, and tap AD2PPI's buttons spaced
 * far enough apart to count. Further tests cover a failed list request, an ended ad, the gid-list
 * rules and how SavePoint adds to the balance.
 */
package com.me.miniled3f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.me.miniled3f.component.Purchase;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import kr.co.zalvetec.atype.AD2PPI;
import kr.co.zalvetec.atype.SavePPIGidHelper;
import kr.co.zalvetec.atype.TKM;
import kr.co.zalvetec.atype.Util;
import kr.co.zalvetec.atype.kConfig;
import kr.co.zalvetec.atype.save.SavePoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.AdServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfferwallTest {

	/**
	 * The application is shared by every test: its shadow grants permissions, and its package and
	 * activity managers are set up to report the advertised app as installed and running.
	 */
	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Started before each test so the list, detail and earning requests all get answers; its
		// requests list is read later to see what was sent.
		AdServer.start();
		// Granted at install, as the manifest's target asks.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	/**
	 * Depth-first search for the first TextView whose text equals the string exactly. It returns
	 * null when nothing matches, so a caller can poll it with TestUtil.await until a screen has
	 * filled in.
	 */
	static TextView findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = findText(((ViewGroup) v).getChildAt(i), text);
				if (t != null)
					return t;
			}
		return null;
	}

	static void answer(String message) {
		// Polls until the newest alert dialog shows exactly this message, because an older dialog
		// can still be the latest while background work runs; only then is its positive button
		// clicked.
		TestUtil.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestUtil.await(() -> true);
	}

	/** AD2PPI takes no second tap within a second of the last. */
	static void tap(AD2PPI d, int id) throws InterruptedException {
		// 1100 ms is just over the one second that AD2PPI ignores, so a tap that follows another
		// still counts.
		Thread.sleep(1100);
		d.findViewById(id).performClick();
	}

	@Test
	public void anAdIsListedDetailedDownloadedConfirmedUnpaidAndCancelled() throws Exception {
		Purchase p = Robolectric.buildActivity(Purchase.class).setup().get();
		((ViewGroup) p.findViewById(R.id.purchase_balance).getParent()).getChildAt(6).performClick();
		Intent offerwall = shadowOf(p).getNextStartedActivity();
		TKM tkm = Robolectric.buildActivity(TKM.class, offerwall).setup().get();
		// The list has no id, so it is reached by position: it is the second child of the content
		// view's first child.
		ListView list = (ListView) ((ViewGroup) ((ViewGroup) tkm.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		TestUtil.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The third ad is this app, which is installed already.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(findText(row, "Star Puzzle") != null);
		// Waits for ad 101's icon to appear in the cache dir, so the list's image fetch has
		// finished before any row is tapped.
		TestUtil.await(() -> new File(tkm.getCacheDir(), "app101.png").exists());

		shadowOf(list).performItemClick(0);
		Intent details = shadowOf(tkm).getNextStartedActivity();
		assertEquals("101", details.getStringExtra("gid"));
		// The controller is kept so the screen can later be paused and resumed, which is how
		// returning from the installed app is played out.
		ActivityController<AD2PPI> c = Robolectric.buildActivity(AD2PPI.class, details).setup();
		AD2PPI d = c.get();
		TestUtil.await(() -> findText(d.getWindow().getDecorView(), "Line up the stars before the night ends.") != null);

		// Button 1000 starts the install. Once the instructions are confirmed, AD2PPI opens the
		// market page for the package and records gid 101 in the default list.
		tap(d, 1000);
		answer("어플을 설치하고 20초 이상 실행한 후,  \n\n설치확인 버튼을 눌러야 적립됩니다.");
		Intent store = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.example.starpuzzle", store.getDataString());
		assertTrue(SavePPIGidHelper.existsGid(app, "101"));

		// The user installs and runs the app, then comes back.
		PackageInfo installed = new PackageInfo();
		// The package manager is made to report the package as installed, and the activity manager
		// to list a process of the same name.
		installed.packageName = "com.example.starpuzzle";
		installed.versionName = "1.0";
		shadowOf(app.getPackageManager()).installPackage(installed);
		ActivityManager.RunningAppProcessInfo running = new ActivityManager.RunningAppProcessInfo();
		running.processName = "com.example.starpuzzle";
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(running));
		// Clearing the log makes the earning request the first one seen after the resume.
		AdServer.requests.clear();
		// The resume sends the earning request. The server answers with a message and no points,
		// so the balance stays 0 and gid 101 never reaches the "SP_done" list.
		c.pause().resume();
		answer("No points are paid here.");
		assertTrue(AdServer.requests.get(0).startsWith("/putAtypeEarnMoneyModel1.php "));
		assertEquals(0, app.getSharedPreferences(Const.PREFERENCE_NAME, 0).getInt(Const.KEY_BALANCE, 0));
		assertFalse(SavePPIGidHelper.existsGid(app, "101", "SP_done"));

		// Button 3000 ends the ad. After its dialog is confirmed, gid 101 is dropped from the
		// default list and the screen finishes.
		tap(d, 3000);
		answer("어플 삭제후, 처음부터 다시 설치해 주세요.");
		assertFalse(SavePPIGidHelper.existsGid(app, "101"));
		assertTrue(d.isFinishing());
	}

	@Test
	public void aFailedAdListTakesItsSpinnerDownAndSaysSo() throws Exception {
		TKM tkm = Robolectric.buildActivity(TKM.class, new Intent(app, TKM.class)).setup().get();
		ListView list = (ListView) ((ViewGroup) ((ViewGroup) tkm.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		TestUtil.await(() -> list.getAdapter() != null);
		// The ad list's request, as HttpConnection reports it: started, then failed.
		java.lang.reflect.Field field = TKM.class.getDeclaredField("getAD2ListHandler");
		// Read by reflection so the test can feed the handler the two messages a request reports,
		// with no real network involved.
		field.setAccessible(true);
		Handler request = (Handler) field.get(tkm);
		request.sendEmptyMessage(0);
		TestUtil.await(() -> true);
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		// The failure message carries the exception as its object. It must both take down the
		// spinner that message 0 showed and raise the network-error dialog.
		request.sendMessage(Message.obtain(request, 1, new IOException("no network")));
		answer(kConfig.MESSAGE_NETWORK_ERROR);
		assertFalse(spinner.isShowing());
	}

	@Test
	public void anEndedAdSaysSoAndSavesNothing() throws Exception {
		// These extras are the ones a list tap passes, given directly so no list is loaded. The
		// stub server reports gid 102 as ended, so the tap shows that message, records nothing and
		// finishes the screen.
		Intent details = new Intent(app, AD2PPI.class).putExtra("gid", "102").putExtra("isinstalled", "1")
				.putExtra("pkgname", "com.example.quietnotes").putExtra("isfree", "1").putExtra("icon", "app102.png");
		AD2PPI d = Robolectric.buildActivity(AD2PPI.class, details).setup().get();
		tap(d, 1000);
		answer("This event has ended.");
		assertFalse(SavePPIGidHelper.existsGid(app, "102"));
		assertTrue(d.isFinishing());
	}

	@Test
	public void gidListsAndPointsFollowTheirRules() {
		// A null gid is never found and is never added. Adding "1" a second time is ignored, so
		// the list keeps first-add order: ["1","2"].
		assertFalse(SavePPIGidHelper.existsGid(app, null));
		SavePPIGidHelper.addGid(app, "1");
		SavePPIGidHelper.addGid(app, "2");
		SavePPIGidHelper.addGid(app, "1");
		SavePPIGidHelper.addGid(app, null);
		assertEquals(java.util.Arrays.asList("1", "2"), SavePPIGidHelper.list(app));
		// The named "SP_done" list is kept apart from the default one: removeAtGid drops "1" from
		// the default list only, and removeAll with the "ppigids_" prefix empties the default
		// list.
		assertFalse(SavePPIGidHelper.existsGid(app, "1", "SP_done"));
		SavePPIGidHelper.addGid(app, "1", "SP_done");
		assertTrue(SavePPIGidHelper.existsGid(app, "1", "SP_done"));
		SavePPIGidHelper.removeAtGid(app, "1");
		assertEquals(Collections.singletonList("2"), SavePPIGidHelper.list(app));
		assertTrue(SavePPIGidHelper.existsGid(app, "1", "SP_done"));
		SavePPIGidHelper.removeAll(app, "ppigids_");
		assertTrue(SavePPIGidHelper.list(app).isEmpty());

		// What the offerwall pays goes to the balance that Purchase spends.
		new SavePoint(app).save("m", 7);
		new SavePoint(app).save("m", 5);
		assertEquals(12, app.getSharedPreferences(Const.PREFERENCE_NAME, 0).getInt(Const.KEY_BALANCE, 0));
		// getMD5Hash returns the lowercase hex MD5 digest, checked here against the standard value
		// for "abc".
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Util.getMD5Hash("abc"));
	}
}
