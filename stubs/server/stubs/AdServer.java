/*
 * Stand-in for the ad services the bundled libraries talk to (the offerwall's servers, the
 * app-management server and jalvitraAD's), which can't be had here. It listens on 127.0.0.1 at
 * the ports the code's URLs name (80 and 9012); stubs/hosts points the URLs' host names here.
 * It answers each endpoint in the shape its caller parses, from ads.json beside it, serves
 * placeholder images (img/ beside it holds those that need a shape of their own), keeps every
 * request it gets in `requests`, and never credits points.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdServer {

	/** Each request as "path form", in the order they came. */
	public static final List<String> requests = new CopyOnWriteArrayList<String>();

	private static JSONObject data;

	public static synchronized void start() throws Exception {
		if (data != null)
			return;
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/ads.json")), StandardCharsets.UTF_8));
		for (int port : new int[] { 80, 9012 }) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", AdServer::handle);
			server.start();
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		requests.add(path + " " + body);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&"))
			if (pair.contains("="))
				form.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8"),
						URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
		try {
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (path.startsWith("/icon/") || path.contains("/img/")) {
				if (contains(data.getJSONArray("images"), name))
					reply(ex, "image/png", png(name));
				else
					reply(ex, 404, "text/plain", "no such image".getBytes());
			} else if (name.equals("getAtypeAD.php")) {
				json(ex, new JSONObject().put("result", true).put("rows", data.getJSONArray("atype")).put("msg", "").put("unit", data.getString("unit")));
			} else if (name.equals("getAppInfo.php")) {
				JSONObject ad = ad(form.get("gid"));
				json(ex, new JSONObject().put("appdesc", ad == null ? "" : ad.getString("appdesc")));
			} else if (name.equals("isAdActive.php")) {
				JSONObject ad = ad(form.get("gid"));
				boolean active = ad != null && ad.getBoolean("active");
				json(ex, new JSONObject().put("result", active).put("msg", active ? "" : "This event has ended."));
			} else if (name.equals("putAtypeEarnMoneyModel1.php")) {
				json(ex, new JSONObject().put("result", false).put("msg", "No points are paid here.")
						.put("m_id", String.valueOf(form.get("m_id"))).put("point", 0));
			} else if (name.equals("app_info_request.php")) {
				JSONObject app = data.getJSONObject("apps").optJSONObject(String.valueOf(form.get("app_id")));
				json(ex, app == null ? new JSONObject().put("error_message", "unknown app_id")
						: new JSONObject(app.toString()).put("error_message", "null"));
			} else if (name.equals("popad_request.php")) {
				JSONArray ads = data.getJSONObject("popups").optJSONArray(String.valueOf(form.get("activity_id")));
				json(ex, ads == null ? new JSONObject().put("error_message", "no ads for this activity")
						: new JSONObject().put("error_message", "null").put("ad", ads));
			} else if (path.equals("/jalvitraAD/ad")) {
				JSONObject ad = data.getJSONObject("jalvitra").optJSONObject(String.valueOf(form.get("command")));
				StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ad>");
				if (ad == null) {
					xml.append("<result>0</result>");
				} else {
					for (String key : new String[] { "result", "img1_url", "img2_url", "rink_url" })
						xml.append('<').append(key).append('>').append(ad.get(key)).append("</").append(key).append('>');
				}
				reply(ex, "text/xml", xml.append("</ad>").toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/jalvitraAD/ad_click") || path.equals("/jalvitraAD/ad_show")) {
				reply(ex, "text/plain", "ok".getBytes());
			} else {
				reply(ex, 404, "text/plain", "not found".getBytes());
			}
		} catch (JSONException e) {
			reply(ex, 500, "text/plain", e.toString().getBytes());
		}
	}

	private static JSONObject ad(String gid) throws JSONException {
		JSONArray ads = data.getJSONArray("atype");
		for (int i = 0; i < ads.length(); i++)
			if (ads.getJSONObject(i).getString("gid").equals(gid))
				return ads.getJSONObject(i);
		return null;
	}

	private static boolean contains(JSONArray a, String s) throws JSONException {
		for (int i = 0; i < a.length(); i++)
			if (a.getString(i).equals(s))
				return true;
		return false;
	}

	/** The image of that name in img/, else a placeholder: a square in a colour of its own name. */
	private static byte[] png(String name) throws IOException {
		Path file = Paths.get("stubs/server/img", name);
		if (Files.exists(file))
			return Files.readAllBytes(file);
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x404040 | (name.hashCode() & 0xBFBFBF)));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void json(HttpExchange ex, JSONObject o) throws IOException {
		reply(ex, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
		reply(ex, 200, type, body);
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
