/*
 * Replacement server for runs and tests (stand-in for the outside servers the app calls): the
 * image search API, the image hosts and the push registration server. The app's addresses stay
 * under .example hosts; the JVM's proxy settings (http.proxyHost, http.proxyPort) send its
 * requests here, and this server answers by the request's URL.
 */
package com.minotec.kpstarbg.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {

	public static final String SEARCH_HOST = "openapi.imagesearch.example";
	public static final String PUSH_HOST = "push.kpstarbg.example";

	private final List<String> catalog;
	private final Map<String, Integer> deviceIds = new HashMap<>();
	private HttpServer server;

	/** Image titles, one a line; the search answers the lines that hold the query. */
	public StubServer(Path catalogFile) throws IOException {
		catalog = Files.readAllLines(catalogFile, StandardCharsets.UTF_8);
	}

	/** Starts on a free port of the loopback address and returns that port. */
	public int start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	/** Starts the server and points this JVM's HTTP proxy settings at it. */
	public void startAsProxy() throws IOException {
		int port = start();
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
		String path = uri.getPath();
		Map<String, String> query = query(uri.getRawQuery());
		if (path.endsWith(".jpg")) {
			send(exchange, "image/jpeg", jpeg(host + path + "?" + uri.getRawQuery()));
		} else if (host.equals(SEARCH_HOST) && path.equals("/v1/search/image.xml")) {
			send(exchange, "text/xml; charset=UTF-8", search(query.getOrDefault("query", ""),
					Integer.parseInt(query.getOrDefault("display", "10"))).getBytes(StandardCharsets.UTF_8));
		} else if (host.equals(PUSH_HOST) && path.equals("/regist") && query.containsKey("regId")) {
			send(exchange, "application/json", register(query.get("regId")).getBytes(StandardCharsets.UTF_8));
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		}
	}

	/** The catalog items whose title holds the keyword, at most display of them. */
	String search(String keyword, int display) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>");
		int count = 0;
		for (int i = 0; i < catalog.size() && count < display; i++) {
			String title = catalog.get(i);
			if (keyword.isEmpty() || !title.contains(keyword)) {
				continue;
			}
			String image = "http://photo.kpstar.example/star/" + i + ".jpg";
			xml.append("<item><title>").append(escape(title)).append("</title><link>").append(image)
					.append("</link><thumbnail>http://thumb.imagesearch.example/thumb.jpg?src=").append(image)
					.append("</thumbnail></item>");
			count++;
		}
		return xml.append("</channel></rss>").toString();
	}

	/** Gives each registration id a device id, the same one on a repeat. */
	synchronized String register(String regId) {
		Integer id = deviceIds.get(regId);
		if (id == null) {
			id = deviceIds.size() + 1;
			deviceIds.put(regId, id);
		}
		return "[{\"DeviceID\":" + id + ",\"AppVer\":1,\"NotiMsg\":\"\",\"ImgVer\":1}]";
	}

	/** A plain JPEG whose colour follows the URL, so different pictures look different. */
	static byte[] jpeg(String url) throws IOException {
		BufferedImage image = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((url.hashCode() & 0xff) / 256f, 0.5f, 0.85f));
		g.fillRect(0, 0, 240, 320);
		g.setColor(Color.WHITE);
		g.fillOval(60, 80, 120, 160);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> values = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return values;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
