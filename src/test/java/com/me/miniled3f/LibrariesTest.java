/*
 * Runs the bundled libraries against the stub server that setUp starts. It covers the app-info and
 * popup loaders, COM's request and network helpers, the two ad dialogs, the ad client's image
 * fetching and its click and show reports, the interstitial, the AES helper, FrameGridView paging,
 * and BaseDialog scaling and release. Network calls go through offMain because they block on the
 * network and must not run on the main thread.
 */
package com.me.miniled3f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.example.app_managemnet_sample.net.APP;
import com.example.app_managemnet_sample.net.POPUP;
import com.example.app_managemnet_sample.net.dialog.fourADdialog;
import com.example.app_managemnet_sample.net.dialog.oneADdialog;
import com.example.app_managemnet_sample.net.utils.COM;
import com.me.miniled3f.utill.Utils;
import com.me.miniled3f.view.FrameGridView;

import external.library.AES_MANAGER;

import jalvitra.newadplatform.choks.jalvitraAD.Advertisment;
import jalvitra.newadplatform.choks.jalvitraAD.MarKet;
import jalvitra.newadplatform.choks.jalvitraAD.Web;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import stubs.AdServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibrariesTest {

	Activity activity;

	@Before
	public void setUp() throws Exception {
		// The stub server starts before each test; the plain Activity serves only as a Context and
		// as the place where started intents are recorded.
		AdServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Runs network work off the main thread, as the libraries' callers must. */
	static <T> T offMain(Callable<T> work) throws Exception {
		// One-element arrays let the lambda pass back its result or exception, since captured
		// locals must be effectively final.
		Object[] out = new Object[1];
		Exception[] err = new Exception[1];
		Thread t = new Thread(() -> {
			try {
				out[0] = work.call();
			} catch (Exception e) {
				err[0] = e;
			}
		});
		t.start();
		// join waits for the work, and it also makes the thread's writes to out and err visible
		// here.
		t.join();
		// An exception from the work is rethrown on the test thread so that the test fails with
		// it.
		if (err[0] != null)
			throw err[0];
		@SuppressWarnings("unchecked")
		T result = (T) out[0];
		return result;
	}

	@Test
	public void appAndPopupFillFromTheServerOrLeaveTheError() throws Exception {
		APP app = offMain(() -> new APP(activity, 1));
		// The string "null" as the error message means the server reported no error.
		assertEquals("null", app.getError_messge());
		assertEquals("1.1", app.getUpdate());
		assertEquals("Welcome to MiniLED", app.getNotice());
		assertNotNull(app.getBanner().get_ad_img());
		assertNotNull(app.getBanner().get_close_img());
		assertEquals("market://details?id=com.example.starpuzzle", app.getBanner().get_link_url());
		// For an id the server doesn't know, the message is kept and the data fields stay null.
		APP unknown = offMain(() -> new APP(activity, 99));
		assertEquals("unknown app_id", unknown.getError_messge());
		assertNull(unknown.getUpdate());
		assertNull(unknown.getBanner());

		POPUP popup = offMain(() -> new POPUP(3));
		// The second ad's image can't be had, so it is left out.
		assertEquals(Arrays.asList("http://ads.example/go/1", "http://ads.example/go/3"), popup.getPOP().get_url_arry());
		assertEquals(2, popup.getPOP().get_ad_arry().size());
		POPUP none = offMain(() -> new POPUP(9));
		assertEquals("no ads for this activity", none.getError_messge());
		assertNull(none.getPOP());
		// A request that fails, here on a page that is no JSON, reaches the caller as an error.
		JSONObject[] failed = new JSONObject[1];
		offMain(() -> {
			// COM passes its reply to the callback; a page that isn't JSON arrives as an object
			// whose error_message is something other than "null".
			new COM(json -> failed[0] = json).request(new ArrayList<NameValuePair>(), "http://ads.example/go/1");
			return null;
		});
		assertFalse("null".equals(failed[0].getString("error_message")));

		assertTrue(COM.isNetworkAvailable(activity));
		// Removing network info for mobile, Wi-Fi and WiMAX makes isNetworkAvailable false.
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_WIMAX })
			shadowOf(cm).setNetworkInfo(type, null);
		assertFalse(COM.isNetworkAvailable(activity));
		// getVersionCode reads the test package's version code, which is 1.
		assertEquals(1, new COM(null).getVersionCode(activity));
	}

	@Test
	public void adDialogsOpenTheirLinksAndCloseOnlyByTheirButton() {
		Bitmap ad = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		// Tapping the ad opens its link as an ACTION_VIEW intent.
		oneADdialog one = new oneADdialog(activity, R.layout.one_pop, ad, "http://ads.example/go/1");
		one.show();
		one.findViewById(R.id.one_pop_ad01).performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://ads.example/go/1", web.getDataString());
		// Back leaves each dialog open; only its close button dismisses it.
		one.onBackPressed();
		assertTrue(one.isShowing());
		one.findViewById(R.id.one_pop_close).performClick();
		assertFalse(one.isShowing());

		ArrayList<Bitmap> ads = new ArrayList<Bitmap>(Arrays.asList(ad, ad, ad, ad));
		ArrayList<String> links = new ArrayList<String>(Arrays.asList("http://a/1", "http://a/2", "http://a/3", "http://a/4"));
		fourADdialog four = new fourADdialog(activity, R.layout.four_pop, ads, links);
		four.show();
		// ad03 opens the third link, so images and links pair by list index.
		four.findViewById(R.id.four_pop_ad03).performClick();
		assertEquals("http://a/3", shadowOf(activity).getNextStartedActivity().getDataString());
		four.onBackPressed();
		assertTrue(four.isShowing());
		four.findViewById(R.id.four_pop_close).performClick();
		assertFalse(four.isShowing());
	}

	@Test
	public void jalvitraAdReadsTheAdFetchesItsImagesAndReportsClicksAndShows() throws Exception {
		Web web = Web.getInstance();
		offMain(() -> {
			web.getServerInfo(7, MarKet.ANDROID);
			return null;
		});
		// getServerInfo fills the instance for ad 7 on MarKet.ANDROID, and the result and link are
		// read back from the stub's reply.
		assertEquals(1, web.getResult());
		assertEquals("market://details?id=com.example.starpuzzle", web.getRink_url());
		Advertisment ad = Advertisment.getInstance(web);
		int[] what = { -1 };
		ad.setAdvertisement(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				what[0] = m.what;
			}
		});
		// The handler records each message's what; what 0 arrives once the images are set.
		TestUtil.await(() -> what[0] == 0);
		assertNotNull(ad.getImg_bg());
		assertNotNull(ad.getImg_exit());
		// Clearing the log first means that exactly the two report requests are counted; they are
		// sent from other threads, so the test waits for them.
		AdServer.requests.clear();
		ad.onClickAd();
		ad.onShowAd();
		TestUtil.await(() -> AdServer.requests.size() == 2);
		assertTrue(AdServer.requests.contains("/jalvitraAD/ad_click command=7&market=2"));
		assertTrue(AdServer.requests.contains("/jalvitraAD/ad_show command=7&market=2"));
	}

	@Test
	public void theInterstitialShowsOnceLoaded() {
		// Success is seen only through the log line the ad writes once it has loaded.
		new GoogleInterstitialAd(activity);
		TestUtil.await(() -> true);
		assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(l -> l.msg.equals("OnLoad AD!2")));
	}

	@Test
	public void aesTurnsTextIntoHexAndBack() {
		// A 16-character key; the 12-byte text fits one 16-byte block, which gives 32 lowercase
		// hex digits, and decrypting returns the text.
		AES_MANAGER aes = AES_MANAGER.getInstance("0123456789abcdef");
		String hex = aes.encrypt("MiniLED sign");
		assertTrue(hex.matches("[0-9a-f]{32}"));
		assertEquals("MiniLED sign", aes.decrypt(hex));
	}

	@Test
	public void frameGridViewPagesSelectsAndReports() {
		FrameGridView grid = new FrameGridView(activity);
		List<Integer> pages = new ArrayList<Integer>(), clicks = new ArrayList<Integer>();
		grid.setOnChangePageListener(pages::add);
		grid.setOnClickChildListener(clicks::add);
		// The eight views go into page containers rather than into the grid, which ends with two
		// children; init(2, 3) fits six views a page.
		grid.init(2, 3);
		View[] children = new View[8];
		for (int i = 0; i < children.length; i++)
			grid.addView(children[i] = new View(activity));
		assertEquals(2, grid.getChildCount());
		// selectChild takes an index over all pages, so 7 reaches the second page.
		grid.selectChild(7);
		assertTrue(children[7].isSelected());
		// A click reports the child's overall index and moves the selection to it, clearing the
		// old one.
		children[2].performClick();
		assertEquals(Arrays.asList(2), clicks);
		assertTrue(children[2].isSelected());
		assertFalse(children[7].isSelected());
		pages.clear();
		// With two pages, right, right, left reports 1, 0, 1, so paging right from the last page
		// wraps to the first.
		grid.rightPage();
		grid.rightPage();
		grid.leftPage();
		assertEquals(Arrays.asList(1, 0, 1), pages);
		// Only the current page is visible.
		assertEquals(View.VISIBLE, grid.getChildAt(1).getVisibility());
		assertEquals(View.GONE, grid.getChildAt(0).getVisibility());
	}

	@Test
	public void baseDialogDimsScalesAndReleasesItsViews() {
		BaseDialog d = new BaseDialog(activity, R.layout.one_pop);
		d.show();
		TestUtil.await(() -> true);
		ImageView close = (ImageView) d.findViewById(R.id.one_pop_close);
		// The close image's 120-pixel design width is multiplied by the width scale and truncated
		// to int.
		assertEquals((int) (120 * Utils.scaleWidth(activity.getResources())), close.getLayoutParams().width);
		View root = (View) close.getParent();
		assertEquals(0x46000000, ((android.graphics.drawable.ColorDrawable) root.getBackground()).getColor());
		// onDestroy releases the drawables and removes the views, so the close image loses its
		// drawable and can no longer be found.
		d.onDestroy();
		assertNull(close.getDrawable());
		assertNull(d.findViewById(R.id.one_pop_close));
	}
}
