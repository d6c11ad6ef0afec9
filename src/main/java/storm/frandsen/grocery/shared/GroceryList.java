/*
 * Holds one grocery list's metadata and its groceries. It loads them from the local SQLite
 * grocerylist table by list id and renders the stored list as XML after the store and category
 * XML. load builds the object from a table row and fills its groceries through Grocery.load.
 * getWebContentXml reads the list back from the database by m_Glid rather than using the in-memory
 * groceries. The other methods filter, add, remove or clear entries of m_Groceries, and the
 * selected flag (1 for selected) drives isComplete, getGroceries and Clear.
 */
package storm.frandsen.grocery.shared;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;

import java.util.ArrayList;

public class GroceryList 
{
	private int m_Glid;
	private ArrayList<Grocery> m_Groceries = new ArrayList<Grocery>();
	private DocumentEntry m_DocumentEntry = new DocumentEntry();	
	private String m_RawDocument = "";
	private ArrayList<User> m_Users = new ArrayList<User>();
	private int m_Remote = 0;
	private int m_Status = 0;
	private String m_Name = "";
	private String m_Date = "";
	private String m_Uri = "";
	private String m_Acl = "";
	private String m_Resumable = "";
	
	public GroceryList()
	{		
	}
	
	/**
	 * Name, date, uri and acl go into the DocumentEntry only, so m_Name, m_Date, m_Uri and m_Acl
	 * keep their defaults until their own setters run.
	 */
	public GroceryList(int id, String name, int status, int remote, String date, String uri, String acl)
	{
		m_Glid = id;
		m_DocumentEntry = new DocumentEntry();
		m_DocumentEntry.setDocumentName(name);
		m_Status = status;
		m_Remote = remote;
		m_DocumentEntry.setDate(date);
		m_DocumentEntry.setUriEdit(uri);
		m_DocumentEntry.setACL(acl);
	}
	
	public String getResumable()
	{
		return m_Resumable;
	}
	
	public void setResumable(String res)
	{
		m_Resumable = res;
	}
	
	public int getStatus()
	{
		return m_Status;
	}
	
	public void setStatus(int status)
	{
		m_Status = status;
	}
	
	public String getAcl()
	{
		return m_Acl;
	}
	
	public void setAcl(String acl)
	{
		m_Acl = acl;
	}
	
	public String getUri()
	{
		return m_Uri;
	}
	
	public void setUri(String uri)
	{
		m_Uri = uri;
	}
	
	public String getDate()
	{
		return m_Date;
	}
	
	public void setDate(String date)
	{
		m_Date = date;
	}
	
	public String getName()
	{
		return m_Name;
	}
	
	public void setName(String name)
	{
		m_Name = name;
	}
	
	public static GroceryList load(Context p_Context, int glid)
	{
		Utils.Log("LOAD LIST " + glid);
		GroceryList grocery_list = null;
		SQLiteDatabase db = p_Context.openOrCreateDatabase("grocerylist.db", Context.MODE_PRIVATE, null);
		Cursor c = db.query("grocerylist", new String[]{"glid", "name", "status", "remote", "date", "uri", "acl"},
				"glid=" + glid, null, null, null, null);
		// With no matching row the method returns null; with several rows, each one replaces the
		// previous and the last row wins.
		if (c.moveToFirst())
		{
			do
			{
				int gl = c.getInt(0);
				String name = c.getString(1);
				int status = c.getInt(2);
				int remote = c.getInt(3);
				String date = c.getString(4);
				String uri = c.getString(5);
				String acl = c.getString(6);				
				grocery_list = new GroceryList(gl, name, status, remote, date, uri, acl);
				grocery_list.m_Groceries = Grocery.load(p_Context, gl);
			}
			while (c.moveToNext());		
		}
		c.close();
		db.close();
		return grocery_list;		
	}
	
