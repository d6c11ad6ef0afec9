/*
 * Tests sharing lists through the stub Google Docs server. Each test starts the stubs, clears the
 * document store and inserts one list holding Milk. signIn writes an account, a token issued by
 * the stub and SHARE_MODE 0 straight into the preferences, skipping the dashboard. upload() sends
 * row 0 and waits until the list is marked remote 1 and the upload_ok toast shows. The tests cover
 * uploading, a refused token, saving from two screens, rotating during a save, sharing with a
 * picked contact, managing the document's users, deleting and importing.
 */
package storm.frandsen.grocery.shared.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static storm.frandsen.grocery.shared.Ui.dialog;
import static storm.frandsen.grocery.shared.Ui.longPress;
import static storm.frandsen.grocery.shared.Ui.option;
import static storm.frandsen.grocery.shared.Ui.press;
import static storm.frandsen.grocery.shared.Ui.row;
import static storm.frandsen.grocery.shared.Ui.tap;
import static storm.frandsen.grocery.shared.Ui.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import storm.frandsen.grocery.shared.Category;
import storm.frandsen.grocery.shared.DataAccess;
import storm.frandsen.grocery.shared.Grocery;
import storm.frandsen.grocery.shared.GroceryApplication;
import storm.frandsen.grocery.shared.GroceryList;
import storm.frandsen.grocery.shared.R;
import storm.frandsen.grocery.shared.Store;
import stubs.GoogleDocs;
import stubs.Servers;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GoogleDocsSharingTest {
	private DataAccess da = new DataAccess(RuntimeEnvironment.getApplication());
	private int glid;

	@Before
	public void list() throws Exception {
		Servers.start();
		Servers.DOCS.clear();
		glid = da.insertGroceryList("GroceryList 1", 0, 0, "2012-01-05 10:20:30.000 ", "", "");
		da.addGroceryToList(da.insertGrocery("Milk", 1, ""), glid);
	}

	private void signIn(String email) {
		// The token comes from the stub for this e-mail, so the stub accepts this account's
		// requests.
		RuntimeEnvironment.getApplication().getSharedPreferences("huskeliste", 0).edit().putString("ACCOUNT_NAME", email)
				.putString("AUTH_TOKEN", Servers.DOCS.token(email)).putInt("SHARE_MODE", 0).commit();
	}

	private GroceryListsActivity upload() {
		signIn("anna@example.com");
		GroceryListsActivity a = Robolectric.buildActivity(GroceryListsActivity.class).setup().get();
		a.onContextItemSelected(longPress(a, (ListView) a.findViewById(R.id.grocerylists), 0).getItem(0));
		// Waits for both the remote flag and the toast, so callers see the stored state as well as
		// the message.
		waitFor(() -> da.selectGroceryList(glid, 0).getRemote() == 1 && a.getString(R.string.upload_ok).equals(ShadowToast.getTextOfLatestToast()));
		return a;
	}

	@Test
	public void uploadsOnceWithAnAccountAndShowsTheWebIcon() {
		GroceryListsActivity local = Robolectric.buildActivity(GroceryListsActivity.class).setup().get();
		// With no account stored, upload shows only the no_account toast.
		local.onContextItemSelected(longPress(local, (ListView) local.findViewById(R.id.grocerylists), 0).getItem(0));
		assertEquals(local.getString(R.string.no_account), ShadowToast.getTextOfLatestToast());

		GroceryListsActivity a = upload();
		ListView lv = a.findViewById(R.id.grocerylists);
		assertEquals(R.drawable.status_web,
				shadowOf(((ImageView) row(lv, 0).findViewById(R.id.grocerylist_image_web)).getDrawable()).getCreatedFromResId());
		assertTrue(Servers.DOCS.find("GroceryList 1").text.contains("<name><p dir=\"ltr\">Milk</p></name>"));

		ShadowToast.reset();
		// The earlier toasts are cleared, so this check sees a new toast. Uploading a list that is
		// already online shows upload_ok at once, with no wait.
		a.onContextItemSelected(longPress(a, lv, 0).getItem(0));
		assertEquals(a.getString(R.string.upload_ok), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRefusedTokenLeavesTheListLocalAndUnshareable() {
		// The stub refuses this token, so the upload ends in upload_error and the list stays at
		// remote 0.
		RuntimeEnvironment.getApplication().getSharedPreferences("huskeliste", 0).edit()
				.putString("ACCOUNT_NAME", "anna@example.com").putString("AUTH_TOKEN", "expired").commit();
		GroceryListsActivity a = Robolectric.buildActivity(GroceryListsActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.grocerylists);
		a.onContextItemSelected(longPress(a, lv, 0).getItem(0));
		waitFor(() -> a.getString(R.string.upload_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, da.selectGroceryList(glid, 0).getRemote());
		// Item 1 is share, and it refuses a list that is not online with list_is_not_online.
		a.onContextItemSelected(longPress(a, lv, 0).getItem(1));
		assertEquals(a.getString(R.string.list_is_not_online), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savingFromTheOpenListAndTheEditorUpdatesTheDocument() {
		upload();
		GoogleDocs.Document doc = Servers.DOCS.find("GroceryList 1");
		GroceryApplication.CurrentGlid = glid;
		GroceryListTabActivity tab = Robolectric.buildActivity(GroceryListTabActivity.class).setup().get();
		tap((ListView) tab.findViewById(R.id.currentList), 0);
		// Option 3 saves the open list. The test holds the document found earlier and waits for
		// its text to change, so the save updates that same document.
		tab.onOptionsItemSelected(option(tab, R.menu.menu, 3));
		waitFor(() -> doc.text.contains("<selected>true</selected>"));

		// The GLID extra opens the editor on the existing list rather than a new one.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewGroceryListActivity.class).putExtra("GLID", glid);
		NewGroceryListActivity edit = Robolectric.buildActivity(NewGroceryListActivity.class, intent).setup().get();
		((EditText) edit.findViewById(R.id.grocery)).setText("Bread");
		edit.findViewById(R.id.add_grocery).performClick();
		// Bread is added and saved, and must reach the same document as the earlier save.
		edit.findViewById(R.id.saveList).performClick();
		waitFor(() -> edit.isFinishing());
		assertTrue(doc.text.contains("Bread"));
	}

	@Test
	public void rotatingWhileTheEditorSavesStillLeavesIt() {
		upload();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewGroceryListActivity.class).putExtra("GLID", glid);
		ActivityController<NewGroceryListActivity> edit = Robolectric.buildActivity(NewGroceryListActivity.class, intent).setup();
		// The save click and the recreate run while this thread holds the monitor of Servers.DOCS,
		// so any stub work that synchronizes on it waits until the activity has been rebuilt.
		synchronized (Servers.DOCS) {
			edit.get().findViewById(R.id.saveList).performClick();
			edit.recreate();
		}
		// The latest dialog after the rebuild is the save's progress dialog; it must be closed
		// once the rebuilt editor finishes.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> edit.get().isFinishing());
		assertFalse(progress.isShowing());
	}

	/** Android's contacts, with one contact (id 7) and its e-mail. */
	public static class Contacts extends ContentProvider {
		/**
		 * Returns a row only when the first selection argument is "7"; any other id gets an empty
		 * cursor with the same two columns. A null args array throws.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { Email.CONTACT_ID, Email.DATA });
			if (args[0].equals("7"))
				c.addRow(new Object[] { 7, "bob@example.com" });
			return c;
		}
		public boolean onCreate() { return true; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void sharesWithAPickedContactThenListsAndRemovesUsers() throws Exception {
		// Registers the provider under the contacts authority, so the app's e-mail lookup reaches
		// it.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		GroceryListsActivity a = upload();
		ListView lv = a.findViewById(R.id.grocerylists);
		// Item 1 starts a contact picker, checked below as ACTION_PICK.
		a.onContextItemSelected(longPress(a, lv, 0).getItem(1));
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked contact's URI ends in 7, the one id the provider answers.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
		// The confirm dialog's message ends with the e-mail the app looked up for that contact.
		waitFor(() -> String.valueOf(shadowOf(dialog()).getMessage()).endsWith("bob@example.com"));
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> a.getString(R.string.shared_ok).equals(ShadowToast.getTextOfLatestToast()));
		// After Yes, bob has writer access in the document's acl.
		assertEquals("writer", Servers.DOCS.find("GroceryList 1").acl.get("bob@example.com"));

		GroceryApplication.CurrentGlid = -1;
		a.onContextItemSelected(longPress(a, lv, 0).getItem(2));
		// Item 2 starts the user list screen; its intent is passed to a new controller so that
		// screen actually runs.
		ActivityController<UserListActivity> screen = Robolectric.buildActivity(UserListActivity.class, shadowOf(a).getNextStartedActivity()).setup();
		UserListActivity users = screen.get();
		ListView ul = users.findViewById(R.id.users);
		// Two users: row 0 is the owner, whose removal is refused with mail_owner; row 1 is bob,
		// whose removal takes him out of the acl.
		waitFor(() -> ul.getAdapter().getCount() == 2);
		users.onContextItemSelected(longPress(users, ul, 0).getItem(0));
		assertEquals(users.getString(R.string.mail_owner), ShadowToast.getTextOfLatestToast());
		users.onContextItemSelected(longPress(users, ul, 1).getItem(0));
		waitFor(() -> ul.getAdapter().getCount() == 1);
		assertFalse(Servers.DOCS.find("GroceryList 1").acl.containsKey("bob@example.com"));

		// carl is added only on the server, so the screen shows him only after it fetches the
		// users again.
		Servers.DOCS.find("GroceryList 1").acl.put("carl@example.com", "reader");
		// Pause, resume and an idle run under the monitor of Servers.DOCS, so stub work that
		// synchronizes on it cannot finish until they are done.
		synchronized (Servers.DOCS) {
			screen.pause().resume();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Sleeps until something is posted to the main looper, the result of the fetch running off
		// the main thread.
		while (shadowOf(Looper.getMainLooper()).isIdle())
			Thread.sleep(10);
		// Laying the list out at a different height makes the ListView lay out its rows again with
		// the new data.
		ul.layout(0, 0, ul.getWidth(), ul.getHeight() + 1);
		waitFor(() -> ul.getAdapter().getCount() == 2);
	}

	@Test
	public void deletingAnUploadedListDeletesTheDocument() {
		GroceryListsActivity a = upload();
		// Context item 4 deletes after a Yes; the document on the server and the local row both
		// go.
		a.onContextItemSelected(longPress(a, (ListView) a.findViewById(R.id.grocerylists), 0).getItem(4));
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> Servers.DOCS.find("GroceryList 1") == null);
		assertNull(da.selectGroceryList(glid, 0));
	}

	@Test
	public void importsListsThatOnlyTheServerHas() {
		signIn("anna@example.com");
		// GroceryList 1 already exists locally, so only party is imported and the toast counts 1.
		Servers.DOCS.add("anna@example.com", "GroceryList 1", "");
		// The document carries its own store and category sections: Snacks comes with drawable
		// vare_andet_roed. The picture text spans two lines and is stored with the line break
		// removed.
		Servers.DOCS.add("anna@example.com", "GroceryList party", "<stores>\n<store>\n<name>Netto</name>\n</store>\n</stores>\n"
				+ "<categories>\n<category>\n<name>Snacks</name>\n<drawable>vare_andet_roed</drawable>\n</category>\n</categories>\n"
				+ "<grocerylist>\n<grocery>\n<name>Chips</name>\n<category>Snacks</category>\n<store>Netto</store>\n"
				+ "<selected>true</selected>\n<picture></picture>\n</grocery>\n<grocery>\n<name>PICTURE_1</name>\n"
				+ "<category>category_other</category>\n<store></store>\n<selected>false</selected>\n<picture>iVBORw0K\nGgo=\n</picture>\n"
				+ "</grocery>\n</grocerylist>\n");
		GroceryListsActivity a = Robolectric.buildActivity(GroceryListsActivity.class).setup().get();
		a.onOptionsItemSelected(option(a, R.menu.menu2, 3));
		waitFor(() -> "1 lists imported".equals(ShadowToast.getTextOfLatestToast()));
		ListView lv = a.findViewById(R.id.grocerylists);
		assertEquals(2, lv.getAdapter().getCount());
		// The local list and the imported list both show a date in the form "Created: yyyy-mm-dd -
		// hh:mm:ss".
		for (int i = 0; i < 2; i++)
			assertTrue(((TextView) row(lv, i).findViewById(R.id.grocerylist_date)).getText().toString()
					.matches("Created: \\d{4}-\\d\\d-\\d\\d - \\d\\d:\\d\\d:\\d\\d"));

		GroceryList party = null;
		for (GroceryList gl : da.selectGroceryLists())
			if (gl.getName().equals("GroceryList party"))
				party = da.selectGroceryList(gl.getGlid(), 0);
		// A list imported from Google Docs is marked remote 1.
		assertEquals(1, party.getRemote());
		ArrayList<Grocery> items = party.getGroceriesAll();
		assertEquals("Chips", items.get(0).getName());
		assertEquals(1, items.get(0).getSelected());
		assertEquals("Netto", items.get(0).getStore().getName());
		// selected true becomes 1, and Chips gets the id of the Snacks category that the import
		// created.
		assertEquals(Category.load(a, "Snacks").getId(), items.get(0).getCid());
		assertEquals("vare_andet_roed", Category.load(a, "Snacks").getDrawable());
		assertEquals("iVBORw0KGgo=", items.get(1).getPicture());
		// Netto exists only once afterwards, so the store from the document is added a single
		// time.
		assertEquals(1, Store.load(a).size());
	}
}
