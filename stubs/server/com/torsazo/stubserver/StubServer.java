/*
 * Stands in for the app's backend servers (api/media/server/tvfan .example hosts): answers
 * POST .../clientProcess.do by "method" through Backend, and serves /resource/... as placeholder
 * images, HLS playlists and segments, and update packages. The app reaches it as its HTTP proxy
 * (http.proxyHost/http.proxyPort, see startAsProxy), so requests arrive with absolute URLs and any host.
 */
package com.torsazo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class StubServer {
	/** Segments per playlist and seconds per segment. */
	static final int SEGMENTS = 3;
	static final int SEGMENT_SECONDS = 10;

	public final Backend backend;
	private final HttpServer http;
	private final ExecutorService pool;
	private final byte[] png;
	private boolean proxySet;

	/** Loads the state from stubs/server/data.json (relative to the working directory); port 0 = any free port. */
	public StubServer(int port) throws Exception {
		backend = new Backend(Db.load(new File(Db.DATA_FILE)));
		registerAll(backend);
		png = placeholderPng();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		for (String path : ProgramMethods.SOHU_PATHS) {
			http.createContext(path, ProgramMethods.sohu(backend));
		}
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
	}

	/** Each domain file adds its methods here. */
	static void registerAll(Backend b) {
		AccountMethods.register(b);
		ProgramMethods.register(b);
		EventMallMethods.register(b);
		TrendSearchMethods.register(b);
	}

	public void start() {
		http.start();
	}

	/** Stops the server and clears the proxy settings startAsProxy made. */
	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		if (proxySet) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/**
	 * Starts a server in this JVM on a free port and makes it the JVM's HTTP proxy, so every
	 * http:// request of the app reaches it. http.nonProxyHosts stays at its default, so requests
	 * to the device itself (the local playback server) still go direct. Call stop() when done.
	 */
	public static StubServer startAsProxy() throws Exception {
		StubServer s = new StubServer(0);
		s.start();
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(s.port()));
		s.proxySet = true;
		return s;
	}

	/** Runs the server alone: args[0] = port (default: a free one). */
	public static void main(String[] args) throws Exception {
		StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		s.start();
		System.out.println("StubServer listening on port " + s.port());
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.endsWith("/clientProcess.do")) {
				String json = requestJson(ex);
				String reply = json == null ? Backend.error(1, "cannot decrypt").toString() : backend.call(json);
				send(ex, 200, "application/json; charset=UTF-8", reply.getBytes("UTF-8"));
			} else if (path.startsWith("/resource")) {
				resource(ex, path);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		} finally {
			ex.close();
		}
	}

	/**
	 * The JSON body; a form body (NetUtils.executeEncrypt: userId, key, data) is decrypted:
	 * data = Base64(AES/ECB/PKCS5Padding(json)) with the first 16 bytes of SHA-256(key); null when that fails.
	 */
	private static String requestJson(HttpExchange ex) throws Exception {
		String body = new String(readAll(ex.getRequestBody()), "UTF-8");
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.startsWith("application/x-www-form-urlencoded")) {
			return body;
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				form.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		try {
			return decrypt(form.get("data"), form.get("key"));
		} catch (Exception e) {
			return null;
		}
	}

	static String decrypt(String data, String key) throws Exception {
		byte[] k = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
		return new String(cipher.doFinal(Base64.getDecoder().decode(data)), "UTF-8");
	}

	/** .m3u8 → a playlist of SEGMENTS absolute segment URLs; .ts → a segment; .apk → a package; else the image. */
	private void resource(HttpExchange ex, String path) throws IOException {
		if (path.endsWith(".m3u8")) {
			String base = "http://" + ex.getRequestHeaders().getFirst("Host") + path.substring(0, path.length() - 5);
			StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS
					+ "\n#EXT-X-MEDIA-SEQUENCE:0\n");
			for (int i = 0; i < SEGMENTS; i++) {
				sb.append("#EXTINF:").append(SEGMENT_SECONDS).append(",\n").append(base).append('-').append(i).append(".ts\n");
			}
			sb.append("#EXT-X-ENDLIST\n");
			send(ex, 200, "application/vnd.apple.mpegurl", sb.toString().getBytes("UTF-8"));
		} else if (path.endsWith(".ts")) {
			byte[] seg = new byte[188];
			Arrays.fill(seg, (byte) 0xff);
			seg[0] = 0x47;
			send(ex, 200, "video/mp2t", seg);
		} else if (path.endsWith(".apk")) {
			send(ex, 200, "application/vnd.android.package-archive", new byte[] { 'P', 'K', 3, 4, 0, 0, 0, 0 });
		} else {
			send(ex, 200, "image/png", png);
		}
	}

	private static byte[] placeholderPng() throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				img.setRGB(x, y, 0x8899aa);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}
}
