/*
 * Holds one grocery category and reads and writes the SQLite table "category" in grocerylist.db,
 * with columns cid, name, drawable and ctype. Each static helper opens the database, runs a single
 * query and closes both the cursor and the database before returning, so no connection is kept
 * between calls. The two single-row loaders fall back to the row named category_other when nothing
 * matches. A ctype of 0 marks a category added through addCategory. CategoryAdapter treats ctype 0
 * rows as deletable and ctype 1 names as string-resource keys.
 */
package storm.frandsen.grocery.shared;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;

import java.util.ArrayList;
import java.util.List;

public class Category {
	
	private String m_Name;
	private String m_Drawable;
	private int    m_CType; 
	private int    m_Id;

	public Category() {}

	/**
	 * Matches on the trimmed stored name. If several rows match, the last one the cursor returns
	 * is kept. If none match, the category named category_other is loaded instead.
	 */
	public static Category load(Context context,String name) {
		Category cat = null;
		SQLiteDatabase db = context.openOrCreateDatabase("grocerylist.db", SQLiteDatabase.OPEN_READWRITE, null);
		// The name is passed as a bind argument, not pasted into the SQL. The stored value is
		// trimmed before comparing, so a stored " Milk " matches "Milk".
		Cursor c = db.query("category", new String[] {"cid","name","drawable","ctype"}, "trim(name) = ?", new String[] {name}, null, null, null);
		Utils.Log("CAT LOAD '"+name+"'");
    	if( c.moveToFirst() ) {
    		do {
    			int id = c.getInt(0);
    			String cn = c.getString(1);
    			String d = c.getString(2);
    			int type = c.getInt(3);
    			cat = new Category(cn,d,"",type,id);
        	} while (c.moveToNext());
    	}
    	c.close();
    	db.close();
    	if (cat == null) {
    		Utils.Log("CAT LOAD IS null");
    		// The fallback is a second full lookup by name, which opens the database again.
    		cat = Category.load(context, "category_other");
    	}
		return cat;
	}
	
	/**
	 * Looks up by cid and falls back to category_other when no row has that id.
	 */
	public static Category load(Context context,int cid) {
		Utils.Log("LOAD CATEGORY "+cid);
		Category cat = null;
		SQLiteDatabase db = context.openOrCreateDatabase("grocerylist.db", SQLiteDatabase.OPEN_READWRITE, null);
		// The int id is concatenated into the selection, so only digits and a sign can reach the
		// SQL.
		Cursor c = db.query("category", new String[] {"cid","name","drawable","ctype"}, "cid = "+cid, null, null, null, null);
    	if( c.moveToFirst() ) {
    		do {
    			int id = c.getInt(0);
    			String cn = c.getString(1);
    			String d = c.getString(2);
    			int type = c.getInt(3);
    			cat = new Category(cn,d,"",type,id);
        	} while (c.moveToNext());
    	}
    	c.close();
    	db.close();
    	if (cat == null) {
    		cat = Category.load(context, "category_other");
    	}
		return cat;
	}
		
	/**
	 * Returns every row in whatever order the query gives, since no ORDER BY is passed. An empty
	 * table gives an empty list, not null.
	 */
	public static List<Category> load(Context context) {
    	List<Category> items = new ArrayList<Category>();
    	SQLiteDatabase db = context.openOrCreateDatabase("grocerylist.db", SQLiteDatabase.OPEN_READWRITE, null);
    	Cursor c = db.query("category", new String[] {"cid","name","drawable","ctype"}, null, null, null, null, null);
    	if( c.moveToFirst() ) {
    		do {
    			int id = c.getInt(0);
    			String cn = c.getString(1);
    			String d = c.getString(2);
    			int type = c.getInt(3);
    			items.add(new Category(cn,d,"",type,id));
        	} while (c.moveToNext());
    	}
    	c.close();
    	db.close();
    	return items;
	}

	public static String getWebContentXml(Context context) {
		List<Category> items = Category.load(context);
		StringBuilder content = new StringBuilder();
		content.append("<categories>\n");
		for(Category c: items) {
			content.append("<category>\n");
			// Each value is parsed with Html.fromHtml and then re-serialised with Html.toHtml, so
			// the XML gets Android's HTML-escaped form of the text. trim() strips the surrounding
			// whitespace that toHtml adds.
			content.append("<name>"+Html.toHtml(Html.fromHtml(c.getName())).trim()+"</name>\n");
			content.append("<drawable>"+Html.toHtml(Html.fromHtml(c.getDrawable())).trim()+"</drawable>\n");
			content.append("</category>\n");
		}
		content.append("</categories>\n");
		return content.toString();
	}

	public static void addCategory(Context context,String name,String drawable) {
		// The name must contain at least one non-space character. If it is empty after trimming,
		// charAt(0) throws StringIndexOutOfBoundsException.
		String temp = name.trim().toLowerCase();
		// Capitalises only the first letter. For example, "  fRUIT " becomes "fruit", then
		// "Fruit".
		temp = ("" + temp.charAt(0)).toUpperCase() + temp.substring(1);
		
		SQLiteDatabase db = context.openOrCreateDatabase("grocerylist.db", SQLiteDatabase.OPEN_READWRITE, null);
		// The normalised name is matched without regard to ASCII case, so "bread" finds an existing
		// "Bread" and nothing is inserted.
		Cursor c = db.query("category", new String[] {"cid","name"}, "trim(name) = ? collate nocase", new String[] {temp}, null, null, null);
		// True if at least one row already has this name.
		boolean findes = c.moveToFirst();
		if (!findes) {
			ContentValues cv = new ContentValues();
			cv.put("name",temp);
			cv.put("drawable",drawable);
			// ctype 0 marks a user-added category. The adapter shows a delete icon for these rows
			// and displays the stored name as plain text.
			cv.put("ctype",0);
			db.insert("category",null,cv);
		}
		c.close();
		db.close();		
	}
	
	public Category(String n,String d,String c,int ctype,int id) {
		m_Name = n;
		m_Drawable = d;
		m_CType = ctype;
		m_Id = id;
	}
	
	public void setName(String n) { m_Name = n; }
	public void setId(int i) { m_Id = i; }
	public void setCType(int c) { m_CType = c; }
	public void setDrawable(String d) { m_Drawable = d; }
	public int getId() { return m_Id; }
	public int getCType() { return m_CType; }
	public String getName() { return m_Name; }
	public String getDrawable() { return m_Drawable; }

}
