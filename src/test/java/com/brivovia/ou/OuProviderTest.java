/*
 * Tests the static OuProvider lookups against a fixed tree that is set up before each test,
 * covering department, organisation, parent, child and managing-department queries, and then role,
 * group, position and rights queries. Ranks "0", "1" and "2" mark director, deputy and staff, and
 * results come back in account SN order. Disabling an account with disable changes which leader a
 * lookup picks. Lookups with no match give null, so those cases are checked with assertNull rather
 * than through codes.
 */
package com.brivovia.ou;

import static com.brivovia.ou.util.OuProvider.*;
import static org.junit.jupiter.api.Assertions.*;

import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.ou.bo.AccountBo;
import com.brivovia.ou.bo.GroupBo;
import com.brivovia.ou.bo.PositionBo;
import com.brivovia.ou.bo.RoleBo;
import com.brivovia.ou.model.AccountModel;
import com.brivovia.ou.model.GroupModel;
import com.brivovia.ou.model.PositionModel;
import com.brivovia.ou.model.RoleModel;

import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * hq (h0 director, admin) holds a, b and c; a's managing department is b, which holds director b0,
 * deputy b1 and staff b2; a2 and c2 are staff of a and c.
 */
class OuProviderTest extends OuTestBase {

	@BeforeEach
	void departments() throws Exception {
		dept("a", "hq", "b", 1);
		dept("b", "hq", null, 2);
		dept("c", "hq", null, 3);
		account("b0", "b", "0", 1);
		account("b1", "b", "1", 2);
		account("b2", "b", "2", 3);
		account("a2", "a", "2", 4);
		account("c2", "c", "2", 5);
		account("h0", "hq", "0", 6);
	}

	/**
	 * Sets status "I" through updateAccount, after which the leader lookups below skip the
	 * account.
	 */
	static void disable(String code) throws Exception {
		AccountModel act = getUser(code);
		act.setStatus("I");
		new AccountBo().updateAccount(act);
	}

	@Test
	void departmentOrganisationParentAndChildLookups() throws Exception {
		assertArrayEquals(new String[] { "b0", "b1", "b2" }, codes(getUsersInDept("root", "b")));
		assertArrayEquals(new String[] { "b2" }, codes(getEmployeeInDept("root", "b")));
		assertArrayEquals(new String[] { "b0", "b1" }, codes(getLeaders("root", "b")));
		assertArrayEquals(new String[] { "b1" }, codes(getDeputyLeader("root", "b")));
		// h0 (SN 6) follows b0 (SN 1) even though hq sits above b, because the ordering is by SN.
		assertArrayEquals(new String[] { "b0", "h0" }, codes(getDirectorsInOrg("root")));
		assertArrayEquals(new String[] { "b1" }, codes(getDeputyLeadersInOrg("root")));
		assertArrayEquals(new String[] { "b0", "b1" }, codes(getLeadersInOrg("root")));
		assertEquals("h0", getDirector("root").getCode());
		// The parent of b is hq, whose users are admin and h0, and only h0 counts as a leader
		// there.
		assertArrayEquals(new String[] { "admin", "h0" }, codes(getUsersInParentDept("root", "b")));
		assertArrayEquals(new String[] { "h0" }, codes(getLeadersInParentDept("root", "b")));
		assertEquals("h0", getDirectorInParentDept("root", "a").getCode());
		assertArrayEquals(new String[] { "b0", "b1" }, codes(getLeadersInChildDept("root", "hq")));
		assertArrayEquals(new String[] { "b0" }, codes(getDirectorInChildDept("root", "hq")));
		assertEquals("b0", getDirector("root", "b").getCode());
		disable("b0");
		// With director b0 disabled, getDirector falls back to deputy b1. Department c has
		// neither, hence null.
		assertEquals("b1", getDirector("root", "b").getCode());
		assertNull(getDirector("root", "c"));
		disable("h0");
		assertNull(getDirector("root"));
	}

