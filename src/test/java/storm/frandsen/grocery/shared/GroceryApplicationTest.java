/*
 * Tests the application's list handling against its real database under Robolectric. It covers
 * creating lists with groceries, loading them, picking the current list, sorting it two ways,
 * falling back to the Other category and numbering a clashing file name. The grocery helper
 * inserts a grocery row and a store row, so each test item has real ids.
 */
package storm.frandsen.grocery.shared;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroceryApplicationTest {
	private GroceryApplication app = (GroceryApplication) RuntimeEnvironment.getApplication();
	private DataAccess da = new DataAccess(app);

	private Grocery grocery(String name, String category, String store) {
		Category c = Category.load(app, category);
		// The grocery is inserted first, and the id it returns goes into the object; the store is
		// inserted separately and only its id is set.
		Grocery g = new Grocery(name, c.getId(), 0, c, da.insertGrocery(name, c.getId(), ""));
		g.setSid(da.insertStore(store));
		return g;
	}

	private ArrayList<String> names(GroceryList gl) {
		ArrayList<String> names = new ArrayList<String>();
		for (Grocery g : gl.getGroceriesAll())
			names.add(g.getName());
		return names;
	}

	@Test
	public void createsLoadsAndSortsTheCurrentList() {
		app.createGroceryList("GroceryList b", new ArrayList<Grocery>());
		int glid = app.createGroceryList("GroceryList a", Arrays.asList(grocery("Ham", "category_meat", "Netto"),
				grocery("Milk", "category_dairy", "Aldi"), grocery("Cola", "category_beverage", "Netto")));
		app.loadGroceryLists();
		assertEquals(2, app.getGroceryLists().size());
		// The assert on glid shows that index 0 is "GroceryList a", which was created second, so
		// the loaded order is not creation order.
		app.setCurrentGroceryList(0);
		GroceryList gl = app.getCurrentGroceryList();
		assertEquals(glid, gl.getGlid());

		app.loadGroceryList();
		assertEquals(Arrays.asList("Ham", "Milk", "Cola"), names(gl));
		// With false the order is Milk, Ham, Cola. With true the two Netto items come before the
		// Aldi one, as the check on the first item's store shows.
		app.sortGroceryList(false);
		assertEquals(Arrays.asList("Milk", "Ham", "Cola"), names(app.getCurrentGroceryList()));
		app.sortGroceryList(true);
		assertEquals(Arrays.asList("Ham", "Cola", "Milk"), names(app.getCurrentGroceryList()));
		assertEquals("Netto", app.getCurrentGroceryList().getGroceriesAll().get(0).getStore().getName());
	}

	@Test
	public void anUnknownCategoryFallsBackToOther() {
		// Lookup by name and lookup by id both return category_other for a key that matches no
		// category.
		assertEquals("category_other", Category.load(app, "Snacks").getName());
		assertEquals("category_other", Category.load(app, 99).getName());
	}

	@Test
	public void nextFileNumbersAClashingName() {
		assertEquals("GroceryList week 3", app.nextFile("GroceryList week 3"));
		app.createGroceryList("GroceryList week 3", new ArrayList<Grocery>());
		// The counter is reset before the clash is checked. Once the name is taken, the number
		// goes after the first word: "GroceryList week 3" becomes "GroceryList1 week 3".
		app.resetCounter();
		assertEquals("GroceryList1 week 3", app.nextFile("GroceryList week 3"));
	}
}
