package net.selsavan.eisdigital.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picture files of the choose-and-crop flow: new camera picture entries and square crops.
 */
public class CropImageFileUtil {
	private static CropImageFileUtil instance;
	private final Context context;

	private CropImageFileUtil(Context context) {
		this.context = context;
	}

	public static synchronized CropImageFileUtil getInstance(Context context) {
		if (instance == null)
			instance = new CropImageFileUtil(context.getApplicationContext());
		return instance;
	}

	/**
	 * A new, empty JPEG entry in the device's picture store: a content Uri a camera app can write
	 * to (MediaStore.EXTRA_OUTPUT); null when the store refuses it.
	 */
	public Uri createImageUri() {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "eisdigital_" + System.currentTimeMillis() + ".jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Writes the centre square of the source picture, at most maxSide pixels a side, to the
	 * destination as a JPEG. Returns false when the source holds no picture.
	 */
	public boolean cropToSquare(Uri source, Uri destination, int maxSide) throws IOException {
		ContentResolver resolver = context.getContentResolver();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(resolver, source, options);
		int side = Math.min(options.outWidth, options.outHeight);
		if (side <= 0)
			return false;
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		while (side / (options.inSampleSize * 2) >= maxSide)
			options.inSampleSize *= 2;
		Bitmap bitmap = decode(resolver, source, options);
		if (bitmap == null)
			return false;
		side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		if (side > maxSide)
			square = Bitmap.createScaledBitmap(square, maxSide, maxSide, true);
		OutputStream out = ContentResolver.SCHEME_FILE.equals(destination.getScheme())
				? new FileOutputStream(destination.getPath()) : resolver.openOutputStream(destination);
		try {
			return square.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}

	private static Bitmap decode(ContentResolver resolver, Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = resolver.openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
