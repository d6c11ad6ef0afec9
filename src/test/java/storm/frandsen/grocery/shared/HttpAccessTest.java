/*
 * Checks against the stub servers that groceries uploaded through HttpAccess are found by a later
 * search. The hits are read from log entries under the tag huskeliste.
 */
package storm.frandsen.grocery.shared;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;

import stubs.Servers;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HttpAccessTest {
	/**
	 * True when any log entry under the tag equals the message exactly.
	 */
	private boolean logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("huskeliste"))
			if (item.msg.equals(message))
				return true;
		return false;
	}

	@Test
	public void uploadedNamesAreFoundBySearch() throws Exception {
		Servers.start();
		Grocery milk = new Grocery("Skimmed milk", 1, 0, null, 0);
		Grocery bread = new Grocery("Bread", 1, 0, null, 0);
		HttpAccess http = new HttpAccess();
		http.uploadGroceries(new ArrayList<Grocery>(Arrays.asList(milk, bread)));
		http.searchGroceries("milk");
		// "milk" finds "Skimmed milk" but not "Bread", so a search hit needs only part of the name
		// to match.
		assertTrue(logged("HER Skimmed milk"));
		assertFalse(logged("HER Bread"));
	}
}
