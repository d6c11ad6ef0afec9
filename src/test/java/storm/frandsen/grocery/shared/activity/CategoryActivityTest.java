/*
 * Drives the category screen: the seven built-in categories, adding your own through the name
 * field, recolouring through the long-press icon menu, and deleting a category you added. Each
 * test gets a fresh activity, and add() types a name and presses the first child of the knapper
 * layout.
 */
package storm.frandsen.grocery.shared.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static storm.frandsen.grocery.shared.Ui.clickItem;
import static storm.frandsen.grocery.shared.Ui.row;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import storm.frandsen.grocery.shared.Category;
import storm.frandsen.grocery.shared.DataAccess;
import storm.frandsen.grocery.shared.R;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {
	private CategoryActivity a = Robolectric.buildActivity(CategoryActivity.class).setup().get();
	private ListView lv = a.findViewById(R.id.category_list);

	private void add(String name) {
		((EditText) a.findViewById(R.id.categoryname)).setText(name);
		((RelativeLayout) a.findViewById(R.id.knapper)).getChildAt(0).performClick();
	}

	@Test
	public void showsBuiltInsByStringWithIconsAndAddsOwn() {
		assertEquals(7, lv.getAdapter().getCount());
		View first = row(lv, 0);
		assertEquals("Other", ((TextView) first.findViewById(R.id.store_text)).getText().toString());
		// getCreatedFromResId names the drawable resource the row's image was made from. Built-in
		// rows hide their delete icon as INVISIBLE, so it still takes up space.
		assertEquals(R.drawable.vare_andet, shadowOf(((ImageView) first.findViewById(R.id.store_image)).getDrawable()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, first.findViewById(R.id.store_image_delete).getVisibility());

		// A blank name adds nothing, and "  fRUIT " is trimmed and capitalised to "Fruit", so the
		// count goes from 7 to 8, not 9.
		add(" ");
		add("  fRUIT ");
		assertEquals(8, lv.getAdapter().getCount());
		View own = row(lv, 7);
		assertEquals("Fruit", ((TextView) own.findViewById(R.id.store_text)).getText().toString());
		assertEquals(View.VISIBLE, own.findViewById(R.id.store_image_delete).getVisibility());
	}

	@Test
	public void recoloursOwnCategoryThroughIconMenu() {
		add("Fruit");
		// Row 7 is the first category you added. Its long-press opens the icon menu, and item 0
		// sets the drawable vare_andet_blaa.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 7, 7);
		clickItem(0);
		assertEquals("vare_andet_blaa", Category.load(a, "Fruit").getDrawable());
	}

	@Test
	public void deletingOwnCategoryMovesItsGroceriesToOther() {
		add("Fruit");
		DataAccess da = new DataAccess(a);
		int cid = Category.load(a, "Fruit").getId();
		int gid = da.insertGrocery("Apple", cid, "");
		// Deleting Fruit removes both its row and its table entry. Apple keeps its gid but now has
		// cid 1, the id this test expects for Other.
		row(lv, 7).findViewById(R.id.store_image_delete).performClick();
		assertEquals(7, lv.getAdapter().getCount());
		assertEquals(7, da.selectCategories().size());
		assertEquals(1, da.selectGroceries().get(0).getCid());
		assertEquals(gid, da.selectGroceries().get(0).getGid());
	}
}
