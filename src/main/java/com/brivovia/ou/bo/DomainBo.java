/*
 * Keeps domain configurations in the shared map returned by AppData.getDomains(), keyed by domain
 * code. Each change is written to an XML file named code plus ".xml" under WEB-INF/config/_sso/.
 * Save, update and script edits change the model in memory and then serialise it with
 * XmlSerializer, while delete removes both the map entry and the file. domainFile builds every
 * file path and rejects codes whose file would resolve outside that directory.
 */
package com.brivovia.ou.bo;

import com.brivovia.commons.FileIO;
import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.DomainModel;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

public class DomainBo {

	/**
	 * 获取域配置列表
	 * 
	 * @return
	 */
	public DomainModel[] listDomains() {
		HashMap<String, DomainModel> mapDomains = AppData.getInstance().getDomains();
		// An empty map returns null rather than an empty array.
		if (mapDomains.size() == 0) {
			return null;
		}
		int i = 0;
		String key;
		// The array is filled in the HashMap's key iteration order, which is not defined.
		DomainModel[] domains = new DomainModel[mapDomains.size()];
		Iterator<String> it = mapDomains.keySet().iterator();
		while (it.hasNext()) {
			key = it.next();
			domains[i] = mapDomains.get(key);
			i++;
		}
		return domains;
	}

	/**
	 * 保存域
	 * 
	 * @param domain
	 */
	public void saveDomain(DomainModel domain) throws Exception {
		// Codes are lowercased before the duplicate check and before storage, so "ABC" and "abc"
		// collide.
		domain.setCode(domain.getCode().toLowerCase());
		HashMap<String, DomainModel> mapDomains = AppData.getInstance().getDomains();
		if (mapDomains.containsKey(domain.getCode())) {
			throw new Exception("域号已经存在!");
		}
		String file = domainFile(domain.getCode());
		// The file is written before the map entry is added, so a failed write leaves the map
		// unchanged.
		XmlSerializer.getInstance().toXMLFile(domain, file);
		mapDomains.put(domain.getCode(), domain);
	}

	/**
	 * 获取域模型
	 * 
	 * @param code
	 *            域号
	 * @return
	 */
	public DomainModel getDomain(String code) {
		HashMap<String, DomainModel> mapDomains = AppData.getInstance().getDomains();
		// The code is looked up exactly as given, while saveDomain stores lowercase keys.
		return mapDomains.get(code);
	}

	/**
	 * 更新域配置信息
	 * 
	 * @param domain
	 *            域对象
	 * @throws Exception
	 */
	public void updateDomain(DomainModel domain) throws Exception {
		HashMap<String, DomainModel> mapDomains = AppData.getInstance().getDomains();
		if (!mapDomains.containsKey(domain.getCode())) {
			throw new Exception("域不存在!");
		}
		// Updates the stored instance in place and copies only name, addr, orgCode and callback,
		// so scripts and code are kept.
		DomainModel d = mapDomains.get(domain.getCode());
		d.setName(domain.getName());
		d.setAddr(domain.getAddr());
		d.setOrgCode(domain.getOrgCode());
		d.setCallback(domain.getCallback());
		String file = domainFile(domain.getCode());
		XmlSerializer.getInstance().toXMLFile(d, file);
	}

	/**
	 * 获取域脚本
	 * 
	 * @param code
	 * @param action
	 * @return
	 */
	public String getScript(String code, String action) {
		HashMap<String, DomainModel> mapDomains = AppData.getInstance().getDomains();
		DomainModel domain = mapDomains.get(code);
		if (domain == null || domain.getScripts() == null) {
			return null;
		}
		// A null or empty action defaults to "createaccount".
		if (action == null || action.equals("")) {
			action = "createaccount";
		}
		return domain.getScripts().get(action);
	}

	/**
	 * 更新动作脚本
	 * 
	 * @param code
	 * @param action
	 * @param script
	 * @throws Exception
	 */
	public void updateScript(String code, String action, String script) throws Exception {
		HashMap<String, DomainModel> mapDomains = AppData.getInstance().getDomains();
		if (!mapDomains.containsKey(code)) {
			throw new Exception("域不存在!");
		}
		DomainModel domain = mapDomains.get(code);
		if (domain.getScripts() == null) {
			domain.setScripts(new HashMap<String, String>());
		}
		// A null or empty script removes that action's entry instead of storing a blank one.
		if (script == null || script.equals("")) {
			domain.getScripts().remove(action);
		} else {
			domain.getScripts().put(action, script);
		}
		String file = domainFile(domain.getCode());
		XmlSerializer.getInstance().toXMLFile(domain, file);
	}

	/**
	 * 删除多个域
	 * 
	 * @param selected
	 * @throws Exception
	 */
	public void deleteDomains(String[] selected) throws Exception {
		HashMap<String, DomainModel> mapDomains = AppData.getInstance().getDomains();
		for (int i = 0; i < selected.length; i++) {
			// The path is resolved before the map entry is removed, so a code rejected by
			// domainFile throws with the map and files unchanged.
			String file = domainFile(selected[i]);
			mapDomains.remove(selected[i]);
			FileIO.delFile(file);
		}
	}

	/**
	 * 获取域配置文件路径
	 * 
	 * @param code
	 *            域号
	 * @return
	 * @throws Exception
	 */
	private static String domainFile(String code) throws Exception {
		String dir = AppData.getInstance().getSystemPath() + "WEB-INF/config/_sso/";
		File base = new File(dir);
		File f = new File(base, code + ".xml");
		// The file's canonical path must lie under the canonical base directory plus a separator,
		// so a code such as "../x" throws. The returned path is the plain concatenation, not the
		// canonical form.
		if (!f.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
			throw new Exception("域号无效!");
		}
		return dir + code + ".xml";
	}

}
