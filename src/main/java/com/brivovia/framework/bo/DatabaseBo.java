package com.brivovia.framework.bo;

import com.brivovia.framework.AppData;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Database access over JDBC, with the url, user and password of SYSTEM.xml's database section.
 * Each call opens and closes its own connection and commits at once. Rows come back as maps from
 * the column labels as the database gives them (upper case) to the values as strings.
 */
public class DatabaseBo {
	// Urls whose schema has been checked in this run.
	private static final HashSet<String> checked = new HashSet<String>();

	private Connection getConnection() throws Exception {
		AppData app = AppData.getInstance();
		String url = app.getConfigItem("SYSTEM", "database", "url");
		Connection conn = DriverManager.getConnection(url, app.getConfigItem("SYSTEM", "database", "user"),
				app.getConfigItem("SYSTEM", "database", "password"));
		synchronized (checked) {
			if (!checked.contains(url)) {
				createSchema(conn, app.getSystemPath());
				checked.add(url);
			}
		}
		return conn;
	}

	/**
	 * A new empty database gets WEB-INF/config/schema.sql, the tables and their seed data.
	 */
	private void createSchema(Connection conn, String path) throws Exception {
		try (ResultSet rs = conn.getMetaData().getTables(null, null, "EAP_ORGANIZE", null)) {
			if (rs.next()) {
				return;
			}
		}
		String script = new String(Files.readAllBytes(Paths.get(path + "WEB-INF/config/schema.sql")), StandardCharsets.UTF_8);
		String[] sqls = script.split(";");
		try (Statement stmt = conn.createStatement()) {
			for (int i = 0; i < sqls.length; i++) {
				if (!sqls[i].trim().equals("")) {
					stmt.execute(sqls[i]);
				}
			}
		}
	}

	private static void bind(PreparedStatement ps, String[] params) throws Exception {
		if (params == null) {
			return;
		}
		for (int i = 0; i < params.length; i++) {
			ps.setString(i + 1, params[i]);
		}
	}

	public ArrayList<HashMap<String, String>> prepareQuery(String sql, String[] params) throws Exception {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try (Connection conn = getConnection(); PreparedStatement ps = conn.prepareStatement(sql)) {
			bind(ps, params);
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData meta = rs.getMetaData();
				while (rs.next()) {
					HashMap<String, String> map = new HashMap<String, String>();
					for (int i = 1; i <= meta.getColumnCount(); i++) {
						map.put(meta.getColumnLabel(i), rs.getString(i));
					}
					list.add(map);
				}
			}
		}
		return list;
	}

	/**
	 * The first row, or null when there is none.
	 */
	public HashMap<String, String> getRowData(String sql, String[] params) throws Exception {
		ArrayList<HashMap<String, String>> list = prepareQuery(sql, params);
		return list.size() == 0 ? null : list.get(0);
	}

	public void prepareUpdate(String sql, String[] params) throws Exception {
		try (Connection conn = getConnection(); PreparedStatement ps = conn.prepareStatement(sql)) {
			bind(ps, params);
			ps.executeUpdate();
		}
	}

	/**
	 * Inserts a row. A HashMap gives its keys as the columns; a bean gives every column of the
	 * table that has a getter of the same name, case ignored. PK is left to the database.
	 */
	public void insert(Object data, String table) throws Exception {
		ArrayList<String> columns = new ArrayList<String>();
		ArrayList<Object> values = new ArrayList<Object>();
		if (data instanceof HashMap) {
			Iterator<?> it = ((HashMap<?, ?>) data).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) it.next();
				columns.add((String) entry.getKey());
				values.add(entry.getValue());
			}
		} else {
			ArrayList<HashMap<String, String>> cols = prepareQuery("select COLUMN_NAME from information_schema.columns where table_name=?",
					new String[] { table.toUpperCase() });
			Method[] methods = data.getClass().getMethods();
			for (int i = 0; i < cols.size(); i++) {
				String column = cols.get(i).get("COLUMN_NAME");
				if (column.equalsIgnoreCase("PK")) {
					continue;
				}
				for (int n = 0; n < methods.length; n++) {
					if (methods[n].getParameterCount() == 0 && methods[n].getName().equalsIgnoreCase("get" + column)) {
						columns.add(column);
						values.add(methods[n].invoke(data));
						break;
					}
				}
			}
		}
		String names = "";
		String marks = "";
		for (int i = 0; i < columns.size(); i++) {
			if (i > 0) {
				names += ",";
				marks += ",";
			}
			names += columns.get(i);
			marks += "?";
		}
		try (Connection conn = getConnection();
				PreparedStatement ps = conn.prepareStatement("insert into " + table + " (" + names + ") values (" + marks + ")")) {
			for (int i = 0; i < values.size(); i++) {
				ps.setObject(i + 1, values.get(i));
			}
			ps.executeUpdate();
		}
	}
}
