/*
 * Full-screen translucent dialog base that inflates a layout resource over a dimmed black
 * backdrop. When attached, it passes the decor view to Utils.setDisplay, and onDestroy hands that
 * view tree to RecycleUtils.
 */
package com.me.miniled3f;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.me.miniled3f.utill.RecycleUtils;
import com.me.miniled3f.utill.Utils;

public class BaseDialog extends Dialog {

	public BaseDialog(Context context, int res) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		// The layout's root must be a RelativeLayout, or this cast throws ClassCastException.
		RelativeLayout ll = (RelativeLayout)LayoutInflater.from(context).inflate(res, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		addContentView(ll, lp);
		Paint p = new Paint();
		p.setColor(Color.BLACK);
		// Alpha 70 of 255 leaves the black about 27% opaque, so whatever is behind the dialog
		// shows through.
		p.setAlpha(70);
		ll.setBackgroundColor(p.getColor());
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Utils.setDisplay(getWindow().getDecorView());
	}
	
	protected void onDestroy() {
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}

}
