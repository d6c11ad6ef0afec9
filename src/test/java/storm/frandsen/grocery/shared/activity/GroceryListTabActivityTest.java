/*
 * Robolectric tests that drive GroceryListTabActivity over one list that the @Before method builds
 * in the database: three groceries, each with a category and a store. They check that a tap moves
 * an item from the missing view to the basket view, that two menu options reorder the rows, that
 * two more options save or save and finish, and that a reused row view keeps nothing from the row
 * it last showed. Each test reads the rows back through the adapter of the currentList view, using
 * shown.
 */
package storm.frandsen.grocery.shared.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static storm.frandsen.grocery.shared.Ui.option;
import static storm.frandsen.grocery.shared.Ui.tap;
import static storm.frandsen.grocery.shared.Ui.waitFor;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import storm.frandsen.grocery.shared.Category;
import storm.frandsen.grocery.shared.DataAccess;
import storm.frandsen.grocery.shared.Grocery;
import storm.frandsen.grocery.shared.GroceryApplication;
import storm.frandsen.grocery.shared.R;

@RunWith(RobolectricTestRunner.class)
public class GroceryListTabActivityTest {
	/**
	 * JUnit makes a new test object for each test, so each test gets its own DataAccess on the
	 * Robolectric application.
	 */
	private DataAccess da = new DataAccess(RuntimeEnvironment.getApplication());
	private int glid;
	/** A one-pixel picture, as a grocery keeps it. */
	static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNgAAAAAgABSK+kcQAAAABJRU5ErkJggg==";

	/**
	 * Inserts the grocery with the id of the category found by its key and an empty picture, links
	 * it to list glid, then sets its store in that list to a newly inserted store. The link has to
	 * exist before updateGroceryInList can change that row.
	 */
	private void add(String name, String category, String store) {
		int gid = da.insertGrocery(name, Category.load(RuntimeEnvironment.getApplication(), category).getId(), "");
		da.addGroceryToList(gid, glid);
		da.updateGroceryInList(gid, glid, da.insertStore(store), 0);
	}

	@Before
	public void list() {
		// SortType is static, so it is set here to keep one test's sort choice out of the next
		// test.
		GroceryApplication.SortType = 0;
		glid = da.insertGroceryList("GroceryList 1", 0, 0, "2012-01-05 10:20:30.000 ", "", "");
		// The activity is built with no intent extras, so this static is how it learns which list
		// to show.
		GroceryApplication.CurrentGlid = glid;
		add("Milk", "category_dairy", "Netto");
		add("Ham", "category_meat", "Aldi");
		add("Cola", "category_beverage", "Netto");
	}

	/**
	 * Keeps the adapter's order, so tests check both which items are shown and their order.
	 */
	private ArrayList<String> shown(GroceryListTabActivity a) {
		ListView lv = a.findViewById(R.id.currentList);
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			names.add(((Grocery) lv.getAdapter().getItem(i)).getName());
		return names;
	}

	@Test
	public void tapMovesAnItemFromMissingToBasket() {
		GroceryListTabActivity a = Robolectric.buildActivity(GroceryListTabActivity.class).setup().get();
		assertEquals(3, shown(a).size());
		// Tapping row 0 (Milk) takes it out of the missing view, which leaves Ham and Cola in
		// their original order.
		tap((ListView) a.findViewById(R.id.currentList), 0);
		assertEquals(Arrays.asList("Ham", "Cola"), shown(a));
		// The kurv button switches to the basket view, which holds only the tapped Milk.
		a.findViewById(R.id.kurv).performClick();
		assertEquals(Arrays.asList("Milk"), shown(a));
		// A tap inside the basket view moves nothing and only shows the basket string as a toast.
		tap((ListView) a.findViewById(R.id.currentList), 0);
		assertEquals(a.getString(R.string.basket), ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.mangler).performClick();
		assertEquals(3, shown(a).size());
	}

	@Test
	public void sortsByCategoryOrByStore() {
		GroceryListTabActivity a = Robolectric.buildActivity(GroceryListTabActivity.class).setup().get();
		a.onOptionsItemSelected(option(a, R.menu.menu, 1));
		assertEquals(Arrays.asList("Milk", "Ham", "Cola"), shown(a));
		// Milk and Cola share Netto and Ham is at Aldi, so the Netto rows come first. The order is
		// therefore not ascending by store name.
		a.onOptionsItemSelected(option(a, R.menu.menu, 2));
		assertEquals(Arrays.asList("Milk", "Cola", "Ham"), shown(a));
	}

	@Test
	public void savesAndSaveAndCloseFinishes() {
		GroceryListTabActivity a = Robolectric.buildActivity(GroceryListTabActivity.class).setup().get();
		// Option 3 saves behind a progress dialog; the test polls until the dialog closes, and the
		// activity keeps running.
		a.onOptionsItemSelected(option(a, R.menu.menu, 3));
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		assertFalse(a.isFinishing());
		// Option 4 also saves but then finishes the activity, which may happen later, so the test
		// polls for it.
		a.onOptionsItemSelected(option(a, R.menu.menu, 4));
		waitFor(() -> a.isFinishing());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aRecycledRowShowsOnlyItsOwnNameAndStore() {
		// A fourth grocery with category id 1, a picture and no store becomes adapter position 3.
		da.addGroceryToList(da.insertGrocery("Photo", 1, PNG), glid);
		GroceryListTabActivity a = Robolectric.buildActivity(GroceryListTabActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.currentList);
		ListAdapter adapter = lv.getAdapter();
		assertEquals("Photo", ((Grocery) adapter.getItem(3)).getName());
		// Passing the view made for Milk as convertView makes the adapter reuse that row, so the
		// empty text shows no leftover "Milk".
		View row = adapter.getView(3, adapter.getView(0, null, lv), lv);
		assertEquals("", ((TextView) row.findViewById(R.id.grocery_text)).getText().toString());
		// The picture row is reused again for Milk and measured at exactly 320 px wide with an
		// unspecified height. The second text view must get a width again, so it cannot still be
		// hidden from the picture row.
		adapter.getView(0, row, lv).measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), 0);
		assertTrue(row.findViewById(R.id.grocery_text2).getMeasuredWidth() > 0);
	}
}
