/*
 * Resolves the launcher activity through the MAIN/LAUNCHER intent for the app's own package, then
 * builds it through Robolectric's lifecycle. It then walks the decor view tree depth-first and
 * prints each visible view that has text, a content description or a resource id.
 */
package storm.frandsen.grocery.shared;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here, as Android would from the manifest: the
 * application, then the launcher activity. Prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Takes the first matching activity; if none matches, get(0) throws
		// IndexOutOfBoundsException.
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		// setup() takes the activity through create, start, postCreate, resume and visible, so the
		// views exist before they are printed.
		Activity activity = Robolectric.buildActivity(type, main).setup().get();
		System.out.println("application: " + app.getClass().getName());
		System.out.println("screen: " + type.getName());
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static void print(View v, String indent) {
		// An invisible or gone view is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Text wins over content description, and the id name is printed only for leaf views; a
		// view that matches none of the three prints nothing, but its children are still visited.
		if (v instanceof TextView)
			System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		else if (v.getContentDescription() != null)
			System.out.println(indent + v.getClass().getSimpleName() + ": " + v.getContentDescription());
		else if (v.getId() != View.NO_ID && !(v instanceof ViewGroup))
			System.out.println(indent + v.getClass().getSimpleName() + ": " + v.getResources().getResourceEntryName(v.getId()));
		// Children get the parent's indent unchanged, so the output is a flat list.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent);
	}
}
