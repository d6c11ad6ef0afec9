/*
 * Keeps sign-in tokens, documents and upload sessions in memory and answers the Google documents
 * list feed as Atom XML; a request is served only for an e-mail whose token came from token(), and
 * each document is reachable only by e-mails in its ACL. Uploads take two steps: one request opens
 * a session and returns its Location, then a request carrying the full body creates or updates the
 * document.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Google documents list feed (GData 3) at https://docs.google.com, in memory:
 * the list feed, resumable create and update sessions, the text export, delete, and each
 * document's ACL feed. Only requests with a "GoogleLogin auth=" token that this server issued
 * (as the sign-in service would) are answered.
 */
public class GoogleDocs {
	private static final String BASE = "https://docs.google.com/feeds/";
	private static final String SESSIONS = "/feeds/upload/create-session/default/private/full";

	/** One document: its title, text, published time, etag and ACL (scope e-mail to role). */
	public static class Document {
		public final String id = UUID.randomUUID().toString();
		public final String published = DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ss.SSS'Z'")
				.withZone(ZoneOffset.UTC).format(Instant.now());
		public String title;
		public String text = "";
		public int etag = 1;
		public final Map<String, String> acl = new LinkedHashMap<String, String>();
	}

	private final Map<String, String> m_Tokens = new LinkedHashMap<String, String>();
	private final Map<String, Document> m_Documents = new LinkedHashMap<String, Document>();
	/** Open upload sessions: a new document's title, or the id of a document to update. */
	private final Map<String, String[]> m_Sessions = new LinkedHashMap<String, String[]>();

	/** Signs a user in, as the sign-in service would, and gives the token. */
	public synchronized String token(String email) {
		String token = UUID.randomUUID().toString();
		m_Tokens.put(token, email);
		return token;
	}

	/** A document that its owner stored by other means. */
	public synchronized Document add(String owner, String title, String text) {
		Document d = new Document();
		d.title = title;
		d.text = text;
		d.acl.put(owner, "owner");
		m_Documents.put(d.id, d);
		return d;
	}

	public synchronized Document find(String title) {
		for (Document d : m_Documents.values())
			if (d.title.equals(title))
				return d;
		return null;
	}

	public synchronized void clear() {
		m_Documents.clear();
		m_Sessions.clear();
	}

	synchronized void handle(HttpExchange ex) throws Exception {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String user = auth == null || !auth.startsWith("GoogleLogin auth=") ? null
				: m_Tokens.get(auth.substring("GoogleLogin auth=".length()));
		if (user == null) {
			Servers.reply(ex, 401, "text/plain", "Token invalid");
			return;
		}
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = Servers.form(ex.getRequestURI().getRawQuery());
		String body = Servers.body(ex);
		Matcher m;

		if (method.equals("GET") && path.equals("/feeds/default/private/full")) {
			StringBuilder feed = new StringBuilder(feedStart());
			for (Document d : m_Documents.values())
				if (d.acl.containsKey(user))
					feed.append(entry(d));
			Servers.reply(ex, 200, "application/atom+xml", feed.append("</feed>").toString());
		} else if (method.equals("POST") && path.equals(SESSIONS) && !query.containsKey("upload_id")) {
			m = Pattern.compile("<title>(.*?)</title>").matcher(body);
			open(ex, SESSIONS, new String[] { "create", m.find() ? unescape(m.group(1)) : "Untitled" });
		} else if (method.equals("POST") && path.equals(SESSIONS)) {
			String[] session = m_Sessions.remove(query.get("upload_id"));
			Document d = add(user, session[1], body);
			Servers.reply(ex, 201, "application/atom+xml", "<?xml version='1.0' encoding='UTF-8'?>" + entry(d));
		} else if (method.equals("PUT") && (m = Pattern.compile(SESSIONS + "/document:(.+)").matcher(path)).matches()) {
			Document d = document(m.group(1), user);
			if (d == null) {
				Servers.reply(ex, 404, "text/plain", "no document");
			} else if (!query.containsKey("upload_id")) {
				open(ex, path, new String[] { "update", d.id });
			} else {
				// A single request with the whole body finishes the session, whereas the real
				// resumable protocol accepts the body in chunks described by Content-Range
				// headers.
				m_Sessions.remove(query.get("upload_id"));
				d.text = body;
				d.etag++;
				Servers.reply(ex, 200, "application/atom+xml", "<?xml version='1.0' encoding='UTF-8'?>" + entry(d));
			}
		} else if (method.equals("GET") && path.equals("/feeds/download/documents/Export")) {
			// Any requested export format is ignored and the stored plain text is always returned,
			// whereas the real export converts the document to the requested format.
			Document d = document(query.get("docId"), user);
			Servers.reply(ex, d == null ? 404 : 200, "text/plain", d == null ? "no document" : d.text);
		} else if (method.equals("DELETE") && (m = Pattern.compile("/feeds/default/media/document:(.+)").matcher(path)).matches()) {
			Document d = document(m.group(1), user);
			if (d != null)
				m_Documents.remove(d.id);
			Servers.reply(ex, d == null ? 404 : 200, "text/plain", "");
		} else if ((m = Pattern.compile("/feeds/default/private/full/document:([^/]+)/acl(?:/user:(.+))?").matcher(path)).matches()) {
			acl(ex, method, document(m.group(1), user), m.group(2), body);
		} else {
			Servers.reply(ex, 400, "text/plain", "unknown request " + method + " " + path);
		}
	}

