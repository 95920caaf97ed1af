/*
 * Checks what the base class's initOrganize call leaves behind for the root organisation, and
 * which further initOrganize calls are refused.
 */
package com.brivovia.ou;

import static org.junit.jupiter.api.Assertions.*;

import com.brivovia.framework.AppData;
import com.brivovia.ou.bo.AccountBo;
import com.brivovia.ou.bo.DepartmentBo;
import com.brivovia.ou.bo.OrganizeBo;
import com.brivovia.ou.model.AccountModel;
import com.brivovia.ou.util.OuProvider;

import org.junit.jupiter.api.Test;

class OrganizeBoTest extends OuTestBase {

	@Test
	void initRootCreatesOrganisationSliceDepartmentUserAndRights() throws Exception {
		// The expected values come from AppData after initRoot, not from the arguments: the slice
		// was passed as an empty string yet reads back as timeslice1.
		assertEquals("根组织", AppData.getInstance().getOrgName());
		assertEquals("timeslice1", AppData.getInstance().getCurTimeSlice());
		assertEquals("/hq", new DepartmentBo().getDeptByCode("root", "hq").getDeptPath());
		// The account was passed as "Admin" but is found as admin, so account codes are stored
		// lower-cased, and the person created with it takes the same code.
		AccountModel admin = new AccountBo().getAccountByUserCode("admin");
		assertEquals("hq", admin.getDeptCode());
		assertEquals("admin", admin.getPersonCode());
		assertEquals(MD5_SECRET, row("select PWD from eap_person where code=?", "admin").get("PWD"));
		assertTrue(OuProvider.isRole("root", "admin", "adm"));
	}

	@Test
	void initRefusesASecondRootARepeatedOrganisationAndATakenUser() throws Exception {
		OrganizeBo bo = new OrganizeBo();
		// An empty organisation code is refused once the root exists, whatever the other arguments
		// are.
		assertEquals("根组织已经创建!", assertThrows(Exception.class, () -> bo.initOrganize("", "d", "D", "u", "U", "p", "")).getMessage());
		bo.initOrganize("org2", "d2", "Dept 2", "boss", "Boss", "p", "timeslice1");
		assertTrue(OuProvider.isRole("org2", "boss", "adm"));
		assertEquals("该组织已经初始化！",
				assertThrows(Exception.class, () -> bo.initOrganize("org2", "d3", "D3", "boss2", "B", "p", "timeslice1")).getMessage());
		// "BOSS" clashes with the existing "boss" even in a new organisation, so account codes are
		// matched without regard to case and across organisations.
		assertEquals("帐号号已经存在！",
				assertThrows(Exception.class, () -> bo.initOrganize("org3", "d4", "D4", "BOSS", "B", "p", "timeslice1")).getMessage());
	}
}
