package net.selsavan.eisdigital.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.selsavan.eisdigital.LoginActivity;

/**
 * Picture helpers: the institute logo, and pictures as Base64 text (the form the server takes
 * them in).
 */
public class ImageUtility {
	private static final String LOG_TAG = "EISDIG_ImageUtility";

	/**
	 * Shows the logged-in institute's logo (LoginActivity.INST_LOGO_PATH under the upload root).
	 * A copy kept in FileUtility.SERVER_IMAGES_DIR is shown at once; otherwise the logo is
	 * downloaded in the background and kept there. Returns false when there is no logo to show.
	 */
	public static boolean setInstLogo(ImageView imageView) {
		String path = LoginActivity.INST_LOGO_PATH;
		if (imageView == null || StringUtility.isEmpty(path))
			return false;
		String cacheName = FileUtility.fileNameReplace(LoginActivity.INST_ID + "_" + new File(path).getName());
		File cached = new File(FileUtility.SERVER_IMAGES_DIR, cacheName);
		Bitmap bitmap = cached.isFile() ? BitmapFactory.decodeFile(cached.getPath()) : null;
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			String url = path.startsWith("http") ? path : HttpUtil.EISC_UPLOAD_ACCESS_ROOT + (path.startsWith("/") ? "" : "/") + path;
			UtilityService.loadPicture(imageView, url, cacheName);
		}
		return true;
	}

	/** The picture as Base64 text (no line breaks) of a JPEG. */
	public static String bitmapToString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** The picture held in Base64 text, as bitmapToString writes it; null if it holds none. */
	public static Bitmap stringToBitMap(String encoded) {
		try {
			byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			Log.e(LOG_TAG, "stringToBitMap: " + e);
			return null;
		}
	}

	/** Downloads and decodes a picture; null on any failure. Must run off the main thread. */
	static Bitmap downloadBitmap(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(LOG_TAG, "Picture " + url + ": HTTP " + connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException | RuntimeException e) {
			Log.e(LOG_TAG, "Picture " + url + ": " + e);
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
