/*
 * Represents a position record as private fields, each exposed through a getter and setter that
 * store or return the value directly with no checks.
 */
package com.brivovia.ou.model;

public class PositionModel {
	private int pk;
	private String orgcode;
	private String deptcode;
	/**
	 * parentcode, deptcode and orgcode are independent strings, and no setter checks one against
	 * another.
	 */
	private String parentcode;
	private String code;
	private String name;
	/**
	 * personnum, sn and deptseq are the int fields and default to 0 when unset. None has a range
	 * check, so negatives are kept.
	 */
	private int personnum;
	private String timeslice;
	private String status;
	/**
	 * jobcode, jobrank and jobgrade are free strings, and no allowed values are enforced here.
	 */
	private String jobcode;
	private String jobrank;
	private String jobgrade;
	private int sn;
	private int deptseq;
	private String notes;
	/**
	 * notes and descr are two separate text fields, and setting one leaves the other unchanged.
	 */
	private String descr;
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

	public void setDeptCode(String deptcode) {
		this.deptcode = deptcode;
	}

	public String getDeptCode() {
		return deptcode;
	}

	/**
	 * The parent accessor here is spelled setParentCode, whereas DepartmentModel and OrganizeModel
	 * use setPcode. Name-based mapping therefore differs between these models.
	 */
	public void setParentCode(String parentcode) {
		this.parentcode = parentcode;
	}

	public String getParentCode() {
		return parentcode;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPersonNum(int personnum) {
		this.personnum = personnum;
	}

	public int getPersonNum() {
		return personnum;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setJobCode(String jobcode) {
		this.jobcode = jobcode;
	}

	public String getJobCode() {
		return jobcode;
	}

	public void setJobRank(String jobrank) {
		this.jobrank = jobrank;
	}

	public String getJobRank() {
		return jobrank;
	}

	public void setJobGrade(String jobgrade) {
		this.jobgrade = jobgrade;
	}

	public String getJobGrade() {
		return jobgrade;
	}

	public void setTimeSlice(String timeslice) {
		this.timeslice = timeslice;
	}

	public String getTimeSlice() {
		return timeslice;
	}

	public void setSN(int sn) {
		this.sn = sn;
	}

	public int getSN() {
		return sn;
	}

	public void setDeptSeq(int deptseq) {
		this.deptseq = deptseq;
	}

	public int getDeptSeq() {
		return deptseq;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotes() {
		return notes;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public String getDescr() {
		return descr;
	}

	/**
	 * modifytime changes only through this setter, and no other setter updates it.
	 */
	public void setModifyTime(String modifytime) {
		this.modifytime = modifytime;
	}

	public String getModifyTime() {
		return modifytime;
	}
}
