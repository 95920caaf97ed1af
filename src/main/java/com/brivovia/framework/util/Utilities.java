package com.brivovia.framework.util;

import com.brivovia.framework.AppData;
import com.brivovia.framework.model.DomainModel;

import java.io.FileReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Iterator;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

/**
 * Runs the JavaScript hooks of the business objects. Each entry of params is bound as a script
 * variable; an error in a script is thrown to the caller, which then writes nothing.
 */
public class Utilities {

	/**
	 * 执行当前单位的脚本 WEB-INF/config/_interface/<name>.js.
	 */
	public static void invokeInterface(String name, HashMap<String, Object> params) throws Exception {
		try (Reader reader = new FileReader(AppData.getInstance().getSystemPath() + "WEB-INF/config/_interface/" + name + ".js")) {
			engine(params).eval(reader);
		}
	}

	/**
	 * 调用域集成接口: runs the action's script of each domain of orgCode that holds one, with the
	 * domain bound as well.
	 */
	public static void duplicate(String orgCode, String action, HashMap<String, Object> params) throws Exception {
		Iterator<DomainModel> it = AppData.getInstance().getDomains().values().iterator();
		while (it.hasNext()) {
			DomainModel domain = it.next();
			if (orgCode == null || !orgCode.equals(domain.getOrgCode()) || domain.getScripts() == null
					|| !domain.getScripts().containsKey(action)) {
				continue;
			}
			ScriptEngine engine = engine(params);
			engine.put("domain", domain);
			engine.eval(domain.getScripts().get(action));
		}
	}

	private static ScriptEngine engine(HashMap<String, Object> params) {
		ScriptEngine engine = new ScriptEngineManager().getEngineByName("nashorn");
		Iterator<String> it = params.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			engine.put(key, params.get(key));
		}
		return engine;
	}
}
