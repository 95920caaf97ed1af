/*
 * Holds one role record as get/set pairs. Renaming an accessor would break the matching that
 * PojoMap and DatabaseBo.insert do, ignoring case, between setX or getX and column X.
 */
package com.brivovia.ou.model;

/**
 * Mutable holder for one role record; setters store values unchecked and nulls are allowed.
 */
public class RoleModel {
	private String orgcode;
	private String code;
	private String name;
	private String state;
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

	public void setState(String state) {
		this.state = state;
	}

	public String getState() {
		return state;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotes() {
		return notes;
	}
}
