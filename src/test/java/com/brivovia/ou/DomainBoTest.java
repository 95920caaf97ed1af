/*
 * Checks DomainBo's SSO domains, which live in XML files, and the hook scripts Utilities runs when
 * accounts and departments are written. restart lets AppData load the domain files again.
 */
package com.brivovia.ou;

import static org.junit.jupiter.api.Assertions.*;

import com.brivovia.framework.model.DomainModel;
import com.brivovia.ou.bo.AccountBo;
import com.brivovia.ou.bo.DepartmentBo;
import com.brivovia.ou.bo.DomainBo;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class DomainBoTest extends OuTestBase {

	/**
	 * Name is set equal to code; scripts stays null until updateScript gives the domain one.
	 */
	static DomainModel domain(String code, String orgCode) {
		DomainModel domain = new DomainModel();
		domain.setCode(code);
		domain.setName(code);
		domain.setOrgCode(orgCode);
		return domain;
	}

	@Test
	void domainsAreKeptInFilesAndReadBackAtStart() throws Exception {
		DomainBo bo = new DomainBo();
		bo.saveDomain(domain("Mail", "root"));
		// Saved as Mail but written as mail.xml, so the file name uses the code in lower case.
		Path file = home.resolve("WEB-INF/config/_sso/mail.xml");
		assertTrue(Files.exists(file));
		// MAIL is refused as taken, so codes are compared ignoring case.
		assertEquals("域号已经存在!", assertThrows(Exception.class, () -> bo.saveDomain(domain("MAIL", "root"))).getMessage());
		assertEquals("域号无效!", assertThrows(Exception.class, () -> bo.saveDomain(domain("../x", "root"))).getMessage());
		DomainModel changed = domain("mail", "org2");
		changed.setName("Mail 2");
		bo.updateDomain(changed);
		bo.updateScript("mail", "createaccount", "x = 1");

		// Reloads the domains from their files, so the checks after it show the update and the
		// script reached disk.
		restart();
		assertEquals(1, bo.listDomains().length);
		assertEquals("Mail 2", bo.getDomain("mail").getName());
		assertEquals("org2", bo.getDomain("mail").getOrgCode());
		assertEquals("x = 1", bo.getScript("mail", ""));
		bo.deleteDomains(new String[] { "mail" });
		assertFalse(Files.exists(file));
		// With no domains left, listDomains gives null and not an empty array.
		assertNull(bo.listDomains());
	}

	@Test
	void aFailingInterfaceScriptStopsTheWrite() throws Exception {
		// The interface script sees the account as variable account and can change it before it is
		// saved.
		script("createaccount", "account.setName(account.getName() + ' checked')");
		account("u1", "hq", "2", 0);
		assertEquals("U1 checked", new AccountBo().getAccountByUserCode("u1").getName());
		script("createdept", "if (dept.getCode() == 'bad') throw 'refused'");
		dept("good", "hq", null, 0);
		// A throwing script stops the write, so bad is never stored while good is.
		assertThrows(Exception.class, () -> dept("bad", "hq", null, 0));
		assertNotNull(new DepartmentBo().getDeptByCode("root", "good"));
		assertNull(new DepartmentBo().getDeptByCode("root", "bad"));
	}

	@Test
	void domainScriptsRunOnlyForTheirOrganisationAndAction() throws Exception {
		DomainBo bo = new DomainBo();
		bo.saveDomain(domain("own", "root"));
		// The domain is bound as variable domain, so this sets the employee number to own.
		bo.updateScript("own", "createaccount", "account.setEmployeeNo(domain.getCode())");
		bo.updateScript("own", "deletedept", "throw 'kept'");
		bo.saveDomain(domain("other", "org2"));
		// Creating an account passes although this script throws, which shows that domains of
		// another organisation are skipped.
		bo.updateScript("other", "createaccount", "throw 'wrong organisation'");
		account("u1", "hq", "2", 0);
		assertEquals("own", new AccountBo().getAccountByUserCode("u1").getEmployeeNo());
		dept("dev", "hq", null, 0);
		// The deletedept script throws, so the department stays.
		assertThrows(Exception.class, () -> new DepartmentBo().deleteDept("root", "dev"));
		assertNotNull(new DepartmentBo().getDeptByCode("root", "dev"));
	}
}
