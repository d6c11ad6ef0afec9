/*
 * Tests NewGroceryListActivity. Without a GLID extra it opens a naming dialog that creates a list;
 * with one it edits that stored list. The tests cover the suggested name and refused names, and
 * adding groceries by button, Enter, suggestion click, a saved grocery returned by
 * CustomListActivity, a voice result and a camera picture. They also cover the group picker,
 * setting an item's store and category from the context menu, deleting, row reuse and saving.
 * After each action, items and names read the list back from the database.
 */
package storm.frandsen.grocery.shared.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static storm.frandsen.grocery.shared.Ui.clickItem;
import static storm.frandsen.grocery.shared.Ui.dialog;
import static storm.frandsen.grocery.shared.Ui.longPress;
import static storm.frandsen.grocery.shared.Ui.press;
import static storm.frandsen.grocery.shared.Ui.row;
import static storm.frandsen.grocery.shared.Ui.waitFor;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import storm.frandsen.grocery.shared.Category;
import storm.frandsen.grocery.shared.DataAccess;
import storm.frandsen.grocery.shared.Grocery;
import storm.frandsen.grocery.shared.GroceryApplication;
import storm.frandsen.grocery.shared.R;

@RunWith(RobolectricTestRunner.class)
public class NewGroceryListActivityTest {
	private DataAccess da = new DataAccess(RuntimeEnvironment.getApplication());
	/**
	 * Week-of-year in the default locale. In week 2, for example, this is "GroceryList week 2",
	 * and the expected suggestion is "GroceryList1 week 2".
	 */
	private String week = "GroceryList week " + new SimpleDateFormat("w").format(new Date());

