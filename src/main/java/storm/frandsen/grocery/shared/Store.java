/*
 * Persists grocery stores in the store table of the app's private grocerylist.db database, and
 * wraps each row as a mutable sid/name value object. Every static method opens the database
 * itself, runs one query, insert or delete, and closes its cursor and the database before
 * returning, so callers need no setup and share no open connection. The three load overloads fetch
 * a store by sid, fetch all stores sorted by name, or fetch a store by trimmed name. addStore
 * normalises a name and reuses a case-insensitive match before inserting, and getWebContentXml
 * builds its XML from the full list.
 */
package storm.frandsen.grocery.shared;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;

import java.util.ArrayList;

public class Store {
	private String m_Name = "";
	private int m_Sid = 0;
	
	public Store() {}
	
	public Store(int sid, String n) {
		m_Sid = sid;
		m_Name = n;
	}
	
	/**
	 * Every matching row is read and the last one is kept; returns null when no row has this sid.
	 */
	public static Store load(Context context, int sid)
	{
		SQLiteDatabase db = context.openOrCreateDatabase("grocerylist.db", Context.MODE_PRIVATE, null);
		Cursor c = db.query("store", new String[]{"sid","name"}, "sid="+sid, null , null, null, null);
		Store temp = null;
		if (c.moveToFirst()) {
			do {
				int new_sid = c.getInt(0);
				String new_name = c.getString(1);
				temp = new Store(new_sid, new_name);
			} while (c.moveToNext());
		}
		c.close();
		db.close();
		return temp;
	}
	
	/**
	 * Returns an empty list, not null, when the table has no rows.
	 */
	public static ArrayList<Store> load(Context context)
	{
		ArrayList<Store> stores = new ArrayList<Store>();
		SQLiteDatabase db = context.openOrCreateDatabase("grocerylist.db", Context.MODE_PRIVATE, null);
		Cursor c = db.query("store", new String[]{"sid","name"}, null, null , null, null, "name");
		if (c.moveToFirst()) {
			do {
				Store temp = new Store(c.getInt(0),
						c.getString(1));
				stores.add(temp);
			} while (c.moveToNext());
		}
		c.close();
		db.close();
		return stores;
	}

	/**
	 * Returns a blank Store (sid 0, empty name) when the name is blank or nothing matches. Only
	 * the stored column is trimmed in SQL, so an argument with surrounding spaces finds nothing.
	 */
	public static Store load(Context context, String name)
	{
		Store store = new Store();
		if (! name.trim().equals("")) {
			SQLiteDatabase db = context.openOrCreateDatabase("grocerylist.db", Context.MODE_PRIVATE, null);
			Cursor c = db.query("store", new String[]{"sid","name"}, "trim(name) = ?", new String[]{name}, null, null, null);
			if (c.moveToFirst()) {
				do {
					int sid = c.getInt(0);
					String n = c.getString(1);
					store = new Store(sid, n);
				} while (c.moveToNext());
			}
			c.close();
			db.close();			
		}
		return store;
	}
	
	public static String getWebContentXml(Context context) {
		StringBuilder content = new StringBuilder();
		content.append("<stores>\n");
		for (Store s : load(context)) {
			content.append("<store>\n");
			// The name goes through Android's Html parse-and-serialise round trip and is then
			// trimmed before it is placed in the name element.
			content.append("<name>"+Html.toHtml(Html.fromHtml(s.getName())).trim()+"</name>\n");
			content.append("</store>\n");
		}
		content.append("</stores>\n");
		return content.toString();
	}
	
	public static Store addStore(Context context, String name) {
		String temp = name.trim().toLowerCase();
		// Normalises the name, e.g. "  MEGA mart " becomes "Mega mart". A name that is empty after
		// trimming makes charAt(0) throw StringIndexOutOfBoundsException.
		temp = (""+temp.charAt(0)).toUpperCase()+temp.substring(1);
		SQLiteDatabase db = context.openOrCreateDatabase("grocerylist.db", Context.MODE_PRIVATE, null);
		// The lookup uses the normalised name, matched without regard to ASCII case.
		Cursor c = db.query("store", new String[]{"sid","name"}, "trim(name) = ? collate nocase", new String[]{temp}, null, null, null);
		boolean findes = c.moveToFirst();
		Store store;
		if (!findes) {
			ContentValues cv = new ContentValues();
			cv.put("name", temp);
			// insert returns the new row id, or -1 if the insert fails, and that value is narrowed
			// to int for the returned Store.
			long sid = db.insert("store", null, cv );
			Utils.Log("INSERT STORE "+temp+" SID="+sid);
			store = new Store((int)sid, temp);
		}
		else {
			// An existing row is returned with its stored spelling, and no new row is written.
			store = new Store(c.getInt(0), c.getString(1));
		}
		
		c.close();
		db.close();
		return store;
	}
	
	public static void deleteStore(Context context, int sid) 
	{
		SQLiteDatabase db = context.openOrCreateDatabase("grocerylist.db", Context.MODE_PRIVATE, null);
		db.delete("store", "sid="+sid, null );
		db.close();
	}

	public String getName() {
		return m_Name;
	}
	public void setName(String n) {
		m_Name = n;
	}
	public int getSid() {
		return m_Sid;
	}
	public void setSid(int sid) {
		m_Sid = sid;
	}
	
	public String toString() {
		return m_Name;
	}
	

}
