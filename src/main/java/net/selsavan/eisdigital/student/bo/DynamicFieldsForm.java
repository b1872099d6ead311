/*
 * Loads the custom field values of one student or one enquiry from a REST endpoint, shows each as
 * an editable row, and posts the edited values back. onCreate reads the ids from the intent and
 * starts PrepareDynamicFields, whose onPostExecute passes each returned value to
 * addDynamicFieldRow. addDynamicFieldRow tags each row with its Morefields definition.
 * saveUpdateDynamicFields later walks the container's children in display order and uses that tag
 * to read, validate and rebuild each value before handing them to SaveDynamicFieldsValues. In both
 * requests a nonzero studentId takes precedence over enquiryId.
 */
package net.selsavan.eisdigital.student.bo;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selsavan.base.hib.Morefields;
import com.selsavan.base.hib.Morefieldsvalue;
import com.selsavan.stud.hib.Enquiry;
import com.selsavan.stud.hib.Student;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.LoginActivity;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;
import net.selsavan.eisdigital.util.UtilityService;
import net.selsavan.eisdigital.util.ValidationUtil;

public class DynamicFieldsForm extends AppCompatActivity {
    static final String LOG_TAG = "DynamicField_Form";
    Context context;
    LinearLayout linLayoutDynamicFieldsForm;
    Calendar myCalendar;
    CustomDialogWithMsg customDialogWithMsg;
    /**
     * Both ids are read from the intent with a default of 0, and 0 is treated as absent
     * throughout, so the null checks never fire for values set in initComponent.
     */
    Integer studentId;
    Long enquiryId;
    /**
     * Made visible only after the load returns at least one field.
     */
    Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_dynamic_fields_form);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        // Must run before the task starts, because the task reads the ids, the dialog and the
        // container set here.
        initComponent();
        new PrepareDynamicFields().execute();
    }

    private void initComponent() {
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        linLayoutDynamicFieldsForm = findViewById(R.id.linLayoutDynamicFieldsForm);
        studentId = getIntent().getIntExtra("studentId", 0);
        enquiryId = getIntent().getLongExtra("enquiryId", 0);
        // One calendar is shared by every date field's picker, so each picker opens on the last
        // date chosen in any field.
        myCalendar = Calendar.getInstance();
        myCalendar.setTime(new Date());
        btnSave = findViewById(R.id.btnSave);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow acts as back; true is returned for every item, so all menu
        // selections are consumed here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Fetches the field definitions and the current values, then builds the form on the UI thread.
     */
    public class PrepareDynamicFields extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Preparing Fields...");
        }

        @Override
        protected String doInBackground(Void... Voids) {
            Map<String, Object> map = new HashMap<>();
            // Example: studentId 0 and enquiryId 15 give {enquiryId=15}; if both are 0 the map is
            // sent empty.
            if (studentId != null && studentId != 0) {
                map.put("studentId", studentId);
            } else if (enquiryId != null && enquiryId != 0) {
                map.put("enquiryId", enquiryId);
            }
            // The path segment is the logged-in role in lower case, so each role calls its own
            // endpoint.
            return HttpUtil.send(HttpUtil.EISC_URL + "/rest/" + LoginActivity.EISC_ROLE.toLowerCase() + "/getDynamicFieldsData", "post", map, LoginActivity.EISC_ACCESS_TOKEN);
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // On an error response a message view is shown in place of the form, and the save
                // button is not made visible here.
                if (HttpUtil.hasError(response)) {
                    UtilityService.addRecordNotFoundView(context, linLayoutDynamicFieldsForm, response,
                            "Sorry! Having trouble finding records");
                } else {
                    List<Morefieldsvalue> morefieldsValueList = JsonUtil.jsonToList(response, Morefieldsvalue.class);
                    // A null or empty list shows the not-available message instead of rows.
                    if (morefieldsValueList != null && morefieldsValueList.size() > 0) {
                        btnSave.setVisibility(View.VISIBLE);
                        for (Morefieldsvalue morefieldsvalue : morefieldsValueList) {
                            addDynamicFieldRow(morefieldsvalue);
                        }
                    } else {
                        UtilityService.addRecordNotFoundView(context, linLayoutDynamicFieldsForm, "",
                                "Record not available");
                    }
                }
            } catch (Throwable e) {
                Log.e(LOG_TAG, "" + e);
                UtilityService.addRecordNotFoundView(context, linLayoutDynamicFieldsForm,
                        "Unable to load data, please try again.\n ERROR: " + e.getMessage(),
                        "Sorry! Having trouble finding records");
            }
            // Runs after every path through the try, so the loading dialog is always closed once
            // the response is handled.
            customDialogWithMsg.dismiss();
        }

        @Override
        protected void onCancelled() {
            customDialogWithMsg.dismiss();
        }
    }

    /**
     * Builds one row for a value: a labelled spinner for "Dropdown", otherwise a text input whose
     * keyboard depends on the field type; the type match ignores case.
     */
    private void addDynamicFieldRow(Morefieldsvalue morefieldsvalue) {
        Morefields morefields = morefieldsvalue.getMorefields();
        if (morefields.getFieldType().equalsIgnoreCase("Dropdown")) {
            LinearLayout linLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dynamic_field_dropdown_row, null);
            // The tag is what saveUpdateDynamicFields reads back to choose how to read the row and
            // which field id to send.
            linLayout.setTag(morefields);
            ((TextView) linLayout.findViewById(R.id.label)).setText(morefields.getFieldName());
            // Options are stored as one "##"-separated string; for example "A##B####C" gives the
            // list "--- SELECT ---", A, B, C, because empty pieces are skipped.
            String[] fieldValues = morefields.getFieldValue().split("##");
            List<String> list = new ArrayList<String>();
            // The placeholder sits at position 0 and is mapped back to an empty value when saving.
            list.add("--- SELECT ---");
            for (String value : fieldValues) {
                if (StringUtility.isNotEmpty(value)) {
                    list.add(value);
                }
            }
            ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, list);
            Spinner spinner = linLayout.findViewById(R.id.spDynamicField);
            spinner.setAdapter(optionsAdapter);
            linLayoutDynamicFieldsForm.addView(linLayout);
            if (StringUtility.isNotEmpty(morefieldsvalue.getValue())) {
                // Preselects the stored value by matching its text against the adapter's entries.
                spinner.setSelection(optionsAdapter.getPosition(morefieldsvalue.getValue()));
            }
        } else {
            LinearLayout linLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_dynamic_field_input_row, null);
            linLayout.setTag(morefields);
            TextInputLayout textInputLayout = linLayout.findViewById(R.id.textInputLayout);
            textInputLayout.setHint(morefields.getFieldName());
            final EditText etDynamicField = linLayout.findViewById(R.id.etDynamicField);
            // "Number" allows a decimal point, while "Amount" is limited to digits only.
            if (morefields.getFieldType().equalsIgnoreCase("Number")) {
                etDynamicField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if (morefields.getFieldType().equalsIgnoreCase("Amount")) {
                etDynamicField.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (morefields.getFieldType().equalsIgnoreCase("Date")) {
                // Date fields take no keyboard input and cannot take focus, so a tap opens the
                // picker, which writes the chosen date into the field.
                etDynamicField.setInputType(InputType.TYPE_NULL);
                etDynamicField.setFocusable(false);
                etDynamicField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimeUtility.openDatePicker(etDynamicField, myCalendar, context, null);
                    }
                });
            } else if (morefields.getFieldType().equalsIgnoreCase("Mobile")) {
                etDynamicField.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (morefields.getFieldType().equalsIgnoreCase("Email")) {
                etDynamicField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
            // Prefills the stored value for every non-dropdown type, including dates.
            etDynamicField.setText(morefieldsvalue.getValue());
            linLayoutDynamicFieldsForm.addView(linLayout);
        }
    }

    /**
     * Takes a View, the signature used for a click handler, and sends nothing unless every visited
     * row passes validation.
     */
    public void saveUpdateDynamicFields(View view) {
        List<Morefieldsvalue> morefieldsValues = new ArrayList<>();
        String fieldValue = "";
        View childAt;
        EditText etDynamicField;
        Spinner spDynamicField;
        boolean validateSuccess = true;
        // Rows are checked in display order, and the loop breaks at the first invalid one, so at
        // most one error is shown per attempt.
        for (int i = 0; i < linLayoutDynamicFieldsForm.getChildCount(); i++) {
            childAt = linLayoutDynamicFieldsForm.getChildAt(i);
            Morefields morefields = (Morefields) childAt.getTag();
            if (morefields.getFieldType().equalsIgnoreCase("Dropdown")) {
                spDynamicField = childAt.findViewById(R.id.spDynamicField);
                fieldValue = spDynamicField.getSelectedItem().toString();
                // The selected item's text view carries the error, so its colour and error are
                // reset first to clear a mark left by an earlier attempt.
                TextView tvSpinnerError = (TextView) spDynamicField.getSelectedView();
                tvSpinnerError.setTextColor(Color.BLACK);
                tvSpinnerError.setError(null);
                // The placeholder counts as no selection, so a required dropdown left on it fails
                // validation.
                if (fieldValue.equalsIgnoreCase("--- SELECT ---")) {
                    fieldValue = "";
                }
                if (morefields.getIsRequired() && StringUtility.isEmpty(fieldValue)) {
                    validateSuccess = false;
                    tvSpinnerError.setTextColor(Color.RED);
                    tvSpinnerError.setError("Required");
                    break;
                }
            } else {
                etDynamicField = childAt.findViewById(R.id.etDynamicField);
                fieldValue = etDynamicField.getText().toString();
                if (morefields.getIsRequired() && StringUtility.isEmpty(fieldValue)) {
                    validateSuccess = false;
                    etDynamicField.setError("Required");
                    break;
                } else if (ValidationUtil.isSpecialSymbolIn(fieldValue)) {
                    validateSuccess = false;
                    etDynamicField.setError("Special Symbol not allowed");
                    break;
                }
                // Reached only when the row is valid, clearing an error left from an earlier
                // attempt.
                etDynamicField.setError(null);
            }
            Morefieldsvalue morefieldsvalue = new Morefieldsvalue();
            morefieldsvalue.setValue(fieldValue);
            // Only the field id is carried in the value sent back, not the full definition.
            morefieldsvalue.setMorefields(new Morefields(morefields.getMoreFieldsId()));
            if (studentId != null && studentId != 0) {
                morefieldsvalue.setStudent(new Student(studentId));
            } else if (enquiryId != null && enquiryId != 0) {
                morefieldsvalue.setEnquiry(new Enquiry(enquiryId));
            }
            morefieldsValues.add(morefieldsvalue);
        }
        // When validation failed, the partially built list is discarded and no request is made.
        if (validateSuccess) {
            Map<String, Object> map = new HashMap<>();
            if (studentId != null && studentId != 0) {
                map.put("studentId", studentId);
            } else if (enquiryId != null && enquiryId != 0) {
                map.put("enquiryId", enquiryId);
            }
            // All values are serialized into a single JSON string under one key, alongside the
            // owning id.
            map.put("moreFieldsValuesJSON", JsonUtil.objectToJson(morefieldsValues));
            new SaveDynamicFieldsValues(map).execute();
        }
    }

    /**
     * Posts the collected values and closes the activity once the success dialog is dismissed.
     */
    public class SaveDynamicFieldsValues extends AsyncTask<Void, Void, String> {
        Map<String, Object> param;

        public SaveDynamicFieldsValues(Map<String, Object> param) {
            this.param = param;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Processing...");
        }

        @Override
        protected String doInBackground(Void... Voids) {
            // Uses the same role-based path as the load, with the save endpoint.
            return HttpUtil.send(HttpUtil.EISC_URL + "/rest/" + LoginActivity.EISC_ROLE.toLowerCase() + "/saveDynamicFieldsData", "post", param, LoginActivity.EISC_ACCESS_TOKEN);
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                if (HttpUtil.hasError(response)) {
                    // On failure the activity stays open so the user can correct the form and save
                    // again.
                    customDialogWithMsg.showFailMessage(response, false);
                } else {
                    customDialogWithMsg.showSuccessMessage(response, false);
                    // The listener is attached after the success dialog is shown, and dismissing
                    // that dialog ends the activity.
                    customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                }
            } catch (Throwable e) {
                // Any exception while showing the result is logged and reported as a save failure
                // with its message.
                Log.e(LOG_TAG, "" + e);
                customDialogWithMsg.showFailMessage("Failed to save: " + e.getMessage(), false);
            }
        }
    }
}
