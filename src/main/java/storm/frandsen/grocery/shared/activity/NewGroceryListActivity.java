/*
 * Lets the user build or edit one grocery list. onResume reads the list id from the "GLID" intent
 * extra and either reloads that list's groceries into m_Items or, when the id is -1, asks for a
 * name, inserts a new list and restarts this activity with the new id. Groceries come from typed
 * or autocompleted text, speech recognition, a camera photo or a pick from CustomListActivity;
 * each path writes through DataAccess and then calls loadList to refill the rows. A long press
 * records the row position, which the category context menu and the store icon menu both use.
 * Worker threads report back through the Handler, which dismisses the progress dialog and then
 * finishes the activity, refreshes the rows or asks for the name again.
 */
package storm.frandsen.grocery.shared.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.util.Base64;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import storm.frandsen.grocery.shared.Category;
import storm.frandsen.grocery.shared.DataAccess;
import storm.frandsen.grocery.shared.Grocery;
import storm.frandsen.grocery.shared.GroceryAdapterNew;
import storm.frandsen.grocery.shared.GroceryApplication;
import storm.frandsen.grocery.shared.GroceryList;
import storm.frandsen.grocery.shared.IconContextMenu;
import storm.frandsen.grocery.shared.IconContextMenu.IconContextMenuOnClickListener;
import storm.frandsen.grocery.shared.R;
import storm.frandsen.grocery.shared.Store;
import storm.frandsen.grocery.shared.Utils;

public class NewGroceryListActivity extends Activity {
	private GroceryApplication m_App;
	private GroceryAdapterNew m_Adapter;
	private ArrayList<Grocery> m_Items;
	private IconContextMenu m_Menu;
	private ArrayAdapter<String> m_AdapterCustom;
	private ArrayList<String> m_ItemsCustom;
	/**
	 * Position of the last long-pressed row, -1 until a long press; both context menus use it to
	 * pick the grocery to change.
	 */
	private int m_SelectedItem = -1;
	private NewGroceryListActivity m_Activity;
	private AutoCompleteTextView m_Grocery = null;
	/**
	 * Kept in a field so the save thread started from the naming dialog can read it.
	 */
	private String m_NewGroceryListName;
	/**
	 * Set once in onCreate from whether any activity answers the speech-recognition intent; the
	 * speech button checks it.
	 */
	private boolean m_SpeachOk;
	
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private final int VOICE_RECOGNITION = 8989;
	private final int CUSTOM_GROCERY = 9999;
	
	private final int TAKE_PICTURE = 6969;
	
    private ProgressDialog m_Progress;
    
	/**
	 * Values of Message.arg1 that choose the branch in handler.handleMessage.
	 */
	final private int HANDLER_LIST_CREATED = 0;
	final private int HANDLER_LIST_REFRESH = 1;
	final private int HANDLER_NAME_DONT_MATCH_SEARCH = 2;
	final private int HANDLER_LIST_IS_SAVED = 3;
	
	
	/**
	 * Categories shown in the long-press context menu; onResume clears and refills it.
	 */
	private List<Category> m_Categories = new ArrayList<Category>(); 
	
	/**
	 * True while a save runs; it is stored under "PROGRESS" so onCreate can show the progress
	 * dialog again when the activity is recreated.
	 */
	private boolean m_IsInProgress = false;

	/**
	 * The activity resumed last; a background save reports to it, so after a rotation the recreated
	 * activity gets the result and dismisses its progress dialog.
	 */
	private static NewGroceryListActivity m_Current;
	
