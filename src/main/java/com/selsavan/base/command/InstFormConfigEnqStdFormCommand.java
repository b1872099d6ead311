/*
 * Holds one institute's form settings as a bean that Jackson can read from JSON and that Java
 * serialization can write. Each field is a nullable wrapper or a String, reached through a plain
 * getter and setter pair. A second set of derived is*Hide and is*Show methods turns selected flags
 * into primitive booleans, with null counted as false. Most of those derived methods also need
 * settingStatus to be TRUE, so a caller that reads them gets a gated answer, while a caller that
 * reads the matching getter gets the raw stored value.
 */
package com.selsavan.base.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Jackson skips JSON properties that match no setter or field instead of failing. This matters on
 * a round trip: Jackson treats the boolean is* methods below as getters, so serialized output
 * carries properties such as collegeHide, and reading that output back only works because those
 * names are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InstFormConfigEnqStdFormCommand implements Serializable{

	private Integer instituteId;

	private String formName;

	/**
	 * Acts as the master switch for the derived is*Hide and is*Show methods, except isCourseHide;
	 * null is treated the same as FALSE.
	 */
	private Boolean settingStatus;

	/**
	 * This field and the other def* fields up to defCourses are stored as plain Strings, even
	 * where the name ends in Id; this class does no parsing or checking of them.
	 */
	private String defCollegeId;

	private String defDegreeId;

	private String defBranch;

	private String defSem;

	private String defUniversityId;

	private String defMedium;

	private String defCourses;

	/**
	 * Kept as a String; nothing here checks that it is numeric, so any text passes through
	 * unchanged to whatever reads it.
	 */
	private String nextCallDays;

	private Boolean hideCollege;

	private Boolean hideDegree;

	private Boolean hideBranch;

	private Boolean hideSem;

	private Boolean hideUniversity;

	private Boolean hideMedium;

	/**
	 * Read by isCourseHide without the settingStatus gate, unlike the other hide flags that have a
	 * derived method.
	 */
	private Boolean hideCourse;

	/**
	 * This flag and the hide flags after it up to hideGuardianOccupation have no derived method,
	 * so callers see the raw Boolean, which may be null, through the getter alone.
	 */
	private Boolean hidePastKnowledge1;

	private Boolean hidePastKnowledge2;

	private Boolean hideBatchScheduleType;

	private Boolean hidePastStatus;

	private Boolean hidePreparationStatus;

	private Boolean hideFeesOnEnquiry;

	private Boolean hidePrevClassPercent;

	private Boolean hideGrossAndCommitedAmount;

	private Boolean hideFBLink;

	private Boolean hideTag;

	private Boolean hideCareerObjective;

	private Boolean hideGuardianOccupation;

	private Boolean hideCountryStateCity;

	/**
	 * Combined with settingStatus in isAreaShow; showSubArea is combined the same way in
	 * isSubAreaShow.
	 */
	private Boolean showArea;

	private Boolean showSubArea;

	/**
	 * The show and behaviour flags from here down to batchDependsOnCourse are plain pass-through
	 * values with no settingStatus gating anywhere in this class.
	 */
	private Boolean showPermanentAddress;

	private Boolean showSubscriptionExpiryDate;

	private Boolean showRegFormWithSubject;

	private Boolean courseWithDuration;

	private Boolean tuitionSetting;

	private Boolean discountOnEnquiry;

	private Boolean regDateNonEditable;

	private Boolean showNameOfProgram;

	private Boolean showAge;

	private Boolean showCounselling;

	private Boolean showParentMeeting;

	private Boolean showScreening;

	private Boolean showInternship;

	private Boolean showUniversityBoard;

	private Boolean showAreaSubAreaQuickEnquiry;
	
	private Boolean mandatoryEnquirySource;
	
	private Boolean emailNotRequired;
	
	private Boolean loginIdManualEntry;
	
	private Boolean dobRequired;
	
	private Boolean areaSubareaRequired;
	
	private Boolean batchDependsOnCourse;
	
	/**
	 * Held apart from nextCallDays and, like it, stored as unparsed text.
	 */
	private String nextCallDaysLead;
	
	/**
	 * Returns true only when hideCourse is TRUE and ignores settingStatus. For example, hideCourse
	 * TRUE with settingStatus null gives true, whereas isCollegeHide with the same inputs gives
	 * false. The null check comes first, so auto-unboxing never meets a null.
	 */
	public boolean isCourseHide() {
		return hideCourse != null && hideCourse;
	}

	// The following flags only take effect when settingStatus is enabled
	public boolean isCollegeHide() {
		// The && chain short-circuits from left to right, so each Boolean is unboxed only after
		// its null check passes. With settingStatus TRUE and hideCollege null the result is false;
		// with settingStatus null the chain stops at once and never reads hideCollege.
		return settingStatus != null && settingStatus && hideCollege != null && hideCollege;
	}

	/**
	 * Same gate: false unless both settingStatus and hideDegree are TRUE.
	 */
	public boolean isDegreeHide() {
		return settingStatus != null && settingStatus && hideDegree != null && hideDegree;
	}
	
	/**
	 * Same gate applied to hideUniversity.
	 */
	public boolean isUniversityHide() {
		return settingStatus != null && settingStatus && hideUniversity != null && hideUniversity;
	}
	
	/**
	 * Same gate applied to hideMedium.
	 */
	public boolean isMediumHide() {
		return settingStatus != null && settingStatus && hideMedium != null && hideMedium;
	}

	/**
	 * Same gate applied to hideBranch.
	 */
	public boolean isBranchHide() {
		return settingStatus != null && settingStatus && hideBranch != null && hideBranch;
	}

	/**
	 * Same gate applied to hideSem.
	 */
	public boolean isSemHide() {
		return settingStatus != null && settingStatus && hideSem != null && hideSem;
	}

	/**
	 * Same gate applied to hideTag.
	 */
	public boolean isTagHide() {
		return settingStatus != null && settingStatus && hideTag != null && hideTag;
	}

	/**
	 * Split over two lines but the same gate. With settingStatus FALSE and
	 * hideGrossAndCommitedAmount TRUE the result is false.
	 */
	public boolean isGrossAndCommitedAmountHide() {
		return settingStatus != null && settingStatus && hideGrossAndCommitedAmount != null
				&& hideGrossAndCommitedAmount;
	}

	/**
	 * Same gate applied to hideCountryStateCity.
	 */
	public boolean isCountryStateCityHide() {
		return settingStatus != null && settingStatus && hideCountryStateCity != null && hideCountryStateCity;
	}

	/**
	 * A show flag uses the same gate, so a disabled settingStatus hides the area even when
	 * showArea is TRUE.
	 */
	public boolean isAreaShow() {
		return settingStatus != null && settingStatus && showArea != null && showArea;
	}

	/**
	 * Returns true only when both settingStatus and showSubArea are TRUE.
	 */
	public boolean isSubAreaShow() {
		return settingStatus != null && settingStatus && showSubArea != null && showSubArea;
	}

	public Integer getInstituteId() {
		return instituteId;
	}

	public void setInstituteId(Integer instituteId) {
		this.instituteId = instituteId;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	/**
	 * Returns the raw Boolean, which may be null. Code that needs a yes or no should use the
	 * derived methods or do its own null check.
	 */
	public Boolean getSettingStatus() {
		return settingStatus;
	}

	/**
	 * Changing this flag at once changes the result of every gated derived method, with no need to
	 * touch the individual hide or show fields.
	 */
	public void setSettingStatus(Boolean settingStatus) {
		this.settingStatus = settingStatus;
	}

	public String getDefCollegeId() {
		return defCollegeId;
	}

	public void setDefCollegeId(String defCollegeId) {
		this.defCollegeId = defCollegeId;
	}

	public String getDefDegreeId() {
		return defDegreeId;
	}

	public void setDefDegreeId(String defDegreeId) {
		this.defDegreeId = defDegreeId;
	}

	public String getDefBranch() {
		return defBranch;
	}

	public void setDefBranch(String defBranch) {
		this.defBranch = defBranch;
	}

	public String getDefSem() {
		return defSem;
	}

	public void setDefSem(String defSem) {
		this.defSem = defSem;
	}

	public String getDefUniversityId() {
		return defUniversityId;
	}

	public void setDefUniversityId(String defUniversityId) {
		this.defUniversityId = defUniversityId;
	}

	public String getDefMedium() {
		return defMedium;
	}

	public void setDefMedium(String defMedium) {
		this.defMedium = defMedium;
	}

	public String getDefCourses() {
		return defCourses;
	}

	public void setDefCourses(String defCourses) {
		this.defCourses = defCourses;
	}

	public String getNextCallDays() {
		return nextCallDays;
	}

	public void setNextCallDays(String nextCallDays) {
		this.nextCallDays = nextCallDays;
	}

	/**
	 * Raw stored value with no gate. It can be TRUE while isCollegeHide returns false, when
	 * settingStatus is not TRUE.
	 */
	public Boolean getHideCollege() {
		return hideCollege;
	}

	public void setHideCollege(Boolean hideCollege) {
		this.hideCollege = hideCollege;
	}

	public Boolean getHideDegree() {
		return hideDegree;
	}

	public void setHideDegree(Boolean hideDegree) {
		this.hideDegree = hideDegree;
	}

	public Boolean getHideBranch() {
		return hideBranch;
	}

	public void setHideBranch(Boolean hideBranch) {
		this.hideBranch = hideBranch;
	}

	public Boolean getHideSem() {
		return hideSem;
	}

	public void setHideSem(Boolean hideSem) {
		this.hideSem = hideSem;
	}

	public Boolean getHideUniversity() {
		return hideUniversity;
	}

	public void setHideUniversity(Boolean hideUniversity) {
		this.hideUniversity = hideUniversity;
	}

	public Boolean getHideMedium() {
		return hideMedium;
	}

	public void setHideMedium(Boolean hideMedium) {
		this.hideMedium = hideMedium;
	}

	/**
	 * Raw counterpart of isCourseHide. The two differ only when hideCourse is null, where this
	 * returns null and isCourseHide returns false.
	 */
	public Boolean getHideCourse() {
		return hideCourse;
	}

	public void setHideCourse(Boolean hideCourse) {
		this.hideCourse = hideCourse;
	}

	public Boolean getHidePastKnowledge1() {
		return hidePastKnowledge1;
	}

	public void setHidePastKnowledge1(Boolean hidePastKnowledge1) {
		this.hidePastKnowledge1 = hidePastKnowledge1;
	}

	public Boolean getHidePastKnowledge2() {
		return hidePastKnowledge2;
	}

	public void setHidePastKnowledge2(Boolean hidePastKnowledge2) {
		this.hidePastKnowledge2 = hidePastKnowledge2;
	}

	public Boolean getHideBatchScheduleType() {
		return hideBatchScheduleType;
	}

	public void setHideBatchScheduleType(Boolean hideBatchScheduleType) {
		this.hideBatchScheduleType = hideBatchScheduleType;
	}

	public Boolean getHidePastStatus() {
		return hidePastStatus;
	}

	public void setHidePastStatus(Boolean hidePastStatus) {
		this.hidePastStatus = hidePastStatus;
	}

	public Boolean getHidePreparationStatus() {
		return hidePreparationStatus;
	}

	public void setHidePreparationStatus(Boolean hidePreparationStatus) {
		this.hidePreparationStatus = hidePreparationStatus;
	}

	public Boolean getHideFeesOnEnquiry() {
		return hideFeesOnEnquiry;
	}

	public void setHideFeesOnEnquiry(Boolean hideFeesOnEnquiry) {
		this.hideFeesOnEnquiry = hideFeesOnEnquiry;
	}

	public Boolean getHidePrevClassPercent() {
		return hidePrevClassPercent;
	}

	public void setHidePrevClassPercent(Boolean hidePrevClassPercent) {
		this.hidePrevClassPercent = hidePrevClassPercent;
	}

	public Boolean getHideGrossAndCommitedAmount() {
		return hideGrossAndCommitedAmount;
	}

	public void setHideGrossAndCommitedAmount(Boolean hideGrossAndCommitedAmount) {
		this.hideGrossAndCommitedAmount = hideGrossAndCommitedAmount;
	}

	public Boolean getHideFBLink() {
		return hideFBLink;
	}

	public void setHideFBLink(Boolean hideFBLink) {
		this.hideFBLink = hideFBLink;
	}

	public Boolean getHideTag() {
		return hideTag;
	}

	public void setHideTag(Boolean hideTag) {
		this.hideTag = hideTag;
	}

	public Boolean getHideCareerObjective() {
		return hideCareerObjective;
	}

	public void setHideCareerObjective(Boolean hideCareerObjective) {
		this.hideCareerObjective = hideCareerObjective;
	}

	public Boolean getHideGuardianOccupation() {
		return hideGuardianOccupation;
	}

	public void setHideGuardianOccupation(Boolean hideGuardianOccupation) {
		this.hideGuardianOccupation = hideGuardianOccupation;
	}

	public Boolean getHideCountryStateCity() {
		return hideCountryStateCity;
	}

	public void setHideCountryStateCity(Boolean hideCountryStateCity) {
		this.hideCountryStateCity = hideCountryStateCity;
	}

	/**
	 * Raw value. It can disagree with isAreaShow whenever settingStatus is not TRUE.
	 */
	public Boolean getShowArea() {
		return showArea;
	}

	public void setShowArea(Boolean showArea) {
		this.showArea = showArea;
	}

	public Boolean getShowSubArea() {
		return showSubArea;
	}

	public void setShowSubArea(Boolean showSubArea) {
		this.showSubArea = showSubArea;
	}

	public Boolean getShowPermanentAddress() {
		return showPermanentAddress;
	}

	public void setShowPermanentAddress(Boolean showPermanentAddress) {
		this.showPermanentAddress = showPermanentAddress;
	}

	public Boolean getShowRegFormWithSubject() {
		return showRegFormWithSubject;
	}

	public void setShowRegFormWithSubject(Boolean showRegFormWithSubject) {
		this.showRegFormWithSubject = showRegFormWithSubject;
	}

	public Boolean getShowSubscriptionExpiryDate() {
		return showSubscriptionExpiryDate;
	}

	public void setShowSubscriptionExpiryDate(Boolean showSubscriptionExpiryDate) {
		this.showSubscriptionExpiryDate = showSubscriptionExpiryDate;
	}

	public Boolean getCourseWithDuration() {
		return courseWithDuration;
	}

	public void setCourseWithDuration(Boolean courseWithDuration) {
		this.courseWithDuration = courseWithDuration;
	}

	public Boolean getTuitionSetting() {
		return tuitionSetting;
	}

	public void setTuitionSetting(Boolean tuitionSetting) {
		this.tuitionSetting = tuitionSetting;
	}

	public Boolean getDiscountOnEnquiry() {
		return discountOnEnquiry;
	}

	public void setDiscountOnEnquiry(Boolean discountOnEnquiry) {
		this.discountOnEnquiry = discountOnEnquiry;
	}

	public Boolean getRegDateNonEditable() {
		return regDateNonEditable;
	}

	public void setRegDateNonEditable(Boolean regDateNonEditable) {
		this.regDateNonEditable = regDateNonEditable;
	}

	public Boolean getShowNameOfProgram() {
		return showNameOfProgram;
	}

	public void setShowNameOfProgram(Boolean showNameOfProgram) {
		this.showNameOfProgram = showNameOfProgram;
	}

	public Boolean getShowAge() {
		return showAge;
	}

	public void setShowAge(Boolean showAge) {
		this.showAge = showAge;
	}

	public Boolean getShowCounselling() {
		return showCounselling;
	}

	public void setShowCounselling(Boolean showCounselling) {
		this.showCounselling = showCounselling;
	}

	public Boolean getShowParentMeeting() {
		return showParentMeeting;
	}

	public void setShowParentMeeting(Boolean showParentMeeting) {
		this.showParentMeeting = showParentMeeting;
	}

	public Boolean getShowScreening() {
		return showScreening;
	}

	public void setShowScreening(Boolean showScreening) {
		this.showScreening = showScreening;
	}

	public Boolean getShowInternship() {
		return showInternship;
	}

	public void setShowInternship(Boolean showInternship) {
		this.showInternship = showInternship;
	}

	public Boolean getShowUniversityBoard() {
		return showUniversityBoard;
	}

	public void setShowUniversityBoard(Boolean showUniversityBoard) {
		this.showUniversityBoard = showUniversityBoard;
	}

	public Boolean getShowAreaSubAreaQuickEnquiry() {
		return showAreaSubAreaQuickEnquiry;
	}

	public void setShowAreaSubAreaQuickEnquiry(Boolean showAreaSubAreaQuickEnquiry) {
		this.showAreaSubAreaQuickEnquiry = showAreaSubAreaQuickEnquiry;
	}

	/**
	 * Raw Boolean with no derived helper, so a null stored value reaches the caller as null.
	 */
	public Boolean getMandatoryEnquirySource() {
		return mandatoryEnquirySource;
	}

	public void setMandatoryEnquirySource(Boolean mandatoryEnquirySource) {
		this.mandatoryEnquirySource = mandatoryEnquirySource;
	}

	public Boolean getEmailNotRequired() {
		return emailNotRequired;
	}

	public void setEmailNotRequired(Boolean emailNotRequired) {
		this.emailNotRequired = emailNotRequired;
	}

	public Boolean getLoginIdManualEntry() {
		return loginIdManualEntry;
	}

	public void setLoginIdManualEntry(Boolean loginIdManualEntry) {
		this.loginIdManualEntry = loginIdManualEntry;
	}

	public Boolean getDobRequired() {
		return dobRequired;
	}

	public void setDobRequired(Boolean dobRequired) {
		this.dobRequired = dobRequired;
	}

	public Boolean getAreaSubareaRequired() {
		return areaSubareaRequired;
	}

	public void setAreaSubareaRequired(Boolean areaSubareaRequired) {
		this.areaSubareaRequired = areaSubareaRequired;
	}

	public Boolean getBatchDependsOnCourse() {
		return batchDependsOnCourse;
	}

	/**
	 * Stored as given; no other field in this class depends on it.
	 */
	public void setBatchDependsOnCourse(Boolean batchDependsOnCourse) {
		this.batchDependsOnCourse = batchDependsOnCourse;
	}

	public String getNextCallDaysLead() {
		return nextCallDaysLead;
	}

	/**
	 * Accepts any text, including null, and stores it without change.
	 */
	public void setNextCallDaysLead(String nextCallDaysLead) {
		this.nextCallDaysLead = nextCallDaysLead;
	}

}
