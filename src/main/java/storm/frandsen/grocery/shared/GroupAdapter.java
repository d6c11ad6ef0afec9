/*
 * Shows Group rows with an optional delete icon and handles deletion. Tapping the icon stores the
 * row position in m_Selected and opens a confirmation dialog. Its yes button deletes the group
 * through DataAccess by GroupId, removes it from the shared list and refreshes the rows.
 * setNoEdit(true) hides the icon, so rows cannot be deleted.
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

public class GroupAdapter extends BaseAdapter 
{

	private Context mContext;
	private List<Group> mItems = new ArrayList<Group>();
	private boolean m_NoEdit = false;
	/**
	 * Position chosen for deletion, shared between the click listener and the dialog; it is -1
	 * until an icon is tapped.
	 */
	private int m_Selected = -1;

	public GroupAdapter(GroceryApplication p_Application, Context context, ArrayList<Group> items)
	{
		mContext = context;
		mItems = items;
	}
	
	public void setNoEdit(boolean no_edit)
	{
		m_NoEdit = no_edit;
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
		return arg0;
	}

	public View getView(int p_Pos, View p_ConvertView, ViewGroup arg2) 
	{
		final Group s = mItems.get(p_Pos);

		// Reuse the recycled row view when possible
		// (an optimization for ListViews)
		RelativeLayout rowLayout;
		if (p_ConvertView == null) 
		{
			rowLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.group_item, arg2, false);
		} 
		else 
		{
			rowLayout = (RelativeLayout) p_ConvertView;
		}

		final TextView tv1 = (TextView) rowLayout.findViewById(R.id.group_text);
		tv1.setText(s.Name);
		
		final ImageView ivDel = (ImageView) rowLayout.findViewById(R.id.group_image_delete);
		if (m_NoEdit == true)
		{
			ivDel.setVisibility(View.GONE);
		}
		else
		{
			ivDel.setVisibility(View.VISIBLE);
			// The tag is reset on every bind, so the icon of a recycled row reports its current
			// position.
			ivDel.setTag(p_Pos);
			ivDel.setOnClickListener(new View.OnClickListener()
			{			
				public void onClick(View v) 
				{
					m_Selected = Integer.valueOf(v.getTag().toString());
					makeDialog();
				}
			});
		}

		return rowLayout;
	}
	
	private void makeDialog() 
	{
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
		Group gro = mItems.get(m_Selected);
				
		alertBuilder.setTitle(mContext.getString(R.string.delete_group_title));
		// String.replace substitutes every X in the message with the group name.
		alertBuilder.setMessage(mContext.getString(R.string.delete_item).replace("X", gro.Name));
		// Not cancelable, so the back key does not dismiss the dialog and one of its two buttons
		// must be chosen.
		alertBuilder.setCancelable(false);
		alertBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
		{				
			public void onClick(DialogInterface p_Dialog, int p_Id) 
			{					
				DataAccess da = new DataAccess(mContext);
				Group ite = mItems.get(m_Selected);					
				da.deleteGroup(mContext, ite.GroupId);					
				// remove(int) deletes by position after the database delete, and
				// notifyDataSetChanged redraws the rows without that group.
				mItems.remove(m_Selected);
				GroupAdapter.this.notifyDataSetChanged();
			}
		});
		
		alertBuilder.setNegativeButton(R.string.cancel,	new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface p_Dialog, int p_Id) 
			{
				p_Dialog.cancel();
			}
		});
		
		alertBuilder.create().show();		
	}
}
