package com.me.miniled3f.component;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.me.miniled3f.utill.Utils;

/**
 * Base of the app's screens. The code's pixel sizes are for an 800x480 landscape screen;
 * SCALE_WIDTH and SCALE_HEIGHT turn them into this screen's pixels.
 */
public abstract class BaseActivity extends Activity {

	protected float SCALE_WIDTH = 1f;
	protected float SCALE_HEIGHT = 1f;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SCALE_WIDTH = Utils.scaleWidth(getResources());
		SCALE_HEIGHT = Utils.scaleHeight(getResources());
	}

	/**
	 * Scales the sizes and margins of a view tree laid out in the 800x480 design's pixels.
	 */
	public void setDisplay(View view) {
		Utils.setDisplay(view);
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
}