	public String getWebContentXml(Context p_Context)
	{
		StringBuilder sb = new StringBuilder();
		new DataAccess(p_Context);
		// The list is reloaded from the database, so in-memory changes to m_Groceries that were
		// not stored do not appear in the XML.
		GroceryList gl = GroceryList.load(p_Context, m_Glid);
		
		sb.append(Store.getWebContentXml(p_Context));
		sb.append(Category.getWebContentXml(p_Context));
				
	    sb.append("<grocerylist>\n");
	    for (Grocery g : gl.m_Groceries)
	    {	
	    	sb.append("<grocery>\n");	    	
			// Each text goes through Html.fromHtml and then Html.toHtml, so markup characters are
			// written in HTML-escaped form, and trim drops surrounding whitespace.
			sb.append("<name>" + Html.toHtml(Html.fromHtml(g.getName())).trim() + "</name>\n");
			sb.append("<category>" + Html.toHtml(Html.fromHtml(g.getCategory().getName())).trim() + "</category>\n");
			sb.append("<drawable>" + Html.toHtml(Html.fromHtml(g.getCategory().getDrawable())).trim() + "</drawable>\n");
			
			// A store id of 0 or less means no store, so an empty store element is written instead
			// of calling getStore.
			if (g.getSid() > 0)
			{			
				sb.append("<store>" + Html.toHtml(Html.fromHtml(g.getStore().getName())).trim() + "</store>\n");
			}
			else
			{
				sb.append("<store></store>\n");
			}
			
			if (g.getSelected() == 1)
			{
				sb.append("<selected>true</selected>\n");
			}
			else
			{
				sb.append("<selected>false</selected>\n");
			}
			
			sb.append("<picture>" + g.getPicture() + "</picture>\n");
			sb.append("</grocery>\n");
	    }
	    sb.append("</grocerylist>\n");
	    
	    return sb.toString();
	}
	
		
	public void setGlid(int glid)
	{
		m_Glid = glid;
	}
	
	public int getGlid()
	{
		return m_Glid;
	}
	
	public int getRemote()
	{
		return m_Remote;
	}
	
	public void setRemote(int b)
	{
		m_Remote = b;
	}
		
	public void removeUser(int pos)
	{
		m_Users.remove(pos);		
	}
	
	public void setUsers(ArrayList<User> users)
	{
		m_Users = users;
	}
	
	public ArrayList<User> getUsers()
	{
		return m_Users;
	}
	
	public DocumentEntry getDocumentEntry()
	{
		return m_DocumentEntry;
	}
	
	public void setDocumentEntry(DocumentEntry de)
	{
		m_DocumentEntry = de;
	}
	
	public void setRawDocument(String content)
	{
		m_RawDocument = content;
	}
	
	public String getRawDocument()
	{
		return m_RawDocument;
	}
		
	/**
	 * Nulls count toward the size but never toward antal, so a list holding a null is never
	 * complete, while an empty list is complete because 0 equals 0. For example, 3 groceries with
	 * 2 selected give false.
	 */
	public boolean isComplete()
	{
		int antal = 0;
		int index = 0;
		for (Grocery g : m_Groceries)
		{
			if (g == null)
			{
				Utils.Log("NULL AT " + index);
			}
			else
			{
				if (g.getSelected() == 1)
				{
					antal++;
				}
			}
			
			index++;
		}
		
		if (antal != m_Groceries.size())
		{
			return false;
		}
		
		return true;
	}
	
	public String getExportUri()
	{
		return m_DocumentEntry.getUriExport();
	}
	
	/**
	 * Returns m_Uri, not the edit uri that the constructor stores on the DocumentEntry.
	 */
	public String getEditUri()
	{
		return m_Uri;
	}
	
	/**
	 * A null argument is ignored rather than added.
	 */
	public void putGrocery(Grocery g)
	{
		if (g != null)
		{
			Utils.Log("Add " + g.getName() + " " + g.getSelected());
			m_Groceries.add(g);
		}
	}
	
	/**
	 * ArrayList.remove(Object) removes only the first element equal to g, if there is one.
	 */
	public void removeGrocery(Grocery g)
	{
		if (g != null)
		{
			m_Groceries.remove(g);
		}
	}
		
	/**
	 * Returns a new list and skips nulls, so changes to the result do not affect m_Groceries.
	 */
	public ArrayList<Grocery> getGroceries(int selected)
	{
		ArrayList<Grocery> temp = new ArrayList<Grocery>();
		for (Grocery g : m_Groceries)
		{
			if (g != null)
			{
				if (g.getSelected() == selected)
				{
					temp.add(g);
				}
			}
		}
		return temp;
	}
	
	public void setGroceries(ArrayList<Grocery> groceries)
	{
		m_Groceries = groceries;
	}
	
	/**
	 * Returns the live list, so a caller's changes alter this object.
	 */
	public ArrayList<Grocery> getGroceriesAll()
	{
		return m_Groceries;
	}
	
			
	/**
	 * Matches are collected first and removed after the loop, so indexes do not shift during
	 * iteration; removeAll then drops every element equal to a collected one.
	 */
	public void Clear(int selected)
	{
		ArrayList<Grocery> deletes = new ArrayList<Grocery>();
		for (int i=0;i<m_Groceries.size();i++)
		{
			Grocery g = m_Groceries.get(i);
			if (g != null)
			{
				if (g.getSelected() == selected)
				{
					deletes.add(g);
				}
			}
		}
		m_Groceries.removeAll(deletes);
	}

}
