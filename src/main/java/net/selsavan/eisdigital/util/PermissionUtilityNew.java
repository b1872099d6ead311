package net.selsavan.eisdigital.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission check for several permissions at once.
 */
public class PermissionUtilityNew {

	/**
	 * True when every permission is granted. Otherwise asks for the missing ones (in the given
	 * order) with the request code and returns false; the activity's onRequestPermissionsResult
	 * gets the answer.
	 */
	public boolean checkOrRequest(Activity activity, int requestCode, String... permissions) {
		List<String> missing = new ArrayList<>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
				missing.add(permission);
		}
		if (missing.isEmpty())
			return true;
		ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
		return false;
	}
}
