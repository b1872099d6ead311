package net.selsavan.eisdigital.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks of one screen (the context must be that Activity).
 */
public class PermissionUtility {
	/** Request code of the storage permission request. */
	public static final int WRITE_STORAGE_REQUEST = 1;
	private final Context context;

	public PermissionUtility(Context context) {
		this.context = context;
	}

	/**
	 * True when the app may write pictures to shared storage: always before Android 6 (granted at
	 * install) and from Android 10 on (scoped storage needs no permission). Otherwise, when not
	 * yet granted, asks for it with request code 1 and returns false; the screen's
	 * onRequestPermissionsResult continues from there.
	 */
	public boolean isWriteStoragePermissionGranted() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
				|| ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
			return true;
		ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_STORAGE_REQUEST);
		return false;
	}
}
