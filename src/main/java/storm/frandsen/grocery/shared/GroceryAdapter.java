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

/**
 * Adapter for a list of groceries; it holds the list passed in, not a copy, so changes made by the
 * caller show up after notifyDataSetChanged.
 */
public class GroceryAdapter extends BaseAdapter {
	private Context mContext;
	private List<Grocery> mItems = new ArrayList<Grocery>();
	
	public GroceryAdapter(Context context, ArrayList<Grocery> items) {
		mContext = context;
		mItems = items;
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
		// The id is just the row position, so it changes when rows above are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Grocery grocery = mItems.get(position);
		
		// Inflate a layout from XML and return that
		RelativeLayout rowLayout;
		if (convertView == null) {
			rowLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(
	                R.layout.grocery_item, parent, false);
			
		} else {
			// Recycled rows keep the state of an earlier item, so every view below must be set on
			// both branches.
			rowLayout = (RelativeLayout) convertView;
		}
		
		// Find the views by their IDs
		TextView tv = (TextView) rowLayout.findViewById(R.id.grocery_text);
		TextView tv2 = (TextView) rowLayout.findViewById(R.id.grocery_text2);
		ImageView iv = (ImageView) rowLayout.findViewById(R.id.grocery_image);
		ImageView iv2 = (ImageView) rowLayout.findViewById(R.id.grocery_image_text);
	
		// Add text to viewgroup
		if (!grocery.getPicture().equals("")) {
			// The picture is Base64 text; an empty string means no picture and the name is shown
			// instead.
			byte [] data = Base64.decode(grocery.getPicture().getBytes(),Base64.DEFAULT); 
			Bitmap bm = BitmapFactory.decodeByteArray(data,0,data.length);
			iv2.setImageBitmap(bm);
			iv2.setVisibility(View.VISIBLE);
			tv.setText("");
		} else {
			tv.setText(grocery.getName());
			iv2.setVisibility(View.GONE);
		}
		
		// If a store id exist show it store name.
		// Hide textview2 when no store exist
		if (grocery.getSid() > 0) {
			tv2.setText(grocery.getStore().getName());
			tv2.setVisibility(View.VISIBLE);
		} else {
			tv2.setText("");
			// GONE rather than INVISIBLE, so the store text takes no room when there is no store.
			tv2.setVisibility(View.GONE);
		}
		// Use the id from the category of the grocery
		// which is refer to drawable folder
		int rid = mContext.getResources().getIdentifier(GroceryApplication.getPackageName(mContext)+":drawable/"+grocery.getCategory().getDrawable(), null, null);
		iv.setImageResource(rid);
		
		return rowLayout;
	}
	
}
