/*
 * Tests StoreActivity: a blank name is ignored, names are added by the first button in knapper or
 * by Enter, and rows keep the order they were added. The delete icon asks for confirmation: No
 * keeps both stores and Yes removes only the tapped one.
 */
package storm.frandsen.grocery.shared.activity;

import static org.junit.Assert.assertEquals;
import static storm.frandsen.grocery.shared.Ui.press;
import static storm.frandsen.grocery.shared.Ui.row;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import storm.frandsen.grocery.shared.DataAccess;
import storm.frandsen.grocery.shared.R;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {
	@Test
	public void addsStoresIgnoringBlankAndDeletesAfterYes() {
		StoreActivity a = Robolectric.buildActivity(StoreActivity.class).setup().get();
		EditText name = a.findViewById(R.id.storename);
		RelativeLayout knapper = a.findViewById(R.id.knapper);
		ListView lv = a.findViewById(R.id.store_list);

		name.setText("   ");
		knapper.getChildAt(0).performClick();
		// Three spaces count as blank, so no store is added.
		assertEquals(0, lv.getAdapter().getCount());
		name.setText("Netto");
		knapper.getChildAt(0).performClick();
		name.setText("Fakta");
		// Enter in the name field adds "Fakta" just as the button added "Netto".
		name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("Netto", ((TextView) row(lv, 0).findViewById(R.id.store_text)).getText().toString());

		row(lv, 0).findViewById(R.id.store_image_delete).performClick();
		// No closes the dialog and leaves the database with both stores.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, new DataAccess(a).selectStores().size());
		row(lv, 0).findViewById(R.id.store_image_delete).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, lv.getAdapter().getCount());
		// Only the tapped first row, Netto, is deleted, and Fakta remains.
		assertEquals("Fakta", new DataAccess(a).selectStores().get(0).getName());
	}
}
