package com.selsavan.base.hib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Definition of an extra form field. fieldType is Dropdown, Number, Amount, Date, Mobile, Email or
 * a plain text type; a Dropdown's options are joined with "##" in fieldValue.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Morefields {

    private Integer moreFieldsId;
    private String fieldType;
    private String fieldName;
    private String fieldValue;
    private boolean isRequired;

    public Morefields() {
    }

    public Morefields(Integer moreFieldsId) {
        this.moreFieldsId = moreFieldsId;
    }

    public Integer getMoreFieldsId() { return moreFieldsId; }
    public void setMoreFieldsId(Integer moreFieldsId) { this.moreFieldsId = moreFieldsId; }

    public String getFieldType() { return fieldType; }
    public void setFieldType(String fieldType) { this.fieldType = fieldType; }

    public String getFieldName() { return fieldName; }
    public void setFieldName(String fieldName) { this.fieldName = fieldName; }

    public String getFieldValue() { return fieldValue; }
    public void setFieldValue(String fieldValue) { this.fieldValue = fieldValue; }

    /** Primitive, so a missing or null isRequired reads false. */
    public boolean getIsRequired() { return isRequired; }
    public void setIsRequired(boolean isRequired) { this.isRequired = isRequired; }
}