	/**
	 * Opens the screen in editing mode for a stored list through the GLID extra.
	 */
	private NewGroceryListActivity edit(int glid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewGroceryListActivity.class).putExtra("GLID", glid);
		return Robolectric.buildActivity(NewGroceryListActivity.class, intent).setup().get();
	}

	private ArrayList<Grocery> items(int glid) {
		return da.selectGroceryList(glid, 0).getGroceriesAll();
	}

	@Test
	public void nameDialogSuggestsNumberedWeekNameAndOpensTheNewList() {
		// A list that already has the plain week name makes the dialog suggest the numbered form.
		da.insertGroceryList(week, 0, 0, "2012-01-05 10:20:30.000 ", "", "");
		NewGroceryListActivity a = Robolectric.buildActivity(NewGroceryListActivity.class).setup().get();
		// The dialog's name field is found by the view id 999.
		EditText name = dialog().findViewById(999);
		assertEquals(week.replace("GroceryList", "GroceryList1"), name.getText().toString());
		// Accepting the suggestion stores the list and starts this activity again with the new
		// list's id in GLID.
		press(DialogInterface.BUTTON_POSITIVE);

		Intent next = waitForStart(a);
		assertEquals(NewGroceryListActivity.class.getName(), next.getComponent().getClassName());
		int glid = next.getIntExtra("GLID", -1);
		assertEquals(week.replace("GroceryList", "GroceryList1"), da.selectGroceryList(glid, 0).getName());
	}

	@Test
	public void nameWithoutDefaultSearchIsRefusedAndAskedAgain() {
		NewGroceryListActivity a = Robolectric.buildActivity(NewGroceryListActivity.class).setup().get();
		EditText first = dialog().findViewById(999);
		// "Party" lacks the expected default prefix, so it is refused with the prefix toast and
		// nothing is stored.
		first.setText("Party");
		press(DialogInterface.BUTTON_POSITIVE);
		// The dialog is shown again with a new field, so the test waits until the field found by
		// id 999 is a different instance.
		waitFor(() -> dialog().findViewById(999) != first);
		assertEquals(a.getString(R.string.prefix), ShadowToast.getTextOfLatestToast());
		assertEquals(0, da.selectGroceryLists().size());
	}

	/**
	 * Polls until the activity records a started intent. The one-element array lets the lambda
	 * store the intent, because captured locals must be effectively final.
	 */
	private Intent waitForStart(Activity a) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void addsByTypingEnterSuggestionSavedGroceryAndGroup() {
		int glid = da.insertGroceryList("GroceryList 1", 0, 0, "2012-01-05 10:20:30.000 ", "", "");
		int saved = da.insertGrocery("Butter", 1, "");
		NewGroceryListActivity a = edit(glid);
		AutoCompleteTextView text = a.findViewById(R.id.grocery);

		// Surrounding spaces are trimmed and the case is fixed, so "  mILK " is stored as "Milk".
		text.setText("  mILK ");
		a.findViewById(R.id.add_grocery).performClick();
		// A blank entry adds nothing; the adapter count of three confirms this.
		text.setText("   ");
		a.findViewById(R.id.add_grocery).performClick();
		text.setText("eggs");
		// Pressing Enter adds the typed text just as the button does, giving "Eggs".
		text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		text.setText("bread");
		// A suggestion click with null views at position 0 still adds the typed "bread" as
		// "Bread".
		text.getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertEquals(Arrays.asList("Milk", "Eggs", "Bread"), names(glid));
		assertEquals(3, ((ListView) a.findViewById(R.id.ny_liste)).getAdapter().getCount());

		a.findViewById(R.id.custom_list).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(CustomListActivity.class.getName(), pick.getComponent().getClassName());
		// The picker's result names a saved grocery by GROCERY_GID, and it is appended after the
		// typed ones.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("GROCERY_GID", saved));
		assertEquals(Arrays.asList("Milk", "Eggs", "Bread", "Butter"), names(glid));

		a.findViewById(R.id.group).performClick();
		Intent group = shadowOf(a).getNextStartedActivity();
		assertEquals(GroupActivity.class.getName(), group.getComponent().getClassName());
		// The group button opens GroupActivity in picking mode.
		assertTrue(group.getBooleanExtra("NO_EDIT", false));
	}

	private ArrayList<String> names(int glid) {
		ArrayList<String> names = new ArrayList<String>();
		for (Grocery g : items(glid))
			names.add(g.getName());
		return names;
	}

	@Test
	public void addsByVoiceWhenARecognizerExists() {
		int glid = da.insertGroceryList("GroceryList 1", 0, 0, "2012-01-05 10:20:30.000 ", "", "");
		NewGroceryListActivity without = edit(glid);
		without.findViewById(R.id.add_grocery_speach).performClick();
		// With no speech recognizer registered, the voice button only shows the voice_wrong toast.
		assertEquals(without.getString(R.string.voice_wrong), ShadowToast.getTextOfLatestToast());

		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new ActivityInfo();
		recognizer.activityInfo.packageName = "com.example.voice";
		recognizer.activityInfo.name = "Recognizer";
		// Registering a ResolveInfo for the recognize-speech action lets a freshly built activity
		// find a recognizer.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
		NewGroceryListActivity a = edit(glid);
		a.findViewById(R.id.add_grocery_speach).performClick();
		Intent speech = shadowOf(a).getNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
		ArrayList<String> said = new ArrayList<String>(Arrays.asList("apples"));
		// The first recognized phrase "apples" is stored capitalised as "Apples".
		shadowOf(a).receiveResult(speech, Activity.RESULT_OK, new Intent().putExtra(RecognizerIntent.EXTRA_RESULTS, said));
		assertEquals(Arrays.asList("Apples"), names(glid));
	}

	/** Android's media store, which scans the camera's output file. */
	public static class Media extends ContentProvider {
		/**
		 * Every call, whatever the method, returns a Bundle whose EXTRA_STREAM is one fixed media
		 * URI.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
			return out;
		}
		/**
		 * Returning true lets the provider serve requests; the other methods do nothing and return
		 * null or 0.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void addsACameraPicture() throws Exception {
		// Registers Media under the media store's authority "media", so media-store requests in
		// the test reach it.
		Robolectric.setupContentProvider(Media.class, "media");
		int glid = da.insertGroceryList("GroceryList 1", 0, 0, "2012-01-05 10:20:30.000 ", "", "");
		NewGroceryListActivity a = edit(glid);
		a.findViewById(R.id.camera).performClick();
		Intent camera = shadowOf(a).getNextStartedActivity();
		// The camera result carries no data, so the test writes a 640x480 JPEG to temp.jpg in
		// external storage first, where the activity looks for the camera's output.
		FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
		Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Grocery g = items(glid).get(0);
		// A picture item gets a generated name starting with PICTURE_ and keeps non-empty picture
		// data.
		assertTrue(g.getName().startsWith("PICTURE_"));
		assertTrue(g.getPicture().length() > 0);
	}

	@Test
	public void setsStoreAndCategoryOfOneItemAndRemovesItems() {
		int sid = da.insertStore("Netto");
		int glid = da.insertGroceryList("GroceryList 1", 0, 0, "2012-01-05 10:20:30.000 ", "", "");
		da.addGroceryToList(da.insertGrocery("Milk", 1, ""), glid);
		da.addGroceryToList(da.insertGrocery("Ham", 1, ""), glid);
		NewGroceryListActivity a = edit(glid);
		ListView lv = a.findViewById(R.id.ny_liste);

		// The context item with id -1 opens the store chooser for Ham, and clickItem(0) picks the
		// only store, Netto.
		a.onContextItemSelected(longPress(a, lv, 1).findItem(-1));
		clickItem(0);
		int meat = Category.load(a, "category_meat").getId();
		// Category entries use the category id as the menu item id, so choosing meat's id sets
		// Ham's category.
		a.onContextItemSelected(longPress(a, lv, 1).findItem(meat));
		Grocery ham = items(glid).get(1);
		assertEquals(sid, ham.getSid());
		assertEquals(meat, ham.getCid());
		// Milk is untouched: store 0 and category 1 as inserted.
		assertEquals(0, items(glid).get(0).getSid());
		assertEquals(1, items(glid).get(0).getCid());

		// Deleting here needs no confirmation, unlike stores and groups, and removes Milk from the
		// database.
		row(lv, 0).findViewById(R.id.grocery_image_delete).performClick();
		assertEquals(Arrays.asList("Ham"), names(glid));
	}

	@Test
	public void aRecycledRowShowsNoNameBesideAPicture() {
		int glid = da.insertGroceryList("GroceryList 1", 0, 0, "2012-01-05 10:20:30.000 ", "", "");
		da.addGroceryToList(da.insertGrocery("Milk", 1, ""), glid);
		da.addGroceryToList(da.insertGrocery("Photo", 1, GroceryListTabActivityTest.PNG), glid);
		ListView lv = edit(glid).findViewById(R.id.ny_liste);
		// Milk's row is reused for the picture item, whose name text must be empty.
		View photo = lv.getAdapter().getView(1, row(lv, 0), lv);
		assertEquals("", ((TextView) photo.findViewById(R.id.grocery_text)).getText().toString());
	}

	@Test
	public void savingALocalListGoesBackToTheLists() {
		int glid = da.insertGroceryList("GroceryList 1", 0, 0, "2012-01-05 10:20:30.000 ", "", "");
		NewGroceryListActivity a = edit(glid);
		// Saving a list stored with 0 as the third number returns to GroceryListsActivity and
		// finishes this screen.
		a.findViewById(R.id.saveList).performClick();
		assertEquals(GroceryListsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
