/*
 * Gives every OU test an isolated installation. Before each test it copies src/main/webapp into a
 * JUnit temporary directory, points the copied SYSTEM.xml at a fresh in-memory H2 database, sets
 * eap.home to that directory, discards the AppData singleton and initialises the root
 * organisation. The static helpers then create departments and accounts in organisation root,
 * build a login for timeslice1, read rows through DatabaseBo, and turn account arrays into code
 * arrays for the assertions.
 */
package com.brivovia.ou;

import com.brivovia.framework.AppData;
import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.framework.model.LoginModel;
import com.brivovia.ou.bo.AccountBo;
import com.brivovia.ou.bo.DepartmentBo;
import com.brivovia.ou.bo.OrganizeBo;
import com.brivovia.ou.model.AccountModel;
import com.brivovia.ou.model.DepartmentModel;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.UUID;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test runs on a copy of the shipped web root with a database of its own, in which the root
 * organisation has been initialised: department hq, account admin (password "secret").
 */
abstract class OuTestBase {
	/**
	 * Expected content of admin's PWD column after initialisation.
	 */
	static final String MD5_SECRET = "5eb65d433a752f20d1da4eb86c784c8a";

	/**
	 * JUnit creates and deletes this directory for each test, so edited config never carries over
	 * into the next test.
	 */
	@TempDir
	Path home;

	@BeforeEach
	void initRoot() throws Exception {
		Path web = Paths.get("src/main/webapp");
		try (Stream<Path> files = Files.walk(web)) {
			// Files.walk lists a directory before its contents, so each target directory exists
			// before files are copied into it.
			for (Path p : (Iterable<Path>) files::iterator) {
				// Resolved through a string so that the relative path is reattached under home.
				Path to = home.resolve(web.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else {
					Files.copy(p, to);
				}
			}
		}
		// A random UUID gives each test its own database, and H2's DB_CLOSE_DELAY=-1 keeps the
		// in-memory database alive after its last connection closes. This step, like eap.home, is
		// done before restart so that the fresh AppData reads the copied config.
		setting("url", "jdbc:h2:mem:" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");
		System.setProperty("eap.home", home + "/");
		restart();
		// The empty organisation code and slice create the root organisation, which the tests then
		// find as "root" in "timeslice1".
		new OrganizeBo().initOrganize("", "hq", "总部", "Admin", "管理员", "secret", "");
	}

	/** Starts the application data anew, as a new run of the program does. */
	static void restart() throws Exception {
		// Nulls the private static instance field by reflection. It throws NoSuchFieldException if
		// AppData has no field of that name.
		Field instance = AppData.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Sets the text of an element of the copied SYSTEM.xml. */
	void setting(String element, String value) throws Exception {
		Path file = home.resolve("WEB-INF/config/SYSTEM.xml");
		String xml = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		// replaceAll reads value as a replacement string, so a "$" or "\" in it would be taken as
		// a group reference or escape. [^<]* matches only plain-text content, and every element of
		// that name is replaced.
		xml = xml.replaceAll("<" + element + ">[^<]*</" + element + ">", "<" + element + ">" + value + "</" + element + ">");
		Files.write(file, xml.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Writes js as the script for the given action under WEB-INF/config/_interface, creating the
	 * folder first.
	 */
	void script(String action, String js) throws Exception {
		Path file = home.resolve("WEB-INF/config/_interface/" + action + ".js");
		Files.createDirectories(file.getParent());
		Files.write(file, js.getBytes(StandardCharsets.UTF_8));
	}

	static void dept(String code, String pcode, String linkDept, int sn) throws Exception {
		DepartmentModel dept = new DepartmentModel();
		dept.setOrgCode("root");
		dept.setCode(code);
		dept.setPcode(pcode);
		dept.setLinkDept(linkDept);
		// The name is the code capitalised, so "a" gives "A". An empty code makes substring(1)
		// throw.
		dept.setName(code.substring(0, 1).toUpperCase() + code.substring(1));
		dept.setStatus("A");
		dept.setSN(sn);
		new DepartmentBo().createDept(dept);
	}

	/**
	 * Creates an active account in root whose name is the upper-cased code. The rank is text such
	 * as "0", "1" or "2".
	 */
	static AccountModel account(String code, String dept, String rank, int sn) throws Exception {
		AccountModel act = new AccountModel();
		act.setOrgCode("root");
		act.setDeptCode(dept);
		act.setCode(code);
		act.setName(code.toUpperCase());
		act.setRank(rank);
		act.setStatus("A");
		act.setSN(sn);
		new AccountBo().createAccount(act);
		return act;
	}

	/**
	 * Sets only the organisation, department and slice.
	 */
	static LoginModel login(String dept) {
		LoginModel login = new LoginModel();
		login.setOrgCode("root");
		login.setDeptCode(dept);
		login.setTimeSlice("timeslice1");
		return login;
	}

	/**
	 * Returns null when the query finds no row, which the tests rely on to confirm deletions.
	 */
	static HashMap<String, String> row(String sql, String... params) throws Exception {
		return new DatabaseBo().getRowData(sql, params);
	}

	/**
	 * The table name is written into the SQL text and the code is bound as a parameter. If no row
	 * matches, get on the null result throws.
	 */
	static String pk(String table, String code) throws Exception {
		return row("select PK from " + table + " where code=?", code).get("PK");
	}

	/**
	 * Keeps the order of the input. A null array throws NullPointerException, so null results are
	 * asserted directly.
	 */
	static String[] codes(AccountModel[] accounts) {
		return Stream.of(accounts).map(AccountModel::getCode).toArray(String[]::new);
	}
}
