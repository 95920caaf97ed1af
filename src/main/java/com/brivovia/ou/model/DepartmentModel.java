/*
 * Carries a department record as private fields with a plain getter and setter for each. Nothing
 * is computed or checked; each setter only stores the given value.
 */
package com.brivovia.ou.model;

public class DepartmentModel {
	private int pk;
	private String orgcode;
	private String timeslice;
	private String code;
	/**
	 * pcode, gradeno and deptpath are stored independently, and no setter updates one from
	 * another.
	 */
	private String pcode;
	private String name;
	private String linkorg;
	private String linkdept;
	private String status;
	/**
	 * gradeno and sn are ints, so when unset they read as 0 rather than null.
	 */
	private int gradeno;
	private String deptpath;
	private int sn;
	private String notes;
	/**
	 * modifytime is a string, and no format is enforced on it.
	 */
	private String modifytime;

	public void setPK(int pk) {
		this.pk = pk;
	}

	public int getPK() {
		return pk;
	}

	public void setOrgCode(String orgcode) {
		this.orgcode = orgcode;
	}

	public String getOrgCode() {
		return orgcode;
	}

	public void setTimeSlice(String timeslice) {
		this.timeslice = timeslice;
	}

	public String getTimeSlice() {
		return timeslice;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * The accessor is spelled setPcode, with a lower-case c, unlike setOrgCode and setDeptPath.
	 * Name-based mapping must use that exact spelling.
	 */
	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

	public String getPcode() {
		return pcode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setLinkOrg(String linkorg) {
		this.linkorg = linkorg;
	}

	public String getLinkOrg() {
		return linkorg;
	}

	public void setLinkDept(String linkdept) {
		this.linkdept = linkdept;
	}

	public String getLinkDept() {
		return linkdept;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setGradeNo(int gradeno) {
		this.gradeno = gradeno;
	}

	public int getGradeNo() {
		return gradeno;
	}

	public void setDeptPath(String deptpath) {
		this.deptpath = deptpath;
	}

	public String getDeptPath() {
		return deptpath;
	}

	public void setSN(int sn) {
		this.sn = sn;
	}

	public int getSN() {
		return sn;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotes() {
		return notes;
	}

	public void setModifyTime(String modifytime) {
		this.modifytime = modifytime;
	}

	public String getModifyTime() {
		return modifytime;
	}
}
