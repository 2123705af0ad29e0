package com.me.miniled3f;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.me.miniled3f.component.CreateLed;
import com.me.miniled3f.view.LedView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the app from its launcher intent, waits for the editor's
 * loading to end, prints the activity shown and writes its screen to target/launch.png.
 * Robolectric's SurfaceView shows nothing, so the sign's own frame is drawn where it stands.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class Start {

	@Test
	public void start() throws Exception {
		CreateLed a = LaunchTest.launch();
		System.out.println("Shown: " + a.getClass().getName());
		View root = a.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		root.draw(canvas);
		LedView preview = (LedView) a.findViewById(R.id.createLed_preview);
		Bitmap[] frame = new Bitmap[1];
		preview.requestSnapshot(new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message m) {
				frame[0] = (Bitmap) m.obj;
			}
		});
		TestUtil.surfaceCreated(preview);
		TestUtil.await(() -> frame[0] != null);
		int[] at = new int[2];
		preview.getLocationInWindow(at);
		canvas.drawBitmap(frame[0], at[0], at[1], null);
		try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/launch.png");
	}
}
