/*
 * Lets an operator find students or employees and open one of them for a profile update.
 * initComponent picks the user type from the forRole extra and fills the batch or shift spinner.
 * The shift and batch lists and their id maps are static, so they are cached across instances.
 * searchUsers posts the typed text, the id of the chosen batch or shift and the role, then draws
 * one row per user found. A tap on a row's picture goes through a write-storage permission check
 * before the profile screen opens. onResume reads the static scanning fields to put a newly saved
 * picture into the current list and redraw it.
 */
package net.selsavan.eisdigital.operator.act;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavan.mobile.domain.BatchShiftRest;
import com.selsavan.vase.hib.UserProfileRest;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.AppNavigator;
import net.selsavan.eisdigital.LoginActivity;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.ImageUtility;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Implements the permission-result callback so a storage permission answer can be handled in
 * onRequestPermissionsResult.
 */
public class SearchUserForUpdateProfileActivity extends AppCompatActivity implements
        ActivityCompat.OnRequestPermissionsResultCallback {

    private final String LOG_TAG = "EISDig_SearchUser";
    ProgressDialog progress;
    Context context;
    RadioGroup rgUserType;
    LinearLayout searchedUserListLinLayout;
    Spinner spBatches;
    EditText etFreeText;

    /**
     * These four are copied from the tapped row's tags and kept as fields because
     * openProfileUpdateActivity may run later, from onRequestPermissionsResult, when no row view
     * is at hand.
     */
    String imagePath;         //for passing value to openProfileUpdateActivity()
    String roleOfPicture;     //for passing value to openProfileUpdateActivity()
    Integer userId;           //for passing value to openProfileUpdateActivity()
    String name;              //for passing value to openProfileUpdateActivity()

    /**
     * Static, so fetched shift labels outlive this activity instance. A null value means not
     * loaded, which makes setSpinnerList build a new list and start a fetch.
     */
    private static List<String> shiftList; //all existing shift list
    /**
     * Maps each numbered label shown in the spinner back to its id. The keys are the same strings
     * added to shiftList, and the placeholder has no entry.
     */
    private static Map<String, Integer> shiftIdNameMap = null;
    /**
     * Works like shiftList and shiftIdNameMap, for batches.
     */
    private static List<String> batchList; //all existing batch list
    private static Map<String, Integer> batchIdNameMap = null;
    /**
     * The two values of scanningSaveStatus. onResume acts only on STATUS_SAVED.
     */
    static final String STATUS_NOT_SAVED = "NotSaved";
    static final String STATUS_SAVED = "Saved";

    /**
     * The last successful search result. It is null after an error or an empty reply, and onResume
     * does not redraw while it is null.
     */
    List<UserProfileRest> userProfileRestList = null;  //required for onResume() function

    /**
     * Static fields read in onResume: a status, the user id and role to match, and the encoded
     * image to give that user. Being static, they can be set without a reference to this instance.
     */
    static String scanningSaveStatus = null;
    static Integer scanningUserId = null;
    static String scanningRole = null;
    static String imageData = null;

    PermissionUtility permissionUtility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is used by the dialog, toasts and inflated views, so it must be set before
        // prepareProgressDialog and initComponent run.
        context = SearchUserForUpdateProfileActivity.this;
        setContentView(R.layout.activity_search_user_for_update_profile);

        //Hide soft keypad on activity start
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //setting custom action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Order matters here. The dialog must exist before initComponent, because setSpinnerList
        // may start a fetch whose onPreExecute shows it. addListener comes last because it needs
        // rgUserType, which initComponent looks up.
        prepareProgressDialog();
        initComponent();
        addListener();
    }

    @Override
    protected void onResume() {
        // initComponent sets scanningSaveStatus to STATUS_NOT_SAVED from onCreate before the first
        // onResume, so the equals call below has a receiver. The status is not reset here, so each
        // later resume applies the same image again and redraws the list.
        super.onResume();

        // applying the saved picture data to the matching user of the current list
        if (scanningSaveStatus.equals(STATUS_SAVED) && scanningUserId != null && scanningRole != null
                && userProfileRestList != null) {

            // A new list is built from the same objects; only the image data of the matching user
            // changes.
            List<UserProfileRest> newUserProfileList = new ArrayList<>();

            for (UserProfileRest userProfileRest : userProfileRestList) {
                // Matching on role as well as id keeps a student and an employee with the same id
                // apart.
                if (userProfileRest.getRole().equals(scanningRole) && userProfileRest.getUserId().equals(scanningUserId)) {
                    userProfileRest.setImageDataEncoded(imageData);
                }
                newUserProfileList.add(userProfileRest);
            }
            userProfileRestList = newUserProfileList;

            //Rendering saved user list again
            searchedUserListLinLayout.removeAllViews();
            // The rows are cleared first because renderUserList only appends.
            renderUserList();

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow enabled in onCreate acts as Back.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Not cancelable, so the user cannot close it. Only showProgress(false, ...) closes it, which
     * the tasks call in onPostExecute and onCancelled.
     */
    void prepareProgressDialog() {
        progress = new ProgressDialog(context);
        progress.setMessage("Please wait...");
        progress.setCancelable(false);
    }

    /**
     * One dialog is shared by all tasks. The title is set on both paths, so callers pass an empty
     * title when hiding.
     */
    private void showProgress(boolean isProcessing, String title) {
        progress.setTitle(title);
        if (isProcessing) {
            progress.show();
        } else {
            progress.dismiss();
        }
    }

    private void initComponent() {
        permissionUtility = new PermissionUtility(context);
        // Reset on every create, so a saved status left by an earlier instance is not applied to
        // this new one.
        scanningSaveStatus = STATUS_NOT_SAVED;

        rgUserType = (RadioGroup) findViewById(R.id.rgUserType);
        // The group is hidden, so the user type comes only from forRole below. getSelectedUserType
        // still reads the checked button.
        rgUserType.setVisibility(View.GONE);
        spBatches = (Spinner) findViewById(R.id.spBatches);

        RadioButton rbEmployee = (RadioButton) findViewById(R.id.rbEmployee);
        RadioButton rbStudent = (RadioButton) findViewById(R.id.rbStudent);

        // by default radio button will be set for forRole from previous activity
        Intent intent = getIntent();
        // forRole must be present in the extras. Any value other than student, ignoring case,
        // selects employee.
        String forRole = (String) intent.getExtras().get("forRole");
        if (forRole.equalsIgnoreCase("student")) {
            rbStudent.setChecked(true);
            rbEmployee.setChecked(false);
        } else {
            rbEmployee.setChecked(true);
            rbStudent.setChecked(false);
        }

        searchedUserListLinLayout = (LinearLayout) findViewById(R.id.searchedUserListLinearLayout);

        //Setting list of spinner
        setSpinnerList(null);

        etFreeText = (EditText) findViewById(R.id.etFreeText);
        // Pressing Done on the keyboard runs the same search as the search button, with a null
        // view.
        etFreeText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false for other actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    searchUsers(null);
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            // Reached after the user answers the storage prompt. Only the first result is checked.
            // On a grant, the profile screen opens with the fields saved by
            // gotoUpdateProfileActivity.
            case PermissionUtility.WRITE_STORAGE_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openProfileUpdateActivity();
                } else {
                    Toast.makeText(context, "ERROR: Permission Denied", Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Receives the row layout rather than the tapped picture, because addListItem stores the user
     * data as tags on the row.
     */
    public void gotoUpdateProfileActivity(View view) {

        // The picture path tag is null for a user with no picture, so it becomes an empty string.
        // addListItem always sets the other tags.
        imagePath = view.getTag(R.id.btnGotoUpdateProfile) != null ? view.getTag(R.id.btnGotoUpdateProfile).toString() : "";
        roleOfPicture = view.getTag(R.id.tvMobileNo).toString(); //ROLE
        // The default, unkeyed tag holds the user id. Going through toString rebuilds it as an
        // Integer.
        userId = new Integer(view.getTag().toString());
        name = view.getTag(R.id.tvUserName).toString();

        // When this returns false nothing opens here. The screen then opens only through
        // onRequestPermissionsResult, if a grant arrives with WRITE_STORAGE_REQUEST.
        if (permissionUtility.isWriteStoragePermissionGranted()) {
            openProfileUpdateActivity();
        }
    }

    /**
     * Takes no parameters and reads the saved fields, so both the tap path and the permission
     * callback can call it.
     */
    private void openProfileUpdateActivity() {

        //Send role of User
        AppNavigator.profileUpdate(context, roleOfPicture, userId, name, imagePath);
    }

    /**
     * The lists and maps are static, so they are fetched once and reused by later instances. On
     * the first call the adapter is bound at once to a list holding only the placeholder, and the
     * fetch task appends the real entries to that same list when it finishes and tells the adapter.
     */
    public void setSpinnerList(View view) {

        try {
            Log.i(LOG_TAG, "--------SetSpinnerList() -----Called-----");

            ArrayAdapter<String> dataAdapter = null;
            // The checked button's text, compared ignoring case, selects the shift branch or the
            // batch branch.
            String userType = getSelectedUserType();
            Log.i(LOG_TAG, "UserType: " + userType);
            if (userType.equalsIgnoreCase("Employee")) {
                // A new adapter is made on each call, but over the shared static list. Switching
                // back to a type already loaded shows its entries without another request.
                if (shiftList == null) {
                    Log.i(LOG_TAG, "==static shiftList found null ");
                    shiftList = new ArrayList<>();
                    // The map is replaced together with the list so labels from an earlier fetch
                    // do not linger after forceLoadBatchShift.
                    shiftIdNameMap = new HashMap<>();
                    shiftList.add("--- Select Shift ---");
                    Log.i(LOG_TAG, "-------- FindAllShiftAsyncTask() -----Called-----");
                    // The adapter is bound below before this task finishes. onPostExecute then
                    // appends to this same list object and notifies the adapter. The two nulls
                    // passed to execute are ignored by doInBackground.
                    new FindAllShiftAsyncTask().execute(new Void[]{null, null});
                }
                dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, shiftList);
            }
            if (userType.equalsIgnoreCase("Student")) {
                if (batchList == null) {
                    Log.i(LOG_TAG, "==static batchList found null ");
                    batchList = new ArrayList<>();
                    batchIdNameMap = new HashMap<>();
                    batchList.add("--- Select Batch ---");

                    Log.i(LOG_TAG, "--------FindAllBatchAsyncTask() -----Called-----");
                    new FindAllBatchAsyncTask().execute(new Void[]{null, null});
                }
                dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, batchList);

            }

            //Setting adapter here
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Rebinding resets the spinner to its first item, the placeholder.
            spBatches.setAdapter(dataAdapter);
        } catch (Throwable t) {
            // Any failure in this method is shown to the user as a short toast with its message.
            Toast.makeText(context, "ERROR: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            Log.e(LOG_TAG, t.toString());
        }
    }

    /**
     * Needs a checked button. initComponent checks one from forRole before any caller runs.
     */
    private String getSelectedUserType() {
        RadioButton rbUserType = (RadioButton) findViewById(rgUserType.getCheckedRadioButtonId());
        return rbUserType.getText().toString();
    }

    /**
     * Clearing the static list for the current type makes setSpinnerList build a fresh list and
     * map and fetch again. The other type's cache is kept.
     */
    public void forceLoadBatchShift(View view) {
        String userType = getSelectedUserType();
        Log.i(LOG_TAG, "UserType: " + userType);
        if (userType.equalsIgnoreCase("Employee")) {
            shiftList = null;
        } else {
            batchList = null;
        }
        setSpinnerList(null);

    }

    /**
     * Rejects no selection, an empty label and both placeholders, so the label passed on can be
     * looked up in the id map.
     */
    public Boolean isFormValid() {

        if (spBatches.getSelectedItem() == null || spBatches.getSelectedItem().toString().equals("") ||
                spBatches.getSelectedItem().toString().equals("--- Select Batch ---") ||
                spBatches.getSelectedItem().toString().equals("--- Select Shift ---")) {

            Toast.makeText(context, "Select batch/shift", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    public void addListener() {

        // Registered after initComponent sets the check, so the initial check does not fire it.
        // initComponent calls setSpinnerList directly instead.
        rgUserType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.i(LOG_TAG, "---- Radio button changed------");
                setSpinnerList(null);

            }
        });
    }

    /**
     * The view argument is unused, so the search button and the Done key share this path.
     */
    public void searchUsers(View v) {

        if (!isFormValid()) {
            return;
        }

        try {
            //======= hiding soft keypad on button click
            View view = this.getCurrentFocus();
            // Hides the keyboard from whichever view has focus. With no focused view there is
            // nothing to hide.
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            // The id comes from looking up the selected label in the type's map. After a fetch
            // that returns A then B, choosing "2. B" yields B's id.
            Integer batchShiftId = null;

            String userType = getSelectedUserType();
            if (userType.equalsIgnoreCase("Employee")) {
                //Get spinner shift id onClick
                batchShiftId = shiftIdNameMap.get(spBatches.getSelectedItem().toString());
            } else {
                Log.i(LOG_TAG, batchIdNameMap.toString());
                //Get spinner Batch id onClick
                batchShiftId = batchIdNameMap.get(spBatches.getSelectedItem().toString());
            }

            String freetext = etFreeText.getText().toString();

            // preparing parameters for sending post request
            Map<String, Object> params = new HashMap<>();
            // The typed text may be empty. The role is the checked button's label, as shown on
            // screen.
            params.put("freetext", freetext);
            params.put("batchShiftId", batchShiftId);
            params.put("role", userType);

            new SearchUsersAsyncTask(params).execute(new Void[]{null, null});

        } catch (Throwable t) {
            Log.e(LOG_TAG, t.toString());
        }
    }

    public class FindAllShiftAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // The path segment is the login role in lower case. No parameters are passed, only the
            // access token from login.
            return HttpUtil.send(HttpUtil.EISC_URL + "/rest/" + LoginActivity.EISC_ROLE.toLowerCase() + "/getActiveShifts", "post",
                    null, LoginActivity.EISC_ACCESS_TOKEN);

        }

        @Override
        protected void onPreExecute() {
            showProgress(true, "Fetching shifts");
        }

        @Override
        protected void onCancelled() {
            showProgress(false, "");
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A reply beginning with ERROR is shown as is in a toast. Any other reply is
                // parsed as a JSON list of BatchShiftRest.
                if (!result.startsWith("ERROR")) {
                    List<BatchShiftRest> batchShiftRestList = JsonUtil.jsonToList(result, BatchShiftRest.class);
                    int count = 0;
                    for (BatchShiftRest batchShiftRest : batchShiftRestList) {
                        // Labels are numbered from 1 in reply order, so shifts named A and B
                        // become "1. A" and "2. B". Two shifts with the same name therefore stay
                        // separate keys in the map.
                        String tempStr = ++count + ". " + batchShiftRest.getName();
                        shiftList.add(tempStr);
                        shiftIdNameMap.put(tempStr, batchShiftRest.getId());
                    }
                    ((ArrayAdapter) spBatches.getAdapter()).notifyDataSetChanged();
                }
                else{
                    Toast.makeText(SearchUserForUpdateProfileActivity.this.context, result, Toast.LENGTH_SHORT).show();
                }
            } catch (Throwable t) {
                Log.e(LOG_TAG, t.toString());
                Toast.makeText(SearchUserForUpdateProfileActivity.this.context, "Failed to load Shifts", Toast.LENGTH_SHORT).show();
            }
            // Runs after both success and failure, because the catch does not return.
            showProgress(false, "");
        }

    }

    /**
     * Follows the same flow as the shift task, for current batches. doInBackground here catches
     * its own failures and returns an ERROR string, which onPostExecute shows in a toast.
     */
    public class FindAllBatchAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            try {
                Log.i(LOG_TAG, "== Finding user HttpUtil call ==");
                return HttpUtil.send(HttpUtil.EISC_URL + "/rest/" + LoginActivity.EISC_ROLE.toLowerCase() + "/getCurrentBatches", "post",
                        null, LoginActivity.EISC_ACCESS_TOKEN);

            } catch (Throwable e) {
                Log.e(LOG_TAG, "== Exception in Finding user HttpUtil call : " + e);
                return "ERROR: Failed to find batches";
            }


        }

        @Override
        protected void onPreExecute() {
            showProgress(true, "Fetching batches");
        }

        @Override
        protected void onCancelled() {
            showProgress(false, "");
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i(LOG_TAG, "==>BatchShiftList ---Response+>" + result);
            try {
                if (!result.startsWith("ERROR")) {
                    List<BatchShiftRest> batchShiftRestList = JsonUtil.jsonToList(result, BatchShiftRest.class);
                    int count = 0;
                    for (BatchShiftRest batchShiftRest : batchShiftRestList) {
                        // Same numbering as for shifts: the label is the 1-based position followed
                        // by the name, and it serves as the map key.
                        String tempStr = ++count + ". " + batchShiftRest.getName();
                        batchList.add(tempStr);
                        batchIdNameMap.put(tempStr, batchShiftRest.getId());
                    }
                    ((ArrayAdapter) spBatches.getAdapter()).notifyDataSetChanged();
                }
                else{
                    Toast.makeText(SearchUserForUpdateProfileActivity.this.context, result, Toast.LENGTH_SHORT).show();
                }
            } catch (Throwable t) {
                Log.e(LOG_TAG, t.toString());
                Toast.makeText(SearchUserForUpdateProfileActivity.this.context, "Failed to load Batches", Toast.LENGTH_SHORT).show();
            }
            showProgress(false, "");
        }

    }

    /**
     * Posts the search parameters and replaces the drawn rows and userProfileRestList with the
     * result.
     */
    public class SearchUsersAsyncTask extends AsyncTask<Void, Void, String> {

        Map<String, Object> params;

        public SearchUsersAsyncTask(Map<String, Object> params) {
            this.params = params;
        }

        @Override
        protected String doInBackground(Void... voids) {
            return HttpUtil.send(HttpUtil.EISC_URL + "/rest/" + LoginActivity.EISC_ROLE.toLowerCase() + "/searchUserForProfile",
                    "post", params, LoginActivity.EISC_ACCESS_TOKEN);
        }

        @Override
        protected void onPreExecute() {
            showProgress(true, "Fetching users");
        }

        @Override
        protected void onCancelled() {
            showProgress(false, "");
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Log.i(LOG_TAG, "UserSearch Response : " + result);

                // Hidden first so the dialog closes even when a branch below returns early.
                showProgress(false, "");

                //Header of output list
                if (result == null || result.trim().startsWith("ERROR") || result.trim().equals("")) {

                    // A null, blank or ERROR reply clears the rows and shows one header line, with
                    // either the error text or a no-record message.
                    searchedUserListLinLayout.removeAllViews();
                    // Setting this to null keeps onResume from redrawing stale results.
                    SearchUserForUpdateProfileActivity.this.userProfileRestList = null;

                    TextView tv = new TextView(SearchUserForUpdateProfileActivity.this.context);

                    tv.setPadding(5, 5, 5, 5);
                    tv.setBackgroundColor(Color.rgb(69, 132, 240));
                    tv.setTextColor(Color.WHITE);
                    tv.setTextSize(20);
                    tv.setTypeface(null, Typeface.BOLD);
                    tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    if (result != null && result.trim().startsWith("ERROR")) {

                        Toast.makeText(SearchUserForUpdateProfileActivity.this.context, result, Toast.LENGTH_SHORT).show();
                        tv.setText("Please try again. " + result);
                    } else {
                        tv.setText("No record found for given search criteria");
                    }
                    searchedUserListLinLayout.addView(tv);
                    return;
                }

                // The reply is read as UTF-8 bytes. Jackson needs the collection type to build
                // UserProfileRest elements rather than plain maps.
                byte[] jsonData = result.getBytes("UTF-8");
                ObjectMapper objectMapper = new ObjectMapper();
                TypeFactory typeFactory = TypeFactory.defaultInstance();
                CollectionType listType = typeFactory.constructCollectionType(List.class, UserProfileRest.class);
                // If parsing throws, the old list and rows stay as they were and a toast says the
                // search failed.
                userProfileRestList = objectMapper.readValue(jsonData, listType);

                searchedUserListLinLayout.removeAllViews();
                // An empty array gets the same no-record header as a blank reply, plus a toast.
                if (SearchUserForUpdateProfileActivity.this.userProfileRestList.size() == 0) {

                    searchedUserListLinLayout.removeAllViews();
                    SearchUserForUpdateProfileActivity.this.userProfileRestList = null;
                    TextView tv = new TextView(SearchUserForUpdateProfileActivity.this.context);

                    tv.setPadding(5, 5, 5, 5);
                    tv.setBackgroundColor(Color.rgb(69, 132, 240));
                    tv.setTextColor(Color.WHITE);
                    tv.setTextSize(20);
                    tv.setTypeface(null, Typeface.BOLD);
                    tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    tv.setText("No record found for given search criteria");
                    searchedUserListLinLayout.addView(tv);
                    Toast.makeText(SearchUserForUpdateProfileActivity.this.context, "Rocord not found", Toast.LENGTH_SHORT).show();
                    return;
                }

                //Rendering user list
                renderUserList();

            } catch (Exception e) {
                Log.e(LOG_TAG, e.toString());
                Toast.makeText(SearchUserForUpdateProfileActivity.this.context, "Failed to search users", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void renderUserList() {

        // Counts from 1 in list order and passes the count to addListItem. The row's badge shows
        // the name's first letter instead of this number.
        int count = 0;
        for (UserProfileRest userProfileRest : userProfileRestList) {
            addListItem(userProfileRest, ++count);
        }

    }

    /**
     * Inflates one row from the item layout, fills it and appends it to the list layout. It also
     * stores the user's id, role, name and picture path as tags, which gotoUpdateProfileActivity
     * reads back.
     */
    private void addListItem(final UserProfileRest userProfileRest, int srno) {

        //Inflating user item layout
        final LinearLayout llItem = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.search_user_list_item_layout, null, false);

        // Filling the views of the item layout
        final TextView tvSrno = ((TextView) (llItem.findViewById(R.id.tvSRNoUserList)));
        // The badge is the first character of the trimmed name, in upper case: " xyz" gives "X".
        tvSrno.setText(("" + userProfileRest.getName().trim().charAt(0)).toUpperCase());

        final TextView tvName = ((TextView) (llItem.findViewById(R.id.tvUserName)));
        tvName.setText(userProfileRest.getName());
        //============================================================================
        final TextView tvMobileNo = ((TextView) (llItem.findViewById(R.id.tvMobileNo)));
        tvMobileNo.setText(userProfileRest.getMobile());


        ImageView btnGotoUpdateUser = (ImageView) llItem.findViewById(R.id.btnGotoUpdateProfile);
        Log.i(LOG_TAG, userProfileRest.getName() + "-Image: " + userProfileRest.getProfPic());
        // Encoded image data, which onResume sets after a save, takes priority over the stored
        // picture path. The path is loaded relative to the upload root.
        if (StringUtility.isNotEmpty(userProfileRest.getImageDataEncoded())) {
            btnGotoUpdateUser.setImageBitmap(ImageUtility.stringToBitMap(userProfileRest.getImageDataEncoded()));
        }
        else if(StringUtility.isNotEmpty(userProfileRest.getProfPic())){
            UtilityService.setPictureToImageViewByURL(btnGotoUpdateUser, HttpUtil.EISC_UPLOAD_ACCESS_ROOT+userProfileRest.getProfPic());
        }

        // The click passes the row rather than the picture view, because the tags live on the row.
        btnGotoUpdateUser.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoUpdateProfileActivity(llItem);
            }
        });

        // storing user id, role, name and picture path on the item layout
        llItem.setTag(userProfileRest.getUserId());
        // Resource ids serve only as distinct tag keys. The role is stored under tvMobileNo and
        // the picture path under btnGotoUpdateProfile, matching the keys gotoUpdateProfileActivity
        // reads.
        llItem.setTag(R.id.tvMobileNo, userProfileRest.getRole());
        llItem.setTag(R.id.tvUserName, userProfileRest.getName());
        llItem.setTag(R.id.btnGotoUpdateProfile, userProfileRest.getProfPic());
        //==========================================================================

        searchedUserListLinLayout.addView(llItem);
    }

}
