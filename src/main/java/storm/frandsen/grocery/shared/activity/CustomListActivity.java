/*
 * Shows the saved groceries so one can be picked, deleted or added to a group. A tap returns the
 * grocery's gid to the caller as the GROCERY_GID extra with RESULT_OK and finishes. A long press
 * records the row in m_SelectedItem and returns false so the registered context menu opens. Its
 * Delete entry deletes at once when the grocery is not in use and otherwise shows confirmation
 * dialog 0, and its Add to group entry shows group picker dialog 7777. Every delete reloads
 * m_Items from DataAccess.
 */
package storm.frandsen.grocery.shared.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import storm.frandsen.grocery.shared.DataAccess;
import storm.frandsen.grocery.shared.Grocery;
import storm.frandsen.grocery.shared.GroceryAdapter;
import storm.frandsen.grocery.shared.Group;
import storm.frandsen.grocery.shared.IconContextMenu;
import storm.frandsen.grocery.shared.R;

public class CustomListActivity extends Activity {
	private ArrayList<Grocery> m_Items;
	private GroceryAdapter m_Adapter;
	/**
	 * Row of the last long press; the context menu, the confirmation dialog and the group picker
	 * all read it.
	 */
	private int m_SelectedItem;
	
	//GroupMenu
	private IconContextMenu m_Menu;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.customlist);
        
        m_Items = new ArrayList<Grocery>();
        m_Adapter = new GroceryAdapter(this, m_Items);
       
        createIconContextMenu();
        
        ListView lv = (ListView)findViewById(R.id.list);
        lv.setAdapter(m_Adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				Grocery grocery = m_Items.get(index);
				
				Intent i = new Intent();
				i.putExtra("GROCERY_GID", grocery.getGid());
				setResult(RESULT_OK, i);
				finish();
			}
        });
        
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
				m_SelectedItem = index;
				
				return false;
			}
        });
        
       
        registerForContextMenu(lv);

        loadGroceries();
    }
    
    @Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(getString(R.string.saved_grocery));
    	menu.add(0, 1, 0, getString(R.string.delete_saved_grocery));
    	menu.add(0, 2, 1, getString(R.string.add_to_group));
	}
    
    @Override
	public boolean onContextItemSelected(MenuItem item) {
    	Grocery grocery = m_Items.get(m_SelectedItem);
    	DataAccess da = new DataAccess(getBaseContext());
    	
    	switch (item.getItemId()) {
    		case 1: {
    			// A grocery that isGroceryInUse reports as in use goes through the confirmation
    			// dialog, which deletes with the flag true instead of false.
    			boolean check = da.isGroceryInUse(grocery.getGid());
				if (check == false) {
					da.deleteGrocery(grocery.getGid(), false);
					
					// reload
					m_Items.clear();
			    	loadGroceries();
				} else {
					// alert dialog to make sure the user wants to delete
					showDialog(0);
				}
    			break;
    		}
    		case 2: {
    			showDialog(7777);
    		}
    	}
    	return true;
    }
    
    // create the icon dialog
    private void createIconContextMenu() {
    	// Groups are read only when the activity is created, so the picker lists the groups that
    	// existed then; the id 7777 ties this menu to showDialog and onCreateDialog.
    	m_Menu = new IconContextMenu(this, 7777);
    	
    	// get all groups
    	DataAccess da = new DataAccess(this);
        ArrayList<Group> groups = da.selectGroups();
        if (groups.size() > 0) {
        	for(Group group : groups) {
        		m_Menu.addItem(getResources(), group.Name, R.drawable.group, group.GroupId, null);
        	}
        } else {
        	// With no groups, one placeholder entry with id -2 is shown, and the click handler
        	// ignores that id.
        	m_Menu.addItem(getResources(), getString(R.string.no_group), R.drawable.group, -2, null);
        }
        
        m_Menu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {
			// The first argument is the picked entry's id, which addItem above set to the group's
			// GroupId.
			public void onClick(int gid, Intent data) {
				if (gid != -2) {
					Grocery grocery = m_Items.get(m_SelectedItem);
					DataAccess da = new DataAccess(getBaseContext());
					
					da.addGroceryToGroup(getBaseContext(), grocery.getGid(), gid);
				}
			}
        });
    }
    
    // when the dialog is shown
    @Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog_ = null;
		
		// Any id other than 7777 builds the delete confirmation, so showDialog(0) lands in the
		// else branch.
		if (id == 7777) {
			dialog_ = m_Menu.createMenu(getString(R.string.add_group));
		} else {		
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.saved_grocery));
			builder.setMessage(getString(R.string.delete_saved_grocery_text));
			// Not cancelable, so the dialog closes only through Yes or Cancel.
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) 
				{
					Grocery grocery = m_Items.get(m_SelectedItem);
					
					DataAccess da = new DataAccess(getBaseContext());
					da.deleteGrocery(grocery.getGid(), true);
					
					// reload
					m_Items.clear();
			    	loadGroceries();
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
		
			dialog_ = builder.create();
		}
		return dialog_;
	}
    
    // load all saved groceries
    public void loadGroceries(){
    	// Clears m_Items itself before refilling, so callers need not clear it first; the adapter
    	// is notified once the list is rebuilt.
    	DataAccess da = new DataAccess(getBaseContext());
    	ArrayList<Grocery> groceries = da.selectGroceries();
    	
    	m_Items.clear();
    	for(Grocery g : groceries){
    		m_Items.add(g);
    	}
    	m_Adapter.notifyDataSetChanged();
    }
}
