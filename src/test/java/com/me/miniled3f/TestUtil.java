package com.me.miniled3f;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;

import com.me.miniled3f.view.LedView;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowSurfaceView;

/** Waits for work that the app hands to its own threads, running the main looper meanwhile. */
public final class TestUtil {
	private TestUtil() {
	}

	public static void await(BooleanSupplier done) {
		long end = System.nanoTime() + 20_000_000_000L;
		while (!done.getAsBoolean()) {
			if (System.nanoTime() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The host's part, which Robolectric's surface never does: the sign's surface comes up. */
	public static void surfaceCreated(LedView view) {
		for (SurfaceHolder.Callback cb : ((ShadowSurfaceView.FakeSurfaceHolder) view.getHolder()).getCallbacks())
			cb.surfaceCreated(view.getHolder());
	}
}
