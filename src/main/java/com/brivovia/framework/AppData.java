package com.brivovia.framework;

import com.brivovia.commons.DateTime;
import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.framework.model.DomainModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Application-wide settings and caches. The web root comes from the system property eap.home;
 * configs are WEB-INF/config/<name>.xml below it. Time slices and SSO domains are loaded once,
 * when the instance is first asked for.
 */
public class AppData {
	private static AppData instance;

	private ArrayList<HashMap<String, String>> timeSlices = new ArrayList<HashMap<String, String>>();
	private HashMap<String, DomainModel> domains = new HashMap<String, DomainModel>();

	public static synchronized AppData getInstance() {
		if (instance == null) {
			// Assigned before loading, because loading opens the database, which reads its
			// settings through this instance.
			instance = new AppData();
			try {
				instance.loadTimeSlice();
				instance.loadDomains();
			} catch (Exception e) {
				instance = null;
				throw new IllegalStateException("系统数据加载失败!", e);
			}
		}
		return instance;
	}

	public String getSystemPath() {
		String path = System.getProperty("eap.home", "src/main/webapp/");
		return path.endsWith("/") ? path : path + "/";
	}

	/**
	 * 读取配置项: the text of <section><item> in WEB-INF/config/<config>.xml, null when absent.
	 */
	public String getConfigItem(String config, String section, String item) {
		File file = new File(getSystemPath() + "WEB-INF/config/" + config + ".xml");
		if (!file.exists()) {
			return null;
		}
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
			NodeList sections = root.getElementsByTagName(section);
			if (sections.getLength() == 0) {
				return null;
			}
			NodeList items = ((Element) sections.item(0)).getElementsByTagName(item);
			if (items.getLength() == 0) {
				return null;
			}
			return items.item(0).getTextContent().trim();
		} catch (Exception e) {
			throw new IllegalStateException("配置文件" + file + "无法读取!", e);
		}
	}

	public void loadTimeSlice() throws Exception {
		timeSlices = new DatabaseBo().prepareQuery("select CODE,STARTTIME,ENDTIME from eap_timeslice order by starttime", null);
	}

	/**
	 * The code of the slice whose start and end hold the present time, null when none does.
	 */
	public String getCurTimeSlice() {
		String now = DateTime.getNow();
		for (int i = 0; i < timeSlices.size(); i++) {
			HashMap<String, String> map = timeSlices.get(i);
			if (map.get("STARTTIME").compareTo(now) <= 0 && map.get("ENDTIME").compareTo(now) >= 0) {
				return map.get("CODE");
			}
		}
		return null;
	}

	public String getOrgName() throws Exception {
		String code = getConfigItem("SYSTEM", "config", "root-organize");
		if (code == null || code.equals("")) {
			code = "root";
		}
		HashMap<String, String> map = new DatabaseBo().getRowData("select NAME from eap_organize where code=?", new String[] { code });
		if (map == null || map.size() == 0) {
			return null;
		}
		return map.get("NAME");
	}

	private void loadDomains() throws Exception {
		File[] files = new File(getSystemPath() + "WEB-INF/config/_sso/").listFiles();
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().endsWith(".xml")) {
				DomainModel domain = (DomainModel) XmlSerializer.getInstance().fromXMLFile(files[i].getPath());
				domains.put(domain.getCode(), domain);
			}
		}
	}

	public HashMap<String, DomainModel> getDomains() {
		return domains;
	}

	public boolean existInterface(String name) {
		return new File(getSystemPath() + "WEB-INF/config/_interface/" + name + ".js").exists();
	}
}
