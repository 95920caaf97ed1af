/*
 * Drives one group through its whole life in the freshly initialised root organisation: creation,
 * a refused duplicate, an update read back from eap_group, membership changes, and deletion once
 * no members remain.
 */
package com.brivovia.ou;

import static org.junit.jupiter.api.Assertions.*;

import com.brivovia.ou.bo.GroupBo;
import com.brivovia.ou.model.GroupModel;

import java.util.HashMap;
import java.util.Set;

import org.junit.jupiter.api.Test;

class GroupBoTest extends OuTestBase {

	@Test
	void groupsAreCreatedUpdatedFilledAndDeleted() throws Exception {
		GroupBo bo = new GroupBo();
		GroupModel group = new GroupModel();
		group.setOrgCode("root");
		group.setCode("g1");
		group.setName("Group");
		bo.createGroup(group);
		assertEquals("群组号g1已经存在!", assertThrows(Exception.class, () -> bo.createGroup(group)).getMessage());
		group.setName("Team");
		group.setSN(5);
		group.setNotes("the team");
		bo.updateGroup(group);
		HashMap<String, String> row = row("select * from eap_group where code=?", "g1");
		assertEquals("Team", row.get("NAME"));
		// The row helper returns every column as text, so the integer SN comes back as "5".
		assertEquals("5", row.get("SN"));
		assertEquals("the team", row.get("NOTES"));

		account("u1", "hq", "2", 1);
		account("u2", "hq", "2", 2);
		bo.addUsersToGroup("root", "g1", "u1,u2");
		// Compared as sets because this assertion does not fix the order of the members.
		assertEquals(Set.of("u1", "u2"), Set.of(codes(bo.getAccountsInGroup("root", "g1"))));
		assertEquals("群组g1下存在已经授权的用户!", assertThrows(Exception.class, () -> bo.deleteGroup("root", "g1")).getMessage());
		// removeUsersFromGroup identifies memberships by eap_usergroup PK, while
		// removeUserFromGroup below takes a user code and the group code.
		bo.removeUsersFromGroup("root", "g1", new String[] { row("select PK from eap_usergroup where usercode=?", "u1").get("PK") });
		assertArrayEquals(new String[] { "u2" }, codes(bo.getAccountsInGroup("root", "g1")));
		bo.removeUserFromGroup("root", "u2", "g1");
		// With no members left the lookup yields null, not an empty array, so codes cannot be used
		// here.
		assertNull(bo.getAccountsInGroup("root", "g1"));
		// deleteGroups takes eap_group PKs and succeeds now that the group has no members.
		bo.deleteGroups("root", new String[] { pk("eap_group", "g1") });
		assertNull(row("select PK from eap_group where code=?", "g1"));
	}
}
