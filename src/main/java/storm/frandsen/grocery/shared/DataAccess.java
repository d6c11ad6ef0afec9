/*
 * Stores the grocery app's data in one SQLite database file on the device and maps its rows to and
 * from Group, Store, Category, GroceryList and Grocery objects. The constructor creates the six
 * tables when they are absent and adds columns that older files lack. It also seeds seven
 * categories of type 1 when none exist, so the other methods can rely on those columns. Every
 * method opens its own connection through a context, runs its queries and closes the connection
 * before returning, so no handle is held between calls. Rows in the item table link a grocery
 * (gid) to a list (glid), with a store (sid) and a selected flag.
 */
package storm.frandsen.grocery.shared;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DataAccess {
	private Context m_Context;
	/**
	 * Passed to every openOrCreateDatabase call; read-write so that schema changes, inserts,
	 * updates and deletes can all write.
	 */
	private int m_Mode = SQLiteDatabase.OPEN_READWRITE;
	private String m_DatabaseName = "grocerylist.db";
	
	public DataAccess(Context context) {
		m_Context = context;
		boolean reset = false;
		SQLiteDatabase db = context.openOrCreateDatabase(m_DatabaseName, m_Mode, null);
	
		// With reset left false the drops are skipped, so existing data survives each
		// construction.
		if (reset) {
			db.execSQL("drop table grocery");
			db.execSQL("drop table category");
			db.execSQL("drop table grocerylist");
			db.execSQL("drop table item");		
		}
		
		// The "if not exists" form makes these statements repeatable on every start. An existing
		// table keeps its old column set, which the probes below then extend.
		db.execSQL("create table if not exists grocery ( gid integer primary key autoincrement, name text not null, cid int);");
		db.execSQL("create table if not exists category ( cid integer primary key autoincrement, name text not null, ctype int, drawable text not null);");
		db.execSQL("create table if not exists grocerylist ( glid integer primary key autoincrement, name text not null, status int, remote int, date text not null, uri text not null, acl text not null);");
		db.execSQL("create table if not exists item ( iid integer primary key autoincrement, gid int, glid int, selected int);");
		db.execSQL("create table if not exists store ( sid integer primary key autoincrement, name text not null);");
		db.execSQL("create table if not exists ggroup ( groupid integer primary key autoincrement, name text not null);");
		
		// Add columns missing from older databases: the query fails if the column does not exist
		try {
			// Each probe selects one column and only closes the cursor. The query throws when the
			// column is missing, and the catch adds it, so each alter runs at most once per
			// database file.
			String[] columns = {"resumable"};
			Cursor cursor = db.query("grocerylist", columns, null, null, null, null, null);
			cursor.close();
		} catch (Exception e) {
			db.execSQL("alter table grocerylist add resumable text");
		}

		try {
			String[] columns = {"sid"};
			Cursor cursor = db.query("item", columns, null, null, null, null, null);
			cursor.close();
		} catch (Exception e) {
			db.execSQL("alter table item add sid int");
		}
		
		try {
			String[] columns = {"groupid"};
			Cursor cursor = db.query("grocery", columns, null, null, null, null, null);
			cursor.close();
		} catch (Exception e) {
			db.execSQL("alter table grocery add groupid int");
		}	
		
		// Both picture and groupid live on grocery but are probed separately, so a file that
		// already has one still gains the other.
		try {
			String[] columns = {"picture"};
			Cursor cursor = db.query("grocery", columns, null, null, null, null, null);
			cursor.close();
		} catch (Exception e) {
			db.execSQL("alter table grocery add picture text");
		}		
		
		// Counts category rows whose ctype is 1 by stepping through the cursor. A fresh file gives
		// 0 here.
		int antal = 0;
		
		String[] columns = {"ctype"};
		Cursor cursor = db.query("category", columns, "ctype = 1", null, null, null, null);		
		if(cursor.moveToFirst()){
			do {
				antal++;
			} while(cursor.moveToNext());
		}
		cursor.close();
		// The local handle is closed before seeding because each insertCategory call opens and
		// closes its own handle.
		db.close();
		
		// Seeding checks type 1 only, so categories of other types do not suppress it. After one
		// run, seven type-1 rows exist and later constructions skip this block.
		if(antal == 0){
			Utils.Log("creating new categories");
			insertCategory("category_other", "vare_andet", 1);
			insertCategory("category_baked", "vare_bager", 1);
			insertCategory("category_frozen", "vare_frost", 1);
			insertCategory("category_vegetables", "vare_groent", 1);
			insertCategory("category_dairy", "vare_mejeri", 1);
			insertCategory("category_meat", "vare_koed", 1);
			insertCategory("category_beverage", "vare_drikke", 1);
		}		
	}
	
	/**
	 * Collects the gid of every grocery whose groupid equals the argument, or returns an empty
	 * list when none match. It opens the database through the passed context rather than the
	 * stored one.
	 */
	public ArrayList<Integer> getGroup(Context context, int groupid){
		ArrayList<Integer> group = new ArrayList<Integer>();
		SQLiteDatabase db = context.openOrCreateDatabase(m_DatabaseName, m_Mode, null);
		
		String[] columns = { "gid" };
		Cursor cursor = db.query("grocery", columns, "groupid=" + groupid, null, null, null, null);
		boolean next = cursor.moveToFirst();
		while(next){
			group.add(cursor.getInt(0));
			next = cursor.moveToNext();
		}

		cursor.close();
		db.close();
		
		return group;
	}
	
	/**
	 * Overwrites groupid on the grocery row with this gid, so a grocery holds one group at a time.
	 * The logged count is 0 when no row has this gid.
	 */
	public void addGroceryToGroup(Context context, int gid, int groupid){
		SQLiteDatabase db = context.openOrCreateDatabase(m_DatabaseName, m_Mode, null);
		
		ContentValues cv = new ContentValues();
		cv.put("groupid", groupid);
		
		String where = "gid=" + gid;
		
		int affected = db.update("grocery", cv, where, null);
		Utils.Log("GROUP ADDED " + affected);
		
		db.close();		
	}
	
	/**
	 * Removes only the ggroup row; grocery rows keep whatever groupid value they had.
	 */
	public void deleteGroup(Context context, int groupid){
		SQLiteDatabase db = context.openOrCreateDatabase(m_DatabaseName, m_Mode, null);
		
		String where = "groupid=" + groupid;		
		int affected = db.delete("ggroup", where, null);	

		db.close();		
	}	
	
	public ArrayList<Group> selectGroups(){
		ArrayList<Group> groups = new ArrayList<Group>();
		SQLiteDatabase db = m_Context.openOrCreateDatabase(m_DatabaseName, m_Mode, null);

		String[] columns = { "groupid", "name" };
		Cursor cursor = db.query("ggroup", columns, null, null, null, null, null);
		boolean next = cursor.moveToFirst();
		while(next){
			Group group = new Group();
			group.GroupId = cursor.getInt(0);
			group.Name = cursor.getString(1);
			
			groups.add(group);
			
			next = cursor.moveToNext();
		}

		cursor.close();
		db.close();		
		
		return groups;
	}
	
	/**
	 * Find-or-insert by exact name. It returns the existing groupid when a row already has this
	 * name; otherwise it inserts one and returns the new id, or -1 if the insert fails. Calling
	 * twice with the same name yields one row and the same id both times.
	 */
	public int insertGroup(String name){
		int groupid = 0;
		
		SQLiteDatabase db = m_Context.openOrCreateDatabase(m_DatabaseName, m_Mode, null);
		
		String[] columns = {"groupid"};
		String where = "name=?";
		Cursor cursor = db.query("ggroup", columns, where, new String[]{String.valueOf(name)}, null, null, null);
		if (!cursor.moveToFirst()) {
			ContentValues cv = new ContentValues();
			cv.put("name", name);

			groupid = (int) db.insert("ggroup", null, cv);

			Utils.Log("CREATE GROUP " + groupid + " " + name);
		}else{
			groupid = cursor.getInt(0);
		}
		
		cursor.close();
		db.close();

		return groupid;
	}
	
	/**
	 * Same find-or-insert by exact name as insertGroup, applied to the store table and returning
	 * sid.
	 */
	public int insertStore(String name){
		int sid = 0;
		
		SQLiteDatabase db = m_Context.openOrCreateDatabase(m_DatabaseName, m_Mode, null);
		
		String[] columns = {"sid"};
		String where = "name=?";
		Cursor cursor = db.query("store", columns, where, new String[]{String.valueOf(name)}, null, null, null);
		if (!cursor.moveToFirst()) {
			ContentValues cv = new ContentValues();
			cv.put("name", name);

			sid = (int) db.insert("store", null, cv);

			Utils.Log("CREATE STORE " + sid + " " + name);
		}else{
			sid = cursor.getInt(0);
		}
		
		cursor.close();
		db.close();

		return sid;		
	}
	
	/**
	 * Item rows that point to this sid are left unchanged. In selectGroceryList the store join is
	 * a left outer join, so those items still appear but have no store name.
	 */
	public void deleteStore(int sid){
		SQLiteDatabase db = m_Context.openOrCreateDatabase(m_DatabaseName, m_Mode, null);
		
		String where = "sid=" + sid;
		
		int affected = db.delete("store", where, null);	
		Utils.Log("DELETE STORE " + sid + " - " + affected);

		db.close();				
	}
	
	public ArrayList<Store> selectStores(){
		SQLiteDatabase db = m_Context.openOrCreateDatabase(m_DatabaseName, m_Mode, null);
			
		String[] columns = { "sid", "name" };

		ArrayList<Store> stores = new ArrayList<Store>();

		Cursor cursor = db.query("store", columns, null, null, null, null, null);
		boolean next = cursor.moveToFirst();
		while(next){
			Store store = new Store();
			store.setSid(cursor.getInt(0));
			store.setName(cursor.getString(1));
			
			stores.add(store);
			
			next = cursor.moveToNext();
		}

		cursor.close();
		db.close();
		
		return stores;
	}
	
	/**
	 * Always inserts without checking for an existing name, and returns the new cid or -1 if the
	 * insert fails.
	 */
	public int insertCategory(String name, String drawable, int ctype){
		int cid = 0;
		SQLiteDatabase db = m_Context.openOrCreateDatabase(m_DatabaseName, m_Mode, null);
		
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("ctype", ctype);
		cv.put("drawable", drawable);
		
		cid = (int) db.insert("category", null, cv);
		
		Utils.Log("CREATE CATEGORY " + cid + " " + name);
		
		db.close();
		
		
		return cid;		
		
	}
	
	public void deleteCategory(int cid){
		SQLiteDatabase db = m_Context.openOrCreateDatabase(m_DatabaseName, m_Mode, null);
		
		String where = "cid=" + cid;		
		int affected = db.delete("category", where, null);	
		Utils.Log("DELETE CATEGORY " + cid + " - " + affected);

		db.close();	
	}
	
	/**
	 * When the name or the cid exists, the row with the given cid is updated, so a name found on
	 * another row still updates cid. When neither exists a new row is inserted.
	 */
	public void updateCategory(String name, String drawable, int ctype, int cid){
		SQLiteDatabase db = m_Context.openOrCreateDatabase(m_DatabaseName, m_Mode, null);
		String[] columns = {"cid"};
		String where = "name=? or cid=?";
		Cursor cursor = db.query("category", columns, where, new String[]{String.valueOf(name), String.valueOf(cid)}, null, null, null);
		// The cursor is closed right away because only the existence answer is needed.
		boolean findes = cursor.moveToFirst();
		cursor.close();
		if (findes) {
			ContentValues cv = new ContentValues();
			cv.put("name", name);
			cv.put("ctype", ctype);
			cv.put("drawable", drawable);

			where = "cid=" + cid;			
			// The update matches on cid only. When the name was found on another row but no row
			// has this cid, the logged count is 0.
			int affected = db.update("category", cv, where, null);
			
			Utils.Log("UPDATE CATEGORY " + affected);
		}else{
			// insertCategory opens a second handle while this method's handle is still open.
			insertCategory(name, drawable, ctype);
		}
		
		db.close();

	}
	
	public ArrayList<Category> selectCategories(){
		SQLiteDatabase db = m_Context.openOrCreateDatabase(m_DatabaseName, m_Mode, null);
			
		String[] columns = { "cid", "name", "drawable", "ctype" };

		ArrayList<Category> categories = new ArrayList<Category>();

		Cursor cursor = db.query("category", columns, null, null, null, null, null);
		boolean next = cursor.moveToFirst();
		while(next){
			Category category = new Category();
			category.setId(cursor.getInt(0));
			category.setName(cursor.getString(1));
			category.setDrawable(cursor.getString(2));
			category.setCType(cursor.getInt(3));
			
			categories.add(category);
			
			next = cursor.moveToNext();
		}

		cursor.close();
		db.close();
		

		return categories;
	}	
	
	/**
	 * Inserts only the header row and leaves resumable unset. Returns the new glid, or -1 if the
	 * insert fails.
	 */
	public int insertGroceryList(String name, int status, int remote, String date, String uri, String acl){
		SQLiteDatabase db = m_Context.openOrCreateDatabase(m_DatabaseName, m_Mode, null);
		
		ContentValues cv = new ContentValues();

		cv.put("name", name);
		cv.put("status", status);
		cv.put("remote", remote);
		cv.put("date", date);
		cv.put("uri", uri);
		cv.put("acl", acl);
		
		int glid = (int) db.insert("grocerylist", null, cv);

		Utils.Log("CREATE GROCERY LIST " + glid);
		
		db.close();

		return glid;		
	}
	
	/**
	 * Deletes the header first and then every item with this glid. The same where clause is reused
	 * because both tables name the column glid.
	 */
	public void deleteGroceryList(int glid){
		SQLiteDatabase db = m_Context.openOrCreateDatabase(m_DatabaseName, m_Mode, null);
		
		String where = "glid=" + glid;		
		int affected = db.delete("grocerylist", where, null);	
		Utils.Log("DELETE GROCERY LIST " + glid + " - " + affected);
		
		
		affected = db.delete("item", where,  null);		
		Utils.Log("DELETE GROCERY LIST ITEMS " + affected);

		db.close();	
		
	}
	
	/**
	 * Overwrites all six header columns of the row with this glid; resumable is not touched.
	 */
	public void updateGroceryList(String name, int status, int remote, String date, String uri, String acl, int glid){
		SQLiteDatabase db = m_Context.openOrCreateDatabase(m_DatabaseName, m_Mode, null);
		
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("status", status);
		cv.put("remote", remote);
		cv.put("date", date);
		cv.put("uri", uri);
		cv.put("acl", acl);
		
		String where = "glid=" + glid;
		
		int affected = db.update("grocerylist", cv, where, null);
		
		Utils.Log("UPDATE GROCERY LIST " + affected);
		
		db.close();		
	}
	
	/**
	 * Returns null when no header has this glid. For a matching header a second join query loads
	 * its items. Grocery and category use inner joins, so an item whose grocery or category row is
	 * gone is dropped.
	 */
	public GroceryList selectGroceryList(int glid, int sort){
		SQLiteDatabase db = m_Context.openOrCreateDatabase(m_DatabaseName, m_Mode, null);
			
		String[] columns = { "glid", "name", "status", "remote", "date", "uri", "acl", "resumable" };
		String where = "glid=" + glid;
		GroceryList groceryList = null;
		Cursor cursor = db.query("grocerylist", columns, where, null, null, null, null);
		boolean next = cursor.moveToFirst();
		while(next){
			groceryList = new GroceryList();
			groceryList.setGlid(cursor.getInt(0));
			groceryList.setName(cursor.getString(1));
			groceryList.setStatus(cursor.getInt(2));
			groceryList.setRemote(cursor.getInt(3));
			groceryList.setDate(cursor.getString(4));
			groceryList.setUri(cursor.getString(5));
			groceryList.setAcl(cursor.getString(6));
			groceryList.setResumable(cursor.getString(7));
			
			// sort 1 orders by category and then store, and sort 2 by store and then category. 0
			// or any other value adds no order clause, leaving the order to SQLite.
			String sort2 = "";
			if(sort == 0){
				
			}else if(sort == 1){
				sort2 = "order by g.cid, i.sid";
			}else if(sort == 2){
				sort2 = "order by i.sid, g.cid";
			}
			
			// The ten selected columns are read by position (0 to 9) below, so adding or moving a
			// column means changing those indices as well.
			String qry = "select g.gid, g.name, i.selected, g.cid, i.sid, c.name as cat, c.ctype, c.drawable, s.name as sto, g.picture from grocery as g inner join item as i on i.gid = g.gid inner join category as c on g.cid = c.cid left outer join store as s on s.sid = i.sid where i.glid = " + glid +  " " + sort2;

			Cursor cursor2 = db.rawQuery(qry, null);
			boolean next2 = cursor2.moveToFirst();
			
			ArrayList<Grocery> groceries = new ArrayList<Grocery>();
			
			while(next2){
				Grocery grocery = new Grocery();
				grocery.setGid(cursor2.getInt(0));
				grocery.setName(cursor2.getString(1));
				grocery.setSelected(cursor2.getInt(2));
				grocery.setCid(cursor2.getInt(3));
				grocery.setSid(cursor2.getInt(4));
				grocery.setPicture(cursor2.getString(9));
					
				// The category's fields come from the joined row, with the grocery's cid at index
				// 3 reused as the category id.
				Category category = new Category();
				category.setId(cursor2.getInt(3));
				category.setName(cursor2.getString(5));
				category.setCType(cursor2.getInt(6));
				category.setDrawable(cursor2.getString(7));		
					
				grocery.setCategory(category);
				
				// The store is built even when the left outer join found no store row, for example
				// for the sid 0 that addGroceryToList writes.
				Store store = new Store();
				store.setSid(cursor2.getInt(4));
				store.setName(cursor2.getString(8));
				
				
				grocery.setStore(store);
				groceries.add(grocery);
					
				next2 = cursor2.moveToNext();
			}
			
			cursor2.close();
			groceryList.setGroceries(groceries);
			
			next = cursor.moveToNext();
		}

		cursor.close();
		db.close();
		
		return groceryList;
	}
	
	/**
	 * Reads list headers with their groceries; resumable is not loaded here.
	 */
	public ArrayList<GroceryList> selectGroceryLists(){
		SQLiteDatabase db = m_Context.openOrCreateDatabase(m_DatabaseName, m_Mode, null);
			
		String[] columns = { "glid", "name", "status", "remote", "date", "uri", "acl" };

		ArrayList<GroceryList> groceryLists = new ArrayList<GroceryList>();

		Cursor cursor = db.query("grocerylist", columns, null, null, null, null, null);
		boolean next = cursor.moveToFirst();
		while(next){
			GroceryList groceryList = new GroceryList();
			groceryList.setGlid(cursor.getInt(0));
			groceryList.setName(cursor.getString(1));
			groceryList.setStatus(cursor.getInt(2));
			groceryList.setRemote(cursor.getInt(3));
			groceryList.setDate(cursor.getString(4));
			groceryList.setUri(cursor.getString(5));
			groceryList.setAcl(cursor.getString(6));
			// Grocery.load is called once per header with the stored context, so reading n lists
			// runs n extra loads.
			groceryList.setGroceries(Grocery.load(m_Context, groceryList.getGlid()));
					
			groceryLists.add(groceryList);

			next = cursor.moveToNext();
		}

		cursor.close();
		db.close();
		
		return groceryLists;
	}
	
	/**
	 * Find-or-insert on the trimmed stored name. A row whose trimmed name equals the given name
	 * exactly is reused, its gid is returned, and cid and picture are ignored. The argument itself
	 * is not trimmed, so " milk" does not match a stored "milk".
	 */
	public int insertGrocery(String name, int cid, String picture){
		int gid = 0;
		SQLiteDatabase db = m_Context.openOrCreateDatabase(m_DatabaseName, m_Mode, null);
		String[] columns = {"gid", "name", "cid"};
		String where = "trim(name) = ?";	
		Cursor cursor = db.query("grocery", columns, where, new String[]{String.valueOf(name)}, null, null, null);
		
		if(!cursor.moveToFirst()){
			ContentValues cv = new ContentValues();
			cv.put("name", name);
			cv.put("cid", cid);
			cv.put("picture", picture);
			gid = (int) db.insert("grocery", null, cv);		
		
			Utils.Log("Grocery findes ikke insættes " + gid);
		}else{
			Utils.Log("Grocery findes");
			gid = cursor.getInt(0);
		}

		cursor.close();
		
		db.close();
		
		return gid;
	}
	
	/**
	 * When removeFromLists is false the item rows stay and still reference this gid.
	 * selectGroceryList's inner join on grocery then leaves them out.
	 */
	public void deleteGrocery(int gid, boolean removeFromLists){
		SQLiteDatabase db = m_Context.openOrCreateDatabase(m_DatabaseName, m_Mode, null);
	
		String where = "gid=" + gid;		
		int affected = db.delete("grocery", where, null);	
		Utils.Log("DELETE GROCERY " + gid + " - " + affected);
	
		if(removeFromLists){
			affected = db.delete("item", where, null);	
		}
		
		db.close();
	}
	
	public void updateGrocery(String name, int cid, String picture, int gid){
		SQLiteDatabase db = m_Context.openOrCreateDatabase(m_DatabaseName, m_Mode, null);
		String where = "gid=" + gid;			
		
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("cid", cid);
		cv.put("picture", picture);		
		
		int affected = db.update("grocery", cv, where, null);
		Utils.Log("Grocery update " + affected);
		
		db.close();
	}	
	
	/**
	 * True when at least one item row in any list references this gid.
	 */
	public boolean isGroceryInUse(int gid){
		boolean inuse = false;
		
		SQLiteDatabase db = m_Context.openOrCreateDatabase(m_DatabaseName, m_Mode, null);
		String[] columns = {"glid"};
		String where = "gid=" + gid;		
		Cursor cursor = db.query("item", columns, where, null, null, null, null);
		
		if(cursor.moveToFirst()){
			inuse  = true;
		}
		
		cursor.close();
		db.close();

		
		return inuse;
		
	}
	
	/**
	 * The inner join returns only groceries whose cid matches an existing category, ordered by
	 * cid. groupid is not read.
	 */
	public ArrayList<Grocery> selectGroceries(){
		ArrayList<Grocery> groceries = new ArrayList<Grocery>();
		SQLiteDatabase db = m_Context.openOrCreateDatabase(m_DatabaseName, m_Mode, null);
 
		Cursor cursor = db.rawQuery("select g.gid, g.name, g.cid, g.picture, c.name as cat, c.ctype,c.drawable from grocery as g inner join category as c on g.cid = c.cid order by g.cid", null);
		boolean next = cursor.moveToFirst();
		while(next){
			Grocery grocery = new Grocery();
			grocery.setGid(cursor.getInt(0));
			grocery.setName(cursor.getString(1));
			grocery.setCid(cursor.getInt(2));
			grocery.setPicture(cursor.getString(3));
			
			Category category = new Category();
			category.setId(cursor.getInt(2));
			category.setName(cursor.getString(4));
			category.setCType(cursor.getInt(5));
			category.setDrawable(cursor.getString(6));
			
			grocery.setCategory(category);
			groceries.add(grocery);
			
			next = cursor.moveToNext();
		}
		
		cursor.close();
		db.close();

		return groceries;
	}
	
	/**
	 * Each call inserts a new item row with selected 0 and sid 0, even when that gid and glid pair
	 * is already present. The method returns the gid argument, and the new item id is only logged.
	 */
	public int addGroceryToList(int gid, int glid){
		
		SQLiteDatabase db = m_Context.openOrCreateDatabase(m_DatabaseName, m_Mode, null);

		ContentValues cv = new ContentValues();
		cv.put("gid", gid);
		cv.put("glid", glid);
		cv.put("selected", 0);
		cv.put("sid", 0);
		
		int iid = 0;
		
		iid = (int) db.insert("item", null, cv);
		
		Utils.Log("ADD ITEM " + iid + " " + gid + " " + glid);

		db.close();

		return gid;
	}
	
	/**
	 * Items are matched by the gid and glid pair, so every row sharing that pair gets the same
	 * selected flag and sid.
	 */
	public void updateGroceryInList(int gid, int glid, int sid, int selected){
		SQLiteDatabase db = m_Context.openOrCreateDatabase(m_DatabaseName, m_Mode, null);

		ContentValues cv = new ContentValues();
		cv.put("selected", selected);
		cv.put("sid", sid);
		
		int affected = 0;
		
		affected = db.update("item", cv, "gid=" + gid + " and glid=" + glid, null);
		
		Utils.Log("UPDATE ITEM " + affected + " " + gid + " " + glid);

		db.close();		
	}
	
	/**
	 * Deletes every item row with this gid and glid pair, duplicates included.
	 */
	public void removeGroceryFromList(int gid, int glid){
		SQLiteDatabase db = m_Context.openOrCreateDatabase(m_DatabaseName, m_Mode, null);

		int affected = db.delete("item", "gid=" + gid + " and glid=" + glid, null);		
		Utils.Log("REMOVE ITEM " + affected + " " + gid + " " + glid);

		db.close();
	}
}