	/**
	 * Builds the view, shows the progress dialog again if a save was running, and wires each
	 * button; the data itself is loaded in onResume.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.Log("onCreate()");
		
		m_ItemsCustom = new ArrayList<String>();
		m_Items = new ArrayList<Grocery>();
		
		m_App = (GroceryApplication) this.getApplication();
		m_Activity = this;

		m_NewGroceryListName = "";
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_list);
		
		if (savedInstanceState != null)
		{
			m_IsInProgress = savedInstanceState.getBoolean("PROGRESS");
			if (m_IsInProgress)
			{
				m_Progress = ProgressDialog.show(this, getString(R.string.load_text), getString(R.string.save_the_list));
			}
		}
		
		// An h_version of 1 hides the ad view; any other value requests an ad.
		int version = Integer.parseInt(this.getString(R.string.h_version));
		AdView adView = (AdView)this.findViewById(R.id.adView);
		
		if (version == 1)
			adView.setVisibility(View.INVISIBLE);
		else
			adView.loadAd(new AdRequest());

		// Builds m_Menu, which dialog 7777 (the store chooser) later uses.
		createIconContextMenu();
		
		RelativeLayout ll = (RelativeLayout) findViewById(R.id.knapper);
		Button tempCamera = (Button) ll.findViewById(R.id.camera);
		Button tempGroup = (Button) ll.findViewById(R.id.group);
		Button tempSpeach =	(Button) ll.findViewById(R.id.add_grocery_speach);
		Button tempAdd = (Button) ll.findViewById(R.id.add_grocery);
		Button tempSave = (Button) ll.findViewById(R.id.saveList);
		
		tempGroup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent1 = new Intent(v.getContext(), GroupActivity.class);
				myIntent1.putExtra("NO_EDIT", true);
				startActivity(myIntent1);
			}
		});
		
		tempCamera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(v.getContext(), getString(R.string.camera_mode), Toast.LENGTH_LONG).show();
				Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its full-size image to temp.jpg in external storage;
				// onActivityResult reads the same path back.
				File photo = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        	    Uri uriImg = Uri.fromFile(photo);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriImg);
				startActivityForResult(cameraIntent, TAKE_PICTURE);
			}
		});
		
		PackageManager pm = this.getPackageManager();
        // Asks the package manager whether any installed activity handles speech recognition; with
        // none, the speech button only shows a toast.
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        
        if (activities.size() == 0)
        {
        	m_SpeachOk = false;
        }
        else
        {
        	m_SpeachOk = true;
        }
        
        m_Grocery = (AutoCompleteTextView)findViewById(R.id.grocery);
        m_AdapterCustom = new ArrayAdapter<String>(this.getBaseContext(), R.layout.user_item, R.id.user_text, m_ItemsCustom);
		
		m_Grocery.setAdapter(m_AdapterCustom);
        
        // Picking a suggestion fills the field, so it is inserted at once like typed text.
        m_Grocery.setOnItemClickListener(new OnItemClickListener()
        {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				insertGrocery();
			}
        });
        
        m_Grocery.setOnKeyListener(new OnKeyListener()
        {
            public boolean onKey(View view, int keyCode, KeyEvent event) {
        		// Both key down and key up reach here; insertGrocery clears the field on the
        		// first, so the second finds it empty and adds nothing. Returning false lets the
        		// field handle the key too.
        		if (keyCode == KeyEvent.KEYCODE_ENTER)
        		{
        			insertGrocery();
        		}
        		return false;
        	}
        });
        
        ListView lv = (ListView)findViewById(R.id.ny_liste);
        registerForContextMenu(lv);
        
        m_Adapter = new GroceryAdapterNew(m_App, this, m_Items);
		lv.setAdapter(m_Adapter);

		lv.setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Only records the position; returning false lets the framework go on to open the
				// context menu registered on the list.
				m_SelectedItem = position;
			    return false;      
			}
		});
		
		Button customList = (Button)findViewById(R.id.custom_list);
		customList.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The picked grocery comes back as "GROCERY_GID" under the CUSTOM_GROCERY request
				// code.
				Intent myIntent = new Intent(view.getContext(), CustomListActivity.class);
				NewGroceryListActivity.this.startActivityForResult(myIntent, CUSTOM_GROCERY);
			}
		});
		
		tempAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				insertGrocery();
			}
		});
		
		tempSpeach.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) 
			{
				if (m_SpeachOk) 
				{
					Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM); 
					// Only the top recognition result is requested, and onActivityResult uses only
					// index 0.
					intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toString());
					startActivityForResult(intent, VOICE_RECOGNITION);
				}
				else
				{
					Toast.makeText(m_Activity.getBaseContext(), getString(R.string.voice_wrong), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		tempSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				DataAccess da = new DataAccess(view.getContext());
				final GroceryList gl = da.selectGroceryList(GroceryApplication.CurrentGlid, GroceryApplication.SortType);
				
				Utils.Log("REMOTE " + gl.getRemote());
				// A list with remote == 1 is pushed by m_App.updateGroceryList on a worker thread
				// under a progress dialog. Any other list goes straight back to
				// GroceryListsActivity without that call.
				if (gl.getRemote() == 1)
				{
					m_Progress = ProgressDialog.show(view.getContext(), getString(R.string.load_text), getString(R.string.save_the_list));
					m_IsInProgress = true;
					new Thread() 
					{
						public void run() 
						{
							m_App.updateGroceryList(gl);

							Message m = Message.obtain();
							m.arg1 = HANDLER_LIST_IS_SAVED;
							// HANDLER_LIST_IS_SAVED makes the handler dismiss the dialog and
							// return to GroceryListsActivity.
							m_Current.handler.sendMessage(m);
						}
					}.start();
				}
				else
				{
					Intent myIntent = new Intent(view.getContext(), GroceryListsActivity.class);
					finish();
					startActivity(myIntent);
				}
			}
		});
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) 
	{
        super.onSaveInstanceState(outState);
        outState.putBoolean("PROGRESS", m_IsInProgress);
    }
	
	/**
	 * Refills the autocomplete suggestions with the name of every grocery in the database. The
	 * adapter wraps m_ItemsCustom, so the list is changed in place and then the adapter is
	 * notified.
	 */
	public void loadGroceries()
	{
		DataAccess da = new DataAccess(getBaseContext());
		ArrayList<Grocery> groceries = da.selectGroceries();
		
		m_ItemsCustom.clear();
		for (Grocery g : groceries)
		{
			m_ItemsCustom.add(g.getName());
		}
		m_AdapterCustom.notifyDataSetChanged();
	}

