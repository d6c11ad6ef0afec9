/*
 * Sends JSON bodies by HTTP POST to one server endpoint, choosing the action through the query
 * string. searchGroceries posts a query and logs the names in the result, and uploadGroceries
 * posts grocery names. Both block on the network and read the whole response through getContent
 * before shutting the client down. Both also catch every exception and only log it, so callers get
 * neither a result nor an error.
 */
package storm.frandsen.grocery.shared;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpAccess 
{
	
	public HttpAccess()
	{		
	}
	
	public void searchGroceries(String query)
	{
		try
		{
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost request = new HttpPost("http://grocery-app.example/grocery/app.php?search");
			request.setHeader("Content-Type", "application/json; charset=utf-8");			
			
			// JSONObject.quote adds the quotes and escapes the text, so the body stays valid JSON
			// for any query.
			String s = "{\"query\":" + JSONObject.quote(query) + "}";
			StringEntity entity = new StringEntity(s, "UTF-8");
			request.setEntity(entity);		
			
			HttpResponse response = httpclient.execute(request);
			InputStream answer = response.getEntity().getContent();
			String output = getContent(answer);
			httpclient.getConnectionManager().shutdown();
			Utils.Log("RESPONSE " + output);
			
			JSONObject result = new JSONObject(output);			
			result = result.getJSONObject("result");
			
			// Items are read only when result.status is 0; any other status is ignored.
			int status_kode = result.getInt("status");
			if (status_kode == 0)
			{
				JSONArray groups = result.getJSONArray("items");
				for (int i=0;i<groups.length();i++)
				{
					JSONObject item = groups.getJSONObject(i);
					Utils.Log("HER " + item.getString("name"));
				}
			}
		}
		catch (Exception e)
		{
			Utils.Log("SEARCH FAILED " + e.toString());
		}
	}
	
	public void uploadGroceries(ArrayList<Grocery> groceries)
	{
		try
		{
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost request = new HttpPost("http://grocery-app.example/grocery/app.php?upload");
			request.setHeader("Content-Type", "application/json; charset=utf-8");			
			
			StringBuilder sb = new StringBuilder();
			sb.append("{");
			sb.append("\"language\":\"dk\",");
			sb.append("\"items\":[");
			// c puts a comma before every name but the first, so names a and b give
			// {"language":"dk","items":["a","b"]}, and an empty list gives an empty items array.
			int c = 0;
			for (Grocery g : groceries)
			{
				if (c > 0)
				{
					sb.append(",");
				}
				
				sb.append(JSONObject.quote(g.getName()));
				c++;
			}
			sb.append("]");
			sb.append("}");
			
			StringEntity entity = new StringEntity(sb.toString(), "UTF-8");
			request.setEntity(entity);		
			
			HttpResponse response = httpclient.execute(request);
			InputStream answer = response.getEntity().getContent();
			String output = getContent(answer);
			httpclient.getConnectionManager().shutdown();
			Utils.Log("RESPONSE " + output);	
			
		}
		catch (Exception e)
		{
			Utils.Log("UPLOAD FAILED " + e.toString());
		}		
	}
			
	/**
	 * Reads in 16 KiB chunks until read returns -1, then decodes the bytes with the platform
	 * default charset; the stream is not closed here.
	 */
	private String getContent(InputStream p_Stream) throws Exception
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();        
        int nRead;
        byte[] b = new byte[16384];

		while ((nRead = p_Stream.read(b, 0, b.length)) != -1)
		{
			baos.write(b, 0, nRead);
		}

		baos.flush();
		String content = new String(baos.toByteArray());
        return content;
    }
}