	@Test
	void managingDepartmentLookupsFollowTheUsersDepartmentLink() throws Exception {
		assertArrayEquals(new String[] { "b0", "b1", "b2" }, codes(getUsersInManageDept("root", "a2")));
		assertArrayEquals(new String[] { "b0", "b1" }, codes(getLeadersInManageDept("root", "a2")));
		// a2 sits in a, and a's managing department is b, so these lookups return b's people.
		assertEquals("b0", getDirectorInManageDept("root", "a2").getCode());
		assertEquals("b0", getBusinessDirector("root", "a2").getCode());
		disable("b0");
		// getDirectorInManageDept does not fall back, while getBusinessDirector moves on to deputy
		// b1.
		assertNull(getDirectorInManageDept("root", "a2"));
		assertEquals("b1", getBusinessDirector("root", "a2").getCode());
		// c2's department has no managing department and "nobody" is no account, so both give null
		// from each lookup.
		for (String user : new String[] { "c2", "nobody" }) {
			assertNull(getUsersInManageDept("root", user));
			assertNull(getLeadersInManageDept("root", user));
			assertNull(getDirectorInManageDept("root", user));
			assertNull(getBusinessDirector("root", user));
		}
	}

	@Test
	void roleGroupPositionAndRightsLookupsMergeInSnOrder() throws Exception {
		RoleModel role = new RoleModel();
		role.setOrgCode("root");
		role.setCode("r");
		new RoleBo().createRole(role);
		new RoleBo().addUsersToRole("root", "r", "a2,b2");
		GroupModel group = new GroupModel();
		group.setOrgCode("root");
		group.setCode("g");
		new GroupBo().createGroup(group);
		new GroupBo().addUsersToGroup("root", "g", "c2");
		PositionModel post = new PositionModel();
		post.setOrgCode("root");
		post.setDeptCode("b");
		post.setCode("p");
		new PositionBo().createPosition(post);
		new PositionBo().addUserToPosition("root", "b1", "p");

		// Of r's members a2 and b2, only b2 is in the login's department b.
		assertArrayEquals(new String[] { "b2" }, codes(getUserInDeptByRole(login("b"), "r")));
		// Added as "a2,b2" but returned as b2 (SN 3) before a2 (SN 4).
		assertArrayEquals(new String[] { "b2", "a2" }, codes(getUsersInRole("root", "r")));
		assertArrayEquals(new String[] { "c2" }, codes(getUsersInGroup("root", "g")));
		assertArrayEquals(new String[] { "b1" }, codes(getUsersInPosition("root", "p")));
		// The empty entry and the unknown code are skipped, and b0 (SN 1) comes before c2 (SN 5).
		assertArrayEquals(new String[] { "b0", "c2" }, codes(getUsers("root", "c2,,b0,nobody")));
		// Entries are prefixed U user, R role, D department, P position and G group, and "X"
		// matches nothing without failing. Members overlap (b2 through R and D, b1 through D and
		// P, c2 through U and G), yet each appears once, in SN order 1 to 5.
		assertArrayEquals(new String[] { "b0", "b1", "b2", "a2", "c2" }, codes(getRightUsers("root", "U:c2,R:r,D:b,P:p,G:g,X")));
		// When no entry yields a user, the result is null.
		assertNull(getRightUsers("root", "U:nobody,D:none"));
		assertEquals(4, getRightRole("root").length);
		assertTrue(isRole("root", "b2", "r"));
		assertFalse(isRole("root", "b0", "r"));
		HashMap<String, String> past = new HashMap<String, String>();
		past.put("orgcode", "root");
		past.put("usercode", "c2");
		past.put("rolecode", "r");
		past.put("timeslice", "timeslice0");
		new DatabaseBo().insert(past, "EAP_USERROLE");
		// A role row for another time slice does not count: isRole sees only the current slice,
		// timeslice1.
		assertFalse(isRole("root", "c2", "r"));
	}
}
