package com.me.miniled3f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.me.miniled3f.view.LedView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Reads the colours of the frames that LedView hands out as snapshots. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignTest {

	/**
	 * A view as a screen holds it: laid out at 800x480, resumed, and its surface created. That first
	 * frame is passed over: the text starts at the edge, and its movement centres it for the next.
	 */
	static LedView view(Led led) {
		LedView v = new LedView(RuntimeEnvironment.getApplication());
		v.layout(0, 0, 800, 480);
		v.setLed(led);
		v.resume();
		frame(v);
		return v;
	}

	/** One frame, drawn by the view's own thread at the current time (the wall clock's). */
	static Bitmap frame(LedView v) {
		Bitmap[] got = new Bitmap[1];
		v.requestSnapshot(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				got[0] = (Bitmap) m.obj;
			}
		});
		// Robolectric's surface never draws: the draw thread ends after each frame it hands out,
		// so each frame starts a new one, as a pause and resume of the screen does.
		v.pause();
		v.resume();
		if (got[0] == null)
			TestUtil.surfaceCreated(v);
		TestUtil.await(() -> got[0] != null);
		return got[0];
	}

	/**
	 * Waits until just after the start of the next 300 ms turn of the given parity, the turns in
	 * which the blinking effects change, so that a frame and what is read of it fall in one turn.
	 */
	static void turn(int parity) throws InterruptedException {
		long k = System.currentTimeMillis() / 300 + 1;
		if (k % 2 != parity)
			k++;
		Thread.sleep(k * 300 + 10 - System.currentTimeMillis());
	}

	static void assertColor(int want, int got) {
		assertTrue(Integer.toHexString(got), near(got, want));
	}

	static boolean near(int p, int color) {
		return Math.abs(Color.red(p) - Color.red(color)) < 9 && Math.abs(Color.green(p) - Color.green(color)) < 9
				&& Math.abs(Color.blue(p) - Color.blue(color)) < 9;
	}

	/** Counts the pixels of a colour in the middle band, where the text stands. */
	static int count(Bitmap b, int color) {
		int n = 0;
		for (int y = 200; y < 280; y += 2)
			for (int x = 40; x < 760; x += 2) {
				if (near(b.getPixel(x, y), color))
					n++;
			}
		return n;
	}

	static Led sign() {
		return sign(new Led());
	}

	static Led sign(Led led) {
		led.setMessage("HH\n");
		led.setTextSize(1f);
		led.setTextColor(1);
		led.setBackgroundColor(5);
		led.setBorderColor(0);
		led.setBorderEffect(LedView.BORDER_EFFECT_STOP);
		led.setSwitchingType(LedView.SWITCHING_VERTICAL);
		led.setSwitchingTime(0.5f);
		led.setPhotoTime(0.5f);
		return led;
	}

	static File bluePhoto() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "p.png");
		Bitmap blue = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			blue.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return photo;
	}

	@Test
	public void aFrameShowsBackgroundTextAndBorder() {
		Bitmap b = frame(view(sign()));
		assertEquals(800, b.getWidth());
		assertColor(Const.color[5], b.getPixel(41, 41));
		assertColor(Const.borderColor[0][0], b.getPixel(1, 1));
		assertColor(Const.borderColor[0][1], b.getPixel(21, 1));
		assertColor(Const.borderColor[0][1], b.getPixel(1, 21));
		assertTrue(count(b, Const.color[1]) > 200);
	}

	@Test
	public void effectsChangeTheFrameInTurns() throws Exception {
		Led led = sign();
		led.setShowingEffect(LedView.EFFECT_STROBE);
		led.setBorderEffect(LedView.BORDER_EFFECT_MOVING);
		LedView v = view(led);
		boolean strobeOn = false, strobeOff = false;
		for (int i = 0; i < 6; i++) {
			turn(i % 2);
			Bitmap b = frame(v);
			boolean text = count(b, Const.color[1]) > 200;
			// The blinking border swaps its two colours in the same 300 ms turns as the strobe.
			assertColor(Const.borderColor[0][text ? 1 : 0], b.getPixel(1, 1));
			if (!text) {
				java.lang.reflect.Field paint = LedView.class.getDeclaredField("textPnt");
				paint.setAccessible(true);
				assertEquals(Const.color[5], ((android.graphics.Paint) paint.get(v)).getColor());
			}
			strobeOn |= !text;
			strobeOff |= text;
		}
		assertTrue(strobeOn && strobeOff);

		led.setShowingEffect(LedView.EFFECT_INVERSE);
		v.onLedChange();
		boolean inverse = false;
		for (int i = 0; i < 6; i++) {
			turn(i % 2);
			Bitmap b = frame(v);
			// In its turns the inverse effect swaps the text's and the background's colours.
			if (near(b.getPixel(41, 41), Const.color[1])) {
				inverse = true;
				assertTrue(count(b, Const.color[5]) > 200);
			}
		}
		assertTrue(inverse);

		led.setShowingEffect(LedView.EFFECT_NONE);
		led.setPhoto(Uri.fromFile(bluePhoto()).toString());
		v.onLedChange();
		boolean shown = false, sign = false;
		led.setPhotoTime(0f);
		for (int i = 0; i < 6; i++) {
			turn(i % 2);
			Bitmap b = frame(v);
			if (b.getPixel(400, 240) == Color.BLUE)
				shown = true;
			else
				sign |= count(b, Const.color[1]) > 200;
		}
		assertTrue(shown && sign);
	}

	@Test
	public void lineBreaksAloneOrAPhotoThatIsGoneKeepTheSignDrawing() throws Exception {
		Led led = sign();
		led.setMessage("\n\n");
		LedView v = view(led);
		assertColor(Const.color[5], frame(v).getPixel(41, 41));

		File photo = bluePhoto();
		led.setMessage("HH\n");
		led.setPhoto(Uri.fromFile(photo).toString());
		led.setPhotoTime(0f);
		v.onLedChange();
		boolean shown = false;
		for (int i = 0; i < 6 && !shown; i++) {
			turn(i % 2);
			shown = frame(v).getPixel(400, 240) == Color.BLUE;
		}
		assertTrue(shown);
		java.nio.file.Files.write(photo.toPath(), "no image".getBytes());
		v.onLedChange();
		frame(v);
		photo.delete();
		v.onLedChange();
		for (int i = 0; i < 4; i++) {
			turn(i % 2);
			Bitmap b = frame(v);
			assertTrue(b.getPixel(400, 240) != Color.BLUE);
		}
	}

	@Test
	public void aPauseWaitsForTheFrameBeingDrawn() throws Exception {
		AtomicBoolean hold = new AtomicBoolean();
		LedView v = view(sign(new Led() {
			public int getShowingEffect() {
				while (hold.get())
					Thread.onSpinWait();
				return super.getShowingEffect();
			}
		}));
		hold.set(true);
		v.pause();
		v.resume();
		java.lang.reflect.Field field = LedView.class.getDeclaredField("mLedDrawThread");
		field.setAccessible(true);
		Thread drawing = (Thread) field.get(v);
		Thread pausing = new Thread(v::pause);
		pausing.start();
		pausing.join(300);
		boolean waited = pausing.isAlive();
		hold.set(false);
		pausing.join();
		assertTrue(waited);
		assertFalse(drawing.isAlive());
	}
}
