/*
 * Keeps grocery lists in the local SQLite database "grocerylist.db" (tables grocerylist, item and
 * grocery) and mirrors them to a remote document store picked by the SHARE_MODE preference: 0 uses
 * Google2, any other value uses Dropbox. Create, update and delete change the local rows first and
 * then push to the remote, and the remote column (1 for Google2, 2 for Dropbox) records where a
 * list's copy lives. Import pulls matching remote documents and parses their line-based XML into
 * stores, categories, groceries and item rows. loadGroceryLists fills the in-memory cache that
 * setCurrentGroceryList indexes into, so it must run, and an index must be set, before any method
 * that uses the current list. Every method opens and closes its own database handle.
 */
package storm.frandsen.grocery.shared;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroceryApplication extends Application
{
	public static ArrayList<Grocery>  NewList = new ArrayList<Grocery>();
	public static int CurrentGlid  = -1;
	public static int SortType = 0;
	public static String m_AuthToken = "";
	/**
	 * Cache of all lists in name order, filled by loadGroceryLists; the current index refers to
	 * positions in this list.
	 */
	private ArrayList<GroceryList> m_GroceryLists = new ArrayList<GroceryList>();
	/**
	 * Replaced with a new Dropbox instance each time a Dropbox branch runs.
	 */
	private Dropbox m_Dropbox = null;

	
	/**
	 * Stays -1 until setCurrentGroceryList is called, and getCurrentGroceryList fails at that
	 * value.
	 */
	private int m_CurrentIndex = -1;
	
	/**
	 * A non-numeric h_version string makes parseInt throw NumberFormatException; any number other
	 * than 1 keeps the lite package name.
	 */
	public static String getPackageName(Context context) {
		String packageName = 
				"com.example.grocerylistlite";
		if (Integer.parseInt(context.getString(R.string.h_version))==1)
				packageName = "com.example.grocerylist";
		return packageName;
	}
	
	/**
	 * The header row starts with status 0, remote 0 (not uploaded yet) and empty uri, acl and
	 * resumable fields. Each grocery then gets an item row with selected 0 and keeps its own gid
	 * and sid. If the header insert fails, SQLite returns -1, and that value is used for the items
	 * and returned.
	 */
	public int createGroceryList(String name, List<Grocery> groceries) {
		SQLiteDatabase db = getApplicationContext().openOrCreateDatabase("grocerylist.db", MODE_PRIVATE, null);
		ContentValues cv = new ContentValues();
		Date dato = new Date();
		// The pattern ends in a space, so stored dates carry a trailing blank.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS ");
		cv.put("name", name);
		cv.put("status", 0);
		cv.put("remote", 0);
		cv.put("date",  sdf.format(dato));
		cv.put("uri",  "");
		cv.put("acl",  "");
		cv.put("resumable", "");
		long glid = db.insert("grocerylist", null, cv); 
		
		for (Grocery g : groceries) {
			ContentValues cv1 = new ContentValues();
				cv1.put("gid", g.getGid());
				cv1.put("glid", (int) glid);
				cv1.put("selected", 0);
				cv1.put("sid", g.getSid());
				Utils.Log("insert(" + "gid=" + g.getGid() + ","
						+ "glid=" + glid + "," + "selected=0," + "sid="
						+ g.getSid() + ")");
				db.insert("item", null, cv1);
		}
		db.close();
		return (int)glid;
	}
	
	/**
	 * Creates the remote document, then stores its edit uri, ACL and resumable link on the list's
	 * row with the remote flag of the backend in use. The method returns true only when an entry
	 * was available for that row update.
	 */
	public boolean uploadGroceryList(GroceryList gl) {
		boolean ok = false;
		
		SharedPreferences settings = this.getSharedPreferences("huskeliste",
				MODE_PRIVATE);
		int share_mode = settings.getInt("SHARE_MODE", 0);
		
		if(share_mode == 0){
			
			Google2 google = new Google2(getBaseContext());
			DocumentEntry de = google.createDocument("https://docs.google.com/feeds/default/private/full",
					gl.getName(), gl.getWebContentXml(getBaseContext()));
			// Exactly one document with this name replaces the entry returned by createDocument.
			// With zero or several matches the created entry is kept.
			ArrayList<DocumentEntry> list=google.getDocumentEntries(gl.getName());
			if (list.size() == 1) 
				de = list.get(0);

			if (de != null) {
				SQLiteDatabase db = getApplicationContext().openOrCreateDatabase("grocerylist.db", MODE_PRIVATE, null);
				ContentValues cv = new ContentValues();
				cv.put("uri", de.getUriEdit());
				cv.put("acl", de.getACL());
				cv.put("resumable", de.getResumable());
				cv.put("remote", 1);
				db.update("grocerylist", cv, "glid=" + gl.getGlid(), null);
				db.close();
				ok = true;
			}
		}else{
			m_Dropbox = new Dropbox(getBaseContext());
			DocumentEntry de = m_Dropbox.createDocument(
					gl.getName(), gl.getWebContentXml(getBaseContext()));
			ArrayList<DocumentEntry> list=m_Dropbox.getDocumentEntries(gl.getName());
			if (list.size() == 1) 
				de = list.get(0);
			
			if (de != null) {
				SQLiteDatabase db = getApplicationContext().openOrCreateDatabase("grocerylist.db", MODE_PRIVATE, null);
				ContentValues cv = new ContentValues();
				// Only the Dropbox branch overwrites the stored date, using the remote entry's
				// date.
				cv.put("date", de.getDate());
				cv.put("uri", de.getUriEdit());
				cv.put("acl", de.getACL());
				cv.put("resumable", de.getResumable());
				cv.put("remote", 2);
				db.update("grocerylist", cv, "glid=" + gl.getGlid(), null);
				db.close();
				ok = true;
			}
		}

		return ok;
	}
	
	/**
	 * Replaces the list's items wholesale: every item row for the glid is deleted, then one row is
	 * written per grocery, keeping its current selected state.
	 */
	public void updateGroceryList(GroceryList gl){
		SQLiteDatabase db = getApplicationContext().openOrCreateDatabase("grocerylist.db", MODE_PRIVATE, null);		
		int glid = gl.getGlid();
		db.delete("item", "glid=" + glid, null);
		ContentValues cv = new ContentValues();
		for (Grocery g: gl.getGroceriesAll()) {
			cv = new ContentValues();
			cv.put("gid", g.getGid());
			cv.put("glid", glid);
			cv.put("selected", g.getSelected());
			cv.put("sid", g.getSid());
			db.insert("item", null, cv); 
		}
		
		
		db.close();
		
		SharedPreferences settings = this.getSharedPreferences("huskeliste",
				MODE_PRIVATE);
		int share_mode = settings.getInt("SHARE_MODE", 0);
		
		if(share_mode == 0){
			// Pushes only when the list was uploaded to the backend that is currently selected. A
			// Dropbox list (remote 2) is left alone while share mode is 0, and the reverse also
			// holds.
			if (gl.getRemote() == 1) {
				Google2 google = new Google2(getBaseContext());
				google.renameAndUpdateDocument(gl.getResumable(), gl.getName(),
						gl.getWebContentXml(getBaseContext()));
			}
		}else{
			if (gl.getRemote() == 2) {
				m_Dropbox = new Dropbox(getBaseContext());
				m_Dropbox.renameAndUpdateDocument(gl.getEditUri(), gl.getName(),
						gl.getWebContentXml(getBaseContext()));
			}	
		}
	
		
	}
	
	/**
	 * Removes the header row and its item rows, logging how many rows each delete touched, then
	 * deletes the remote document by its edit uri if the remote flag matches the current share
	 * mode.
	 */
	public void deleteGroceryList(GroceryList gl) {
		SQLiteDatabase db = getApplicationContext().openOrCreateDatabase("grocerylist.db", MODE_PRIVATE, null);
		int antal = db.delete("grocerylist", "glid=" + gl.getGlid(), null);
		Utils.Log("delete grocerylist " + antal);
		antal = db.delete("item", "glid=" + gl.getGlid(), null);
		Utils.Log("delete item " + antal);
		db.close();
		
		SharedPreferences settings = this.getSharedPreferences("huskeliste",
				MODE_PRIVATE);
		int share_mode = settings.getInt("SHARE_MODE", 0);
		
		if(share_mode == 0){
		
			if (gl.getRemote() == 1) {
				Google2 google = new Google2(getBaseContext());
				google.deleteDocument(gl.getEditUri());
			}
		}else{
			if (gl.getRemote() == 2) {
				m_Dropbox = new Dropbox(getBaseContext());
				m_Dropbox.deleteDocument(gl.getEditUri());
			}			
		}
		
	}
	
	/**
	 * Returns how many remote documents were added as new local lists.
	 */
	public int importGroceryLists() {
		int count = 0;

		SQLiteDatabase db = getApplicationContext().openOrCreateDatabase(
				"grocerylist.db", MODE_PRIVATE, null);

		SharedPreferences settings = this.getSharedPreferences("huskeliste",
				MODE_PRIVATE);
		int share_mode = settings.getInt("SHARE_MODE", 0);
		ArrayList<DocumentEntry> des = null;

		if (share_mode == 0) {

			Google2 google2 = new Google2(getBaseContext());
			des = google2.getDocumentEntries(getString(R.string.default_search));
		} else {
			m_Dropbox = new Dropbox(getBaseContext());
			des = m_Dropbox
					.getDocumentEntries(getString(R.string.default_search));
		}

		for (DocumentEntry de : des) {
			Utils.Log(de.getDocumentName());
			// A document is skipped when its name exactly equals (case-sensitive) the name of any
			// stored list.
			boolean findes = false;
			Cursor c = db.query("grocerylist", new String[] { "name" }, null,
					null, null, null, null);
			if (c.moveToFirst()) {
				// loop over cursor
				do {
					if (c.getString(0).compareTo(de.getDocumentName()) == 0) {
						findes = true;
						break;
					}
				} while (c.moveToNext());
			}
			c.close();

			if (findes) {
				Utils.Log("Fil " + de.getDocumentName() + " findes");
			} else {
				count++;
				String newName = de.getDocumentName();
				Utils.Log("Fil " + newName + " findes ikke");
				ContentValues cv = new ContentValues();
				cv.put("name", de.getDocumentName());
				cv.put("uri", de.getUriEdit());
				cv.put("acl", de.getACL());
				cv.put("resumable", de.getResumable());

				// The new list is marked as belonging to the backend it was read from, so later
				// updates and deletes reach the same store.
				if (share_mode == 0) {
					cv.put("remote", 1);
				} else {
					cv.put("remote", 2);
				}

				cv.put("date", de.getDate());
				cv.put("status", 0);
				long glid = db.insert("grocerylist", null, cv);

				String content;

				if (share_mode == 0) {
					Google2 google2 = new Google2(getBaseContext());
					content = google2.getDocumentContent(de.getUriExport(),
							"GET", null);
				} else {
					content = m_Dropbox.getDocumentContent(de.getUriEdit());
				}

				// The parser works line by line, so each tag must start its own line. The section
				// tags switch state before the line is handled, and "<stores>" is matched anywhere
				// in a line while the other section tags must open it.
				String lines[] = content.split("\n");
				Grocery g = null;
				String picture = "";
				boolean insidePicture = false;
				int state = 0; // no section yet
				String cat_name = "";
				String cat_draw = "";
				for (String line : lines) {
					if (line.indexOf("<stores>") > -1) {
						state = 1;
					} else if (line.startsWith("<categories>")) {
						state = 2; // categories
					} else if (line.startsWith("<grocerylist>")) {
						state = 3; // grocery
					}

					// Every <name> line in the stores section becomes a store. Html.fromHtml
					// decodes entities, so "<name>Milk &amp; honey</name>" yields "Milk & honey".
					if (state == 1) { // stores
						if (line.startsWith("<name>")) {
							insertStore(Html
									.fromHtml(
											line.replace("<name>", "").replace(
													"</name>", "")).toString()
									.trim());
						}
					} else if (state == 2) {// categories
						// Name and drawable are held until </category>. Both persist across
						// categories, so a category missing a tag reuses the previous category's
						// value.
						if (line.startsWith("<name>")) {
							cat_name = Html
									.fromHtml(
											line.replace("<name>", "").replace(
													"</name>", ""))
									.toString().trim();
						} else if (line.startsWith("<drawable>")) {
							cat_draw = Html
									.fromHtml(
											line.replace("<drawable>", "")
													.replace("</drawable>", ""))
									.toString().trim();
						} else if (line.startsWith("</category>")) {
							insertCategory(cat_name, cat_draw);
						}

					} else if (state == 3) { // grocery
						if (line.startsWith("<grocery>")) {
							// This instance is replaced as soon as the <name> line is read.
							g = new Grocery();
						} else if (line.startsWith("<name>")) {
							// insertGrocery returns null for a blank name, and the grocery's later
							// tags are then skipped, so a grocery must carry a non-empty name
							// before its other tags.
							g = insertGrocery(Html
									.fromHtml(
											line.replace("<name>", "").replace(
													"</name>", "")).toString()
									.trim());
							Utils.Log("GROCERY NAME " + line);
						} else if (g == null) {
							// A grocery without a name is skipped up to its next <grocery>.
						} else if (line.startsWith("<category>")) {
							Category category = Category.load(getBaseContext(), Html
									.fromHtml(
											line.replace("<category>", "")
													.replace("</category>", ""))
									.toString().trim());
							// The category's id is saved both on the grocery object and in the
							// grocery table row.
							g.setCid(category.getId());
							g.setCategory(category);
							updateGrocery(g.getGid(), category.getId());
						} else if (line.startsWith("<store>")) {
							g.setSid(Store.load(getBaseContext(), Html
									.fromHtml(
											line.replace("<store>", "").replace(
													"</store>", "")).toString()
									.trim()).getSid());
						} else if (line.startsWith("<selected>")) {
							int selected = 0;
							// The text is compared without trimming, so only exactly "true"
							// selects the item; anything else gives 0.
							if (line.replace("<selected>", "").replace(
									"</selected>", "").equals("true")) {
								selected = 1;
							}
							g.setSelected(selected);
						} else if (line.startsWith("<picture>")) {
							// A picture opened without a closing tag on the same line is continued
							// on the following lines.
							if (line.indexOf("</picture>") == -1) {
								insidePicture = true;
							} else {
								insidePicture = false;
							}
							picture = line.replace("<picture>", "")
									.replace("</picture>", "")
									.trim();
							// An empty single-line picture is not stored.
							if (!insidePicture && picture.length() > 0) {
								g.setPicture(picture);
								new DataAccess(getBaseContext()).updateGrocery(g.getName(), g.getCid(), picture, g.getGid());
							}
						} else if (insidePicture == true) {
							if (line.indexOf("</picture>") > -1) {
								insidePicture = false;
								picture += line.substring(0,
										line.indexOf("</picture>")).trim();
								// A picture whose closing tag is on a later line is stored here.
								g.setPicture(picture);

								DataAccess da = new DataAccess(getBaseContext());
								da.updateGrocery(g.getName(), g.getCid(),
										picture, g.getGid());
							} else {
								// Continuation lines are trimmed and joined with no separator.
								picture += line.trim();
							}
						} else if (line.startsWith("</grocery>")) {
							Utils.Log("INDSERT NEW GROCERY " + g.getCid());
							// Each finished grocery adds one item row linking it to the new list.
							ContentValues cv1 = new ContentValues();
							cv1.put("glid", (int) glid);
							cv1.put("gid", g.getGid());
							cv1.put("sid", g.getSid());
							cv1.put("selected", g.getSelected());
							db.insert("item", null, cv1);
						}
					}
				}
				// Rebuilds the name-sorted cache after each imported list, so earlier cache
				// positions can shift.
				loadGroceryLists();

			}
		}
		db.close();
		return count;
	}
	
	/**
	 * Returns null for an empty name. Otherwise the name is lowercased and its first letter
	 * capitalised, so "MILK" becomes "Milk". The grocery starts in category_other until
	 * saveGroceryInCustomList resolves it.
	 */
	private Grocery insertGrocery(String gro){
		int s = gro.length();
		Grocery grocery = null;
		if (s > 0) {
			String temp = gro.trim().toLowerCase();
			temp = ("" + temp.charAt(0)).toUpperCase() + temp.substring(1);
			Category cat = Category.load(getBaseContext(), "category_other");
			grocery = new Grocery(temp, cat.getId(), 0, cat, 0);
			
			saveGroceryInCustomList(grocery);
		}
		return grocery;
	}
	
	private void updateGrocery(int gid, int category) {
		SQLiteDatabase db = openOrCreateDatabase("grocerylist.db",
				MODE_PRIVATE, null);
		ContentValues cv = new ContentValues();
		cv.put("cid", category);
		long i = db.update("grocery", cv, "gid=" + gid, null);
		Utils.Log("Update Grocery " + gid + " with cat " + category + " id "
				+ i);
		db.close();
	}

	/**
	 * An empty name is ignored. The name is recased like groceries, and the drawable is passed on
	 * unchanged.
	 */
	private void insertCategory(String cat, String drawable) {
		Utils.Log("insert cat " + cat);
		int s = cat.length();
		if (s > 0) {
			String temp = cat.trim().toLowerCase();
			temp = ("" + temp.charAt(0)).toUpperCase() + temp.substring(1);
			Category.addCategory(getBaseContext(), temp, drawable);
		}
	}

	/**
	 * Returns null for an empty name. Otherwise the name is recased as for groceries and handed to
	 * Store.addStore.
	 */
	private Store insertStore(String sto) {
		int s = sto.length();
		Store store = null;
		if (s > 0) {
			String temp = sto.trim().toLowerCase();
			temp = ("" + temp.charAt(0)).toUpperCase() + temp.substring(1);
			store = Store.addStore(this, temp);
		}
		return store;
	}
	
	/**
	 * Matches an existing grocery by trimmed name, ignoring case. A match copies that row's gid,
	 * cid and category onto the passed object, replacing category_other. Otherwise a new row is
	 * inserted and its row id becomes the gid.
	 */
	private void saveGroceryInCustomList(Grocery grocery) {
		Utils.Log("saving " + grocery.getName());
		SQLiteDatabase db = openOrCreateDatabase("grocerylist.db",
				MODE_PRIVATE, null);

		Cursor c = db.query("grocery", new String[] { "name", "cid", "gid" },
				"trim(name) = ? collate nocase", new String[] { grocery.getName() }, null, null, null);

		boolean findes = c.moveToFirst();
		if (!findes) {
			ContentValues cv = new ContentValues();
			cv.put("name", grocery.getName());
			cv.put("cid", grocery.getCid());
			long i = db.insert("grocery", null, cv);
			Utils.Log("Insert Grocery " + i);
			grocery.setGid((int) i);
		} else {
			Utils.Log("Grocery findes");
			int cid = c.getInt(1);
			Category cat = Category.load(getBaseContext(), cid);
			grocery.setCid(cid);
			grocery.setCategory(cat);
			grocery.setGid(c.getInt(2));
		}
		c.close();
		db.close();
	}
	
	/**
	 * Clears the cache and reloads one GroceryList per header row, ordered by name.
	 */
	public void loadGroceryLists() {
		m_GroceryLists.clear();
		SQLiteDatabase db = openOrCreateDatabase("grocerylist.db",
				MODE_PRIVATE, null);
		Cursor c = db.query("grocerylist", new String[] { "glid", "name" },
				null, null, null, null, "name");
		
		if (c.moveToFirst()) {
			// loop over cursor
			do {
				m_GroceryLists.add(GroceryList.load(this,c.getInt(0)));
			} while (c.moveToNext());
		} 
		
		c.close();
		db.close();

	}
	
	public ArrayList<GroceryList> getGroceryLists() {
		return m_GroceryLists;
	}
	
	
	/**
	 * Swaps in a new list instead of clearing, so a list returned earlier by getGroceryLists keeps
	 * its old contents.
	 */
	public void clearGroceryLists(){
		m_GroceryLists = new ArrayList<GroceryList>();
	}
	
	public void setCurrentGroceryList(int index)
	{
		m_CurrentIndex = index;
	}
	
	/**
	 * Throws IndexOutOfBoundsException when the index is -1 or beyond the cache, for example after
	 * a reload shrinks it.
	 */
	public GroceryList getCurrentGroceryList()
	{
		return m_GroceryLists.get(m_CurrentIndex);
	}
	
	/**
	 * Suffix counter shared by every nextFile call; resetCounter must run before a new name is
	 * searched.
	 */
	int counter  = 0;
	public void resetCounter(){counter  = 0;}	
	
	/**
	 * Returns fileName unchanged when no stored list has that exact name. On a clash the counter
	 * is incremented, its value is appended after each occurrence of the default search text, and
	 * the search repeats. With search text S and lists "S.txt" and "S1.txt", the first retry is
	 * "S1.txt" and the second is "S21.txt", because the replace acts on the already suffixed name.
	 */
	public String nextFile(String fileName){
		SQLiteDatabase db = openOrCreateDatabase("grocerylist.db",MODE_PRIVATE, null);
		Cursor c = db.query("grocerylist", new String[] { "glid", "name" },null, null, null, null, "name desc");		
		if (c.moveToFirst()) 
			do {
				// On a clash the cursor is closed before recursing.
				if(fileName.compareTo(c.getString(1))== 0){
					counter++;
					String search = getString(R.string.default_search);
					c.close();
					db.close();
					return nextFile(fileName.replace(search, search + counter));
				}
			} while (c.moveToNext());
		c.close();
		db.close();
		return fileName;
	}


	/**
	 * Always goes through Google2, whatever the share mode.
	 */
	public void removeUserForCurrentGroceryList(String uri){
		Google2 google = new Google2(getBaseContext());
		google.removeUser(uri);
		
	}
	
	
	/**
	 * Reads the users from the Google2 ACL feed at the list's acl URL and stores them on the list.
	 */
	public void loadUsersForCurrentGroceryList(GroceryList gl) {
		String acl = gl.getAcl();
		Google2 google = new Google2(getBaseContext());
		ArrayList<User> users = google.getACL(acl);
		gl.setUsers(users);
	}
	
	/**
	 * When order is true, groceries are sorted by store and then category; otherwise by category
	 * and then store. The current list's groceries are replaced by the joined rows in that order.
	 */
	public void sortGroceryList(boolean order) {
		int glid = this.getCurrentGroceryList().getGlid();
		
		String orderBy = "order by grocery.cid, item.sid";
		if (order)
			orderBy = "order by item.sid, grocery.cid";
		SQLiteDatabase db = this.getBaseContext().openOrCreateDatabase("grocerylist.db",
				MODE_PRIVATE, null);
		
		Cursor c = db.rawQuery("select grocery.gid, grocery.cid, item.selected, item.sid from grocery inner join item on item.gid = grocery.gid where item.glid = " + glid + " " + orderBy,null);		
	   
		int gid, cid, sel, sid;
		Grocery g;
		ArrayList<Grocery> temp = new ArrayList<Grocery>();
		
		
		if (c.moveToFirst()) {
			do {
				gid = c.getInt(0);
				cid = c.getInt(1);
				sel = c.getInt(2);
				sid = c.getInt(3);
				g = Grocery.load(this.getBaseContext(),sel, gid, sid);
				Utils.Log("GID " + g.getGid());
				temp.add(g);
				
			} while (c.moveToNext());
		}
		c.close();
		db.close();
		this.getCurrentGroceryList().setGroceries(temp);

	}

	/**
	 * Turns underscores into spaces and removes ".txt" anywhere in the name, so "Weekly_shop.txt"
	 * becomes "Weekly shop".
	 */
	public String getGroceryListPrittyName(String name) {
		String prittyName = name;
		prittyName = prittyName.replace("_", " ").replace(".txt", "");

		return prittyName;
	}
	
	
	/**
	 * Returns false when the Google2 call throws, after logging the exception.
	 */
	public boolean shareCurrentGroceryList(GroceryList gl, String email){
		boolean ok = false;
		String url = gl.getAcl();
		try{
			Google2 google = new Google2(getBaseContext());
			google.shareDocumentWith(email , url);
			ok = true;
		}catch(Exception e){
			Utils.Log(e.toString());
		}
		return ok;
	}
	
	
	/**
	 * Empties both of the current list's collections and refills them from its item rows. It
	 * always returns true.
	 */
	public boolean loadGroceryList(){
		
		boolean ok = true;
		getCurrentGroceryList().Clear(0);
		getCurrentGroceryList().Clear(1);
		int glid = getCurrentGroceryList().getGlid();
		SQLiteDatabase db = openOrCreateDatabase("grocerylist.db",
				MODE_PRIVATE, null);
		Cursor c = db.query("item", new String[] { "glid", "gid","selected", "sid" }, "glid=" + glid, null, null, null,null);
		
		if (c.moveToFirst()) {
			// loop over cursor
			do {
				Utils.Log("loading " + c.getInt(1));
				// Columns are passed as selected, gid, sid, the argument order Grocery.load takes.
				Grocery g = Grocery.load(getBaseContext() , c.getInt(2), c.getInt(1), c.getInt(3));
				getCurrentGroceryList().putGrocery(g);
			} while (c.moveToNext());
		} 
		c.close();
		db.close();
		return ok;
	}
	
	
}
