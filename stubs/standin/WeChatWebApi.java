// Stand-in for the messenger's web API that the app calls over HTTP, on 127.0.0.1. /sns/oauth2/access_token
// exchanges a one-time code (32 hex digits, as the SDK stand-in makes them: the first 16 name the signed-in account)
// once for an access token and that account's openid;
// /sns/userinfo answers the nickname and head image URL kept for that openid and token; the head image itself is
// served at /sns/headimg. Parameters are read from the query and from a form body (GET or POST). Failures answer
// an {"errcode":..,"errmsg":..} JSON as the real service does.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class WeChatWebApi {
	private final HttpServer server;
	private final Set<String> usedCodes = new HashSet<>();
	private final Map<String, String> openidOfToken = new HashMap<>();
	private final Map<String, String> openidOfAccount = new HashMap<>();

	private WeChatWebApi(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/sns/oauth2/access_token", ex -> {
			String code = params(ex).get("code");
			// The real endpoint also requires appid, secret and grant_type=authorization_code, and
			// accepts only codes it issued within the last few minutes; this stub reads only code
			// and takes any unused 32-hex-digit string.
			if (code == null || !code.matches("[0-9a-f]{32}")) {
				reply(ex, "{\"errcode\":40029,\"errmsg\":\"invalid code\"}");
			} else if (!usedCodes.add(code)) {
				reply(ex, "{\"errcode\":40163,\"errmsg\":\"code been used\"}");
			} else {
				String token = fresh(), openid = openidOfAccount.computeIfAbsent(code.substring(0, 16),
						a -> "o" + fresh().substring(0, 27));
				openidOfToken.put(token, openid);
				// Tokens here never expire despite expires_in 7200, and the refresh_token is
				// neither kept nor redeemable.
				reply(ex, "{\"access_token\":\"" + token + "\",\"expires_in\":7200,\"refresh_token\":\"" + fresh()
						+ "\",\"openid\":\"" + openid + "\",\"scope\":\"snsapi_userinfo\"}");
			}
		});
		server.createContext("/sns/userinfo", ex -> {
			Map<String, String> p = params(ex);
			String openid = p.get("openid");
			if (openid == null || !openid.equals(openidOfToken.get(p.get("access_token")))) {
				reply(ex, "{\"errcode\":40001,\"errmsg\":\"invalid credential, access_token is invalid\"}");
			} else {
				// The real answer also carries sex, province, city, country and privilege; here
				// the nickname is only built from the openid.
				reply(ex, "{\"openid\":\"" + openid + "\",\"nickname\":\"user_" + openid.substring(1, 7)
						+ "\",\"headimgurl\":\"http://127.0.0.1:" + port() + "/sns/headimg?openid=" + openid + "\"}");
			}
		});
		server.createContext("/sns/headimg", ex -> {
			String openid = String.valueOf(params(ex).get("openid"));
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			for (int i = 0; i < 64 * 64; i++)
				img.setRGB(i % 64, i / 64, new Color(openid.hashCode()).getRGB());
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			send(ex, "image/png", png.toByteArray());
		});
		server.start();
	}

	/** Starts serving on 127.0.0.1:port (0 = any free port). */
	public static WeChatWebApi start(int port) throws IOException {
		return new WeChatWebApi(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static String fresh() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> p = new HashMap<>();
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return p;
	}

	private static void reply(HttpExchange ex, String json) throws IOException {
		send(ex, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Starts the stand-in (port from the first argument, else any) and prints its base URL. */
	public static void main(String[] args) throws IOException {
		WeChatWebApi api = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("http://127.0.0.1:" + api.port());
	}
}
