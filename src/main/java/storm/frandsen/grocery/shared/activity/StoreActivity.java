/*
 * Lets the user add stores and see them listed. onResume and each insert refill m_Items from
 * DataAccess.selectStores and notify the StoreAdapter that shows it. The ad view is hidden when
 * h_version is 1 and loaded otherwise.
 */
package storm.frandsen.grocery.shared.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;

import storm.frandsen.grocery.shared.DataAccess;
import storm.frandsen.grocery.shared.GroceryApplication;
import storm.frandsen.grocery.shared.R;
import storm.frandsen.grocery.shared.Store;
import storm.frandsen.grocery.shared.StoreAdapter;

public class StoreActivity extends Activity {

	private GroceryApplication m_App;
	private ArrayList<Store> m_Items;
	private ListView m_ListView;
	private StoreAdapter m_Adapter;
	private EditText m_StoreName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		m_App = (GroceryApplication) this.getApplication();
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.store);
		
		int version = Integer.parseInt(this.getString(R.string.h_version));
		AdView adView = (AdView)this.findViewById(R.id.adView);
		
		if (version == 1)
			adView.setVisibility(View.INVISIBLE);
		else
			adView.loadAd(new AdRequest());
		
		m_ListView = (ListView)findViewById(R.id.store_list);

		m_Items = new ArrayList<Store>();
		
		m_Adapter = new StoreAdapter(m_App, this, m_Items);
		m_ListView.setAdapter(m_Adapter);
		
		RelativeLayout ll = (RelativeLayout) findViewById(R.id.knapper);
		// The buttons are taken by position in the knapper layout, add first and save second, so
		// reordering its children swaps their actions.
		Button addStore = (Button)ll.getChildAt(0);
		Button tempSave = (Button)ll.getChildAt(1);
		
		addStore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) 
			{
				insertStore();
			}
		});
		
		tempSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) 
			{
				// Save only closes the screen; each store is written when it is added.
				finish();
			}
		});
		
		m_StoreName = (EditText)findViewById(R.id.storename);
		m_StoreName.setOnKeyListener(new OnKeyListener()
		    {
				public boolean onKey(View view, int keyCode, KeyEvent event) 
		        {
		        	// Both key down and key up reach here; the first insert clears the field, so
		        	// the second finds it empty and adds nothing.
		        	if (keyCode == KeyEvent.KEYCODE_ENTER)
		        	{
		        		insertStore();
		        	}
		        	return false;
		        }
			});
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		loadStores();
	}
	
	private void insertStore()
	{
		// Names that are blank after trimming are skipped, but a valid name is stored with its
		// spaces kept.
		int s = m_StoreName.getText().toString().trim().length();
		if (s > 0)
		{
			DataAccess da = new DataAccess(getBaseContext());
			da.insertStore(m_StoreName.getText().toString());
			loadStores();
			m_StoreName.setText("");
			m_StoreName.requestFocus();
		}
	}
	
	/**
	 * m_Items is cleared and refilled in place because the adapter holds that same list.
	 */
	private void loadStores()
	{
		DataAccess da = new DataAccess(getBaseContext());

		ArrayList<Store> list = da.selectStores();
		m_Items.clear();
		for (Store s : list)
		{
			m_Items.add(s);
		}

		m_Adapter.notifyDataSetChanged();
	}
}
