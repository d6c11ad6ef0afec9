/*
 * Binds a list of categories to rows built from the store_item layout. Each row shows an icon
 * found by the category's drawable name. Its text is either a string resource named by the
 * category (ctype 1) or the stored name as written. Rows with ctype 0 get a delete icon. Tapping
 * it removes the item from the list, moves groceries in that category to cid 1, deletes the
 * category row and redraws the list.
 */
package storm.frandsen.grocery.shared;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The constructor replaces this list with the caller's own list object, so removals made by
	 * the delete button also change the caller's list.
	 */
	private List<Category> mItems = new ArrayList<Category>();

	public CategoryAdapter(GroceryApplication app, Context context, ArrayList<Category> items) {
		mContext = context;
		mItems 	= items;
	}

	public int getCount() { return mItems.size(); }
	public Object getItem(int position) { return mItems.get(position); }
	/**
	 * The item id is simply the position.
	 */
	public long getItemId(int arg0) { return arg0; }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Category category = mItems.get(position);
		
		RelativeLayout rowLayout = null;
		
		// Reuses a recycled row when the list supplies one and inflates a new row only when none
		// is given.
		if (convertView == null) {
			rowLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.store_item, parent, false);
		} else {
			rowLayout = (RelativeLayout) convertView;
		}
					
		TextView tv1 = (TextView) rowLayout.findViewById(R.id.store_text);
		ImageView iv = (ImageView) rowLayout.findViewById(R.id.store_image);
		// The resource is found by its full "package:drawable/name" identifier.
		iv.setImageResource(mContext.getResources().getIdentifier(GroceryApplication.getPackageName(mContext)+":drawable/"+category.getDrawable(), null, null)); 

		String text;
		if (category.getCType() == 1) {
			text = mContext.getString(mContext.getResources().getIdentifier(GroceryApplication.getPackageName(mContext)+":string/"+category.getName(), null, null)); 
		} else {
			text = category.getName(); 
		}
		tv1.setText( text );
				
		ImageView ivDel = (ImageView) rowLayout.findViewById(R.id.store_image_delete);
		if (category.getCType() == 0) {
			ivDel.setVisibility(View.VISIBLE);
			// The position and name are stored on the delete icon as strings. The click listener
			// reads them back from the tag when tapped, so a recycled row uses the values from its
			// latest binding. For example, position 3 is stored as "3".
			String info[] = new String[]{""+position,category.getName()};
			ivDel.setTag(info);
			ivDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String[] info = (String[]) view.getTag();
					int pos = Integer.valueOf(info[0]);
					// The item is removed from the in-memory list first, then from the database,
					// and the adapter is notified last so the list redraws without the row.
					mItems.remove(pos);
					deleteCategory(info[1]);
					notifyDataSetChanged();
				}
			});
		} else {
			ivDel.setVisibility(View.INVISIBLE);
		}
		
		return rowLayout;
	}
	
	private void deleteCategory(String name) {
		   SQLiteDatabase db = mContext.openOrCreateDatabase("grocerylist.db", SQLiteDatabase.OPEN_READWRITE, null);
	       // Looks up the id by name. Category.load falls back to category_other when no row
	       // matches.
	       Category category = Category.load(mContext, name);
	       Utils.Log("CAT ID "+category.getId());
	       ContentValues cv = new ContentValues();

	       cv = new ContentValues();
	       cv.put("cid",1);
	       // Groceries are moved to cid 1 before the category is deleted, so no grocery row is
	       // left pointing at a removed cid.
	       int rows = db.update("grocery",cv,"cid="+category.getId() , null);
	       Utils.Log("Updated "+rows);
	       
       	   rows = db.delete("category","cid="+category.getId(),null);
       	   Utils.Log("Deleted "+rows);
       	          	      
	       db.close();
	}
}
