/*
 * Adapter that shows a caller-supplied list of User in a ListView, one e-mail per row, reusing
 * recycled rows.
 */
package storm.frandsen.grocery.shared;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the users a grocery list is shared with, one e-mail per row.
 */
public class UserAdapter extends BaseAdapter {
	private Context mContext;
	private List<User> mItems = new ArrayList<User>();

	public UserAdapter(GroceryApplication app, Context context, ArrayList<User> items) {
		mContext = context;
		// The caller's list is held by reference, so later changes to it show up after
		// notifyDataSetChanged; a null list makes getCount throw.
		mItems = items;
	}

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return mItems.get(position);
	}

	public long getItemId(int position) {
		// The id is the position, so ids are not stable when the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A row is inflated only when none is offered for reuse; a reused row keeps its layout and
		// only gets new text.
		if (row == null) {
			row = LayoutInflater.from(mContext).inflate(R.layout.user_item, parent, false);
		}
		TextView tv = (TextView) row.findViewById(R.id.user_text);
		tv.setText(mItems.get(position).getEmail());
		return row;
	}
}
