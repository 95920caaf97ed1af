/*
 * Takes two linked positions in department hq through creation, update, tree and list lookups,
 * user assignment and deletion.
 */
package com.brivovia.ou;

import static org.junit.jupiter.api.Assertions.*;

import com.brivovia.ou.bo.PositionBo;
import com.brivovia.ou.model.PositionModel;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

class PositionBoTest extends OuTestBase {

	/**
	 * Creates position code in hq, under parent when parent is not null, with the code as its
	 * name.
	 */
	static void position(String code, String parent) throws Exception {
		PositionModel post = new PositionModel();
		post.setOrgCode("root");
		post.setDeptCode("hq");
		post.setParentCode(parent);
		post.setCode(code);
		post.setName(code);
		new PositionBo().createPosition(post);
	}

	@Test
	void positionsAreCreatedLinkedFilledAndDeleted() throws Exception {
		PositionBo bo = new PositionBo();
		position("mgr", null);
		position("dev", "mgr");
		// A duplicate code is refused whatever its parent.
		assertEquals("岗位dev已经存在!", assertThrows(Exception.class, () -> position("dev", null)).getMessage());
		PositionModel dev = bo.getPosition("root", "dev");
		dev.setName("Developer");
		dev.setPersonNum(3);
		bo.updatePosition(dev);
		assertEquals(3, bo.getPosition("root", "dev").getPersonNum());
		assertEquals(2, bo.getPositions("root").length);
		assertEquals(2, bo.getPositionsByDepts("root", "hq").length);
		// dev, created with parent mgr, is the first of mgr's next positions.
		assertEquals("dev", bo.getNextPositions("root", "mgr")[0].getCode());
		// The tree's first node is mgr and its first child is dev, titled with the updated name.
		assertEquals("Developer", bo.getPositionTree("root").getNodes()[0].getNodes()[0].getTitle());

		account("u1", "hq", "2", 1);
		bo.addUserToPosition("root", "u1", "dev");
		// Entries are keyed by user code.
		assertEquals("u1", bo.getUsersInPosition("root", "dev")[0].getKey());
		assertEquals("admin", bo.getUsersNotInPosition("root", "dev")[0].getKey());
		// The argument order here is position then users, the reverse of addUserToPosition.
		// Afterwards admin is selected and u1 unselected, so this call replaces the membership
		// with the listed users.
		bo.addUsersToPosition("root", "dev", "admin");
		HashMap<String, String> users = bo.loadPositionUsers("root", "dev");
		assertEquals("admin", users.get("selected"));
		assertEquals("u1", users.get("unselected"));
		assertEquals("岗位dev下还存在用户!", assertThrows(Exception.class, () -> bo.deletePosition("root", "dev")).getMessage());
		bo.removeUserFromPosition("root", "admin", "dev");
		// Removing admin leaves no users, which confirms u1 was dropped, and the empty lookup
		// gives null.
		assertNull(bo.getUsersInPosition("root", "dev"));
		bo.deletePositions("root", new String[] { pk("eap_position", "dev") });
		assertNull(bo.getPosition("root", "dev"));
	}
}
