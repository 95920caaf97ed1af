/*
 * Holds one account's data as private fields, each with one getter and one setter and no other
 * logic. Setters store the argument unchanged, so nulls and empty strings are kept as given.
 */
package com.brivovia.ou.model;

public class AccountModel {
	/**
	 * pk and sn are primitive ints, so a value that was never set reads back as 0 and cannot be
	 * told apart from a real 0.
	 */
	private int pk;
	private String orgcode;
	private String deptcode;
	private String code;
	private String name;
	private String timeslice;
	private String rank;
	private String employeeno;
	private String welcomepage;
	private String skinid;
	private String langid;
	private String status;
	private String pwd;
	private int sn;
	private String personcode;
	private String type;
	/**
	 * Login and modify times are plain strings, and this class neither parses nor checks their
	 * format.
	 */
	private String logintime;
	private String modifytime;

	/**
	 * Accessor names are camel-cased, such as setPK and setOrgCode, while the fields are all lower
	 * case. Anything that maps values by name must use the accessor spelling, not the field name.
	 */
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

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getRank() {
		return rank;
	}

	public void setEmployeeNo(String employeeno) {
		this.employeeno = employeeno;
	}

	public String getEmployeeNo() {
		return employeeno;
	}

	public void setWelcomePage(String welcomepage) {
		this.welcomepage = welcomepage;
	}

	public String getWelcomePage() {
		return welcomepage;
	}

	public void setSkinId(String skinid) {
		this.skinid = skinid;
	}

	public String getSkinId() {
		return skinid;
	}

	public void setLangId(String langid) {
		this.langid = langid;
	}

	public String getLangId() {
		return langid;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getPwd() {
		return pwd;
	}

	/**
	 * sn has no range check, so negative or duplicate values are stored as given.
	 */
	public void setSN(int sn) {
		this.sn = sn;
	}

	public int getSN() {
		return sn;
	}

	public void setPersonCode(String personcode) {
		this.personcode = personcode;
	}

	public String getPersonCode() {
		return personcode;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setLoginTime(String logintime) {
		this.logintime = logintime;
	}

	public String getLoginTime() {
		return logintime;
	}

	public void setModifyTime(String modifytime) {
		this.modifytime = modifytime;
	}

	public String getModifyTime() {
		return modifytime;
	}
}
