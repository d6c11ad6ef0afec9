/*
 * Tests sharing lists through the stub Dropbox server. Before each test the stubs start, the
 * Dropbox store is cleared, one list holding Milk is inserted, and the first item of the google
 * button's dialog signs in to Dropbox. upload() sends row 0 through context item 0 and waits for
 * the upload_ok toast. The tests cover the stored token pair and mode, the uploaded file and how
 * its row looks, saving from the open list, deleting a file and importing files.
 */
package storm.frandsen.grocery.shared.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static storm.frandsen.grocery.shared.Ui.clickItem;
import static storm.frandsen.grocery.shared.Ui.longPress;
import static storm.frandsen.grocery.shared.Ui.option;
import static storm.frandsen.grocery.shared.Ui.press;
import static storm.frandsen.grocery.shared.Ui.row;
import static storm.frandsen.grocery.shared.Ui.tap;
import static storm.frandsen.grocery.shared.Ui.waitFor;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import storm.frandsen.grocery.shared.DataAccess;
import storm.frandsen.grocery.shared.GroceryApplication;
import storm.frandsen.grocery.shared.GroceryList;
import storm.frandsen.grocery.shared.R;
import stubs.DropboxApi;
import stubs.Servers;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DropboxSharingTest {
	private DataAccess da = new DataAccess(RuntimeEnvironment.getApplication());
	private int glid;

	@Before
	public void signIn() throws Exception {
		Servers.start();
		// The store is cleared before each test, so lookups and the import see only the files this
		// test makes.
		Servers.DROPBOX.clear();
		glid = da.insertGroceryList("GroceryList 1", 0, 0, "2012-01-05 10:20:30.000 ", "", "");
		da.addGroceryToList(da.insertGrocery("Milk", 1, ""), glid);

		ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
		dashboard.get().findViewById(R.id.google).performClick();
		// No Google account exists here, so item 0 of the account dialog is the Dropbox sign-in,
		// as the account text checked below confirms.
		clickItem(0);
		// Pausing and resuming makes the dashboard read the account again, as it would on
		// returning from sign-in.
		dashboard.pause().resume();
		assertEquals("Dropbox", ((TextView) dashboard.get().findViewById(R.id.text_account)).getText().toString());
	}

	private GroceryListsActivity upload() {
		GroceryListsActivity a = Robolectric.buildActivity(GroceryListsActivity.class).setup().get();
		// Context item 0 of a list row is upload.
		a.onContextItemSelected(longPress(a, (ListView) a.findViewById(R.id.grocerylists), 0).getItem(0));
		waitFor(() -> a.getString(R.string.upload_ok).equals(ShadowToast.getTextOfLatestToast()));
		return a;
	}

	@Test
	public void signingInStoresTheTokenPairAndDropboxMode() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("huskeliste", 0);
		assertEquals(1, prefs.getInt("SHARE_MODE", 0));
		// Only checks that the key and the secret are not empty; the stub issues their values.
		assertTrue(prefs.getString("DROPBOX_KEY", "").length() > 0);
		assertTrue(prefs.getString("DROPBOX_SECRET", "").length() > 0);
	}

	@Test
	public void uploadShowsTheDropboxIconAndTheFilesDate() {
		GroceryListsActivity a = upload();
		DropboxApi.File file = Servers.DROPBOX.find("/GroceryList 1");
		// The file is stored under "/" plus the list name, with each grocery name wrapped in an
		// ltr paragraph.
		assertTrue(file.text.contains("<name><p dir=\"ltr\">Milk</p></name>"));
		// A list uploaded to Dropbox has remote 2; the Google Docs tests expect 1.
		assertEquals(2, da.selectGroceryList(glid, 0).getRemote());
		ListView lv = a.findViewById(R.id.grocerylists);
		assertEquals(R.drawable.dropbox,
				shadowOf(((ImageView) row(lv, 0).findViewById(R.id.grocerylist_image_web)).getDrawable()).getCreatedFromResId());
		// The row's date is "Created: " plus the file's modified time, with "+0000" removed.
		assertEquals("Created: " + file.modified.replace("+0000", ""),
				((TextView) row(lv, 0).findViewById(R.id.grocerylist_date)).getText().toString());
	}

	@Test
	public void savingFromTheOpenListUpdatesTheFile() {
		upload();
		// CurrentGlid tells the tab screen which list to open.
		GroceryApplication.CurrentGlid = glid;
		GroceryListTabActivity tab = Robolectric.buildActivity(GroceryListTabActivity.class).setup().get();
		// Tapping row 0 marks Milk as selected, and option 4 of the menu saves and finishes, after
		// which the file holds selected true.
		tap((ListView) tab.findViewById(R.id.currentList), 0);
		tab.onOptionsItemSelected(option(tab, R.menu.menu, 4));
		waitFor(() -> tab.isFinishing());
		assertTrue(Servers.DROPBOX.find("/GroceryList 1").text.contains("<selected>true</selected>"));
	}

	@Test
	public void deletingAnUploadedListDeletesTheFile() {
		GroceryListsActivity a = upload();
		// Context item 4 deletes after a Yes; the file on the server and the local row both go.
		a.onContextItemSelected(longPress(a, (ListView) a.findViewById(R.id.grocerylists), 0).getItem(4));
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> Servers.DROPBOX.find("/GroceryList 1") == null);
		assertNull(da.selectGroceryList(glid, 0));
	}

	@Test
	public void importsFilesThatOnlyTheServerHas() {
		// The first grocery has a blank name, and only Fløde comes through, so a grocery with a
		// blank name is not imported.
		Servers.DROPBOX.put("/GroceryList party", "<grocerylist>\n<grocery>\n<name> </name>\n<selected>true</selected>\n</grocery>\n<grocery>\n<name>Fl\u00f8de</name>\n<category>category_other</category>\n"
				+ "<store></store>\n<selected>false</selected>\n<picture></picture>\n</grocery>\n</grocerylist>\n");
		GroceryListsActivity a = Robolectric.buildActivity(GroceryListsActivity.class).setup().get();
		// Option 3 of menu2 imports; the toast counts the one file that has no local list.
		a.onOptionsItemSelected(option(a, R.menu.menu2, 3));
		waitFor(() -> "1 lists imported".equals(ShadowToast.getTextOfLatestToast()));
		// Index 1 is the imported list, after the local GroceryList 1.
		GroceryList party = da.selectGroceryList(da.selectGroceryLists().get(1).getGlid(), 0);
		assertEquals("GroceryList party", party.getName());
		// A list imported from Dropbox is marked remote 2, the same as an uploaded one.
		assertEquals(2, party.getRemote());
		assertEquals(1, party.getGroceriesAll().size());
		assertEquals("Fl\u00f8de", party.getGroceriesAll().get(0).getName());
	}
}
