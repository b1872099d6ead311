package net.selsavan.eisdigital.util;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

/**
 * The crop step of ChoosePhoto, with no screen of its own: crops the picture in the intent's data
 * to a centre square in the MediaStore.EXTRA_OUTPUT Uri, then finishes with RESULT_OK, or
 * RESULT_CANCELED when that fails.
 */
public class CropImageActivity extends Activity {
	private static final int MAX_SIDE = 512;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		boolean cropped = false;
		try {
			cropped = getIntent().getData() != null && output != null
					&& CropImageFileUtil.getInstance(this).cropToSquare(getIntent().getData(), output, MAX_SIDE);
		} catch (Exception e) {
			Log.e("EISDIG_CropImage", "Crop failed: " + e);
		}
		setResult(cropped ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
