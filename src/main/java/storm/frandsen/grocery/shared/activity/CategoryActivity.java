/*
 * Lets the user add grocery categories and choose a colour icon for existing ones. A name typed
 * and confirmed with Add or Enter goes through insertCategory. A long press on a category whose
 * CType is 0 stores its position in m_SelectedItem and opens icon picker dialog 7777, whose
 * handler sets the chosen drawable. Both paths write through saveCategory, then clear m_Items and
 * call loadCategories, so the list is rebuilt from storage rather than patched.
 */
package storm.frandsen.grocery.shared.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;

import storm.frandsen.grocery.shared.Category;
import storm.frandsen.grocery.shared.CategoryAdapter;
import storm.frandsen.grocery.shared.DataAccess;
import storm.frandsen.grocery.shared.GroceryApplication;
import storm.frandsen.grocery.shared.IconContextMenu;
import storm.frandsen.grocery.shared.R;
import storm.frandsen.grocery.shared.Utils;

public class CategoryActivity extends Activity
{
	private GroceryApplication m_App;
	
	private EditText m_CategoryName;
	private ArrayList<Category> m_Items;
	private CategoryAdapter m_Adapter;
	private IconContextMenu m_Menu;
	private ListView m_ListView;
	/**
	 * Position of the last long-pressed row, set before dialog 7777 is shown and read by the
	 * picker's click handler to find the category to change.
	 */
	private int m_SelectedItem = 0;
	
    /** Called when the activity is first created. */
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        m_App = (GroceryApplication)getApplication();
      
        // remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.category);
        
        // hide the banner ads when the version is 1
        int version = Integer.parseInt(getString(R.string.h_version));
        AdView mAdView = (AdView) findViewById(R.id.adView);
        if(version == 1){
        	mAdView.setVisibility(View.INVISIBLE);
        } else {
        	// load ads
        	mAdView.loadAd(new AdRequest());
        }
        
        createIconContextMenu();
        
        // register context menu for the list
        m_ListView = (ListView)findViewById(R.id.category_list);
        registerForContextMenu(m_ListView);
        m_ListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				public boolean onItemLongClick(AdapterView<?> l, View v, int position, long id) {
					m_SelectedItem = position;
					// Only categories with CType 0 get the picker; for the others the long press
					// is still consumed by returning true, but nothing opens.
					if (m_Items.get(position).getCType() == 0) {
						showDialog(7777);
					}
					return true;
				}
        });
        
        // m_Items and m_Adapter must exist before loadCategories, which appends to the list and
        // notifies the adapter.
        m_Items = new ArrayList<Category>();
        m_Adapter = new CategoryAdapter(m_App, this, m_Items);
        m_ListView.setAdapter(m_Adapter);
        
        // load the data
        loadCategories();
        
        RelativeLayout ll = (RelativeLayout)findViewById(R.id.knapper);
        // The buttons are taken by child position in the knapper layout, so reordering its
        // children would swap Add and Cancel.
        Button addCategory = (Button)ll.getChildAt(0);
        Button cancel = (Button)ll.getChildAt(1);
          
        // add category button listener
        addCategory.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				insertCategory();
			}
		});
        
        // cancel button listener
        cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

        // hook up for enter key pressed
        m_CategoryName = (EditText)findViewById(R.id.categoryname);
        m_CategoryName.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					insertCategory();
        		}
				return false;
			}
        });        
    }
    
    // create the icon dialog
    private void createIconContextMenu() {
    	m_Menu = new IconContextMenu(this, 7777);
    	
    	// Each picker entry carries an Intent whose DRAWABLE extra names the drawable to store;
    	// the click handler reads the name back from that extra.
    	Intent data1 = new Intent();
    	data1.putExtra("DRAWABLE", "vare_andet_blaa");
        m_Menu.addItem(getResources(), getString(R.string.color_blue), R.drawable.vare_andet_blaa, 0, data1);
       
        Intent data2 = new Intent();
    	data2.putExtra("DRAWABLE", "vare_andet_groen");
        m_Menu.addItem(getResources(), getString(R.string.color_green), R.drawable.vare_andet_groen, 0, data2);

        Intent data3 = new Intent();
    	data3.putExtra("DRAWABLE", "vare_andet_lilla");
        m_Menu.addItem(getResources(), getString(R.string.color_purple), R.drawable.vare_andet_lilla, 0, data3);

        Intent data4 = new Intent();
    	data4.putExtra("DRAWABLE", "vare_andet_roed");
        m_Menu.addItem(getResources(), getString(R.string.color_red), R.drawable.vare_andet_roed, 0, data4);

        Intent data5 = new Intent();
    	data5.putExtra("DRAWABLE", "vare_andet");
        m_Menu.addItem(getResources(), getString(R.string.color_yellow), R.drawable.vare_andet, 0, data5);
        
        m_Menu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {
			public void onClick(int menuId, Intent data) {
				Utils.Log("Change drawable to " + data.getExtras().getString("DRAWABLE"));
				// m_SelectedItem indexes the list as it was at the long press; the reload below
				// may reorder the list, but the next long press sets the position again.
				m_Items.get(m_SelectedItem).setDrawable(data.getExtras().getString("DRAWABLE"));
				saveCategory(m_Items.get(m_SelectedItem));
				
				// just reload to sort the list
				m_Items.clear();
				loadCategories();
				m_Adapter.notifyDataSetChanged();
			}
        });
    }
    
    // when the dialog is shown
    @Override
	protected Dialog onCreateDialog(int id) {
		// Android creates a managed dialog once per id and reuses it, so createMenu runs only on
		// the first showDialog(7777).
		if (id == 7777) {
			return m_Menu.createMenu(getString(R.string.category));
		} else {
			return super.onCreateDialog(id);
		}
	}
    
    // click on save button
    private void insertCategory() {
      	// Input that is empty after trimming is ignored, which also keeps charAt(0) below in
      	// range.
      	int size = m_CategoryName.getText().toString().trim().length();
      	if (size > 0) {
      		String temp = m_CategoryName.getText().toString().trim().toLowerCase();
      		
      		// uppercase the first letter
      		temp = (temp.charAt(0) + "").toUpperCase() + temp.substring(1);
      		
      		Category c = new Category(temp, "vare_andet", "", 0, 0);    		
      		saveCategory(c);
      		
      		// just reload to sort the list
      		m_Items.clear();
      		loadCategories();
      		m_Adapter.notifyDataSetChanged();
      		
      		// clear the input
       		m_CategoryName.setText("");
      		m_CategoryName.requestFocus();
      	}
    }
    
    // save category through dataaccess
    private void saveCategory(Category cat){
    	DataAccess da = new DataAccess(getBaseContext());
    	da.updateCategory(cat.getName(), cat.getDrawable(), cat.getCType(), cat.getId());
    	Utils.Log("saving category " + cat.getName());
    }
    
    // get all the categories
	public int loadCategories(){
		DataAccess da = new DataAccess(getBaseContext());
		ArrayList<Category> list = da.selectCategories();
		int antal = list.size();
		
		for(Category c : list){
			m_Items.add(c);
		}
		m_Adapter.notifyDataSetChanged();
		
		return antal;
	}
}
