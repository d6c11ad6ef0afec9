/*
 * Lists the stored groups and, in normal mode, lets the user add a group by typing a name and
 * pressing the add button or Enter. When started with the NO_EDIT extra set to true, the add
 * controls are hidden. Tapping a group then adds each id that DataAccess.getGroup returns for it
 * to the list held in GroceryApplication.CurrentGlid, and the activity closes. m_Items is the list
 * handed to the adapter, so loadGroups refills it in place and notifies.
 */
package storm.frandsen.grocery.shared.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;

import storm.frandsen.grocery.shared.DataAccess;
import storm.frandsen.grocery.shared.GroceryApplication;
import storm.frandsen.grocery.shared.Group;
import storm.frandsen.grocery.shared.GroupAdapter;
import storm.frandsen.grocery.shared.R;

public class GroupActivity extends Activity {

	private ListView m_ListView;
	private GroupAdapter m_Adapter;
	private ArrayList<Group> m_Items;
	private EditText m_GroupName;
	private GroceryApplication m_App; 
	

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		m_App = (GroceryApplication) getApplication();
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group);

		final int  version = Integer.parseInt(getString(R.string.h_version));

		AdView adView = (AdView)this.findViewById(R.id.adView);
		
		if (version == 1)  
		  adView.setVisibility(View.INVISIBLE);
		else
		  adView.loadAd(new AdRequest());
		  

        m_ListView = (ListView) findViewById(R.id.group_list);

        m_Items = new ArrayList<Group>();
        m_Adapter = new GroupAdapter(m_App,this,m_Items);
        
        m_ListView.setAdapter(m_Adapter);

		// The add and cancel buttons are found by child position 0 and 1 in the knapper layout, so
		// reordering that layout swaps their roles.
		RelativeLayout ll = (RelativeLayout) findViewById(R.id.knapper);
		Button addGroup = (Button) ll.getChildAt(0);
		Button cancel = (Button) ll.getChildAt(1);

		addGroup.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				insertGroup();			
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		 
		 m_GroupName = (EditText) findViewById(R.id.groupname);
		 // onKey fires for both key down and key up, so Enter can call insertGroup twice; the
		 // second call finds the field already cleared and adds nothing. Returning false lets the
		 // key event continue.
		 m_GroupName.setOnKeyListener(new View.OnKeyListener() {
			 public boolean onKey(View view, int keyCode, KeyEvent event) {
			            // Enter adds the group
			            if (keyCode == KeyEvent.KEYCODE_ENTER )
			            {
			            	insertGroup();
			            }
			            return false;
		        }
		 });
	}

	public void onResume() {
		super.onResume();
        // Read on every resume; when true, the adapter is told and the tap-to-add behaviour
        // replaces editing.
        boolean no_edit = this.getIntent().getBooleanExtra("NO_EDIT", false);
        m_Adapter.setNoEdit(no_edit);
        if (no_edit==true){
        	TextView tv = (TextView) this.findViewById(R.id.add_group_text);
			tv.setVisibility(View.GONE);
			
			EditText et = (EditText) this.findViewById(R.id.groupname);
			et.setVisibility(View.GONE);
            
			RelativeLayout knapper = (RelativeLayout) this.findViewById(R.id.knapper);
        	knapper.setVisibility(View.GONE);

        	
        	m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {    		

        		@Override
        		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {	        	
        			Group group = m_Items.get(pos);
        			DataAccess da = new DataAccess(view.getContext());
        			// Each id the group yields is added to the list whose id is in the static
        			// CurrentGlid.
        			ArrayList<Integer> gids = da.getGroup(view.getContext(),group.GroupId);
        			for (Integer gid:gids)
        				da.addGroceryToList(gid,GroceryApplication.CurrentGlid);
        			
        			finish();
        		}
        		
        	
        	});
        	
        }
		
		loadGroups();

	}

	private void insertGroup() {
		
    	// Only the trimmed length is checked, so a name made only of spaces is ignored, while the
    	// untrimmed text is what gets stored.
    	int s = m_GroupName.getText().toString().trim().length();
    	if (s > 0){
	    	DataAccess da = new DataAccess(getBaseContext());
	    	da.insertGroup(m_GroupName.getText().toString());	    	
			loadGroups();
			m_GroupName.setText("");
			m_GroupName.requestFocus();
    	}
		
	}

    /**
     * Refills the adapter's own list in place; replacing m_Items with a new list would leave the
     * adapter showing the old one.
     */
    private void loadGroups() {
		DataAccess da = new DataAccess(getBaseContext());
		ArrayList<Group> groups = da.selectGroups();
		m_Items.clear();
		for (Group g : groups) {
			m_Items.add(g);
		}
		m_Adapter.notifyDataSetChanged();
		
	}

}
