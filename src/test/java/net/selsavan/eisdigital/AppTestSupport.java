package net.selsavan.eisdigital;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.Callable;

import eisserver.EisServer;
import net.selsavan.eisdigital.base.service.LoginService;
import net.selsavan.eisdigital.db.BaseService;
import net.selsavan.eisdigital.util.HttpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the server stand-in for each test, points the app at it, and drives screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
	protected EisServer server;

	@Before
	public void startServer() throws Exception {
		LoginService.clearSession(null);
		server = EisServer.start(0);
		String root = "http://127.0.0.1:" + server.getPort();
		HttpUtil.EISC_URL = root + "/ecr";
		HttpUtil.EISC_UPLOAD_ACCESS_ROOT = root + "/eiscuploads";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Lets background work finish and runs what it posted to the main thread, until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}

	/** Fills the login screen and presses login. */
	public static LoginActivity login(String role, String user, String password) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.etUserName)).setText(user);
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		((Spinner) login.findViewById(R.id.spRole)).setSelection(Arrays.asList(LoginActivity.ROLES).indexOf(role));
		login.findViewById(R.id.btnLogin).performClick();
		return login;
	}

	/** Logs in and starts the screen the login opened, which must be of the given class. */
	public static <T extends Activity> T loginTo(Class<T> screen, String role, String user, String password) throws Exception {
		final LoginActivity login = login(role, user, password);
		waitFor(login::isFinishing);
		return start(screen, shadowOf(login).getNextStartedActivity());
	}

	/** The app's local database. */
	public static SQLiteDatabase db() {
		return new BaseService(RuntimeEnvironment.getApplication()).getDB();
	}

	/** The rows a local table holds for institute 1. */
	public static long rows(String table) {
		return DatabaseUtils.queryNumEntries(db(), table, "instituteId=1");
	}

	/** The button showing the text in the view's tree, or null. */
	public static Button findButton(View view, String text) {
		if (view instanceof Button && ((Button) view).getText().toString().equals(text))
			return (Button) view;
		Button found = null;
		for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			found = findButton(((ViewGroup) view).getChildAt(i), text);
		return found;
	}

	/** The text of the TextView with the id inside the view. */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Starts the screen an intent names, after checking that it names the given class. */
	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
