/*
 * Adapts a list of GroceryList objects to ListView rows. Each row view is inflated or recycled and
 * filled with the list's name and a complete or missing status icon taken from isComplete. It also
 * gets an icon for remote values 1 and 2 and a created timestamp cut from getDate.
 */
package storm.frandsen.grocery.shared;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class GroceryListAdapter extends BaseAdapter
{
	private Context mContext;
	private List<GroceryList> mItems = new ArrayList<GroceryList>();

	public GroceryListAdapter(Context p_Context, ArrayList<GroceryList> p_Items)
	{
		mContext = p_Context;
		// The caller's list is held, not copied.
		mItems = p_Items;
	}

	public int getCount()
	{
		return mItems.size();
	}

	public Object getItem(int arg0)
	{
		return mItems.get(arg0);
	}

	public long getItemId(int arg0)
	{
		// The row position doubles as the item id.
		return arg0;
	}

	public View getView(int p_Pos, View p_ConvertView, ViewGroup arg2)
	{

		GroceryList gl = mItems.get(p_Pos);

		// Reuse the recycled row view when possible
		// (an optimization for ListViews)
		RelativeLayout rowLayout;
		if (p_ConvertView == null)
		{
			rowLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.grocerylist_item, arg2, false);
		} else
		{
			rowLayout = (RelativeLayout) p_ConvertView;
		}

		final TextView tv1 = (TextView) rowLayout.findViewById(R.id.grocerylist_text);
		final TextView tv2 = (TextView) rowLayout.findViewById(R.id.grocerylist_date);
		final ImageView iv = (ImageView) rowLayout.findViewById(R.id.grocerylist_image);
		final ImageView iv2 = (ImageView) rowLayout.findViewById(R.id.grocerylist_image_web);

		// Remote 1 and 2 each set an icon. Any other value shows none.
		iv2.setImageDrawable(null);
		if (gl.getRemote() == 1)
		{
			iv2.setImageResource(R.drawable.status_web);
		}

		if (gl.getRemote() == 2)
		{
			iv2.setImageResource(R.drawable.dropbox);
		}

		tv1.setText(gl.getName());

		if (gl.isComplete())
		{
			iv.setImageResource(R.drawable.status_ok);
		} else
		{
			iv.setImageResource(R.drawable.status_mangler);
		}

		// The time is taken from index 11 up to length minus 5 and the date is the first 10
		// characters; for a 24-character value the time spans indexes 11 to 18. A date shorter
		// than 16 characters makes substring throw StringIndexOutOfBoundsException.
		String temp = gl.getDate();
		String tid = temp.substring(11, temp.length() - 5);
		String dato = temp.substring(0, 10);

		tv2.setText(mContext.getString(R.string.created) + ": " + dato + " - " + tid);

		// For remote 2 the list's date, Dropbox's modified time, replaces the text, cutting its
		// last five characters.
		if (gl.getRemote() == 2)
		{
			tv2.setText(mContext.getString(R.string.created) + ": "
					+ gl.getDate().substring(0, gl.getDate().length() - 5));
		}

		return rowLayout;
	}
}
