/*
 * Tests for GroceryListsActivity, the screen that lists the stored grocery lists. The list helper
 * stores a list holding one Milk item whose selected flag sets the list's status icon. The tests
 * read laid-out rows through Ui.row and check names, icons by the resource each drawable came
 * from, the date text, and the toast shown when nothing is stored. They also check refreshing,
 * opening, editing and confirmed deletion through tap and context menu, and options-menu
 * navigation.
 */
package storm.frandsen.grocery.shared.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static storm.frandsen.grocery.shared.Ui.longPress;
import static storm.frandsen.grocery.shared.Ui.option;
import static storm.frandsen.grocery.shared.Ui.press;
import static storm.frandsen.grocery.shared.Ui.row;
import static storm.frandsen.grocery.shared.Ui.tap;
import static storm.frandsen.grocery.shared.Ui.waitFor;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import storm.frandsen.grocery.shared.DataAccess;
import storm.frandsen.grocery.shared.GroceryApplication;
import storm.frandsen.grocery.shared.R;

@RunWith(RobolectricTestRunner.class)
public class GroceryListsActivityTest {
	private DataAccess da = new DataAccess(RuntimeEnvironment.getApplication());

	/**
	 * Adds Milk (category 1), links it, then sets store 0 and the selected flag. With selected 1
	 * the only item is done and the row shows status_ok; with 0 it shows status_mangler.
	 */
	private int list(String name, int selected) {
		int glid = da.insertGroceryList(name, 0, 0, "2012-01-05 10:20:30.000 ", "", "");
		int gid = da.insertGrocery("Milk", 1, "");
		da.addGroceryToList(gid, glid);
		da.updateGroceryInList(gid, glid, 0, selected);
		return glid;
	}

	/**
	 * The Robolectric shadow gives the drawable resource id the ImageView was filled from, so
	 * icons are compared as R.drawable ids and not as pixels.
	 */
	private int icon(ListView lv, int position, int id) {
		return shadowOf(((ImageView) row(lv, position).findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsEachListWithCompletionIconAndDate() {
		list("GroceryList done", 1);
		list("GroceryList open", 0);
		GroceryListsActivity a = Robolectric.buildActivity(GroceryListsActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.grocerylists);
		assertEquals(2, lv.getAdapter().getCount());
		// Both rows are laid out as child views, which row() needs in order to read them.
		assertEquals(2, lv.getChildCount());
		assertEquals("GroceryList done", ((TextView) row(lv, 0).findViewById(R.id.grocerylist_text)).getText().toString());
		assertEquals(R.drawable.status_ok, icon(lv, 0, R.id.grocerylist_image));
		assertEquals(R.drawable.status_mangler, icon(lv, 1, R.id.grocerylist_image));
		// A list inserted with 0 as the third number has no web icon; the next test inserts one
		// with 1 and gets status_web.
		assertNull(((ImageView) row(lv, 1).findViewById(R.id.grocerylist_image_web)).getDrawable());
		// The stored "2012-01-05 10:20:30.000 " is split at the space and shown as date and time,
		// with the milliseconds dropped.
		assertEquals("Created: 2012-01-05 - 10:20:30", ((TextView) row(lv, 0).findViewById(R.id.grocerylist_date)).getText().toString());
	}

	@Test
	public void aRecycledRowOfAnUploadedListShowsNoWebIconForALocalOne() {
		list("GroceryList open", 0);
		da.insertGroceryList("GroceryList web", 0, 1, "2012-01-05 10:20:30.000 ", "", "");
		ListView lv = Robolectric.buildActivity(GroceryListsActivity.class).setup().get().findViewById(R.id.grocerylists);
		assertEquals(R.drawable.status_web, icon(lv, 1, R.id.grocerylist_image_web));
		// The web list's row is handed back as convertView for the local list, and its web icon
		// must be cleared.
		View local = lv.getAdapter().getView(0, row(lv, 1), lv);
		assertNull(((ImageView) local.findViewById(R.id.grocerylist_image_web)).getDrawable());
	}

	@Test
	public void emptyShowsToastAndRefreshShowsNewLists() {
		GroceryListsActivity a = Robolectric.buildActivity(GroceryListsActivity.class).setup().get();
		// With no lists stored, starting the screen shows the import_none toast.
		assertEquals(a.getString(R.string.import_none), ShadowToast.getTextOfLatestToast());
		list("GroceryList 1", 0);
		// Option 2 reloads from the database, so the list added after start appears.
		a.onOptionsItemSelected(option(a, R.menu.menu2, 2));
		assertEquals(1, ((ListView) a.findViewById(R.id.grocerylists)).getAdapter().getCount());
	}

	@Test
	public void opensEditsAndDeletesAfterYes() {
		int glid = list("GroceryList 1", 0);
		GroceryListsActivity a = Robolectric.buildActivity(GroceryListsActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.grocerylists);

		// The tap may start the next activity later, so the test polls for the started intent. The
		// tap also sets CurrentGlid, which is how GroceryListTabActivity gets its list.
		tap(lv, 0);
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(GroceryListTabActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals(glid, GroceryApplication.CurrentGlid);

		// Context item 3 opens NewGroceryListActivity for this list, with its id in the GLID
		// extra.
		a.onContextItemSelected(longPress(a, lv, 0).getItem(3));
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(NewGroceryListActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(glid, edit.getIntExtra("GLID", -1));

		// Item 4 only asks for confirmation. After Yes the deletion may finish later, so the test
		// waits for an empty adapter before checking the database.
		a.onContextItemSelected(longPress(a, lv, 0).getItem(4));
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> lv.getAdapter().getCount() == 0);
		assertEquals(0, da.selectGroceryLists().size());
	}

	@Test
	public void menuOpensDashboardAndNewList() {
		GroceryListsActivity a = Robolectric.buildActivity(GroceryListsActivity.class).setup().get();
		a.onOptionsItemSelected(option(a, R.menu.menu2, 1));
		assertEquals(NewGroceryListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Option 0 goes to DashboardActivity and also finishes this screen, unlike option 1.
		a.onOptionsItemSelected(option(a, R.menu.menu2, 0));
		assertEquals(DashboardActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
