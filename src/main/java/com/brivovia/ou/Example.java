/*
 * Runs the library end to end against the configured database. It sets up the organisation, adds
 * department sales under hq and two accounts in it, and then reads the results back. The
 * department tree is printed by a recursive walk, and the department's users and director are
 * printed from OuProvider lookups. The steps must run in this order, because the department names
 * hq as its parent and both accounts name the new department.
 */
package com.brivovia.ou;

import com.brivovia.framework.AppData;
import com.brivovia.framework.model.tree.NodeModel;
import com.brivovia.ou.bo.AccountBo;
import com.brivovia.ou.bo.DepartmentBo;
import com.brivovia.ou.bo.OrganizeBo;
import com.brivovia.ou.model.AccountModel;
import com.brivovia.ou.model.DepartmentModel;
import com.brivovia.ou.util.OuProvider;

/**
 * What a caller of this library does: sets up the root organisation, adds a department with two
 * accounts, then reads the department tree and two participant lookups back.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		new OrganizeBo().initOrganize("", "hq", "Head office", "admin", "Administrator", "secret", "");

		DepartmentModel dept = new DepartmentModel();
		// root is also the code AppData.getOrgName falls back to when root-organize is unset.
		dept.setOrgCode("root");
		dept.setCode("sales");
		dept.setPcode("hq");
		dept.setName("Sales");
		dept.setStatus("A");
		new DepartmentBo().createDept(dept);

		AccountBo accounts = new AccountBo();
		// Alice gets rank 0 and Bob rank 2; the tests show a department refuses a second rank-0
		// account, so Alice is the one getDirector should find.
		accounts.createAccount(account("alice", "Alice", "0"));
		accounts.createAccount(account("bob", "Bob", "2"));

		// getCurTimeSlice returns null when no slice covers the present time, and that null is
		// passed on as it is.
		print(DepartmentBo.getOrganizeTree("root", AppData.getInstance().getCurTimeSlice(), "dept.jsp?code="), "");
		AccountModel[] users = OuProvider.getUsersInDept("root", "sales");
		for (int i = 0; i < users.length; i++) {
			System.out.println("in sales: " + users[i].getCode() + " " + users[i].getName());
		}
		System.out.println("director of sales: " + OuProvider.getDirector("root", "sales").getName());
	}

	private static AccountModel account(String code, String name, String rank) {
		AccountModel act = new AccountModel();
		act.setOrgCode("root");
		act.setDeptCode("sales");
		act.setCode(code);
		act.setName(name);
		act.setRank(rank);
		act.setStatus("A");
		return act;
	}

	/**
	 * Depth-first, adding two spaces per level, so a child of the top node prints with two spaces
	 * and a grandchild with four.
	 */
	private static void print(NodeModel node, String indent) {
		System.out.println(indent + node.getTitle());
		for (int i = 0; i < node.getNodes().length; i++) {
			print(node.getNodes()[i], indent + "  ");
		}
	}
}
