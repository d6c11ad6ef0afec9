package storm.frandsen.grocery.shared.activity;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import storm.frandsen.grocery.shared.R;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {
	@Test
	public void startsWithSixButtonsAndNoAccount() {
		DashboardActivity a = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		int[] ids = { R.id.create, R.id.lists, R.id.stores, R.id.category, R.id.google, R.id.button_group };
		for (int id : ids)
			assertEquals(true, a.findViewById(id) instanceof Button);
		assertEquals(a.getString(R.string.no_account), ((TextView) a.findViewById(R.id.text_account)).getText().toString());
	}
}
