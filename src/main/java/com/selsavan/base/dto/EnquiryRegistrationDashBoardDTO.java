/*
 * Plain data holder for one dashboard entry: a colour, a day number, a month, a record date and
 * enquiry and registration counts. It has only getters and setters, with no logic.
 */
package com.selsavan.base.dto;

import java.util.Date;

public class EnquiryRegistrationDashBoardDTO {
	private String color;
	private Integer date;
	/**
	 * Both counts start at 0 instead of null, so an entry that is never filled still reads as
	 * zero. A setter can still put null back.
	 */
	private Integer enquiry = 0;
	private String month;
	private Date recordDate;
	private Integer registration = 0;

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public Integer getDate() {
		return date;
	}

	public void setDate(Integer date) {
		this.date = date;
	}

	public Integer getEnquiry() {
		return enquiry;
	}

	public void setEnquiry(Integer enquiry) {
		this.enquiry = enquiry;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public Date getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(Date recordDate) {
		this.recordDate = recordDate;
	}

	public Integer getRegistration() {
		return registration;
	}

	public void setRegistration(Integer registration) {
		this.registration = registration;
	}
}
