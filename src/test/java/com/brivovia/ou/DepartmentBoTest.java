/*
 * Checks DepartmentBo's rules for create, update, move, tree and delete, and RightDialogBo's
 * listing. The fixture has department hq at the top of organisation root, with account admin in
 * it.
 */
package com.brivovia.ou;

import static org.junit.jupiter.api.Assertions.*;

import com.brivovia.framework.model.tree.NodeModel;
import com.brivovia.ou.bo.AccountBo;
import com.brivovia.ou.bo.DepartmentBo;
import com.brivovia.ou.bo.PositionBo;
import com.brivovia.ou.bo.RightDialogBo;
import com.brivovia.ou.model.DepartmentModel;
import com.brivovia.ou.model.PositionModel;

import org.junit.jupiter.api.Test;

class DepartmentBoTest extends OuTestBase {

	@Test
	void departmentsAreCreatedUpdatedMovedShownAndDeleted() throws Exception {
		DepartmentBo bo = new DepartmentBo();
		dept("sales", "hq", null, 2);
		dept("dev", "hq", null, 1);
		dept("web", "dev", null, 0);
		DepartmentModel web = bo.getDeptByCode("root", "web");
		// The path lists codes from the top down, and the grade counts depth from hq as 0, so hq,
		// dev, web gives 2.
		assertEquals("/hq/dev/web", web.getDeptPath());
		assertEquals(2, web.getGradeNo());
		web.setName("Web team");
		web.setPcode("sales");
		bo.updateDept(web);
		web = bo.getDeptByCode("root", "web");
		assertEquals("Web team", web.getName());
		// The new parent rewrites the path to /hq/sales/web, while the depth stays 2.
		assertEquals("/hq/sales/web", web.getDeptPath());
		// Only direct children count here: sales and dev, not web.
		assertEquals(2, bo.getSubDepts("root", "hq").length);

		// Moving sales up puts it before dev, which came first while its sn was lower.
		DepartmentBo.up("root", "hq", "sales");
		NodeModel hq = DepartmentBo.getOrganizeTree("root", "timeslice1", "dept.jsp?code=").getNodes()[0];
		assertEquals("sales", hq.getNodes()[0].getId());
		// The action is the given prefix plus the code, then &timeslice= and the slice:
		// dept.jsp?code= and sales give the value checked.
		assertEquals("dept.jsp?code=sales&timeslice=timeslice1", hq.getNodes()[0].getAction());
		assertEquals("web", hq.getNodes()[0].getNodes()[0].getId());
		DepartmentBo.down("root", "hq", "sales");
		NodeModel tree = DepartmentBo.getDeptTree(login("hq"), "checkbox");
		// After down, dev is first again; ids join code and name with a dot, and the box kind
		// passed in is carried onto each node.
		assertEquals("dev.Dev", tree.getNodes()[0].getNodes()[0].getId());
		assertEquals("checkbox", tree.getNodes()[0].getNodes()[0].getBox());

		bo.deleteDepts("root", new String[] { pk("eap_department", "web"), pk("eap_department", "dev") });
		assertNull(bo.getDeptByCode("root", "web"));
		// A department with no children gives null, not an empty array.
		assertNull(bo.getSubDepts("root", "sales"));
		assertEquals(1, bo.getSubDepts("root", "hq").length);
	}

	@Test
	void deleteIsRefusedWhileChildrenUsersOrPositionsRemain() throws Exception {
		DepartmentBo bo = new DepartmentBo();
		dept("dev", "hq", null, 0);
		assertEquals("部门下存在子部门，无法删除部门hq", assertThrows(Exception.class, () -> bo.deleteDept("root", "hq")).getMessage());
		// Each blocker is tried in turn, and the account is deleted before the position is added,
		// so the position alone causes the last refusal.
		account("u1", "dev", "2", 0);
		assertEquals("部门dev下存在用户！", assertThrows(Exception.class, () -> bo.deleteDept("root", "dev")).getMessage());
		new AccountBo().deleteAccount("u1");
		PositionModel post = new PositionModel();
		post.setOrgCode("root");
		post.setDeptCode("dev");
		post.setCode("p1");
		new PositionBo().createPosition(post);
		assertEquals("部门dev下存在岗位！", assertThrows(Exception.class, () -> bo.deleteDept("root", "dev")).getMessage());
		assertNotNull(bo.getDeptByCode("root", "dev"));
	}

	@Test
	void createRefusesATakenCodeAndAMissingParent() throws Exception {
		// hq is already taken in the fixture, and the parent nope does not exist.
		assertEquals("部门号已经存在!", assertThrows(Exception.class, () -> dept("hq", null, null, 0)).getMessage());
		assertEquals("父级部门不存在!", assertThrows(Exception.class, () -> dept("x", "nope", null, 0)).getMessage());
	}

	@Test
	void rightDialogListsChildDepartmentsThenUsers() throws Exception {
		dept("dev", "hq", null, 0);
		NodeModel[] nodes = new RightDialogBo().getNextDeptUsers("root", "hq");
		assertEquals(2, nodes.length);
		// Child departments come first and carry their code in src; the user after them gets its
		// code as id and a radio box.
		assertEquals("dev", nodes[0].getSrc());
		assertEquals("admin", nodes[1].getId());
		assertEquals("radio", nodes[1].getBox());
	}
}
