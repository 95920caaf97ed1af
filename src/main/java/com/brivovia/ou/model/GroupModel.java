package com.brivovia.ou.model;

/**
 * Mutable holder for one user group record; setters store values unchecked and nulls are allowed.
 */
public class GroupModel {
	private String orgcode;
	private String code;
	private String name;
	/**
	 * sn defaults to 0 when never set; getSN exposes bean property "SN".
	 */
	private int sn;
	private String notes;

	public void setOrgCode(String orgcode) {
		this.orgcode = orgcode;
	}

	public String getOrgCode() {
		return orgcode;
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
}
