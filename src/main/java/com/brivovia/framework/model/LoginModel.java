/*
 * Holds the signed-in user's organisation, department and time slice codes in plain get/set pairs
 * that do no checks, so any of them may be null.
 */
package com.brivovia.framework.model;

/**
 * The signed-in user, as the web layer hands it in.
 */
public class LoginModel {
	private String orgcode;
	private String deptcode;
	private String timeslice;

	public void setOrgCode(String orgcode) {
		this.orgcode = orgcode;
	}

	public String getOrgCode() {
		return orgcode;
	}

	public void setDeptCode(String deptcode) {
		this.deptcode = deptcode;
	}

	public String getDeptCode() {
		return deptcode;
	}

	public void setTimeSlice(String timeslice) {
		this.timeslice = timeslice;
	}

	public String getTimeSlice() {
		return timeslice;
	}
}
