package com.brivovia.framework.util;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Fills a bean from a database row: each one-argument setter setX gets the value whose key equals
 * X, case ignored. Null values leave the field as it is.
 */
public class PojoMap {

	public static Object getPOJOByMap(HashMap<String, String> map, String className) throws Exception {
		Class<?> cls = Class.forName(className);
		Object obj = cls.getDeclaredConstructor().newInstance();
		Method[] methods = cls.getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method m = methods[i];
			if (!m.getName().startsWith("set") || m.getParameterCount() != 1) {
				continue;
			}
			String value = null;
			Iterator<String> it = map.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				if (key.equalsIgnoreCase(m.getName().substring(3))) {
					value = map.get(key);
					break;
				}
			}
			if (value == null) {
				continue;
			}
			Class<?> type = m.getParameterTypes()[0];
			if (type == int.class) {
				if (!value.equals("")) {
					m.invoke(obj, Integer.parseInt(value));
				}
			} else if (type == String.class) {
				m.invoke(obj, value);
			}
		}
		return obj;
	}
}
