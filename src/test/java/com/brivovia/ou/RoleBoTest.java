/*
 * Tests role creation, update, user assignment and deletion in root. It also checks that role
 * codes are unique regardless of case and that the system role adm is found for any organisation.
 */
package com.brivovia.ou;

import static org.junit.jupiter.api.Assertions.*;

import com.brivovia.ou.bo.RoleBo;
import com.brivovia.ou.model.RoleModel;
import com.brivovia.ou.util.OuProvider;

import org.junit.jupiter.api.Test;

class RoleBoTest extends OuTestBase {

	/**
	 * Creates a role in root whose name is its code.
	 */
	static RoleModel role(String code) throws Exception {
		RoleModel role = new RoleModel();
		role.setOrgCode("root");
		role.setCode(code);
		role.setName(code);
		new RoleBo().createRole(role);
		return role;
	}

	@Test
	void rolesAreCreatedUpdatedAssignedAndDeleted() throws Exception {
		RoleBo bo = new RoleBo();
		// Created as "Clerk" but found below as "clerk", so role codes are stored lower-cased.
		RoleModel role = role("Clerk");
		role.setName("Clerks");
		role.setState("A");
		bo.updateRole(role);
		assertEquals("Clerks", bo.getRoleByCode("root", "clerk").getName());
		// Only the role created here is listed, and after deletion the list is null rather than
		// empty.
		assertEquals(1, bo.getRoles("root").length);
		account("u1", "hq", "2", 1);
		account("u2", "hq", "2", 2);
		bo.addUsersToRole("root", "clerk", "u1,u2");
		assertArrayEquals(new String[] { "u1", "u2" }, codes(OuProvider.getUsersInRole("root", "clerk")));
		// removeUsersFromRole takes eap_userrole PKs, while removeUserFromRole below takes a user
		// code and a role code.
		bo.removeUsersFromRole("root", "clerk", new String[] { row("select PK from eap_userrole where usercode=?", "u1").get("PK") });
		assertArrayEquals(new String[] { "u2" }, codes(OuProvider.getUsersInRole("root", "clerk")));
		assertEquals("角色clerk已经授权了用户,无法删除!", assertThrows(Exception.class, () -> bo.deleteRole("root", "clerk")).getMessage());
		// Deletion is refused while any user holds the role, so the last member is removed first.
		bo.removeUserFromRole("root", "u2", "clerk");
		bo.deleteRoles("root", new String[] { pk("eap_role", "clerk") });
		assertNull(bo.getRoles("root"));
	}

	@Test
	void codesAreUniqueAndSystemRolesServeEveryOrganisation() throws Exception {
		RoleBo bo = new RoleBo();
		role("clerk");
		assertEquals("角色号clerk已经存在!", assertThrows(Exception.class, () -> role("CLERK")).getMessage());
		// org2 was never initialised in this test, yet adm is found for it, while clerk, created
		// in root, is not.
		assertEquals("adm", bo.getRoleByCode("org2", "adm").getCode());
		assertNull(bo.getRoleByCode("org2", "clerk"));
	}
}
