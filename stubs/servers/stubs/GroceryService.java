package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the grocery web service at http://grocery-app.example/grocery/app.php, in memory:
 * "?upload" keeps the grocery names it is sent, "?search" answers the kept names that contain
 * the query. A request it can't read gets a status other than 0.
 */
public class GroceryService {
	private final List<String> m_Names = new ArrayList<String>();

	synchronized void handle(HttpExchange ex) throws Exception {
		String action = ex.getRequestURI().getRawQuery();
		JSONObject result = new JSONObject().put("status", 0);
		try {
			JSONObject request = new JSONObject(Servers.body(ex));
			if (!ex.getRequestURI().getPath().equals("/grocery/app.php") || !ex.getRequestMethod().equals("POST")) {
				result.put("status", 2);
			} else if ("upload".equals(action)) {
				request.getString("language");
				JSONArray items = request.getJSONArray("items");
				for (int i = 0; i < items.length(); i++)
					m_Names.add(items.getString(i));
			} else if ("search".equals(action)) {
				String query = request.getString("query");
				JSONArray items = new JSONArray();
				for (String name : m_Names)
					if (name.contains(query))
						items.put(new JSONObject().put("name", name));
				result.put("items", items);
			} else {
				result.put("status", 2);
			}
		} catch (org.json.JSONException e) {
			result = new JSONObject().put("status", 1).put("error", e.getMessage());
		}
		Servers.reply(ex, 200, "application/json", new JSONObject().put("result", result).toString());
	}
}
