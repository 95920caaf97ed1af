/*
 * Holds one person's profile as private fields with a direct getter and setter per field and no
 * other behavior. Values go in and come out exactly as given, including null, and no field depends
 * on another.
 */
package com.brivovia.ou.model;

public class PersonModel {

	/**
	 * pk and sn are the only int fields, and every other field is a String. Dates such as
	 * birthday, createtime and nextpwdtime are therefore plain text with no format check.
	 */
	private int pk;
	private String code;
	private String name;
	/**
	 * type is free text here, and no set of allowed values is enforced.
	 */
	private String type;
	private String pwd;
	private String orgcode;
	private String ca;
	private String langid;
	private String status;
	private String email;
	/**
	 * firstname, lastname and nickname are stored separately from name, and no setter derives one
	 * from the others.
	 */
	private String firstname;
	private String lastname;
	private String nickname;
	private String sextype;
	private String birthday;
	private String idt;
	/**
	 * idt and idno are separate strings, and nothing here validates idno against idt.
	 */
	private String idno;
	private String country;
	private String address;
	private String postcode;
	private String mphone;
	private String tel;
	private String office;
	private String job;
	private String company;
	private int sn;
	private String createtime;
	private String signtime;
	/**
	 * signtime and signip are set independently, so one can change without the other.
	 */
	private String signip;
	private String nextpwdtime;
	/**
	 * pwdtips and pwdanswer sit next to pwd as separate strings, and setting one does not touch
	 * the others.
	 */
	private String pwdtips;
	private String pwdanswer;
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

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getPwd() {
		return pwd;
	}

	public void setOrgCode(String orgcode) {
		this.orgcode = orgcode;
	}

	public String getOrgCode() {
		return orgcode;
	}

	/**
	 * ca uses the all-capital accessors setCA and getCA, and idt uses setIDT and getIDT, while
	 * idno uses setIdNo. Name-based mapping must use these exact spellings.
	 */
	public void setCA(String ca) {
		this.ca = ca;
	}

	public String getCA() {
		return ca;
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

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setFirstName(String firstname) {
		this.firstname = firstname;
	}

	public String getFirstName() {
		return firstname;
	}

	public void setLastName(String lastname) {
		this.lastname = lastname;
	}

	public String getLastName() {
		return lastname;
	}

	public void setNickName(String nickname) {
		this.nickname = nickname;
	}

	public String getNickName() {
		return nickname;
	}

	public void setSexType(String sextype) {
		this.sextype = sextype;
	}

	public String getSexType() {
		return sextype;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setIDT(String idt) {
		this.idt = idt;
	}

	public String getIDT() {
		return idt;
	}

	public void setIdNo(String idno) {
		this.idno = idno;
	}

	public String getIdNo() {
		return idno;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountry() {
		return country;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setPostCode(String postcode) {
		this.postcode = postcode;
	}

	public String getPostCode() {
		return postcode;
	}

	/**
	 * mphone and tel are separate strings with no shared format rule.
	 */
	public void setMphone(String mphone) {
		this.mphone = mphone;
	}

	public String getMphone() {
		return mphone;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTel() {
		return tel;
	}

	public void setOffice(String office) {
		this.office = office;
	}

	public String getOffice() {
		return office;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getJob() {
		return job;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCompany() {
		return company;
	}

	/**
	 * sn is an int with no range check, so negative values are stored as given.
	 */
	public void setSN(int sn) {
		this.sn = sn;
	}

	public int getSN() {
		return sn;
	}

	public void setCreateTime(String createtime) {
		this.createtime = createtime;
	}

	public String getCreateTime() {
		return createtime;
	}

	public void setSignTime(String signtime) {
		this.signtime = signtime;
	}

	public String getSignTime() {
		return signtime;
	}

	public void setSignIp(String signip) {
		this.signip = signip;
	}

	public String getSignIp() {
		return signip;
	}

	public void setNextPwdTime(String nextpwdtime) {
		this.nextpwdtime = nextpwdtime;
	}

	public String getNextPwdTime() {
		return nextpwdtime;
	}

	public void setPwdTips(String pwdtips) {
		this.pwdtips = pwdtips;
	}

	public String getPwdTips() {
		return pwdtips;
	}

	public void setPwdAnswer(String pwdanswer) {
		this.pwdanswer = pwdanswer;
	}

	public String getPwdAnswer() {
		return pwdanswer;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotes() {
		return notes;
	}

	/**
	 * No other setter touches modifytime, so it changes only when this setter is called.
	 */
	public void setModifyTime(String modifytime) {
		this.modifytime = modifytime;
	}

	public String getModifyTime() {
		return modifytime;
	}
}