	private void acl(HttpExchange ex, String method, Document d, String scope, String body) throws Exception {
		if (d == null) {
			Servers.reply(ex, 404, "text/plain", "no document");
		} else if (method.equals("GET") && scope == null) {
			StringBuilder feed = new StringBuilder(feedStart());
			for (Map.Entry<String, String> rule : d.acl.entrySet())
				feed.append(rule(d, rule.getKey(), rule.getValue()));
			Servers.reply(ex, 200, "application/atom+xml", feed.append("</feed>").toString());
		} else if (method.equals("POST") && scope == null) {
			Matcher role = Pattern.compile("<gAcl:role value='([^']*)'").matcher(body);
			Matcher email = Pattern.compile("<gAcl:scope type='user' value='([^']*)'").matcher(body);
			if (!role.find() || !email.find()) {
				Servers.reply(ex, 400, "text/plain", "no role or scope");
				return;
			}
			d.acl.put(unescape(email.group(1)), role.group(1));
			Servers.reply(ex, 201, "application/atom+xml", rule(d, unescape(email.group(1)), role.group(1)));
		} else if (method.equals("DELETE") && scope != null && d.acl.containsKey(scope) && !d.acl.get(scope).equals("owner")) {
			d.acl.remove(scope);
			Servers.reply(ex, 200, "text/plain", "");
		} else {
			Servers.reply(ex, 400, "text/plain", "not allowed");
		}
	}

	private void open(HttpExchange ex, String path, String[] session) throws Exception {
		String id = UUID.randomUUID().toString();
		m_Sessions.put(id, session);
		ex.getResponseHeaders().set("Location", "https://docs.google.com" + path + "?convert=false&upload_id=" + id);
		Servers.reply(ex, 200, "text/plain", "");
	}

	private Document document(String id, String user) {
		Document d = id == null ? null : m_Documents.get(id);
		return d != null && d.acl.containsKey(user) ? d : null;
	}

	private static String feedStart() {
		return "<?xml version='1.0' encoding='UTF-8'?><feed xmlns='http://www.w3.org/2005/Atom'"
				+ " xmlns:gd='http://schemas.google.com/g/2005' xmlns:gAcl='http://schemas.google.com/acl/2007'>";
	}

	private static String entry(Document d) {
		String key = "document%3A" + d.id;
		return "<entry gd:etag='&quot;" + d.etag + "&quot;'><published>" + d.published + "</published>"
				+ "<title>" + escape(d.title) + "</title>"
				+ "<content type='text/plain' src='" + BASE + "download/documents/export/Export?id=" + d.id + "'/>"
				+ "<link rel='edit-media' href='" + BASE + "default/media/" + key + "'/>"
				+ "<link rel='http://schemas.google.com/g/2005#resumable-edit-media' href='https://docs.google.com"
				+ SESSIONS + "/" + key + "'/>"
				+ "<gd:feedLink rel='http://schemas.google.com/acl/2007#accessControlList' href='" + BASE
				+ "default/private/full/" + key + "/acl'/></entry>";
	}

	private static String rule(Document d, String email, String role) {
		return "<entry><link rel='edit' href='" + BASE + "default/private/full/document%3A" + d.id + "/acl/user%3A"
				+ escape(email) + "'/><gAcl:role value='" + role + "'/><gAcl:scope type='user' value='"
				+ escape(email) + "'/></entry>";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
	}

	private static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&#39;", "'").replace("&quot;", "\"").replace("&amp;", "&");
	}
}
