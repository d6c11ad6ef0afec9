/*
 * Tests the screen that lists every saved grocery. A tap returns the chosen gid as the activity
 * result and finishes the screen. Context item 1 deletes a grocery and asks first only when the
 * grocery is in a list; context item 2 adds it to a group through an icon menu. Data is inserted
 * before the activity is built, so the list shows it.
 */
package storm.frandsen.grocery.shared.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static storm.frandsen.grocery.shared.Ui.clickItem;
import static storm.frandsen.grocery.shared.Ui.longPress;
import static storm.frandsen.grocery.shared.Ui.press;
import static storm.frandsen.grocery.shared.Ui.tap;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storm.frandsen.grocery.shared.DataAccess;
import storm.frandsen.grocery.shared.R;

@RunWith(RobolectricTestRunner.class)
public class CustomListActivityTest {
	private DataAccess da = new DataAccess(RuntimeEnvironment.getApplication());

	@Test
	public void tapHandsTheGidBack() {
		da.insertGrocery("Milk", 1, "");
		int gid = da.insertGrocery("Bread", 1, "");
		CustomListActivity a = Robolectric.buildActivity(CustomListActivity.class).setup().get();
		// Row 1 is Bread, the second grocery inserted.
		tap((ListView) a.findViewById(R.id.list), 1);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(gid, shadowOf(a).getResultIntent().getIntExtra("GROCERY_GID", -1));
		assertTrue(a.isFinishing());
	}

	@Test
	public void deletesUnusedAtOnceAndUsedOnlyAfterYes() {
		int used = da.insertGrocery("Milk", 1, "");
		da.insertGrocery("Bread", 1, "");
		// Only Milk is put in a list, so Milk is the used grocery and Bread is not.
		int glid = da.insertGroceryList("GroceryList 1", 0, 0, "2012-01-05 10:20:30.000 ", "", "");
		da.addGroceryToList(used, glid);
		CustomListActivity a = Robolectric.buildActivity(CustomListActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.list);

		// Bread at row 1 is unused, so it is deleted at once with no dialog.
		a.onContextItemSelected(longPress(a, lv, 1).findItem(1));
		assertEquals(1, lv.getAdapter().getCount());
		a.onContextItemSelected(longPress(a, lv, 0).findItem(1));
		// Answering No keeps Milk in the table. After Yes, Milk is gone from the screen and from
		// the list that held it.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, da.selectGroceries().size());
		a.onContextItemSelected(longPress(a, lv, 0).findItem(1));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(0, da.selectGroceryList(glid, 0).getGroceriesAll().size());
	}

	@Test
	public void addsToAGroupThroughTheIconMenu() {
		int gid = da.insertGrocery("Milk", 1, "");
		int groupid = da.insertGroup("Breakfast");
		CustomListActivity a = Robolectric.buildActivity(CustomListActivity.class).setup().get();
		// Item 2 opens the group icon menu; its row 0 is the only group, Breakfast.
		a.onContextItemSelected(longPress(a, (ListView) a.findViewById(R.id.list), 0).findItem(2));
		clickItem(0);
		assertEquals(gid, (int) da.getGroup(a, groupid).get(0));
	}
}
