/*
 * Tests the dashboard: its six buttons, opening each screen, the help and share banners, and
 * choosing a Google account whose token is stored in the huskeliste preferences. The account tests
 * fill Robolectric's shadow AccountManager and then use Ui.waitFor, because the account text and
 * the token arrive only after the app's own thread has worked.
 */
package storm.frandsen.grocery.shared.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static storm.frandsen.grocery.shared.Ui.clickItem;
import static storm.frandsen.grocery.shared.Ui.dialog;
import static storm.frandsen.grocery.shared.Ui.waitFor;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import storm.frandsen.grocery.shared.R;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {
	private DashboardActivity a = Robolectric.buildActivity(DashboardActivity.class).setup().get();

	@Test
	public void startsWithSixButtonsAndNoAccount() {
		int[] ids = { R.id.create, R.id.lists, R.id.stores, R.id.category, R.id.google, R.id.button_group };
		for (int id : ids)
			assertTrue(a.findViewById(id) instanceof Button);
		// With no account stored, the account text shows no_account.
		assertEquals(a.getString(R.string.no_account), ((TextView) a.findViewById(R.id.text_account)).getText().toString());
	}

	@Test
	public void eachButtonOpensItsScreenAfterTheSlide() {
		// The google button is left out because it opens an account dialog, not a screen.
		int[] ids = { R.id.create, R.id.lists, R.id.stores, R.id.category, R.id.button_group };
		Class<?>[] screens = { NewGroceryListActivity.class, GroceryListsActivity.class, StoreActivity.class,
				CategoryActivity.class, GroupActivity.class };
		for (int i = 0; i < ids.length; i++) {
			a.findViewById(ids[i]).performClick();
			// Idling the main looper for one second of virtual time lets the slide finish; the
			// next activity is started only after that.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void helpOffersFeedbackMailAndVideo() {
		a.findViewById(R.id.banner_help).performClick();
		clickItem(0);
		// The mail intent is wrapped in a chooser, so the real intent is read from EXTRA_INTENT.
		Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(a.getString(R.string.feedback_mail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		a.findViewById(R.id.banner_help).performClick();
		clickItem(1);
		// The second help item starts ACTION_VIEW directly, with no chooser.
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());

		a.findViewById(R.id.banner_share).performClick();
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(a.getString(R.string.i_like_text), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void choosingAGoogleAccountStoresItsWritelyToken() {
		AccountManager am = AccountManager.get(a);
		Account anna = new Account("anna@example.com", "com.google");
		shadowOf(am).addAccount(anna);
		// A token already cached for the writely type lets the app get it without a prompt.
		am.setAuthToken(anna, "writely", "token-1");
		a.findViewById(R.id.google).performClick();
		// The dialog lists each account as "Google " followed by its name.
		assertEquals("Google anna@example.com", dialog().getListView().getAdapter().getItem(0));
		clickItem(0);
		TextView account = a.findViewById(R.id.text_account);
		waitFor(() -> account.getText().toString().equals("anna@example.com"));
		SharedPreferences prefs = a.getSharedPreferences("huskeliste", 0);
		assertEquals("anna@example.com", prefs.getString("ACCOUNT_NAME", ""));
		assertEquals("token-1", prefs.getString("AUTH_TOKEN", ""));
		// SHARE_MODE 0 marks Google sharing; the Dropbox test expects 1.
		assertEquals(0, prefs.getInt("SHARE_MODE", -1));
	}

	@Test
	public void grantingAccessInThePromptStoresTheToken() {
		AccountManager am = AccountManager.get(a);
		Account anna = new Account("anna@example.com", "com.google");
		shadowOf(am).addAccount(anna);
		// There is an authenticator but no cached token, so the app is sent a permission prompt as
		// an activity to start.
		shadowOf(am).addAuthenticator("com.google");
		a.findViewById(R.id.google).performClick();
		clickItem(0);
		Intent[] prompt = new Intent[1];
		// The one-element array lets the lambda keep the started prompt intent; the loop waits
		// until that intent appears.
		waitFor(() -> (prompt[0] = shadowOf(a).getNextStartedActivity()) != null);
		// The token is set before the prompt's result is delivered, so the request that follows
		// finds it.
		am.setAuthToken(anna, "writely", "token-2");
		// Answering the prompt with RESULT_OK makes the app ask for the token again.
		shadowOf(a).receiveResult(prompt[0], Activity.RESULT_OK, new Intent());
		TextView account = a.findViewById(R.id.text_account);
		waitFor(() -> account.getText().toString().equals("anna@example.com"));
		assertEquals("token-2", a.getSharedPreferences("huskeliste", 0).getString("AUTH_TOKEN", ""));
	}
}
