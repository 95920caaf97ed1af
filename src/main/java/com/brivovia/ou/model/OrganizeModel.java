/*
 * Stores an organization record as private fields, each with a getter and setter that assign or
 * return it directly and do no checking.
 */
package com.brivovia.ou.model;

public class OrganizeModel {
	private int pk;
	private String code;
	private String pcode;
	private String name;
	private String orgtype;
	private String status;
	/**
	 * gradeno and sn default to 0 until set, since they are primitive ints.
	 */
	private int gradeno;
	private int sn;
	/**
	 * coordinate and roles are single strings, and any inner structure they hold is not parsed
	 * here.
	 */
	private String coordinate;
	private String roles;
	private String notes;
	private String modifytime;

	public void setPK(int pk) {
		this.pk = pk;
	}

	public int getPK() {
		return pk;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * As in DepartmentModel, the parent code accessors are spelled setPcode and getPcode.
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

	public void setOrgType(String orgtype) {
		this.orgtype = orgtype;
	}

	public String getOrgType() {
		return orgtype;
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

	public void setSN(int sn) {
		this.sn = sn;
	}

	public int getSN() {
		return sn;
	}

	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}

	public String getCoordinate() {
		return coordinate;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public String getRoles() {
		return roles;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotes() {
		return notes;
	}

	/**
	 * modifytime is kept as text with no format check.
	 */
	public void setModifyTime(String modifytime) {
		this.modifytime = modifytime;
	}

	public String getModifyTime() {
		return modifytime;
	}
}
