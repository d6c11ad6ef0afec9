package storm.frandsen.grocery.shared;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;

/** Plays a person's use of the screens: menus, dialogs, rows, and waits for the app's threads. */
public final class Ui {
	private Ui() {}

	/** Runs the main looper until the condition holds, while the app's own threads work. */
	public static void waitFor(BooleanSupplier condition) {
		// Gives up after 20 seconds and polls every 20 ms.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Work that background threads post to the main looper only runs here. Idling before
			// each check lets their results reach the views.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The item at this position of an options menu resource, as the activity inflates it. */
	public static MenuItem option(Activity a, int menuRes, int position) {
		// The popup is never shown. It only supplies a real Menu to inflate the resource into.
		PopupMenu popup = new PopupMenu(a, a.getWindow().getDecorView());
		a.getMenuInflater().inflate(menuRes, popup.getMenu());
		return popup.getMenu().getItem(position);
	}

	/** Long-presses a row and builds the context menu that the activity makes for it. */
	public static ContextMenuBuilder longPress(Activity a, ListView lv, int position) {
		// The long-click listener runs first so that whatever it stores about the row is set
		// before onCreateContextMenu. The view is null and the id equals the position.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, position);
		ContextMenuBuilder menu = new ContextMenuBuilder(a);
		a.onCreateContextMenu(menu, lv, null);
		return menu;
	}

	/** Taps the row at this position. */
	public static void tap(ListView lv, int position) {
		lv.performItemClick(row(lv, position), position, position);
	}

	public static View row(ListView lv, int position) {
		// Builds a fresh row from the adapter instead of a laid-out child, so this works before
		// layout and for rows off screen.
		return lv.getAdapter().getView(position, null, lv);
	}

	public static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button of the latest dialog, such as DialogInterface.BUTTON_POSITIVE. */
	public static void press(int which) {
		dialog().getButton(which).performClick();
		// Lets the click's posted work run before the caller checks results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void clickItem(int position) {
		// Also idles afterwards, so work the item click posts has run.
		shadowOf(dialog()).clickOnItem(position);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
