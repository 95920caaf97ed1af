package com.brivovia.framework.model;

import java.util.HashMap;

/**
 * One SSO domain: its organisation, address, callback and a script for each action it takes part
 * in, keyed by the action's name.
 */
public class DomainModel {
	private String code;
	private String name;
	private String addr;
	private String orgcode;
	private String callback;
	private HashMap<String, String> scripts;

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

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getAddr() {
		return addr;
	}

	public void setOrgCode(String orgcode) {
		this.orgcode = orgcode;
	}

	public String getOrgCode() {
		return orgcode;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}

	public String getCallback() {
		return callback;
	}

	public void setScripts(HashMap<String, String> scripts) {
		this.scripts = scripts;
	}

	public HashMap<String, String> getScripts() {
		return scripts;
	}
}
