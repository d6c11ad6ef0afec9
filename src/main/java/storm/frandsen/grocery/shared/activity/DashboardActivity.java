/*
 * Runs the app's start screen, a set of buttons that slide in each time the screen resumes and
 * slide out when one is pressed; the pressed button's outgoing animation is given the Intent for
 * its target screen. The account button opens a dialog listing every Google account on the device
 * plus Dropbox. A Google choice fetches an auth token on a background thread, first sending the
 * user to a permission prompt when one is needed and asking again once it returns OK. A Dropbox
 * choice starts Dropbox sign-in, which onResume completes. Both paths write the account name,
 * token and SHARE_MODE to the "huskeliste" preferences, and the label under the buttons shows that
 * account name.
 */
package storm.frandsen.grocery.shared.activity;

import static storm.frandsen.grocery.shared.Animations.*;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import storm.frandsen.grocery.shared.R;
import storm.frandsen.grocery.shared.Utils;

public class DashboardActivity extends Activity {
	/**
	 * Stays null until Dropbox is picked in the account dialog, so onResume only checks for a
	 * finished sign-in after that choice.
	 */
	private DropboxAPI<AndroidAuthSession> mDBApi;
	/** The account whose token was last asked for, asked for again once access is granted. */
	private Account m_Account;
	private TextView m_TextAccount;
	private ImageView m_ImageHelp, m_ImageShare;
	private Button m_ButtonCreate, m_ButtonLists, m_ButtonStore, m_ButtonAccount, m_ButtonCategori, m_ButtonGroups;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dashboard);

		// Throws NumberFormatException if the resource is not an integer; when it parses to 1 the
		// ad view is hidden, for any other number an ad is requested.
		boolean ALverTion = Integer.parseInt(getString(R.string.h_version)) == 1;
		
		AdView adView = (AdView) findViewById(R.id.adView);
		
		if(ALverTion){
			adView.setVisibility(View.INVISIBLE);
		}else{
		   // Initiate a generic request to load it with an ad
		   adView.loadAd(new AdRequest());
		}	

		
		
		m_ImageShare = (ImageView) findViewById(R.id.banner_share);
		m_ImageHelp = (ImageView) findViewById(R.id.banner_help);

		// Offers plain text with a subject and body through the system chooser, so any app that
		// accepts ACTION_SEND can share it.
		m_ImageShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.setType("text/plain");


					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
							getString(R.string.i_like_subject));
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,getString(R.string.i_like_text));
					startActivity(Intent.createChooser(emailIntent,getString(R.string.i_like_chooser)));
			}
		});
		
		m_ImageHelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 88 is the id that onCreateDialog answers with the help dialog;
				// Activity.showDialog builds a dialog once per id and reuses it afterwards.
				showDialog(88);
			}
		});
		
		
	   
		

        m_TextAccount = (TextView) findViewById(R.id.text_account);
		m_ButtonCreate = (Button) findViewById(R.id.create);
		// Every navigation button follows one pattern: all other buttons and the label leave at
		// delay 0 with no Intent, while the pressed button leaves at delay 100 and is the only one
		// given an Intent. The slide directions differ per button.
		m_ButtonCreate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_ButtonLists.startAnimation(getOutToRightAnimation(00,
						m_ButtonLists, null));
				m_ButtonStore.startAnimation(getOutToRightAnimation(00,
						m_ButtonStore, null));
				m_ButtonAccount.startAnimation(getOutToRightAnimation(00,
						m_ButtonAccount, null));
				m_ButtonCategori.startAnimation(getOutToRightAnimation(00,
						m_ButtonCategori, null));
				m_ButtonGroups.startAnimation(getOutToRightAnimation(00,
						m_ButtonGroups, null));
				m_TextAccount.startAnimation(getOutToBottomAnimation(00,
						m_TextAccount));
				m_ButtonCreate.startAnimation(getOutToLeftAnimation(100,
						m_ButtonCreate, new Intent(getBaseContext(),
								NewGroceryListActivity.class)));
			}
		});
		m_ButtonLists = (Button) findViewById(R.id.lists);
		m_ButtonLists.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_ButtonCreate.startAnimation(getOutToLeftAnimation(00,
						m_ButtonCreate, null));
				m_ButtonStore.startAnimation(getOutToLeftAnimation(00,
						m_ButtonStore, null));
				m_ButtonAccount.startAnimation(getOutToLeftAnimation(00,
						m_ButtonAccount, null));
				m_ButtonCategori.startAnimation(getOutToLeftAnimation(00,
						m_ButtonCategori, null));
				m_ButtonGroups.startAnimation(getOutToLeftAnimation(00,
						m_ButtonGroups, null));
				m_TextAccount.startAnimation(getOutToBottomAnimation(00,
						m_TextAccount));
				m_ButtonLists.startAnimation(getOutToRightAnimation(100,
						m_ButtonLists, new Intent(getBaseContext(),
								GroceryListsActivity.class)));
			}
		});
		m_ButtonStore = (Button) findViewById(R.id.stores);
		m_ButtonStore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_ButtonLists.startAnimation(getOutToRightAnimation(00,
						m_ButtonLists, null));
				m_ButtonCreate.startAnimation(getOutToRightAnimation(00,
						m_ButtonCreate, null));
				m_ButtonAccount.startAnimation(getOutToRightAnimation(00,
						m_ButtonAccount, null));
				m_ButtonCategori.startAnimation(getOutToRightAnimation(00,
						m_ButtonCategori, null));
				m_ButtonGroups.startAnimation(getOutToRightAnimation(00,
						m_ButtonGroups, null));
				m_TextAccount.startAnimation(getOutToBottomAnimation(00,
						m_TextAccount));
				m_ButtonStore.startAnimation(getOutToLeftAnimation(100,
						m_ButtonStore, new Intent(getBaseContext(),
								StoreActivity.class)));
			}
		});
		m_ButtonCategori = (Button) findViewById(R.id.category);
		m_ButtonCategori.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_ButtonCreate.startAnimation(getOutToLeftAnimation(00,
						m_ButtonCreate, null));
				m_ButtonStore.startAnimation(getOutToLeftAnimation(00,
						m_ButtonStore, null));
				m_ButtonAccount.startAnimation(getOutToLeftAnimation(00,
						m_ButtonAccount, null));
				m_ButtonLists.startAnimation(getOutToLeftAnimation(00,
						m_ButtonLists, null));
				m_ButtonGroups.startAnimation(getOutToLeftAnimation(00,
						m_ButtonGroups, null));
				m_TextAccount.startAnimation(getOutToBottomAnimation(00,
						m_TextAccount));
				m_ButtonCategori.startAnimation(getOutToRightAnimation(100,
						m_ButtonCategori, new Intent(getBaseContext(),
								CategoryActivity.class)));
			}
		});
		m_ButtonAccount = (Button) findViewById(R.id.google);
		m_ButtonAccount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					// 99 is the id that onCreateDialog answers with the account and Dropbox list.
					showDialog(99);
			}
		});

		m_ButtonGroups = (Button) findViewById(R.id.button_group);
		m_ButtonGroups.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_ButtonCreate.startAnimation(getOutToLeftAnimation(00,
						m_ButtonCreate, null));
				m_ButtonStore.startAnimation(getOutToLeftAnimation(00,
						m_ButtonStore, null));
				m_ButtonAccount.startAnimation(getOutToLeftAnimation(00,
						m_ButtonAccount, null));
				m_ButtonLists.startAnimation(getOutToLeftAnimation(00,
						m_ButtonLists, null));
				m_ButtonCategori.startAnimation(getOutToLeftAnimation(00,
						m_ButtonCategori, null));
				m_TextAccount.startAnimation(getOutToBottomAnimation(00,
						m_TextAccount));
				m_ButtonGroups.startAnimation(getOutToRightAnimation(100,
						m_ButtonGroups, new Intent(getBaseContext(),
								GroupActivity.class)));
			}
		});

	}

	/**
	 * getResult blocks until the account manager answers, so the request runs on a new thread and
	 * the answer is handled through runOnUiThread, because it starts activities and changes views.
	 */
	private void chooseAccount(final AccountManager accMgr,
			final Account account, final boolean canInvalidate) {
		m_Account = account;
		new Thread() {
			@Override
			public void run() {
				try {
					AccountManagerFuture res = accMgr.getAuthToken(account,
							"writely", true, null /* callback */, null /* handler */);
					final Bundle bundle = (Bundle) res.getResult();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								// A KEY_INTENT in the result means the user must grant access
								// first; the prompt is started with request code 9999, which
								// onActivityResult handles by calling chooseAccount again.
								if (bundle.containsKey(AccountManager.KEY_INTENT)) {
									Intent intent = bundle.getParcelable(AccountManager.KEY_INTENT);
									int flags = intent.getFlags();
									// An activity started with FLAG_ACTIVITY_NEW_TASK reports a
									// cancelled result at once instead of the user's answer, so
									// the flag is cleared before startActivityForResult.
									flags &= ~Intent.FLAG_ACTIVITY_NEW_TASK;
									intent.setFlags(flags);


									startActivityForResult(intent, 9999);
								} else if (bundle.containsKey(AccountManager.KEY_AUTHTOKEN)) {
									getSharedPreferences("huskeliste", MODE_PRIVATE);
									Utils.Log("BEFORE + ");

									Utils.Log("AFTER    ");
									// The account name and token both come from the returned
									// bundle and are stored by authenticatedClientLogin.
									authenticatedClientLogin(bundle.getString(AccountManager.KEY_ACCOUNT_NAME),
											bundle.getString(AccountManager.KEY_AUTHTOKEN));
								}
							} catch (Exception e) {
								Utils.Log(e.toString());
							}
						}
					});
				} catch (Exception e) {
					// Failures from getResult, such as a cancelled request or a network error, are
					// only logged; the user sees no message and nothing is stored.
					Utils.Log(e.toString());
				}
			}
		}.start();
	}

	/**
	 * Reads the name last saved by either sign-in path; when none is stored, the default "" falls
	 * back to the no_account text.
	 */
	private void updateSharing() {
		SharedPreferences prefs = getSharedPreferences(
				"huskeliste", MODE_PRIVATE);

		String email = prefs.getString("ACCOUNT_NAME", "");
		if (email.equals("")) {
			email = getString(R.string.no_account);
		}

		m_TextAccount.setText(email);
	}

	@Override
	public void onResume() {
		super.onResume();
		Utils.Log("onResume()");

		// Delays climb in steps of 50 from 0 to 300, so the buttons enter one after another and
		// alternate sides, and the label comes in last from the bottom.
		m_ButtonCreate.setAnimation(getInFromLeftAnimation(00, m_ButtonCreate));
		m_ButtonLists
				.setAnimation(getInFromRightAnimation(50, m_ButtonLists));
		m_ButtonStore
				.setAnimation(getInFromLeftAnimation(100, m_ButtonStore));
		m_ButtonCategori.setAnimation(getInFromRightAnimation(150,
				m_ButtonCategori));
		m_ButtonAccount.setAnimation(getInFromLeftAnimation(200,
				m_ButtonAccount));
		m_ButtonGroups.setAnimation(getInFromRightAnimation(250,
				m_ButtonGroups));
		m_TextAccount.setAnimation(getInFromBottomAnimation(300, m_TextAccount));
		// Back from a Dropbox sign-in: its token pair is stored and Dropbox becomes the share mode.
		if (mDBApi != null && mDBApi.getSession().authenticationSuccessful()) {
			// finishAuthentication has to run before getAccessTokenPair returns the new tokens.
			// Storing "Dropbox" as ACCOUNT_NAME replaces any Google account name saved earlier.
			mDBApi.getSession().finishAuthentication();
			AccessTokenPair tokens = mDBApi.getSession().getAccessTokenPair();
			getSharedPreferences("huskeliste", MODE_PRIVATE).edit().putString("DROPBOX_KEY", tokens.key)
					.putString("DROPBOX_SECRET", tokens.secret).putInt("SHARE_MODE", 1)
					.putString("ACCOUNT_NAME", "Dropbox").commit();
		}
		// Runs after the synchronous commit above, so the label already shows "Dropbox" on the
		// resume that finishes sign-in.
		updateSharing();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 9999, the permission prompt started in chooseAccount, is handled here.
		switch (requestCode) {
		case 9999:



			// Once the user grants access in the permission prompt, the token is asked for again.
			if(resultCode == Activity.RESULT_OK ){
				Utils.Log("RESULT OK");


				// m_Account still holds the account chosen before the prompt opened, so the token
				// is asked for again for that same account.
				chooseAccount(AccountManager.get(this), m_Account, false);
			}else{
				Utils.Log("RESULT FEJL");
			}

			break;
		}
	}

	/**
	 * Stores a Google sign-in with SHARE_MODE 0, the counterpart of the Dropbox path in onResume,
	 * which stores 1; whichever runs last wins because both write ACCOUNT_NAME. The label is
	 * updated directly since the view is already on screen.
	 */
	private void authenticatedClientLogin(String username, String token) {
		SharedPreferences settings = getSharedPreferences(
				"huskeliste", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("ACCOUNT_NAME", username);
		editor.putString("AUTH_TOKEN", token);
		editor.putInt("SHARE_MODE", 0);
		editor.commit();
		TextView tv = (TextView) findViewById(R.id.text_account);
		if (tv != null) {
			tv.setText(username);
		}
	}

	/******
	 * Create the dialog for choosing a Google account, or the help dialog
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		Utils.Log("Dialog "+id);

		if(id==99){

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.share_option));

			final AccountManager manager = AccountManager.get(this);
			// One item per Google account, then one for Dropbox.
			final Account[] accounts = manager.getAccountsByType("com.google");
			// size is also the index of the Dropbox item: with two Google accounts, names has
			// three entries and which == 2 means Dropbox.
			final int size = accounts.length;
			String[] names = new String[size + 1];
			for (int i = 0; i < size; i++) {
				names[i] = "Google " + accounts[i].name;
			}
			names[size] = "Dropbox";

			builder.setItems(names, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					if (which == size) {
						// The session is built from the dropbox_key and dropbox_secret resources
						// with app-folder access; startAuthentication leaves this screen, and the
						// sign-in is completed in onResume when the user comes back.
						mDBApi = new DropboxAPI<AndroidAuthSession>(new AndroidAuthSession(new AppKeyPair(getString(R.string.dropbox_key),
								getString(R.string.dropbox_secret)), Session.AccessType.APP_FOLDER));
						mDBApi.getSession().startAuthentication(DashboardActivity.this);
						return;
					}
					// Any which below size is an index into accounts, in the same order as names.
					chooseAccount(manager, accounts[which], true);
				}
			});
			return builder.create();




		} else if (id == 88) {
			AlertDialog.Builder d = new AlertDialog.Builder(this);
			d.setTitle(getString(R.string.help_web));
			

			// Item 0 writes a feedback mail to the feedback_mail address; item 1 opens a web page
			// in a viewer.
			String[] names = {getString(R.string.help_feedback),getString(R.string.help_web)};
			
			d.setItems(names, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(which==0){

						Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
						emailIntent.setType("plain/text");
						emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {getString(R.string.feedback_mail)});
						emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,getString(R.string.feedback_subject));
						startActivity(Intent.createChooser(emailIntent,"Send feedback")); //text for the dialog
					}else{

						Uri uri =Uri.parse("http://www.youtube.com/user/exampleuser");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				}
			});

			return d.create();
		}

		// Any id other than 88 or 99 produces no dialog.
		return null;
	}

}
