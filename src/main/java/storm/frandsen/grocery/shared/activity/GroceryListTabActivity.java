/*
 * Shows one grocery list, the one whose id is in GroceryApplication.CurrentGlid, in one of two
 * views chosen by two image buttons, and rebuilds the shown rows from the database after every
 * change. Tapping a row flips that grocery's selected flag in the database and reloads the current
 * view. The options menu closes the screen, switches between sort types 1 and 2, or saves the
 * list: saving reloads it on a background thread, passes it to the application's
 * updateGroceryList, then sends the handler a message that dismisses the progress dialog and
 * either reloads the list or closes the screen. m_Items is the same list the adapter draws, so
 * populateList refills it in place.
 */
package storm.frandsen.grocery.shared.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;

import storm.frandsen.grocery.shared.DataAccess;
import storm.frandsen.grocery.shared.Grocery;
import storm.frandsen.grocery.shared.GroceryAdapter;
import storm.frandsen.grocery.shared.GroceryApplication;
import storm.frandsen.grocery.shared.GroceryList;
import storm.frandsen.grocery.shared.R;

public class GroceryListTabActivity extends Activity {
	private ListView m_List;
	private ArrayList<Grocery> m_Items;
	private GroceryAdapter m_Adapter;
	/**
	 * Either 0 or 1; passed to GroceryList.getGroceries to pick which set of groceries is shown.
	 */
	private int m_CurrentView = 0;
	private GroceryApplication m_App;
	private ImageView m_Mangler, m_Kurv;
	private ProgressDialog m_Progress;
	

	/**
	 * Created while the activity is being built on the UI thread, so handleMessage runs there and
	 * may change views. arg1 0 finishes the screen; arg1 1 reloads the list.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// m_Progress was set by the menu action that started the save thread, before the
			// thread began.
			m_Progress.dismiss();
			switch (msg.arg1) {
			case 0:
				finish();
				break;

			case 1:
				populateList(m_CurrentView, GroceryApplication.SortType);
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab);

		boolean ALverTion = Integer.parseInt(getString(R.string.h_version)) == 1;
		
		AdView adView = (AdView) findViewById(R.id.adView);
		
		if(ALverTion){
			adView.setVisibility(View.INVISIBLE);
		}else{
		   // Initiate a generic request to load it with an ad
		   adView.loadAd(new AdRequest());
		}	
		
		m_Items =  new ArrayList<Grocery>();
		m_App = (GroceryApplication) this.getApplication();

		m_Mangler = (ImageView) findViewById(R.id.mangler);
		m_Kurv = (ImageView) findViewById(R.id.kurv);
		m_List = (ListView) findViewById(R.id.currentList);
		m_Adapter = new GroceryAdapter(this, m_Items);

		populateList(0, GroceryApplication.SortType);

		m_Mangler.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				m_Kurv.setImageResource(R.drawable.knap_kurv);
				m_Mangler.setImageResource(R.drawable.knap_mangler_sel);
				m_CurrentView = 0;
				populateList(0, GroceryApplication.SortType);
			}
		});

		m_Kurv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				m_Mangler.setImageResource(R.drawable.knap_mangler);
				m_Kurv.setImageResource(R.drawable.knap_kurv_sel);
				m_CurrentView = 1;
				populateList(1, GroceryApplication.SortType);
			}
		});
		
		m_List.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// pos indexes m_Items, the same list the adapter shows, so it points at the row
				// that was tapped.
				Grocery grocery = m_Items.get(pos);
				DataAccess da = new DataAccess(view.getContext());
				// A selected value of 0 becomes 1 and any other value becomes 0.
				int active = grocery.getSelected() == 0 ? 1 : 0;
				da.updateGroceryInList(grocery.getGid(), GroceryApplication.CurrentGlid, grocery.getSid(), active);
				populateList(m_CurrentView, GroceryApplication.SortType);

			}
		});
	}

	private void populateList(int currentList, int sortType) {

		// The whole list is loaded again on every call. When the chosen set is empty, a toast
		// shows the basket text for view 1 and the grocery text otherwise, and the cleared list
		// then shows no rows.
		m_Items.clear();
		DataAccess da = new DataAccess(getBaseContext());
		GroceryList gl = da.selectGroceryList(GroceryApplication.CurrentGlid, sortType);
		if(gl.getGroceries(currentList).size() == 0){
			
			String s = currentList == 1 ? getString(R.string.basket) : getString(R.string.grocery);
			
			Toast.makeText(getBaseContext(), s, Toast.LENGTH_SHORT).show();
		}else{
			for(Grocery g : gl.getGroceries(currentList)){
				m_Items.add(g);
				m_Adapter.notifyDataSetChanged();
			}			
		}

		m_List.setAdapter(m_Adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Cases go by each item's order in the menu resource, not its id, so reordering that
		// resource changes which action each item runs.
		switch (item.getOrder()) {
		case 0:
			finish();
			break;

		case 1:
			// SortType is a static field on GroceryApplication, so the chosen sort also applies to
			// later loads in other screens.
			GroceryApplication.SortType = 1;
			populateList(m_CurrentView, GroceryApplication.SortType);
			break;

		case 2:
			GroceryApplication.SortType = 2;
			populateList(m_CurrentView, GroceryApplication.SortType);
			break;

		case 3:
			m_Progress = ProgressDialog.show(this, getString(R.string.load_text), getString(R.string.save_the_list));
			// The save runs off the UI thread while the progress dialog is shown; arg1 1 makes the
			// handler reload the list once the save is done.
			new Thread() {
				public void run() {
					DataAccess da = new DataAccess(getBaseContext());
					GroceryList gl = da.selectGroceryList(GroceryApplication.CurrentGlid, GroceryApplication.SortType);
					m_App.updateGroceryList(gl);
					Message m = new Message();
					m.arg1 = 1;
					handler.sendMessage(m);
				}
			}.start();
			break;

		case 4:
			m_Progress = ProgressDialog.show(this, getString(R.string.load_text), getString(R.string.save_the_list));
			new Thread() {
				public void run() {
					DataAccess da = new DataAccess(getBaseContext());
					GroceryList gl = da.selectGroceryList(GroceryApplication.CurrentGlid, GroceryApplication.SortType);
					m_App.updateGroceryList(gl);
					Message m = new Message();
					// The same save as above, except that arg1 0 makes the handler close the
					// screen once the save is done.
					m.arg1 = 0;
					handler.sendMessage(m);
				}
			}.start();
			break;
		}
		return true;
	}
}
