/*
 * Tests LedViewer's share and Facebook buttons, both of which wait for a snapshot frame from the
 * sign's LedView. viewer() opens the viewer on a sign with no photo, and surfaceCreated brings up
 * the view's surface so its draw thread hands out the requested frame. Sharing writes the frame to
 * Const.sharedFileName in the files dir, sends it in an ACTION_SEND chooser and deletes it when
 * the chooser returns; cancelling the progress dialog lets the file be written but starts no
 * chooser. Facebook confirms with a preview of the sign, then posts the JPEG bytes to "me/photos".
 */
package com.me.miniled3f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.me.miniled3f.component.LedViewer;
import com.me.miniled3f.view.LedView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharingTest {

	static LedViewer viewer() {
		Led led = SavedSignsTest.sign("Hi\n", 1);
		// Clears the photo that sign() sets, so the snapshot shows the sign itself.
		led.setPhoto(null);
		Intent show = new Intent().putExtra(Const.EXTRA_LED, led);
		return Robolectric.buildActivity(LedViewer.class, show).setup().get();
	}

	/** The sign's surface comes up, and its draw thread hands out the frame asked for. */
	static void surfaceCreated(LedViewer v) {
		TestUtil.surfaceCreated((LedView) v.findViewById(R.id.ledViewer_ledView));
	}

	@Test
	public void shareSendsASnapshotAndDeletesItAfterwards() {
		LedViewer v = viewer();
		v.findViewById(R.id.ledViewer_shareBtn).performClick();
		// The button is pressed before the surface exists, so the share waits and carries on once
		// the frame arrives.
		surfaceCreated(v);
		TestUtil.await(() -> shadowOf(v).peekNextStartedActivityForResult() != null);
		Intent chooser = shadowOf(v).getNextStartedActivityForResult().intent;
		// The chooser wraps the real send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(v.getString(R.string.sharingIncludedMessage), send.getStringExtra(Intent.EXTRA_TEXT));
		File file = new File(v.getFilesDir(), Const.sharedFileName);
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(file.length() > 0);
		// Once the chooser returns, the snapshot file must be gone.
		shadowOf(v).receiveResult(chooser, Activity.RESULT_OK, new Intent());
		assertFalse(file.exists());
	}

	@Test
	public void cancellingTheProgressStopsTheChooser() {
		LedViewer v = viewer();
		v.findViewById(R.id.ledViewer_shareBtn).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The progress dialog's positive button cancels the share. The frame is still written, as
		// the wait for the file shows, but no chooser is started.
		progress.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestUtil.await(() -> true);
		surfaceCreated(v);
		File file = new File(v.getFilesDir(), Const.sharedFileName);
		TestUtil.await(file::exists);
		assertNull(shadowOf(v).getNextStartedActivityForResult());
	}

	@Test
	public void facebookPostsTheConfirmedSnapshot() {
		LedViewer v = viewer();
		v.findViewById(R.id.ledViewer_facebookBtn).performClick();
		surfaceCreated(v);
		TestUtil.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(confirm.isShowing());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestUtil.await(() -> true);
		assertEquals(v.getString(R.string.shareSoon), ShadowToast.getTextOfLatestToast());
		// The viewer's facebook object records the path, method and parameters of its last
		// request, which the test polls for.
		TestUtil.await(() -> v.facebook.lastPath != null);
		assertEquals("me/photos", v.facebook.lastPath);
		assertEquals("POST", v.facebook.lastMethod);
		byte[] photo = v.facebook.lastParams.getByteArray("photo");
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the photo was sent as a JPEG.
		assertEquals((byte) 0xFF, photo[0]);
		assertEquals((byte) 0xD8, photo[1]);

		// A second post, of a changed sign, previews that sign.
		LedView sign = (LedView) v.findViewById(R.id.ledViewer_ledView);
		sign.getLed().setBackgroundColor(7);
		sign.onLedChange();
		v.findViewById(R.id.ledViewer_facebookBtn).performClick();
		// As in SignTest.frame, the draw thread ends after each frame it hands out, so pausing and
		// resuming starts a new one to draw the changed sign.
		sign.pause();
		sign.resume();
		TestUtil.await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ImageView preview = (ImageView) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
		Bitmap b = ((BitmapDrawable) preview.getDrawable()).getBitmap();
		// Samples every fourth pixel in each direction, which is 1/16 of the image, and needs more
		// than a quarter of the samples in background colour 7. A 400x240 preview gives 6000
		// samples, so more than 1500 must match.
		int background = 0;
		for (int y = 0; y < b.getHeight(); y += 4)
			for (int x = 0; x < b.getWidth(); x += 4)
				if (SignTest.near(b.getPixel(x, y), Const.color[7]))
					background++;
		assertTrue(background > b.getWidth() * b.getHeight() / 16 / 4);
	}
}
