/*
 * Shows the grocery lists stored through DataAccess and runs the actions on them: open, import,
 * upload, share, list users, edit and delete. Each slow action shows a ProgressDialog and runs on
 * a new Thread. That thread reports back by sending the handler a Message whose arg1 is a code and
 * whose arg2 holds a count or a result. The handler then dismisses the dialog and updates the UI
 * on the main thread. The list m_Items is shared with the adapter and refilled by populateList. A
 * long press records m_SelectedIndex, which the context menu, sharing and the contact-picker round
 * trip read later. Sharing runs in this order: context menu, contact picker (request code 999),
 * e-mail lookup, confirm dialog, then the share call.
 */
package storm.frandsen.grocery.shared.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;

import storm.frandsen.grocery.shared.DataAccess;
import storm.frandsen.grocery.shared.GroceryApplication;
import storm.frandsen.grocery.shared.GroceryList;
import storm.frandsen.grocery.shared.GroceryListAdapter;
import storm.frandsen.grocery.shared.R;
import storm.frandsen.grocery.shared.Utils;

public class GroceryListsActivity extends Activity {

	/**
	 * Set just before each background job starts and dismissed by the handler when that job's
	 * message arrives.
	 */
	private ProgressDialog m_Progress;
	private GroceryApplication m_App;
	/**
	 * Position of the last long-pressed row; it stays -1 until a long press, and the context menu
	 * and share paths read it afterwards.
	 */
	private int m_SelectedIndex = -1;
	/**
	 * This is the same list object the adapter is built on in populateList, so changing it and
	 * calling notifyDataSetChanged refreshes the view.
	 */
	ArrayList<GroceryList> m_Items = new ArrayList<GroceryList>();
	/**
	 * Address found for the picked contact. It is written on the lookup thread and read by
	 * showDialog and shareGroceryList after message code 4 arrives.
	 */
	private String m_Email;

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views. arg1 selects the step: 0 delete done, 1 open list, 2 share sent, 3 no e-mail found, 4
	 * e-mail found, 77 import done, 99 upload done.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Checked because m_Progress is null until some job has shown a dialog.
			if (m_Progress != null) {
				m_Progress.dismiss();
			}
			Intent intent;
			switch (msg.arg1) {

			case 0:
				// Delete
				populateList();
				break;

			case 1:
				// Open list.
				intent = new Intent(getBaseContext(), GroceryListTabActivity.class);
				startActivity(intent);
				break;

			case 2:
				showShared(true);
				break;

			case 3:
				showShared(false);
				break;

			case 4:
				showDialog();
				break;

			// arg2 carries the import count, which replaces the X placeholder; for example 3
			// imported lists gives the import_more text with X replaced by 3.
			case 77:
				if (msg.arg2 == 0)
					Toast.makeText(getBaseContext(), getString(R.string.import_none), Toast.LENGTH_SHORT).show();
				else {
					Toast.makeText(getBaseContext(), getString(R.string.import_more).replace("X", "" + msg.arg2),
							Toast.LENGTH_SHORT).show();
				}
				populateList();
				break;

			// arg2 is 1 on success and 2 on failure, and the list is reloaded only on success.
			case 99:
				if (msg.arg2 == 1) {
					showUpload(true);
					populateList();
				} else {
					showUpload(false);
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_App = (GroceryApplication) getApplication();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lists);

		// h_version is a numeric string resource; version 1 hides the ad view and any other value
		// loads an ad. A non-numeric value makes parseInt throw NumberFormatException.
		final int  version = Integer.parseInt(getString(R.string.h_version));
		  
		AdView adView = (AdView)this.findViewById(R.id.adView);
		
		if (version == 1)  
		  adView.setVisibility(View.INVISIBLE);
		else
		  adView.loadAd(new AdRequest());		  
		

		ListView lv = (ListView) findViewById(R.id.grocerylists);
		// Registering the list makes a long press open the menu3 context menu after the long-click
		// listener below has stored the row.
		registerForContextMenu(lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// The chosen list is passed on only through the static CurrentGlid, not through
				// the intent.
				GroceryList gl = m_Items.get(position);
				// Gem gl id
				GroceryApplication.CurrentGlid = gl.getGlid();

				m_Progress = ProgressDialog.show(view.getContext(), getString(R.string.load_text),
						getString(R.string.load_lists));
				// The thread only posts code 1, so the list opens on the main thread after the
				// progress dialog is shown, and the handler dismisses that dialog.
				new Thread() {
					public void run() {
						Message m = new Message();
						m.arg1 = 1;
						handler.sendMessage(m);

					}
				}.start();

			}
		});

		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id) {
				m_SelectedIndex = position;
				// Returning false leaves the event unconsumed so the context menu still opens.
				return false;
			}
		});
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu2, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are told apart by their order value in menu2, not by id, so reordering that menu
		// changes which action runs: 0 dashboard, 1 new list, 2 reload, 3 import.
		switch (item.getOrder()) {
		case 0:
			// This activity is closed and the dashboard is opened in its place.
			finish();
			Intent intent = new Intent(this, DashboardActivity.class);
			startActivity(intent);
			break;
		case 1:
			intent = new Intent(this, NewGroceryListActivity.class);
			startActivity(intent);
			break;
		case 2:
			populateList();
			break;

		case 3:
			// An empty ACCOUNT_NAME in these preferences means no account is set, and both import
			// and upload stop with a toast.
			SharedPreferences settings = getSharedPreferences("huskeliste", MODE_PRIVATE);
			String user_name = settings.getString("ACCOUNT_NAME", "");
			if (user_name.equals("")) {
				Toast.makeText(this, getString(R.string.no_account), Toast.LENGTH_SHORT).show();
			} else {
				m_Progress = ProgressDialog.show(this, getString(R.string.load_text),
						getString(R.string.import_from_google_docs));
				new Thread() {
					public void run() {
						// Runs off the main thread; the returned count travels in arg2 to handler
						// code 77.
						int count = m_App.importGroceryLists();

						Message m = Message.obtain();
						m.arg1 = 77;
						m.arg2 = count;
						handler.sendMessage(m);
					}
				}.start();
			}
			break;

		}

		return true;

	}

	public void onResume() {
		super.onResume();
		populateList();

	}

	// Returned from the contact picker
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// 999 is the request code used when the Share context item opens the contact picker.
		case 999:
			if (resultCode == Activity.RESULT_OK) {
				m_Progress = ProgressDialog.show(this, getString(R.string.load_text), getString(R.string.shared));
				new Thread() {
					public void run() {

						Uri contactData = data.getData();
						// The contact id is the last path segment of the returned URI; for
						// example, a URI ending in /contacts/42 gives 42, which selects that
						// contact's e-mail rows.
						String c_ID = contactData.toString().substring(contactData.toString().lastIndexOf("/") + 1);
						Cursor c = getContentResolver().query(Email.CONTENT_URI, null, Email.CONTACT_ID + "=?", new String[] { c_ID },
								null);
						Utils.Log("uri " + contactData.toString());
						// False when the contact has no e-mail rows, which leads to code 3 and the
						// shared_no toast instead of the confirm dialog.
						boolean ok = c.moveToFirst();

						m_Email = "";
						if (ok) {
							String[] colNames = c.getColumnNames();
							// Scans the column names for Email.DATA and takes the address from the
							// first row only.
							for (String col : colNames) {
								if (col.compareTo(Email.DATA) == 0) {
									int i = c.getColumnIndex(col);
									m_Email = c.getString(i);
								}
							}
						}

						Message m = Message.obtain();
						if (ok) {
							m.arg1 = 4;
						} else {
							m.arg1 = 3;
						}
						// The cursor is closed before posting, since the handler needs only
						// m_Email.
						c.close();

						handler.sendMessage(m);

					}

				}.start();

			}
			break;
		}
	}

	public boolean onContextItemSelected(MenuItem item) {
		// Reloads the long-pressed list from storage by its id with the current SortType, so the
		// remote flag checked below comes from the database, not from the copy in m_Items.
		DataAccess da = new DataAccess(getBaseContext());
		final GroceryList gl = da.selectGroceryList(m_Items.get(m_SelectedIndex).getGlid(), GroceryApplication.SortType);
		Intent intent;

		switch (item.getOrder()) {
		case 0: // Upload

			SharedPreferences settings = getSharedPreferences("huskeliste", MODE_PRIVATE);
			String user_name = settings.getString("ACCOUNT_NAME", "");
			if (user_name.equals("")) {
				Toast.makeText(this, getString(R.string.no_account), Toast.LENGTH_SHORT).show();
			} else {

				// Allerede uploaded
				if (gl.getRemote() == 1)
					Toast.makeText(this, getString(R.string.upload_ok), Toast.LENGTH_SHORT).show();
				else {
					// Only a list whose remote flag is not 1 is uploaded; the result comes back as
					// arg2 1 or 2 under code 99.
					m_Progress = ProgressDialog.show(this, getString(R.string.load_text),
							getString(R.string.save_the_list));

					new Thread() {
						public void run() {
							boolean ok = m_App.uploadGroceryList(gl);
							Message m = Message.obtain();
							m.arg2 = ok ? 1 : 2;
							m.arg1 = 99;
							handler.sendMessage(m);
						}
					}.start();
				}
			}

			break;

		case 1: // Share

			// Share and Users go ahead only for a list whose remote flag is 1; otherwise a toast
			// says the list is not online.
			if (gl.getRemote() == 1) {

				intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				// The result comes back to onActivityResult with request code 999.
				startActivityForResult(intent, 999);
			} else {
				Toast.makeText(this, getString(R.string.list_is_not_online), Toast.LENGTH_SHORT).show();
			}
			break;

		case 2: // Users

			if (gl.getRemote() == 1) {
				// UserListActivity gets the list only through the static CurrentGlid.
				GroceryApplication.CurrentGlid = gl.getGlid();
				intent = new Intent(getBaseContext(), UserListActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, getString(R.string.list_is_not_online), Toast.LENGTH_SHORT).show();
			}
			break;

		case 3: // Edit
			intent = new Intent(getBaseContext(), NewGroceryListActivity.class);
			// Edit passes the id as the GLID extra to the same activity used for a new list.
			intent.putExtra("GLID", m_Items.get(m_SelectedIndex).getGlid());
			startActivity(intent);
			break;

		case 4: // Delete

			showDeleteDialog(gl);

			break;

		}

		// Returning false lets normal menu processing continue after the action has run.
		return false;

	}

	public void showDeleteDialog(final GroceryList gl) {

		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

		alertBuilder.setTitle(getString(R.string.load_delete));
		String message = getString(R.string.delete_text);
		message += "\r\n" + gl.getName() + " ?";
		alertBuilder.setMessage(message);
		// Not cancelable, so the dialog closes only through Yes or Cancel.
		alertBuilder.setCancelable(false);
		alertBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				doDelete(gl);
			}
		});

		alertBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = alertBuilder.create();

		alert.show();

	}

	private void doDelete(final GroceryList gl) {
		m_Progress = ProgressDialog.show(this, getString(R.string.load_text), getString(R.string.load_delete));
		new Thread() {
			public void run() {
				// Deletion runs off the main thread, and code 0 then reloads the list.
				m_App.deleteGroceryList(gl);
				Message m = new Message();
				m.arg1 = 0;
				handler.sendMessage(m);
			}
		}.start();

	}

	/**
	 * Builds the same upgrade dialog for every id; Yes opens a market details URI for the package
	 * named there.
	 */
	public Dialog onCreateDialog(int id) {

		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

		alertBuilder.setTitle(getString(R.string.upgrade_title));
		alertBuilder.setMessage(getString(R.string.upgrade_text));
		alertBuilder.setCancelable(false);
		alertBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
						+ "com.example.grocerylist"));
				startActivity(intent);
			}
		});

		alertBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		return alertBuilder.create();

	}

	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu3, menu);
		menu.setHeaderTitle(getString(R.string.app_name));

	}

	/**
	 * Binds a new adapter to m_Items, empties the list, then refills it from storage and notifies,
	 * so the view matches the database after each call. An empty result also shows the import_none
	 * toast.
	 */
	private void populateList() {
		ListView lv = (ListView) this.findViewById(R.id.grocerylists);
		GroceryListAdapter adapter = new GroceryListAdapter(getBaseContext(), m_Items);
		m_Items.clear();
		lv.setAdapter(adapter);

		DataAccess da = new DataAccess(getBaseContext());
		ArrayList<GroceryList> list = da.selectGroceryLists();
		for (GroceryList gl : list) {
			m_Items.add(gl);
		}
		adapter.notifyDataSetChanged();

		if (list.size() == 0) {
			Toast.makeText(this, getString(R.string.import_none), Toast.LENGTH_SHORT).show();
		}

	}

	private void showShared(boolean ok) {
		if (ok)
			Toast.makeText(this, getString(R.string.shared_ok), Toast.LENGTH_LONG).show();
		else
			Toast.makeText(this, getString(R.string.shared_no), Toast.LENGTH_LONG).show();

	}

	/**
	 * Asks the user to confirm sharing with m_Email, shown under the mail_ok text; Yes starts
	 * shareGroceryList.
	 */
	private void showDialog() {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

		String message = getString(R.string.mail_ok);
		message += "\n\n" + m_Email;
		alertBuilder.setMessage(message);
		alertBuilder.setCancelable(false);
		alertBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				shareGroceryList();
			}
		});

		alertBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = alertBuilder.create();
		alert.show();

	}

	private void shareGroceryList() {

		m_Progress = ProgressDialog.show(this, getString(R.string.load_text), getString(R.string.save_the_list));
		new Thread() {
			public void run() {
				// Share the selected list with the picked e-mail

				GroceryList gl = m_Items.get(m_SelectedIndex);
				// Shares the row at m_SelectedIndex, the one long-pressed before the contact
				// picker opened, with the picked address; code 2 follows and shows shared_ok.
				m_App.shareCurrentGroceryList(gl, m_Email);

				Message m = new Message();
				m.arg1 = 2;
				handler.sendMessage(m);

			}
		}.start();
	}

	private void showUpload(boolean ok) {
		if (ok)
			Toast.makeText(this, getString(R.string.upload_ok), Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(this, getString(R.string.upload_error), Toast.LENGTH_SHORT).show();
	}

}
