package com.me.miniled3f.component;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.me.miniled3f.Const;
import com.me.miniled3f.R;

import kr.co.zalvetec.atype.TKM;

/**
 * Unlocks page 2 of a palette for Const.ITEM_COST points of the balance under Const.KEY_BALANCE;
 * the offerwall earns the points. A buy button's tag is its item's index in Const.PREKEY_DDONG.
 */
public class Purchase extends BaseActivity {

	private SharedPreferences prefs;
	private TextView balance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase);
		prefs = getSharedPreferences(Const.PREFERENCE_NAME, 0);
		balance = findViewById(R.id.purchase_balance);
		((TextView) findViewById(R.id.purchase_cost)).setText(getString(R.string.itemCost, Const.ITEM_COST));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The offerwall may have credited points while it was in front.
		showBalance();
	}

	private void showBalance() {
		balance.setText(getString(R.string.balance, prefs.getInt(Const.KEY_BALANCE, 0)));
	}

	public void onClickBuy(View v) {
		String key = Const.PREKEY_DDONG[Integer.parseInt((String) v.getTag())];
		int points = prefs.getInt(Const.KEY_BALANCE, 0);
		if (prefs.getBoolean(key, false)) {
			showToast(R.string.owned);
		} else if (points < Const.ITEM_COST) {
			showToast(R.string.notEnoughPoints);
		} else {
			prefs.edit().putInt(Const.KEY_BALANCE, points - Const.ITEM_COST).putBoolean(key, true).commit();
			showBalance();
			showToast(R.string.bought);
		}
	}

	public void onClickOfferwall(View v) {
		startActivity(new Intent(this, TKM.class));
	}
}
