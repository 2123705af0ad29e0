package com.me.miniled3f.component;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.me.miniled3f.R;

/**
 * Tells how to put the home-screen widget on and what its buttons do.
 */
public class HowToUseWidget extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(24, 24, 24, 24);
		text.setTextSize(18);
		text.setText(R.string.howToUseWidget);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
