/*
 * Checks that points in the shared balance buy editor palette pages. A locked page in CreateLed
 * opens Purchase, a buy takes the cost off the balance and sets that item's flag in
 * Const.PREKEY_DDONG, and CreateLed applies the page after it resumes. The tests set balances
 * straight into the preferences that the app reads. buy clicks the button tagged with the item's
 * index.
 */
package com.me.miniled3f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.me.miniled3f.component.CreateLed;
import com.me.miniled3f.component.Purchase;
import com.me.miniled3f.view.LedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	/**
	 * The same preferences file the app uses, so a value written here is what Purchase reads when
	 * it starts.
	 */
	final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(Const.PREFERENCE_NAME, 0);

	/** Points given by the test alone: nothing in the app gives them but the offerwall's server. */
	void givePoints(int points) {
		// commit writes synchronously, so the balance is in place before the next activity is
		// built.
		prefs.edit().putInt(Const.KEY_BALANCE, points).commit();
	}

	static void buy(Purchase p, int item) {
		ViewGroup buttons = (ViewGroup) p.findViewById(R.id.purchase_balance).getParent();
		// Purchase's buttons sit beside the balance text and carry their item index as a string
		// tag ("0", "3", ...).
		buttons.findViewWithTag(String.valueOf(item)).performClick();
	}

	@Test
	public void buyingUnlocksAPageThatTheEditorThenApplies() {
		// 15 points buy one item and leave 5, so an item costs 10 in this test.
		givePoints(15);
		ActivityController<CreateLed> c = Robolectric.buildActivity(CreateLed.class).setup();
		CreateLed a = c.get();
		// Focus on the preview is taken as the sign that the editor has finished setting up.
		TestUtil.await(() -> a.findViewById(R.id.createLed_preview).hasFocus());
		a.findViewById(R.id.createLed_sub_next).performClick();
		// On the next palette page, which is still locked, selector02 starts Purchase instead of
		// applying a colour.
		a.findViewById(R.id.createLed_selector02).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		Purchase p = Robolectric.buildActivity(Purchase.class, open).setup().get();
		assertEquals(p.getString(R.string.balance, 15), ((TextView) p.findViewById(R.id.purchase_balance)).getText().toString());
		buy(p, 0);
		assertEquals(5, prefs.getInt(Const.KEY_BALANCE, 0));
		assertTrue(prefs.getBoolean(Const.PREKEY_DDONG[0], false));
		assertEquals(p.getString(R.string.balance, 5), ((TextView) p.findViewById(R.id.purchase_balance)).getText().toString());
		// A second buy of an owned item only shows the "owned" toast and charges nothing.
		buy(p, 0);
		assertEquals(p.getString(R.string.owned), ShadowToast.getTextOfLatestToast());
		assertEquals(5, prefs.getInt(Const.KEY_BALANCE, 0));

		// After the pause and resume, stepping back and forward again redraws the page: the lock
		// overlay is gone and selector02 now sets text colour 16.
		c.pause().resume();
		a.findViewById(R.id.createLed_sub_back).performClick();
		a.findViewById(R.id.createLed_sub_next).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.createLed_sub_lock).getVisibility());
		a.findViewById(R.id.createLed_selector02).performClick();
		assertEquals(16, ((LedView) a.findViewById(R.id.createLed_preview)).getLed().getTextColor());
	}

	@Test
	public void shortOfPointsNothingChanges() {
		// One point short of Const.ITEM_COST: a toast appears, the balance is unchanged, and item
		// 3's flag stays unset.
		givePoints(Const.ITEM_COST - 1);
		Purchase p = Robolectric.buildActivity(Purchase.class).setup().get();
		buy(p, 3);
		assertEquals(p.getString(R.string.notEnoughPoints), ShadowToast.getTextOfLatestToast());
		assertEquals(Const.ITEM_COST - 1, prefs.getInt(Const.KEY_BALANCE, 0));
		assertFalse(prefs.getBoolean(Const.PREKEY_DDONG[3], false));
	}
}
