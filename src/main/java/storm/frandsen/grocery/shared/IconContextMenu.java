/*
 * Builds an AlertDialog list from items added in order, each drawn with its icon on the left.
 * createMenu wraps the item list in an adapter, and the dialog's click callback maps the tapped
 * position back to that same list to find the action id and data. The listener is read only when a
 * row is tapped, so it can be set before or after createMenu.
 */
package storm.frandsen.grocery.shared;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A dialog menu whose items carry an icon, an action id and optional data; a tap hands both to
 * the listener, and the dialog closes itself. The dialog id is the one the activity shows it by.
 */
public class IconContextMenu {
	public interface IconContextMenuOnClickListener {
		void onClick(int menuId, Intent data);
	}

	/**
	 * One row of the menu. res is kept per item, so each icon is looked up in the Resources it was
	 * added with.
	 */
	private static class Item {
		CharSequence title;
		int iconId;
		int actionId;
		Intent data;
		Resources res;
	}

	private Activity m_Activity;
	private ArrayList<Item> m_Items = new ArrayList<Item>();
	private IconContextMenuOnClickListener m_Listener;

	public IconContextMenu(Activity activity, int dialogId) {
		m_Activity = activity;
	}

	public void addItem(Resources res, CharSequence title, int iconId, int actionId, Intent data) {
		Item item = new Item();
		item.res = res;
		item.title = title;
		item.iconId = iconId;
		item.actionId = actionId;
		item.data = data;
		m_Items.add(item);
	}

	public void setOnClickListener(IconContextMenuOnClickListener listener) {
		m_Listener = listener;
	}

	public Dialog createMenu(String title) {
		// The base adapter fills text1 of select_dialog_item with Item's toString; the override
		// below replaces that text with the item's title.
		ArrayAdapter<Item> adapter = new ArrayAdapter<Item>(m_Activity, android.R.layout.select_dialog_item,
				android.R.id.text1, m_Items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				Item item = getItem(position);
				tv.setText(item.title);
				// The icon goes in the left compound drawable slot at its own size, and the other
				// three slots are cleared.
				tv.setCompoundDrawablesWithIntrinsicBounds(item.res.getDrawable(item.iconId), null, null, null);
				return tv;
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(m_Activity);
		builder.setTitle(title);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// If no listener is set, a tap does nothing beyond the dialog's own dismissal.
				if (m_Listener != null) {
					// which is the tapped row's position, and it indexes m_Items because the
					// adapter was built on this list.
					Item item = m_Items.get(which);
					m_Listener.onClick(item.actionId, item.data);
				}
			}
		});
		return builder.create();
	}
}
