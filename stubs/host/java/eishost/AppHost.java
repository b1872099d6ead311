/*
 * Stand-in for the Android host (the device), used by the README's start command: it starts the
 * server stand-in, runs the app's launcher activity under Robolectric, logs in with the user,
 * password and role given as -Deis.user, -Deis.password and -Deis.role, and prints the screen it
 * reaches: its title, its visible texts and the drawer's menu names. It is not one of the tests.
 */
package eishost;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import net.selsavan.eisdigital.AppTestSupport;
import net.selsavan.eisdigital.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

public class AppHost extends AppTestSupport {

	@Test
	public void run() throws Exception {
		final LoginActivity login = login(System.getProperty("eis.role", "Operator"), System.getProperty("eis.user", ""),
				System.getProperty("eis.password", ""));
		Activity screen = login;
		settle(() -> login.isFinishing());
		if (login.isFinishing()) {
			Class<? extends Activity> next = Class.forName(shadowOf(login).getNextStartedActivity().getComponent().getClassName())
					.asSubclass(Activity.class);
			screen = Robolectric.buildActivity(next, shadowOf(login).getNextStartedActivity()).setup().get();
			settle(() -> false);
		}
		StringBuilder out = new StringBuilder("Screen: " + screen.getClass().getSimpleName() + "\nTitle: " + screen.getTitle() + "\n");
		print(screen.getWindow().getDecorView(), out);
		drawer(screen.getWindow().getDecorView(), out);
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			print(dialog.getWindow().getDecorView(), out.append("Dialog:\n"));
		if (org.robolectric.shadows.ShadowToast.getLatestToast() != null)
			out.append("Toast: ").append(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).append('\n');
		System.out.println(out);
	}

	/** Runs the app's background and main-thread work for up to ten seconds, or until done. */
	static void settle(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 40 && !done.call(); i++) {
			Thread.sleep(250);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
	}

	static void print(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			TextView text = (TextView) view; // as shown: a password as dots
			out.append(text.getTransformationMethod() == null ? text.getText()
					: text.getTransformationMethod().getTransformation(text.getText(), text).toString()).append('\n');
		}
		if (view instanceof ViewGroup && !(view instanceof ExpandableListView || view instanceof NavigationView))
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), out);
	}

	/** The drawer's menu names, shown or not (a closed drawer is hidden). */
	static void drawer(View view, StringBuilder out) {
		if (view instanceof ExpandableListView) {
			ExpandableListAdapter menu = ((ExpandableListView) view).getExpandableListAdapter();
			for (int g = 0; menu != null && g < menu.getGroupCount(); g++) {
				out.append("Drawer: ").append(text(menu.getGroupView(g, false, null, (ViewGroup) view))).append('\n');
				for (int c = 0; c < menu.getChildrenCount(g); c++)
					out.append("Drawer:   ").append(text(menu.getChildView(g, c, false, null, (ViewGroup) view))).append('\n');
			}
			return;
		}
		if (view instanceof NavigationView) {
			android.view.Menu menu = ((NavigationView) view).getMenu();
			for (int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				if (item.isVisible())
					out.append("Drawer: ").append(item.getTitle()).append('\n');
				for (int j = 0; item.isVisible() && item.hasSubMenu() && j < item.getSubMenu().size(); j++)
					if (item.getSubMenu().getItem(j).isVisible())
						out.append("Drawer:   ").append(item.getSubMenu().getItem(j).getTitle()).append('\n');
			}
			return;
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				drawer(((ViewGroup) view).getChildAt(i), out);
	}

	static String text(View row) {
		return row instanceof TextView ? ((TextView) row).getText().toString() : String.valueOf(row.findViewById(net.selsavan.eisdigital.R.id.tv_name) instanceof TextView
				? ((TextView) row.findViewById(net.selsavan.eisdigital.R.id.tv_name)).getText() : "");
	}
}