	/**
	 * CurrentGlid is read from the "GLID" extra on every resume. A missing extra gives -1, which
	 * opens the naming dialog through createNewList; any other value loads that list's rows.
	 */
	@Override
	public void onResume() {
		// Set first, so a running save thread reports to this instance.
		m_Current = this;
		// loadCategories only appends, so without this clear each resume would add the categories
		// again.
		m_Categories.clear();
		loadCategories();
		GroceryApplication.CurrentGlid = getIntent().getIntExtra("GLID", -1);
		loadGroceries();
		m_Adapter.setGlid(GroceryApplication.CurrentGlid);
		Utils.Log("onResume() " + GroceryApplication.CurrentGlid);
		if (GroceryApplication.CurrentGlid > -1)
		{
			loadList();
		}
		else
		{
			createNewList();
		}
		super.onResume();
	}
	
	/**
	 * Replaces m_Items with every grocery of the current list, read with sort type 0. It runs
	 * after each change so the rows match the database.
	 */
	private void loadList()
	{
		m_Items.clear();
		
		Utils.Log("loadList() " + GroceryApplication.CurrentGlid);
		
		DataAccess da = new DataAccess(this.getBaseContext());
		GroceryList gl = da.selectGroceryList(GroceryApplication.CurrentGlid, 0);
				
		for (Grocery m : gl.getGroceriesAll())
		{
			m_Items.add(m);
		}
		m_Adapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds the store chooser used as dialog 7777. It has one entry per store, with the store's
	 * sid as menu id, or a single "no store" entry with id -2 when there are no stores.
	 */
	private void createIconContextMenu()
	{
		m_Menu = new IconContextMenu(this, 7777);
		
		DataAccess da = new DataAccess(this);
		ArrayList<Store> stores = da.selectStores();
		if (stores.size() > 0)
		{
			for (Store store : stores)
			{
				m_Menu.addItem(getResources(), store.getName(), R.drawable.store_small, store.getSid(), null);
			}
		}
		else
		{
			m_Menu.addItem(getResources(), getString(R.string.no_store), R.drawable.store_small, -2, null);
		}
		m_Menu.setOnClickListener(new IconContextMenuOnClickListener() {
			public void onClick(int menuId, Intent data) {
				// Choosing a store writes its id for the selected grocery in the current list,
				// keeps the grocery's selected flag, and reloads the rows; the -2 placeholder does
				// nothing.
				if (menuId != -2)
				{
					Grocery g = m_Items.get(m_SelectedItem);
				
					DataAccess da = new DataAccess(getBaseContext());
					da.updateGroceryInList(g.getGid(), GroceryApplication.CurrentGlid, menuId, g.getSelected());
					loadList();
				}
			}
		});
	}
	
	@Override
    public  void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results other than RESULT_OK fall through to the superclass without changing anything.
        if (requestCode == VOICE_RECOGNITION && resultCode == RESULT_OK)
        {
            ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (thingsYouSaid.size() > 0)
            {
                // The first recognized phrase is put in the text field and then inserted just like
                // typed text.
                m_Grocery.setText(thingsYouSaid.get(0));
                insertGrocery();
            }
        }
        else if (requestCode == CUSTOM_GROCERY && resultCode == RESULT_OK)
        {
        	int gid = data.getExtras().getInt("GROCERY_GID");
        	DataAccess da = new DataAccess(getBaseContext());
			// Links the picked grocery to the current list, then clears and focuses the field for
			// the next entry.
			da.addGroceryToList(gid, GroceryApplication.CurrentGlid);
			loadList();
			
			m_Grocery.setText("");
			m_Grocery.requestFocus();
        }
        else if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK)
        {
        	File out = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        	String path = out.getAbsolutePath();
        	
        	Utils.Log("Loading from " + path);
        	// Decodes the photo, scales it to 200 by 100 pixels and writes it back over temp.jpg
        	// as PNG. It then reads those bytes and Base64-encodes them, so the picture is stored
        	// as text with a new grocery named "PICTURE_" plus a unique id.
        	Bitmap bmp1 = BitmapFactory.decodeFile(path);
        	Bitmap bmp = Bitmap.createScaledBitmap(bmp1, 200, 100, true);
        	
        	// The full-size bitmap is recycled as soon as the scaled copy exists, freeing its
        	// memory before compression.
        	bmp1.recycle();
        	
        	Utils.Log("Scaling ok");
        	
        	try {
        		FileOutputStream o = new FileOutputStream(out);
        		bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
        		o.close();
        	}
        	catch (Exception ex)
        	{
        		Utils.Log(ex.toString());
        	}
        	bmp.recycle();
        	
        	Utils.Log("reading to buffer");

        	// Measured after the PNG overwrite, so the buffer holds the scaled image.
        	int size = (int) out.length();
            byte[] bytes = new byte[size];
            try {
                FileInputStream buf = new FileInputStream(out);
                buf.read(bytes);
                buf.close();
            } catch (Exception ex) 
            {
            	Utils.Log(ex.toString());
            }

            String picture = Base64.encodeToString(bytes, Base64.DEFAULT);
            Utils.Log("Picture size " + picture.length());
            DataAccess da = new DataAccess(getBaseContext());
            int gid = da.insertGrocery("PICTURE_" + Utils.getUID(), 1, picture);

			da.addGroceryToList(gid, GroceryApplication.CurrentGlid);
			loadList();
			
    		Utils.Log("ALT OK");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * Empty or whitespace-only input is ignored. Otherwise the text is trimmed, lower-cased and
	 * given a capital first letter, e.g. "  MILK " becomes "Milk". It is inserted as a new grocery
	 * and added to the current list, then the field is reset and the rows reloaded.
	 */
	private void insertGrocery()
	{
		int s = m_Grocery.getText().toString().trim().length();
		if (s > 0)
		{
			String temp = m_Grocery.getText().toString().trim().toLowerCase();
			temp = ("" + temp.charAt(0)).toUpperCase() + temp.substring(1);
			
			DataAccess da = new DataAccess(getBaseContext());
			int gid = da.insertGrocery(temp, 1, "");
			da.addGroceryToList(gid, GroceryApplication.CurrentGlid);
			m_Grocery.setText("");
			m_Grocery.requestFocus();
			loadList();
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		int order = 0;
		
		// Menu id -1 marks the store entry; every other item's id is a category id.
		menu.add(0, -1, order, getString(R.string.add_store));
		
		for (Category c : m_Categories)
		{
			// Built-in categories store a string resource name instead of a display name
			if (c.getCType() == 1)
			{
				// The category name is looked up as a string resource in the app's package, so the
				// menu shows that resource's text.
				menu.add(0, c.getId(), order, this.getString(this.getResources().getIdentifier(GroceryApplication.getPackageName(this.getBaseContext()) + ":string/" + c.getName(),null,null)));
			}
			else
			{
				menu.add(0, c.getId(), order, c.getName());
			}
			order++;
		}
		menu.setHeaderTitle(this.getString(R.string.category));
	}

	//Denne matode husker at hente kategorier til listen.
	public int loadCategories()
	{
		DataAccess da = new DataAccess(this.getBaseContext());
		ArrayList<Category> list = da.selectCategories();
		int antal = list.size();
		
		for (Category c : list)
		{
			m_Categories.add(c);
		}
		
		return antal;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		// showDialog creates this store chooser once per activity and shows the same dialog on
		// later calls.
		if (id == 7777)
		{
			return m_Menu.createMenu(getString(R.string.add_store));
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Id -1 opens the store chooser. Any other id is a category id, written onto the long-pressed
	 * grocery with its name, picture and gid kept, before the rows reload.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		int cid = item.getItemId();
		
		if (cid == -1)
		{
			showDialog(7777);
		}
		else
		{
			DataAccess da = new DataAccess(this.getBaseContext());
			Grocery grocery = m_Items.get(m_SelectedItem);
			da.updateGrocery(grocery.getName(), cid, grocery.getPicture(), grocery.getGid());
			loadList();
		}
		
		return false;
	}
	
	/**
	 * Suggests a name built from default_search, the week word and the week-of-year number ("w"
	 * pattern), passed through m_App.nextFile after resetCounter. The dialog can't be cancelled
	 * with Back; Cancel finishes the activity.
	 */
	private void createNewList()
	{
	    SimpleDateFormat sdf = new SimpleDateFormat("w");
	    String sDato = sdf.format(new Date());
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(m_Activity);
        alertBuilder.setMessage(getString(R.string.name_the_list));
        
        EditText et = new EditText(this);
        et.setId(999);
        m_App.resetCounter();
        String nextFile = m_App.nextFile(getString(R.string.default_search) + " " + getString(R.string.week) + " " + sDato);
        et.setText(nextFile);
        
        alertBuilder.setView(et);
        alertBuilder.setCancelable(false);
        alertBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) 
            {
            	// Finds the field by the id 999 set above, since the dialog now holds the view.
            	EditText et = (EditText)((AlertDialog)dialog).findViewById(999);
            	m_NewGroceryListName = et.getText().toString();
           
        		m_IsInProgress = true;
            	m_Progress = ProgressDialog.show(m_Activity, getString(R.string.load_text), getString(R.string.save_the_list));
            	new Thread() 
            	{
        			public void run() 
        			{
        				Message m = Message.obtain();
            			// A name that doesn't contain the default_search text is rejected; the
            			// handler shows the prefix toast and opens this dialog again.
            			if (m_NewGroceryListName.indexOf(getString(R.string.default_search)) == -1)
            			{
            				m.arg1 = HANDLER_NAME_DONT_MATCH_SEARCH;
            		        handler.sendMessage(m);
            			}
            			else
            			{
            				DataAccess da = new DataAccess(getBaseContext());
            				
            				Date d2 = new Date();
            				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS "); 
            				
            				// The list is inserted with the current timestamp. This activity then
            				// starts itself with the new id as "GLID", so onResume loads that list
            				// instead of asking for a name again.
            				int glid = da.insertGroceryList(m_NewGroceryListName, 0, 0, sdf.format(d2), "", "");
    												
            				Intent myIntent = new Intent(getBaseContext(), NewGroceryListActivity.class);
            				myIntent.putExtra("GLID", glid);
            				startActivity(myIntent);
            				m_Progress.dismiss();
            				dialog.dismiss();
            				finish();
            			}
            		}
            	}.start();
            }
        });
        alertBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
        		finish();
            }
        });
        AlertDialog alert = alertBuilder.create();
        alert.show();
	}
	
	/**
	 * Every message first dismisses any progress dialog, ignoring errors from dismiss, and clears
	 * m_IsInProgress; then arg1 chooses what follows.
	 */
	private Handler handler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			if (m_Progress != null)
			{
				try
				{				
					m_Progress.dismiss();
				}
				catch(Exception ex)
				{
				}
			}
			
			m_IsInProgress = false;
			switch (msg.arg1)
			{
			
			case HANDLER_LIST_CREATED:
				// Sets the app's current list to -1 before going back to the lists screen.
				m_App.setCurrentGroceryList(-1);
				finish();
				Intent myIntent = new Intent(getBaseContext(), GroceryListsActivity.class);
				startActivity(myIntent);
				break;
			
			case HANDLER_LIST_REFRESH:
				m_Adapter.notifyDataSetChanged();
				break;

			case HANDLER_NAME_DONT_MATCH_SEARCH:
				Toast.makeText(m_Activity.getApplicationContext(), getString(R.string.prefix), Toast.LENGTH_LONG).show();
				createNewList();
				break;
				
			case HANDLER_LIST_IS_SAVED:
				Intent myIntent2 = new Intent(getBaseContext(), GroceryListsActivity.class);
				finish();
				startActivity(myIntent2);
				break;
			}
		}
	};

}
