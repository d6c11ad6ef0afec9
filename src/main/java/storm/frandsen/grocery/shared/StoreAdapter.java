/*
 * Feeds a list view with Store rows, each showing the store name and a delete icon. The adapter
 * keeps a reference to the caller's list, so deletions made here also change that list. Tapping an
 * icon records the row's position in m_Selected, and makeDialog then asks for confirmation.
 * Choosing yes removes the store from the database and from the list, and then refreshes the view.
 */
package storm.frandsen.grocery.shared;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class StoreAdapter extends BaseAdapter {
	private Context mContext;
	private List<Store> mItems = new ArrayList<Store>();
	/**
	 * Index of the row whose delete icon was tapped last; it stays -1 until then and is shared by
	 * the click listener and the dialog buttons.
	 */
	private int m_Selected = -1;
	
	public StoreAdapter(GroceryApplication app, Context context, ArrayList<Store> items) {
		mContext = context;
		mItems = items;
		
	}

	// Return the number of stores.
	public int getCount() {
		return mItems.size();
	}

	// Return the Store at the specified position.
	public Object getItem(int position) {
		return mItems.get(position);
	}

	// The position doubles as the item id.
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		RelativeLayout rowLayout;
		final Store store = mItems.get(position);
		// Inflate (if necessary) the layout for this row.
		if (convertView == null) {
		    rowLayout = (RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.store_item, parent, false);
		} else {
		    rowLayout = (RelativeLayout)convertView;
		}
		
		TextView tv1 = (TextView) rowLayout.findViewById(R.id.store_text);
		tv1.setText(store.getName());
		
		ImageView ivDel = (ImageView) rowLayout.findViewById(R.id.store_image_delete);
		// Recycled rows get a fresh tag and listener on every call, so the icon always reports the
		// position the row shows now.
		ivDel.setTag(Integer.valueOf(position));
		ivDel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				m_Selected = Integer.valueOf(view.getTag().toString());
				makeDialog();
			}
		});
		
		return rowLayout;
	}
	
	private void makeDialog() 
	{
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
		Store store = mItems.get(m_Selected);
		alertBuilder.setTitle(mContext.getString(R.string.delete_store_title));
		// The "X" in the message template is replaced by the store's name.
		alertBuilder.setMessage(mContext.getString(R.string.delete_item).replace("X", store.getName()));
		alertBuilder.setCancelable(false);
		alertBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) 
			{
				Store store = mItems.get(m_Selected);
				Store.deleteStore(mContext, store.getSid());
				// m_Selected is an int, so this removes by index, not by object.
				mItems.remove(m_Selected);
				notifyDataSetChanged();
			}
	    });
		alertBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) 
			{
				dialog.cancel();
	    	}
		});
		AlertDialog alert = alertBuilder.create();
		alert.show();
	}
}
