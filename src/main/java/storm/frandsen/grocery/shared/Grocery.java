/*
 * Holds one grocery item and reads items from the local SQLite database. The list loader walks the
 * item rows for a list id and calls the single loader for each, which reads the grocery row by
 * gid, loads its Category by cid and its Store by sid, and joins them with the caller's selected
 * value. Each loader opens and closes its own database connection.
 */
package storm.frandsen.grocery.shared;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class Grocery
{
   // GLOBALS
   private String m_Name = "";
   private int    m_Cid = 0;
   private int    m_Selected = 0;
   private int    m_Gid = 0;  
   private int    m_Sid = 0;
   private String m_Picture = "";
   private Store  m_Store;
   private Category m_Category;  
   
   public Grocery()
   {}
   
   /**
    * m_Sid starts at 0 here; the store is attached afterwards with setSid and setStore.
    */
   public Grocery(final String i_Name, final int i_Cid, final int i_Selected,
                  final Category i_Category, final int i_Gid)
   {
      m_Name = i_Name;
      m_Cid = i_Cid;
      m_Category = i_Category;
      m_Selected = i_Selected;
      m_Gid = i_Gid;    
      m_Sid = 0;
   }
   
   /**
    * Returns null when no grocery row has this gid; selected and sid come from the caller, not
    * from the grocery table.
    */
   public static Grocery load(final Context context, final int selected, final int gid, final int sid)
   {
      // LOAD GROCERY FROM DATABASE
      Utils.Log("GROCERY " + selected + " GID " + gid + " SID " + sid);
      Grocery grocery = null;
      SQLiteDatabase database = context.openOrCreateDatabase("grocerylist.db", Context.MODE_PRIVATE, null);
      Cursor cursor = database.query("grocery", 
                                      new String[] {"gid", "name", "cid", "picture"}, 
               "gid = " + gid, 
               null, null, null, null);      
      // Only the first matching row is used.
      if (cursor.moveToFirst()) 
      {
         // CATEGORY
         Category category = Category.load(context, cursor.getInt(2));
         
         // GROCERY
         grocery = new Grocery(cursor.getString(1), cursor.getInt(2), selected, category, cursor.getInt(0));         
         grocery.setPicture(cursor.getString(3));
         
         // STORE
         Store store = Store.load(context, sid);
         grocery.setSid(sid);
         grocery.setStore(store);
      }
      cursor.close();
      // The connection is closed before returning; the Category and Store loads above run while it
      // is still open.
      database.close();
      return grocery;
   }         
   
   /**
    * Builds the groceries of list glid from the item table. An item whose gid has no grocery row
    * adds a null to the list.
    */
   public static ArrayList<Grocery> load(final Context context, final int glid)
   {
      // LOAD GROCERIES FROM DATABASE
      Utils.Log("LOAD GROCERIES " + glid);
      ArrayList<Grocery> groceries = new ArrayList<Grocery>();
      SQLiteDatabase database = context.openOrCreateDatabase("grocerylist.db", Context.MODE_PRIVATE, null);
      Cursor cursor = database.query("item", new String[] {"gid", "glid", "selected", "sid"}, 
               "glid = " + glid, 
               null, null, null, null);
      
      if (cursor.moveToFirst()) 
      {
         do
         {
            // Column indexes follow the projection: 0 is gid, 2 is selected, 3 is sid; the single
            // loader opens the database again while this cursor is still open.
            Grocery temp = Grocery.load(context, cursor.getInt(2), cursor.getInt(0), cursor.getInt(3));
            groceries.add(temp);
         } while (cursor.moveToNext());
      }
      cursor.close();
      database.close();
      return groceries;
   }
   
   public void setPicture(final String i_Picture)
   {
      m_Picture = i_Picture;
   }
   
   public String getPicture()
   {
      // A null picture, as a NULL column can give, reads as an empty string.
      return (m_Picture == null ? "" : m_Picture);
   }
   
   public void setStore(final Store store)
   {
      m_Store = store;
   }
   
   public Store getStore()
   {
      // Never returns null: when no store is set a new Store is returned each time, and changes to
      // it are not kept.
      return (m_Store == null ? new Store() : m_Store);
   }
   
   public void setSid(final int sid)
   {
      m_Sid = sid;
   }
   
   public int getSid()
   {
      return m_Sid;
   }
   
   @Override
   public String toString()
   {
      return m_Name;
   }
   
   public void setSelected(final int selected)
   { 
      m_Selected = selected;
   }
   
   public void setName(final String name)
   {
      m_Name = name;
   }
   
   public void setCid(final int cid)
   {
      m_Cid = cid;
   }
   
   public void setGid(final int gid)
   {
      m_Gid = gid;
   }
   
   public void setCategory(final Category category)
   {
      m_Category = category;
   }
   
   public Category getCategory()
   {
      return m_Category;
   }
   
   public String getName()
   {
      return m_Name;
   }
   
   public int getCid()
   {
      return m_Cid;
   }
   
   public int getGid()
   {
      return m_Gid;
   }
   
   public int getSelected()
   {
      return m_Selected;
   }
   
}
