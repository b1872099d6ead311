/*
 * Lists action names as bare enum constants with no fields or behaviour, so each constant's name
 * is the only data it carries.
 */
package com.selsavan.base.enums;

public enum RestActionEnum {
	//Admin
		todaysEnquiry,
		todaysEnquiryFollowups,
		addEnquiry,
		myEnquiry, 
		enquiryList, 
		followupList,
		todaysRegistrations,
		studentRegistration,
		studentList,
		uploadData,
		uploadedList,
		feedbackList,
		deleteStudentFeedback,
		editStudent,
		manageStudPic,
		sendNotification,
		todaysLeads,
		todaysLeadsFollowups,
		myLead,
		leadList,
		leadFollowups,
		deleteLeadFollowup,
		attendanceInbox,
		addAttendance,
		addExpense,
		expenseList,
		deleteExpense,
		pdcList,
		myBatchSchedule,
		allBatchSchedule,
		applyLeave,
		myLeaves,
		manageUserPic,
		updateUserStatus,
		reports,
		mbReports,
		empReviewReports,
		smsDLR,
		todaysIncome,
		todaysExpense,
		/**
		 * Declaration order sets each constant's ordinal, so inserting one mid-list shifts the
		 * ordinal of every later constant.
		 */
		expectedIncome;
	
	//End Admin
	
}
