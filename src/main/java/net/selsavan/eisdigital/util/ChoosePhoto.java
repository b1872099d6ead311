package net.selsavan.eisdigital.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

import net.selsavan.eisdigital.R;

/**
 * Lets the user take or pick a picture and crops it to a square, for the screen (an Activity)
 * that creates it. Creating it checks the permissions: when granted the choice opens at once,
 * otherwise they are requested with code 103 and the screen calls showAlertDialog() once granted.
 * The camera and the gallery both answer the screen with code 101; the screen passes that result
 * to handleGalleryResult (a picked picture) or handleCameraResult(getCameraUri()) (a photo taken),
 * and the crop then answers with code 102, the picture being in getCropImageUrl().
 */
public class ChoosePhoto {
	public static final int CHOOSE_REQUEST = 101;
	public static final int CROP_REQUEST = 102;
	public static final int PERMISSION_REQUEST = 103;
	private final Activity activity;
	private final Uri cropImageUrl;
	private Uri cameraUri;

	public ChoosePhoto(Context activityContext) {
		activity = (Activity) activityContext;
		cropImageUrl = Uri.fromFile(new File(activity.getCacheDir(), "crop_picture.jpg"));
		// Before Android 10 the camera picture entry needs the storage permission.
		String[] permissions = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
				? new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}
				: new String[]{Manifest.permission.CAMERA};
		if (new PermissionUtilityNew().checkOrRequest(activity, PERMISSION_REQUEST, permissions))
			showAlertDialog();
	}

	/** Offers Camera and Gallery. */
	public void showAlertDialog() {
		String[] options = {activity.getString(R.string.util_camera), activity.getString(R.string.util_gallery)};
		new AlertDialog.Builder(activity)
				.setTitle(R.string.util_choose_picture)
				.setItems(options, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0)
							takePhoto();
						else
							start(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), CHOOSE_REQUEST);
					}
				})
				.show();
	}

	private void takePhoto() {
		cameraUri = CropImageFileUtil.getInstance(activity).createImageUri();
		if (cameraUri == null) {
			Toast.makeText(activity, "Unable to store a photo on this device", Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		start(intent, CHOOSE_REQUEST);
	}

	/** Crops the picked picture. */
	public void handleGalleryResult(Intent data) {
		crop(data.getData());
	}

	/** Crops the photo taken into the given Uri (getCameraUri()). */
	public void handleCameraResult(Uri photoUri) {
		crop(photoUri);
	}

	private void crop(Uri source) {
		if (source == null) {
			Toast.makeText(activity, "No picture received", Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(activity, CropImageActivity.class).setData(source).putExtra(MediaStore.EXTRA_OUTPUT, cropImageUrl);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		start(intent, CROP_REQUEST);
	}

	private void start(Intent intent, int requestCode) {
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "No app found to do this", Toast.LENGTH_LONG).show();
		}
	}

	/** Where the camera writes the photo; null until Camera is chosen. */
	public Uri getCameraUri() {
		return cameraUri;
	}

	/** Where the cropped picture is written. */
	public Uri getCropImageUrl() {
		return cropImageUrl;
	}
}
