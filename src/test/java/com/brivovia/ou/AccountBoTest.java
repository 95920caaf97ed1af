/*
 * Checks AccountBo through its public calls, then reads the stored rows of eap_person and
 * eap_account directly through the base class's row and pk helpers. The fixture already holds
 * account admin in department hq and role adm. That is why listings start with admin and the only
 * other role is adm.
 */
package com.brivovia.ou;

import static org.junit.jupiter.api.Assertions.*;

import com.brivovia.framework.model.tree.NodeModel;
import com.brivovia.ou.bo.AccountBo;
import com.brivovia.ou.bo.RoleBo;
import com.brivovia.ou.model.AccountModel;
import com.brivovia.ou.model.RoleModel;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

class AccountBoTest extends OuTestBase {

	/**
	 * Reads the stored column directly, so the assertions see the encoded password and not what
	 * AccountBo returns.
	 */
	static String pwd(String person) throws Exception {
		return row("select PWD from eap_person where code=?", person).get("PWD");
	}

	@Test
	void accountsAreCreatedUpdatedMovedListedAndDeleted() throws Exception {
		AccountBo bo = new AccountBo();
		// Created as U1 but looked up below as u1, so the test expects the code to be stored in
		// lower case.
		account("U1", "hq", "2", 2);
		account("u2", "hq", "2", 3);
		assertEquals("e10adc3949ba59abbe56e057f20f883e", pwd("u1"));
		AccountModel u1 = bo.getAccountByUserCode("u1");
		u1.setName("User One");
		bo.updateAccount(u1);
		bo.updatePwd("u1", "abc");
		// This equals the value the encoding test expects for an empty setting, which is the MD5
		// fallback of getEncryptPwd.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", pwd("u1"));

		// Moving u1 down puts it after u2, and moving it up restores the order, so each call
		// shifts it by one place.
		bo.down("root", "hq", "u1");
		assertArrayEquals(new String[] { "admin", "u2", "u1" }, codes(bo.getAccounts("root", "hq")));
		bo.up("root", "hq", "u1");
		assertArrayEquals(new String[] { "admin", "u1", "u2" }, codes(bo.getAccounts("root", "hq")));
		assertEquals("User One", bo.getAccountsByPersonCode("u1")[0].getName());
		// In hq, index 1 is u1 because admin comes first, and a user node's id joins code and name
		// with a dot.
		NodeModel hq = AccountBo.getDeptUserTree(login("hq"), "checkbox").getNodes()[0];
		assertEquals("u1.User One", hq.getNodes()[1].getId());

		// Deletion takes primary keys, not codes, and the eap_person check shows the person row
		// goes with the account.
		bo.deleteAccounts(new String[] { pk("eap_account", "u1") });
		assertNull(bo.getAccountByUserCode("u1"));
		assertNull(row("select PK from eap_person where code=?", "u1"));
	}

	@Test
	void aDepartmentHasOneDirector() throws Exception {
		AccountBo bo = new AccountBo();
		account("d1", "hq", "0", 0);
		// A second rank-0 account in hq is refused with a message naming the department.
		assertEquals("部门:hq下已经存在正职!", assertThrows(Exception.class, () -> account("d2", "hq", "0", 0)).getMessage());
		AccountModel u = account("u", "hq", "2", 0);
		u.setRank("0");
		// Raising u to rank 0 while d1 holds it fails, but saving d1 unchanged passes, so the
		// check leaves out the account being saved.
		assertThrows(Exception.class, () -> bo.updateAccount(u));
		bo.updateAccount(bo.getAccountByUserCode("d1"));
		assertEquals("0", bo.getAccountByUserCode("d1").getRank());
		assertEquals("2", bo.getAccountByUserCode("u").getRank());
	}

	@Test
	void passwordsAreStoredInTheConfiguredEncoding() throws Exception {
		AccountBo bo = new AccountBo();
		// Each pair is a setting and the stored form of abc under it; the empty setting falls back
		// to MD5, as any unknown name does.
		String[][] cases = { { "SHA-1", "a9993e364706816aba3e25717850c26c9cd0d89d" },
				{ "SHA-256", "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad" }, { "BASE64", "YWJj" },
				{ "", "900150983cd24fb0d6963f7d28e17f72" } };
		for (String[] c : cases) {
			// getConfigItem parses the file on every call, so the next updatePwd sees the new
			// setting without a restart.
			setting("password-encrype", c[0]);
			bo.updatePwd("admin", "abc");
			assertEquals(c[1], pwd("admin"), c[0]);
		}
		setting("password-encrype", "BASE64");
		AccountModel act = new AccountModel();
		act.setCode("u1");
		act.setPwd("abc");
		// Creation encodes with the setting in force, so abc is stored in its BASE64 form.
		bo.createAccount(act);
		assertEquals("YWJj", pwd("u1"));
		assertEquals("密码不能为空!", assertThrows(Exception.class, () -> bo.updatePwd("admin", "")).getMessage());
		// An unknown user code is refused as well as an empty password.
		assertThrows(Exception.class, () -> bo.updatePwd("nobody", "abc"));
	}

	@Test
	void rightsAreSavedAndSplitIntoSelectedAndUnselected() throws Exception {
		AccountBo bo = new AccountBo();
		RoleModel role = new RoleModel();
		role.setOrgCode("root");
		role.setCode("clerk");
		new RoleBo().createRole(role);
		account("u1", "hq", "2", 0);
		// Roles go in as one string of codes; saving an empty string clears them, after which
		// getUserRole gives null instead of an empty array.
		bo.saveRights("root", "u1", "clerk");
		HashMap<String, String> rights = bo.getRights("root", "u1");
		assertEquals("clerk", rights.get("selected"));
		assertEquals("adm", rights.get("unselected"));
		assertEquals("clerk", AccountBo.getUserRole("root", "u1")[0].getCode());
		assertEquals("adm", AccountBo.getUnselectedRole("root", "u1")[0].getCode());
		bo.saveRights("root", "u1", "");
		assertNull(AccountBo.getUserRole("root", "u1"));
		assertEquals(2, AccountBo.getUnselectedRole("root", "u1").length);
	}
}
