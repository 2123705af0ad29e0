/*
 * Asks for an ad by posting a request id and a market code, then parses the XML reply into a
 * result code and three URLs. One shared instance is kept. Until getServerInfo runs, the getters
 * hold only their defaults: result 0, null URLs and ids of 0. getServerInfo does blocking network
 * work on the calling thread. Advertisment later reads this object's fields to load its images and
 * send its reports.
 */
package jalvitra.newadplatform.choks.jalvitraAD;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Web {
	private static Web instance;
	private String webAddress = "http://ads.example:9012/jalvitraAD/ad";
	private int requestID;
	private int market;

	private String img1_url = null;
	private String img2_url = null;
	private String rink_url = null;

	private int result = 0;

	private Hashtable<String, String> node_values = null;

	private Web() {
	}

	public static Web getInstance() {
		if (instance == null) {
			instance = new Web();
		}
		return instance;
	}

	public void getServerInfo(Integer requestID, Integer market)
			throws XmlPullParserException, IOException {
		// The ids are stored before the request, so Advertisment's reports reuse them even if the
		// request below throws.
		this.requestID = requestID;
		this.market = market;
		// A fresh table on each call keeps values from an earlier reply out of this one.
		this.node_values = new Hashtable<String, String>();
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(webAddress);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("command", requestID.toString()));
		params.add(new BasicNameValuePair("market", market.toString()));
		UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params,
				"UTF-8");
		post.setEntity(ent);
		HttpResponse responsePOST = client.execute(post);
		HttpEntity resEntity = responsePOST.getEntity();

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser pull = factory.newPullParser();

		pull.setInput(resEntity.getContent(), null);
		int parserEvent = pull.getEventType();

		// Collects the text of each element keyed by its slash-separated path
		String node = "";
		// node tracks the current element path. A start tag appends "/name", and an end tag cuts
		// back to the last slash, so the text in <ad><result>1</result></ad> is stored under
		// "/ad/result". Whitespace-only text is skipped, and when an element has several text
		// events the last one wins.
		while (parserEvent != XmlPullParser.END_DOCUMENT) {
			switch (parserEvent) {
			case XmlPullParser.START_TAG:
				node += "/" + pull.getName();
				break;
			case XmlPullParser.END_TAG:
				node = node.substring(0, node.lastIndexOf("/"));
				break;
			case XmlPullParser.TEXT:
				if (!pull.getText().trim().equals("")) {
					node_values.put(node, pull.getText());
				}
			default:
				break;
			}
			parserEvent = pull.next();
		}

		// Only these four paths are read. If /ad/result is missing, get returns null and this line
		// throws, while a missing URL path just leaves that URL null. Example: the text " 1 "
		// becomes result 1.
		this.result = Integer.valueOf(this.node_values.get("/ad/result").trim());
		this.img1_url = this.node_values.get("/ad/img1_url");
		this.img2_url = this.node_values.get("/ad/img2_url");
		this.rink_url = this.node_values.get("/ad/rink_url");

		Log.d("test", "result: " + result);
		Log.d("test", "img1_url: " + img1_url);
		Log.d("test", "img2_url: " + img2_url);
		Log.d("test", "rink_url: " + rink_url);
	}

	public int getResult() {
		return this.result;
	}

	public String getImg1_url() {
		return this.img1_url;
	}

	public String getImg2_url() {
		return this.img2_url;
	}

	public String getRink_url() {
		return this.rink_url;
	}

	public Integer getRequestID() {
		return this.requestID;
	}

	public Integer getMarket() {
		return this.market;
	}
}
