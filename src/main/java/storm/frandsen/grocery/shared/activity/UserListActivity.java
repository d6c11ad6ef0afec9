/*
 * Lists the users sharing the current grocery list and lets a non-owner be removed through a
 * context menu. onCreate binds the list view to an adapter over m_Items, and each onResume loads
 * the list's users on a background thread. A long click records the position, and the context menu
 * then removes that user on another thread. Both worker threads report only through the handler,
 * which dismisses the progress dialog and changes m_Items before notifying the adapter.
 */
package storm.frandsen.grocery.shared.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import storm.frandsen.grocery.shared.DataAccess;
import storm.frandsen.grocery.shared.GroceryApplication;
import storm.frandsen.grocery.shared.GroceryList;
import storm.frandsen.grocery.shared.R;
import storm.frandsen.grocery.shared.User;
import storm.frandsen.grocery.shared.UserAdapter;

public class UserListActivity extends Activity {
    private ArrayList<User> m_Items;
    private UserAdapter m_Adapter;
    private UserListActivity m_Activity;
    private ListView m_ListView;
    private GroceryApplication m_App;

    private ProgressDialog m_Progress;
    private int m_SelectedItem;

    /**
     * Worker threads post here instead of touching m_Items or the dialog themselves, so every list
     * change and adapter notification happens in handleMessage.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (m_Progress != null) {
                m_Progress.dismiss();
            }

            // arg1 == 1 signals a finished load; anything else a finished removal
            if (msg.arg1 != 1)
            {
                // Removal is by the position captured at the last long click, not by user
                // identity.
                m_Items.remove(m_SelectedItem);
            }
            else
            {
                // The loaded users come in the message, so the adapter's list only changes here.
                m_Items.clear();
                for (User u : (ArrayList<User>) msg.obj) {
                    m_Items.add(u);
                }
            }

            m_Adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_App = (GroceryApplication)getApplication();

        m_Activity = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.userlist);
        m_ListView = (ListView)findViewById(R.id.users);

        m_ListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                m_SelectedItem = position;
                // Returning false leaves the long click unconsumed, so the context menu registered
                // below still opens after the position is stored.
                return false;
            }
        });

        registerForContextMenu(m_ListView);

        m_Items = new ArrayList<User>();
        // The handler changes m_Items and then calls notifyDataSetChanged on this adapter, so it
        // must be built over the same list.
        m_Adapter = new UserAdapter(m_App, m_Activity, m_Items);
        m_ListView.setAdapter(m_Adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new dialog is shown on each resume, and the handler dismisses whichever one m_Progress
        // holds when the load finishes.
        m_Progress = ProgressDialog.show(this, getString(R.string.load_text), getString(R.string.load_shared));

        Thread t = new Thread() {
            public void run() {
                DataAccess da = new DataAccess(getBaseContext());

                GroceryList gl;
                // The list to show comes from the static current id and sort type, so it must be
                // set before this activity resumes.
                gl = da.selectGroceryList(GroceryApplication.CurrentGlid, GroceryApplication.SortType);
                m_App.loadUsersForCurrentGroceryList(gl);

                ArrayList<User> users = gl.getUsers();

                // arg1 = 1 tells the handler this was a load, so it refills the list from obj and
                // removes nothing.
                Message m = Message.obtain();
                m.arg1 = 1;
                m.obj = users;
                handler.sendMessage(m);
            }
        };
        t.start();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only the item with order 0 (remove) is handled; any other selection does nothing and
        // returns false.
        switch (item.getOrder()) {
            case 0:
                // The user is fixed here, before the thread starts, so the worker removes the user
                // chosen now.
                final User user = m_Items.get(m_SelectedItem);
                // compareTo returning 0 means an exact match, so a role of exactly "owner" gets a
                // toast instead of removal.
                if (user.getRole().compareTo("owner") == 0) {
                    Toast.makeText(m_Activity, getString(R.string.mail_owner), Toast.LENGTH_SHORT).show();
                }
                else {
                    m_Progress = ProgressDialog.show(m_Activity, getString(R.string.load_text), getString(R.string.mail_remove));

                    Thread t = new Thread() {
                        public void run() {
                            m_App.removeUserForCurrentGroceryList(user.getUri());
                            // An empty message has arg1 0, which sends the handler down the
                            // removal branch.
                            handler.sendEmptyMessage(0);
                        }
                    };
                    t.start();
                }
                break;
        }
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu5, menu);
        menu.setHeaderTitle(getString(R.string.app_name));
    }
}
