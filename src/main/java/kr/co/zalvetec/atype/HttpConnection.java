/*
 * Sends Apache HttpClient requests so that each call returns at once and its outcome arrives later
 * as Handler messages. post builds a UTF-8 form POST and bitmap builds a GET. Both hand the
 * request to run, which starts a new thread. That thread sends the start message, executes the
 * request on a fresh DefaultHttpClient, and then sends success or error. The handler is the only
 * shared state, and the messages are handled on whatever looper it is bound to.
 */
package kr.co.zalvetec.atype;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Runs one request on its own thread and reports to the handler: what 0 when it starts, 1 with
 * the Exception when it fails, 2 with the reply: the body as a String (post) or the Bitmap
 * (bitmap).
 */
public class HttpConnection {

	private static final int DID_START = 0;
	private static final int DID_ERROR = 1;
	private static final int DID_SUCCEED = 2;

	private final Handler handler;

	public HttpConnection(Handler handler) {
		this.handler = handler;
	}

	public void post(String url, List<NameValuePair> params) {
		// A failure while building the request is reported as DID_ERROR with no DID_START before
		// it, because no thread has started yet.
		try {
			HttpPost request = new HttpPost(url);
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			run(request, false);
		} catch (Exception e) {
			handler.sendMessage(Message.obtain(handler, DID_ERROR, e));
		}
	}

	public void bitmap(String url) {
		try {
			run(new HttpGet(url), true);
		} catch (Exception e) {
			handler.sendMessage(Message.obtain(handler, DID_ERROR, e));
		}
	}

	private void run(final HttpUriRequest request, final boolean bitmap) {
		new Thread() {
			public void run() {
				handler.sendMessage(Message.obtain(handler, DID_START));
				try {
					// No status code is checked, so an error page's body arrives as DID_SUCCEED in
					// post mode.
					HttpEntity entity = new DefaultHttpClient().execute(request).getEntity();
					Object reply;
					if (bitmap) {
						InputStream in = entity.getContent();
						reply = BitmapFactory.decodeStream(in);
						in.close();
						// decodeStream returns null for bytes it can't decode, and turning that
						// into an error means a DID_SUCCEED in bitmap mode always carries a
						// Bitmap.
						if (reply == null)
							throw new java.io.IOException("not an image: " + request.getURI());
					} else {
						// The body is read as UTF-8 text.
						reply = EntityUtils.toString(entity, "UTF-8");
					}
					handler.sendMessage(Message.obtain(handler, DID_SUCCEED, reply));
				} catch (Exception e) {
					handler.sendMessage(Message.obtain(handler, DID_ERROR, e));
				}
			}
		}.start();
	}
}
