/*
 * Keeps an in-memory app folder keyed by lower-cased path and answers Dropbox API v1 uploads,
 * downloads, deletes and searches with JSON metadata; put, find and clear let test code seed,
 * inspect and reset the files directly.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for Dropbox's API v1 at https://api.dropbox.com and https://api-content.dropbox.com,
 * in memory: one app folder whose files are put, overwritten, read, deleted and searched as the
 * Java SDK asks, answered with the metadata that the SDK reads. Requests need an OAuth header
 * that names an app key and an access token.
 */
public class DropboxApi {
	/** One file of the app folder. */
	public static class File {
		public String path;
		public String text;
		public int rev;
		public String modified;
	}

	private final Map<String, File> m_Files = new LinkedHashMap<String, File>();

	/** A file that another device stored. */
	public synchronized File put(String path, String text) {
		File f = new File();
		f.path = path;
		f.text = text;
		f.modified = now();
		m_Files.put(path.toLowerCase(Locale.ROOT), f);
		return f;
	}

	public synchronized File find(String path) {
		return m_Files.get(path.toLowerCase(Locale.ROOT));
	}

	public synchronized void clear() {
		m_Files.clear();
	}

	synchronized void handle(HttpExchange ex, boolean contentServer) throws Exception {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		// Only the presence of a non-empty app key and token is checked, whereas the real Dropbox
		// service also verifies the OAuth signature and that the token is valid, so any values
		// pass here.
		if (auth == null || !auth.matches("OAuth .*oauth_consumer_key=\"[^\"]+\".*") || !auth.matches(".*oauth_token=\"[^\"]+\".*")) {
			Servers.reply(ex, 401, "application/json", "{\"error\": \"Unauthorized\"}");
			return;
		}
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath();
		String body = Servers.body(ex);
		Map<String, String> params = Servers.form(ex.getRequestURI().getRawQuery());
		if (method.equals("POST"))
			params.putAll(Servers.form(body));
		Matcher m;

		if (contentServer && method.equals("PUT") && (m = Pattern.compile("/1/files_put/sandbox(/.+)").matcher(path)).matches()) {
			String target = m.group(1);
			File f = find(target);
			if (f != null && !"true".equals(params.get("overwrite"))) {
				String name = target.replaceAll("(\\.[^./]*)?$", "");
				String ext = target.substring(name.length());
				for (int i = 1; find(target = name + " (" + i + ")" + ext) != null; i++)
					;
				f = null;
			}
			if (f == null)
				f = put(target, body);
			f.text = body;
			f.rev++;
			f.modified = now();
			Servers.reply(ex, 200, "application/json", metadata(f, false).toString());
		} else if (contentServer && method.equals("GET") && (m = Pattern.compile("/1/files/sandbox(/.+)").matcher(path)).matches()) {
			File f = find(m.group(1));
			if (f == null) {
				Servers.reply(ex, 404, "application/json", "{\"error\": \"File not found\"}");
				return;
			}
			ex.getResponseHeaders().set("X-Dropbox-Metadata", metadata(f, false).toString());
			Servers.reply(ex, 200, "text/plain; charset=utf-8", f.text);
		} else if (!contentServer && method.equals("POST") && path.equals("/1/fileops/delete")) {
			File f = params.get("path") == null ? null : m_Files.remove(params.get("path").toLowerCase(Locale.ROOT));
			Servers.reply(ex, f == null ? 404 : 200, "application/json",
					f == null ? "{\"error\": \"File not found\"}" : metadata(f, true).toString());
		} else if (!contentServer && (m = Pattern.compile("/1/search/sandbox(/.*)").matcher(path)).matches()) {
			String folder = m.group(1).endsWith("/") ? m.group(1) : m.group(1) + "/";
			String query = params.containsKey("query") ? params.get("query").toLowerCase(Locale.ROOT) : "";
			JSONArray found = new JSONArray();
			for (File f : m_Files.values()) {
				String name = f.path.substring(f.path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
				if (f.path.toLowerCase(Locale.ROOT).startsWith(folder.toLowerCase(Locale.ROOT)) && name.contains(query))
					found.put(metadata(f, false));
			}
			Servers.reply(ex, 200, "application/json", found.toString());
		} else {
			Servers.reply(ex, 400, "application/json", "{\"error\": \"Unknown request " + method + " " + path + "\"}");
		}
	}

	private static JSONObject metadata(File f, boolean deleted) throws Exception {
		int bytes = f.text.getBytes(StandardCharsets.UTF_8).length;
		return new JSONObject().put("bytes", bytes).put("size", bytes + " bytes").put("rev", Integer.toHexString(f.rev) + "0abcdef")
				.put("revision", f.rev).put("modified", f.modified).put("client_mtime", f.modified).put("path", f.path)
				.put("is_dir", false).put("is_deleted", deleted).put("thumb_exists", false).put("icon", "page_white_text")
				.put("root", "app_folder").put("mime_type", "text/plain");
	}

	private static String now() {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}
}
