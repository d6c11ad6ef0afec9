/*
 * Tests GroupActivity in two modes. Opened plainly, the first child of the knapper button row adds
 * the typed group name and each row's delete icon removes its group after Yes. Opened with the
 * NO_EDIT extra, those controls are hidden and tapping a group copies its groceries into the list
 * named by CurrentGlid, then finishes.
 */
package storm.frandsen.grocery.shared.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static storm.frandsen.grocery.shared.Ui.press;
import static storm.frandsen.grocery.shared.Ui.row;
import static storm.frandsen.grocery.shared.Ui.tap;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storm.frandsen.grocery.shared.DataAccess;
import storm.frandsen.grocery.shared.GroceryApplication;
import storm.frandsen.grocery.shared.R;

@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {
	@Test
	public void addsGroupsIgnoringBlankAndDeletesAfterYes() {
		GroupActivity a = Robolectric.buildActivity(GroupActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.group_list);
		EditText name = a.findViewById(R.id.groupname);
		// A name of only a space is refused, so after the next add the adapter holds just
		// Breakfast.
		name.setText(" ");
		((RelativeLayout) a.findViewById(R.id.knapper)).getChildAt(0).performClick();
		name.setText("Breakfast");
		((RelativeLayout) a.findViewById(R.id.knapper)).getChildAt(0).performClick();
		assertEquals(1, lv.getAdapter().getCount());

		// The delete icon only opens a dialog; the positive button removes the group from both the
		// adapter and the database.
		row(lv, 0).findViewById(R.id.group_image_delete).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(0, new DataAccess(a).selectGroups().size());
	}

	@Test
	public void tapFromListAddsTheGroupsGroceries() {
		DataAccess da = new DataAccess(RuntimeEnvironment.getApplication());
		int groupid = da.insertGroup("Breakfast");
		int glid = da.insertGroceryList("GroceryList 1", 0, 0, "2012-01-05 10:20:30.000 ", "", "");
		// Each new grocery (category 1, no picture) is put in the group, so the group holds two
		// items.
		for (String name : new String[] { "Milk", "Bread" })
			da.addGroceryToGroup(RuntimeEnvironment.getApplication(), da.insertGrocery(name, 1, ""), groupid);
		// The intent carries only NO_EDIT, so this static decides which list receives the group's
		// groceries.
		GroceryApplication.CurrentGlid = glid;

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class).putExtra("NO_EDIT", true);
		GroupActivity a = Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
		ListView lv = a.findViewById(R.id.group_list);
		assertEquals(View.GONE, a.findViewById(R.id.knapper).getVisibility());
		// In NO_EDIT mode the rows hide their delete icon as well as the button row.
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.group_image_delete).getVisibility());
		tap(lv, 0);
		// Both of the group's groceries are now in the list, and the screen closes after the
		// single pick.
		assertEquals(2, da.selectGroceryList(glid, 0).getGroceriesAll().size());
		assertTrue(a.isFinishing());
	}
}
