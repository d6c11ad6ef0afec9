/*
 * Binds a list of Grocery objects to list rows, each showing a decoded Base64 picture or else the
 * grocery name, the store name when the store id is positive, a category icon and a delete button.
 * Pressing delete removes the item from the list, refreshes the view and removes it from the
 * stored list whose id comes from setGlid. The constructor keeps the caller's list reference, so
 * removals also change the caller's list.
 */
package storm.frandsen.grocery.shared;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class GroceryAdapterNew extends BaseAdapter {
	private GroceryApplication m_App = null;
	private Context mContext;
	/**
	 * Stays -1 until setGlid is called; it is passed unchanged to removeGroceryFromList.
	 */
	private int m_Glid = -1;
	private List<Grocery> mItems = new ArrayList<Grocery>();
	
	public GroceryAdapterNew(GroceryApplication app, Context context, ArrayList<Grocery> items) {
		mContext = context;
		mItems = items;
		m_App = app;
	}
	
	public void setGlid(int Glid) {
		m_Glid = Glid;
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift after a removal.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Grocery grocery = mItems.get(position);
		
		Utils.Log("POS "+position);
		Utils.Log("Grocery "+grocery.getName());
		Utils.Log("Sid "+grocery.getSid());
		Utils.Log("Picture "+(grocery.getPicture().length()>0));
		
		// Inflate a layout from XML and return that
		RelativeLayout rowLayout;
		// A recycled row is reused as is, so every view below must be reset on each bind.
		if (convertView == null) {
			rowLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(
	                R.layout.grocery_item_new, parent, false);
			
		} else {
			rowLayout = (RelativeLayout) convertView;
		}
		
		// Find the views by their IDs
		final TextView tv = (TextView) rowLayout.findViewById(R.id.grocery_text);
		final TextView tv2 = (TextView) rowLayout.findViewById(R.id.grocery_text2);
		// Cleared on every bind because a recycled row may still show a previous store name.
		tv2.setText("");
		ImageView iv2 = (ImageView) rowLayout.findViewById(R.id.grocery_image_text);
	
		// Add text to viewgroup
		if (!grocery.getPicture().equals("")) {
			byte [] data = Base64.decode(grocery.getPicture().getBytes(),Base64.DEFAULT); 
			Bitmap bm = BitmapFactory.decodeByteArray(data,0,data.length);
			iv2.setImageBitmap(bm);
			iv2.setVisibility(View.VISIBLE);
			tv.setText("");
		} else {
			iv2.setVisibility(View.GONE);
			tv.setText(grocery.getName());
		}
		
		// If a store id exist show it store name.
		// Hide textview2 when no store exist
		if (grocery.getSid() > 0) {
			Utils.Log("STORE "+grocery.getName()+" "+
			grocery.getStore().getSid()+" "+
			grocery.getStore().getName()
			);
			tv2.setText(grocery.getStore().getName());
			tv2.setVisibility(View.VISIBLE);
		} else {
			tv2.setVisibility(View.GONE);
		}
		// Use the id from the category of the grocery
		// which is refer to drawable folder
		final ImageView iv = (ImageView) rowLayout.findViewById(R.id.grocery_image);
		final ImageView ivDel = (ImageView) rowLayout.findViewById(R.id.grocery_image_delete);
		// The tag is rewritten on every bind so a recycled row's button holds its current
		// position.
		ivDel.setTag(position);
		ivDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = Integer.valueOf(v.getTag().toString());
			        Grocery grocery = mItems.get(pos);
				
			        Utils.Log("REMOVE "+grocery.getName());
			        // Later items shift down one, e.g. deleting position 2 of 5 moves old position
			        // 3 to 2; notifyDataSetChanged rebinds rows so their tags match again.
			        mItems.remove(pos);
	        		notifyDataSetChanged();
	        		// Remove grocery from running list
	        		DataAccess da = new DataAccess(v.getContext());
	        		da.removeGroceryFromList(grocery.getGid(), m_Glid);
			}});
		
		// Builds "package:drawable/name" from the category; getIdentifier returns 0 when no such
		// drawable exists.
		int rid = mContext.getResources().getIdentifier(GroceryApplication.getPackageName(mContext)+":drawable/"+grocery.getCategory().getDrawable(), null, null);
		iv.setImageResource(rid);
		
		return rowLayout;
	}
	
	
	
}
