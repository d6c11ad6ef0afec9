/*
 * Starts, at most once per JVM, an HTTPS server on loopback port 443 that routes by Host header to
 * the Google Docs and Dropbox handlers, and an HTTP server on loopback port 80 for the grocery
 * service; the keystore path comes from the stubs.keystore system property.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts the stand-in servers in this JVM, once: HTTPS on 127.0.0.1:443 (the keystore that the
 * build makes, named by -Dstubs.keystore) answers for docs.google.com, api.dropbox.com and
 * api-content.dropbox.com by the Host header; HTTP on 127.0.0.1:80 answers for
 * grocery-app.example. The hosts file stubs/hosts points those names here.
 */
public final class Servers {
	public static final GoogleDocs DOCS = new GoogleDocs();
	public static final DropboxApi DROPBOX = new DropboxApi();
	public static final GroceryService GROCERY = new GroceryService();
	private static boolean started;

	private Servers() {}

	public static synchronized void start() throws Exception {
		if (started)
			return;
		char[] password = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore"))) {
			ks.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/", exchange -> {
			String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
			try {
				if (host.equals("docs.google.com"))
					DOCS.handle(exchange);
				else if (host.equals("api.dropbox.com") || host.equals("api-content.dropbox.com"))
					DROPBOX.handle(exchange, host.equals("api-content.dropbox.com"));
				else
					reply(exchange, 404, "text/plain", "no such host");
			} catch (Exception e) {
				reply(exchange, 500, "text/plain", e.toString());
			}
		});
		https.start();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", exchange -> {
			try {
				GROCERY.handle(exchange);
			} catch (Exception e) {
				reply(exchange, 500, "text/plain", e.toString());
			}
		});
		http.start();
		started = true;
	}

	static String body(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		exchange.getRequestBody().transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The parameters of a query string or form body, decoded. */
	static Map<String, String> form(String raw) {
		Map<String, String> q = new LinkedHashMap<String, String>();
		if (raw != null && !raw.isEmpty())
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		return q;
	}
}
