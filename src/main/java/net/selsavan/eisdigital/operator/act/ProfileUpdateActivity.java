/*
 * Uploads a new profile picture for a user whose role, id, name and current image path arrive as
 * intent extras. Any existing picture is loaded from the upload root into both image views. A
 * ChoosePhoto helper, created by showCameraOption, drives picking. onActivityResult sends gallery
 * and camera results back to that helper, and once the cropped image arrives it is decoded,
 * encoded into encodedPhoto and previewed. onSave sends that string with
 * SaveProfilePictureAsyncTask. On success the task writes the outcome into static fields of
 * SearchUserForUpdateProfileActivity and finishes.
 */
package net.selsavan.eisdigital.operator.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.LoginActivity;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.ChoosePhoto;
import net.selsavan.eisdigital.util.CropImageFileUtil;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.ImageUtility;
import net.selsavan.eisdigital.util.PermissionUtilityNew;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class ProfileUpdateActivity extends AppCompatActivity  implements ActivityCompat.OnRequestPermissionsResultCallback {
    private final String LOG_TAG = "EISDig_ProfUpdate";
    
    /**
     * Used both as the permission request code and as the camera intent's request code.
     */
    private final int CAMERA_REQUEST = 103;
    private final int PICK_IMAGE_REQUEST = 101;

    /**
     * Request code matched in onActivityResult when the cropped image comes back.
     */
    private final int CROPING_CODE = 102;
    private Uri selectedImageUri = null;
    private Uri cameraUrl = null;
    private Uri cropPictureUrl;

    Context context;
    private ProgressDialog progress;

    PermissionUtilityNew permissionUtility;
    private ChoosePhoto choosePhoto = null;
    
    private Integer userId;
    private String role;
    private String name;
    
    private TextView tvProfileUserName;
    private ImageView ivProfilePicture;
    private ImageView ivThumbnail;
    /**
     * Set only by a successful crop result; onSave refuses to upload while it is null or blank.
     */
    private String encodedPhoto;
    private RelativeLayout rlThumbnail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_update);
        context = ProfileUpdateActivity.this;
        permissionUtility = new PermissionUtilityNew();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The up arrow enabled here is handled as android.R.id.home in onOptionsItemSelected.
        if( getSupportActionBar() != null ){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        prepareProgressDialog();
        initComponent();
    }

    private void initComponent() {
        ivProfilePicture = (ImageView) findViewById(R.id.ivProfilePicture);
        ivThumbnail = (ImageView) findViewById(R.id.ivThumbnail);
        rlThumbnail = (RelativeLayout) findViewById(R.id.rlThumbnail);

        tvProfileUserName = (TextView) findViewById(R.id.tvProfileUserName);
        
        role = getIntent().getStringExtra("role");
        // The caller must pass userId as a numeric string; a missing or non-numeric extra throws
        // NumberFormatException and onCreate fails.
        userId = new Integer(getIntent().getStringExtra("userId"));
        name = getIntent().getStringExtra("name");
        String imagePath = getIntent().getStringExtra("imagePath");
        // The thumbnail area stays hidden unless an image path was passed.
        if ( StringUtility.isNotEmpty(imagePath) ) {
        	rlThumbnail.setVisibility(View.VISIBLE);
        	String fullImageUrl = HttpUtil.EISC_UPLOAD_ACCESS_ROOT + imagePath;
        	UtilityService.setPictureToImageViewByURL(ivThumbnail, fullImageUrl);
        	UtilityService.setPictureToImageViewByURL(ivProfilePicture, fullImageUrl);
        }
        tvProfileUserName.setText(name + " (" + role + ")");
    }

    /**
     * Not cancelable, so the dialog stays up until the upload task dismisses it.
     */
    void prepareProgressDialog(){
        progress = new ProgressDialog(context);
        progress.setTitle("Profile Updating");
        progress.setMessage("Please wait...");
        progress.setCancelable(false);
    }

    private void showProgress(final boolean show) {
        if (show) {
            progress.show();
        } else {
            progress.dismiss();
        }
    }

    /**
     * Every later permission and activity-result callback uses this instance, so this must be
     * called before those results arrive. Otherwise choosePhoto is null in them.
     */
    public void showCameraOption(View view){
        choosePhoto = new ChoosePhoto(context);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant for the camera permission reopens the photo chooser dialog; a denial does
        // nothing.
        if (requestCode == CAMERA_REQUEST) {
            // Received permission result for camera permission.

            // Check if the only required permission has been granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Camera permission has been granted, show the photo options
                choosePhoto.showAlertDialog();
            }
        }
    }

    private void capturePhotoByCamera() {
        // EXTRA_OUTPUT makes the camera write the full image to this URI instead of returning a
        // thumbnail.
        cameraUrl = CropImageFileUtil.getInstance(context).createImageUri();
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUrl);
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }

    private void choosePhotoFromDevice() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        ((Activity) context).startActivityForResult(photoPickerIntent, PICK_IMAGE_REQUEST);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // picked or cropped image result
        if(resultCode == RESULT_OK) {
            if(requestCode == PICK_IMAGE_REQUEST) {
                if(data != null && data.getData() != null) {
                    choosePhoto.handleGalleryResult(data);
                } else {
                    choosePhoto.handleCameraResult(choosePhoto.getCameraUri());
                }
            } else if(requestCode == CROPING_CODE) {
                Uri imgUri = choosePhoto.getCropImageUrl();
                // Try-with-resources closes the stream. The same bitmap is encoded for upload and
                // shown as the preview, so what is seen matches what is sent.
                try (InputStream cropped = getContentResolver().openInputStream(imgUri)) {
                    Bitmap croppedImage = BitmapFactory.decodeStream(cropped);
                    encodedPhoto = ImageUtility.bitmapToString(croppedImage);
                    ivProfilePicture.setImageBitmap(croppedImage);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_save_profile_picture:
            	// A null view is enough because onSave never reads its argument.
            	onSave(null);
            	return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_update_profile, menu);
		return true;
	}
    
    public void onSave(View view){
    	// Whitespace-only strings are treated the same as no photo.
    	if (encodedPhoto == null || encodedPhoto.trim().equals("")){
    		Toast.makeText(context, "Choose Picture", Toast.LENGTH_LONG).show();
    		return;
    	}
    	Map<String, Object> param = new HashMap<String, Object>();
    	param.put("imageData", encodedPhoto);
    	param.put("userId", userId);
    	param.put("role", role);
    	
    	// The null arguments are ignored by doInBackground; the parameters travel in the
    	// constructor.
    	new SaveProfilePictureAsyncTask(param).execute(null, null);
    }
    
    /**
     * Holds the request map so onPostExecute can copy role, userId and imageData into the search
     * screen's static fields.
     */
    public class SaveProfilePictureAsyncTask extends AsyncTask<Void, Void, String>{
    	Map <String, Object> param = new HashMap<String, Object>();
    	
    	public SaveProfilePictureAsyncTask(Map<String, Object> param) {
    		this.param = param;
		}
    	
    	@Override
    	protected String doInBackground(Void... params) {
    		// Any exception becomes a string starting with "ERROR", which onPostExecute treats as
    		// failure.
    		try{
    			return HttpUtil.send(HttpUtil.EISC_URL+"/rest/"+LoginActivity.EISC_ROLE.toLowerCase()+"/updateUserProfilePicture", "post", param, LoginActivity.EISC_ACCESS_TOKEN);
    			
    		}catch (Throwable e) {
    			Log.e(LOG_TAG, "== Exception in updating user profile pic: " + e);
    			return "ERROR: Failed to update profile";
    		}
    	}
    	
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		showProgress(true);
    	}
    	
    	@Override
    	protected void onCancelled() {
    		showProgress(false);
    	}
    	
    	@Override
    	protected void onPostExecute(String result) {
    		Log.i(LOG_TAG, "==>Profile Updated ---Response =>"+result);
    		showProgress(false);
    		
    		// Success is decided only by whether the response starts with "ERROR"; any other text,
    		// such as the server's reply, is shown as a toast.
    		if (!result.startsWith("ERROR")) {
    			// Static fields carry the saved picture back to the search screen, which can read
    			// them after this activity finishes.
    			SearchUserForUpdateProfileActivity.scanningSaveStatus = "Saved";
    			SearchUserForUpdateProfileActivity.scanningRole = param.get("role").toString();
    			SearchUserForUpdateProfileActivity.scanningUserId = (Integer)param.get("userId");
    			SearchUserForUpdateProfileActivity.imageData = param.get("imageData").toString();
    			Toast.makeText(context, result, Toast.LENGTH_LONG).show();
    			finish();
    		}else{
    			Toast.makeText(context, "Failed to update profile", Toast.LENGTH_LONG).show();
    			SearchUserForUpdateProfileActivity.scanningSaveStatus = "NotSaved";
    			Log.e(LOG_TAG, "Failed to update profile "  + result);
    		}
    	}
    	
    }
 
}
