/*
 * Checks that the manifest's launch intent points to LoginActivity, that the application object is
 * EisDigitalStartup, and that a login screen built from that intent has its login button.
 */
package net.selsavan.eisdigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LauncherTest extends AppTestSupport {

	/** The manifest's launcher activity starts and shows the login form. */
	@Test
	public void launcherFromManifestShowsLogin() throws Exception {
		android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals(EisDigitalStartup.class, app.getClass());
		Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		assertNotNull(login.findViewById(R.id.btnLogin));
	}
}
