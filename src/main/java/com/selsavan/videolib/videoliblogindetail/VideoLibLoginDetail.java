package com.selsavan.videolib.videoliblogindetail;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** The student's login to the video library: its address, and the user id and role to use there. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoLibLoginDetail {
	private String vidLibUrl;
	private Integer studentId;
	private String role;

	public String getVidLibUrl() {
		return vidLibUrl;
	}

	public void setVidLibUrl(String vidLibUrl) {
		this.vidLibUrl = vidLibUrl;
	}

	public Integer getStudentId() {
		return studentId;
	}

	public void setStudentId(Integer studentId) {
		this.studentId = studentId;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}
}
