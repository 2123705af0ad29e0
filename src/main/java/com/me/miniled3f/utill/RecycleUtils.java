package com.me.miniled3f.utill;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Releases a view tree's drawables and bitmaps once it is no longer shown: each is detached from
 * its view, so that the collector can free it. Bitmaps are not recycled, as the resource cache
 * shares them with other views.
 */
public class RecycleUtils {

	public static void recursiveRecycle(View root) {
		if (root == null)
			return;
		release(root.getBackground());
		root.setBackground(null);
		if (root instanceof ImageView) {
			release(((ImageView) root).getDrawable());
			((ImageView) root).setImageDrawable(null);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++)
				recursiveRecycle(group.getChildAt(i));
			// An AdapterView's children belong to its adapter.
			if (!(root instanceof AdapterView))
				group.removeAllViews();
		}
	}

	private static void release(Drawable d) {
		if (d != null)
			d.setCallback(null);
	}
}
