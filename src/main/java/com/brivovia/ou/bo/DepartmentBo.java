/*
 * Manages department rows in eap_department. Every lookup is scoped by org code and, in most
 * methods, by the current time slice from AppData. Create and update work out each department's
 * path and grade from its parent row, rebuilding them through checkDeptInfo when the parent's
 * stored path is empty. Both then run the matching registered hook and Utilities.duplicate before
 * writing. Delete refuses while child departments, accounts or positions still reference the code.
 * up and down swap SN values with the neighbouring sibling. Two tree builders turn one flat query
 * into NodeModel trees by scanning it recursively for children.
 */
package com.brivovia.ou.bo;

import com.brivovia.framework.AppData;
import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.framework.model.LoginModel;
import com.brivovia.framework.model.tree.NodeModel;
import com.brivovia.framework.util.PojoMap;
import com.brivovia.framework.util.Utilities;
import com.brivovia.ou.model.DepartmentModel;

import java.util.ArrayList;
import java.util.HashMap;

public class DepartmentBo {

	/**
	 * 创建部门
	 * 
	 * @param dept
	 *            部门对象
	 * @throws Exception
	 */
	public void createDept(DepartmentModel dept) throws Exception {
		// The model is stamped with the current slice, so the inserted row belongs to the same
		// slice that the existence checks below query.
		dept.setTimeSlice(AppData.getInstance().getCurTimeSlice());
		DatabaseBo dbo = new DatabaseBo();
		ArrayList<HashMap<String, String>> list = null;
		// 验证部门是不是存在
		list = dbo
				.prepareQuery(
						"select PK from eap_department where timeslice=? and orgcode=? and code=?",
						new String[] { AppData.getInstance().getCurTimeSlice(), dept.getOrgCode(),
								dept.getCode() });
		// Code must be unique within the org and the current slice, and a duplicate aborts before
		// anything is written.
		if (list.size() > 0) {
			throw new Exception("部门号已经存在!");
		}
		// A null or empty pcode means top level; any other value must name an existing department
		// in the same org and slice.
		if (dept.getPcode() != null && !dept.getPcode().equals("")) {
			list = dbo
					.prepareQuery(
							"select PK from eap_department where timeslice=? and orgcode=? and code=?",
							new String[] { AppData.getInstance().getCurTimeSlice(),
									dept.getOrgCode(), dept.getPcode() });
			if (list.size() == 0) {
				throw new Exception("父级部门不存在!");
			}
		}
		// A top-level department gets grade 0 and path "/" plus its code, so code D01 gives
		// "/D01".
		if (dept.getPcode() == null || dept.getPcode().equals("")) {
			dept.setGradeNo(0);
			dept.setDeptPath("/" + dept.getCode());
		} else {
			// 找到父级的部门
			HashMap<String, String> map = dbo
					.getRowData(
							"select * from eap_department where orgcode=? and timeslice=? and code=?",
							new String[] { dept.getOrgCode(), AppData.getInstance().getCurTimeSlice(),
									dept.getPcode() });
			if (map == null || map.size() == 0) {
				throw new Exception("父级部门记录不存在！");
			}
			// If the parent's stored path is empty, checkDeptInfo rebuilds DEPTPATH and GRADENO
			// into this map by walking the parent's ancestors, so the child is not built on a
			// blank path.
			String str = map.get("DEPTPATH");
			if (str == null || str.equals("")) {
				checkDeptInfo(map);
				str = map.get("DEPTPATH");
			}
			// The child path appends the child's code to the parent's path: parent "/D01" with
			// code D0101 gives "/D01/D0101".
			dept.setDeptPath(str + "/" + dept.getCode());
			str = map.get("GRADENO");
			// The grade is the parent's grade plus one, so a parent at grade 0 gives grade 1;
			// Integer.parseInt throws NumberFormatException if GRADENO is null or not numeric.
			dept.setGradeNo(Integer.parseInt(str) + 1);
		}
		// Both hooks receive the model under the key "dept" and run before the insert, so an
		// exception thrown by either call leaves the row unwritten.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("dept", dept);
		// 执行当前单位的脚本
		if (AppData.getInstance().existInterface("createdept")) {
			Utilities.invokeInterface("createdept", params);
		}
		// 调用域集成接口
		Utilities.duplicate(dept.getOrgCode(), "createdept", params);
		dbo.insert(dept, "EAP_DEPARTMENT");
	}

	/**
	 * 修改部门对象
	 * 
	 * @param dept
	 * @throws Exception
	 */
	public void updateDept(DepartmentModel dept) throws Exception {
		// 修改部门各属性
		// 修改部门其他属性
		DatabaseBo dbo = new DatabaseBo();
		// Path and grade are recomputed with the same rules as createDept, so moving a department
		// under a new parent changes this row's DEPTPATH and GRADENO only.
		if (dept.getPcode() == null || dept.getPcode().equals("")) {
			dept.setGradeNo(0);
			dept.setDeptPath("/" + dept.getCode());
		} else {
			// 找到父级的部门
			HashMap<String, String> map = dbo
					.getRowData(
							"select * from eap_department where orgcode=? and timeslice=? and code=?",
							new String[] { dept.getOrgCode(), AppData.getInstance().getCurTimeSlice(),
									dept.getPcode() });
			if (map == null || map.size() == 0) {
				throw new Exception("父级部门记录不存在！");
			}
			String str = map.get("DEPTPATH");
			if (str == null || str.equals("")) {
				checkDeptInfo(map);
				str = map.get("DEPTPATH");
			}
			dept.setDeptPath(str + "/" + dept.getCode());
			str = map.get("GRADENO");
			dept.setGradeNo(Integer.parseInt(str) + 1);
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("dept", dept);
		// 执行当前单位的脚本
		if (AppData.getInstance().existInterface("updatedept")) {
			Utilities.invokeInterface("updatedept", params);
		}
		// 调用域集成接口
		Utilities.duplicate(dept.getOrgCode(), "updatedept", params);
		// The row is matched on org, the model's own timeslice and code, so code cannot be changed
		// here. sn and pk are not in the SET list, which keeps the sibling order. The grade goes
		// through Integer.toString because every parameter is a string.
		dbo.prepareUpdate(
						"update eap_department set pcode=?,name=?,linkorg=?,linkdept=?,status=?,gradeno=?,deptpath=?,notes=? where orgcode=? and timeslice=? and code=?",
						new String[] { dept.getPcode(), dept.getName(), dept.getLinkOrg(),
								dept.getLinkDept(), dept.getStatus(), Integer.toString(dept.getGradeNo()),
								dept.getDeptPath(), dept.getNotes(), dept.getOrgCode(),
								dept.getTimeSlice(), dept.getCode() });
	}

	/**
	 * 检测父级正确性
	 * 
	 * @param map
	 * @throws Exception
	 */
	private void checkDeptInfo(HashMap<String, String> map) throws Exception {
		// Fills DEPTPATH and GRADENO in the caller's map for a row whose path is empty. A root row
		// gets "/" plus its CODE and grade "0".
		String str = map.get("PCODE");
		if (str == null || str.equals("")) {
			map.put("DEPTPATH", "/" + map.get("CODE"));
			map.put("GRADENO", "0");
			return;
		}
		int nGrade = 0;
		String path = "/" + map.get("CODE");
		DatabaseBo dbo = new DatabaseBo();
		HashMap<String, String> m = null;
		// Each pass fetches the current ancestor's CODE and PCODE, prepends "/CODE" and adds one
		// to the grade, stopping at an ancestor with an empty pcode. Row C under B under root A
		// gives "/B/C" and grade 1 after the first pass, then "/A/B/C" and grade 2. This matches
		// createDept's rule that a root is grade 0.
		while (str != null && !str.equals("")) {
			m = dbo.getRowData(
					"select CODE,PCODE from eap_department where orgcode=? and timeslice=? and code=?",
					new String[] { map.get("ORGCODE"), AppData.getInstance().getCurTimeSlice(), str });
			str = m.get("PCODE");
			path = "/" + m.get("CODE") + path;
			nGrade++;
		}
		map.put("DEPTPATH", path);
		map.put("GRADENO", Integer.toString(nGrade));
	}

	/**
	 * 删除指定单位下的部门
	 * 
	 * @param orgCode
	 *            单位代码
	 * @param dept
	 *            部门代码
	 * @throws Exception
	 */
	public void deleteDept(String orgCode, String dept) throws Exception {
		// Three guards run in order: child departments, accounts in eap_account, then positions in
		// eap_position. The first match throws with the department code in the message, and
		// nothing is deleted.
		DatabaseBo dbo = new DatabaseBo();
		ArrayList<HashMap<String, String>> list = null;
		// 是否存在子部门
		list = dbo
				.prepareQuery(
						"select PK from eap_department where orgcode=? and timeslice=? and pcode=?",
						new String[] { orgCode, AppData.getInstance().getCurTimeSlice(), dept });
		if (list.size() > 0) {
			throw new Exception("部门下存在子部门，无法删除部门" + dept);
		}
		list = dbo
				.prepareQuery(
						"select PK from eap_account where orgcode=? and timeslice=? and deptcode=?",
						new String[] { orgCode, AppData.getInstance().getCurTimeSlice(), dept });
		if (list.size() > 0) {
			throw new Exception("部门" + dept + "下存在用户！");
		}
		list = dbo
				.prepareQuery(
						"select PK from eap_position where orgcode=? and timeslice=? and deptcode=?",
						new String[] { orgCode, AppData.getInstance().getCurTimeSlice(), dept });
		if (list.size() > 0) {
			throw new Exception("部门" + dept + "下存在岗位！");
		}
		// 执行当前单位的脚本
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Unlike create and update, the hooks here get the code string under "dept" plus
		// "orgcode", and they run before the delete.
		params.put("dept", dept);
		params.put("orgcode", orgCode);
		if (AppData.getInstance().existInterface("deletedept")) {
			Utilities.invokeInterface("deletedept", params);
		}
		// 调用域集成接口
		Utilities.duplicate(orgCode, "deletedept", params);
		dbo.prepareUpdate("delete eap_department where orgcode=? and timeslice=? and code=?", new String[]{orgCode, AppData.getInstance().getCurTimeSlice(), dept});
	}

	/**
	 * 删除多个部门
	 * 
	 * @param orgCode
	 * @param pks
	 * @throws Exception
	 */
	public void deleteDepts(String orgCode, String[] pks) throws Exception {
		// A null array is a no-op.
		if (pks == null) {
			return;
		}
		DatabaseBo dbo = new DatabaseBo();
		HashMap<String, String> map = null;

		// Each PK is resolved to its code, and PKs with no row are skipped. This lookup is not
		// filtered by org or slice, while deleteDept filters by the orgCode passed in. An
		// exception from deleteDept ends the loop, so later PKs are not processed.
		for (int i = 0; i < pks.length; i++) {
			map = dbo.getRowData("select CODE from eap_department where pk=?", new String[] { pks[i] });
			if (map == null || map.size() == 0) {
				continue;
			}
			deleteDept(orgCode, map.get("CODE"));
		}
	}

	/**
	 * 获取子部门
	 * 
	 * @param orgCode
	 * @param deptCode
	 * @return
	 * @throws Exception
	 */
	public DepartmentModel[] getSubDepts(String orgCode, String deptCode) throws Exception {
		DatabaseBo dbo = new DatabaseBo();
		ArrayList<HashMap<String, String>> list = null;
		list = dbo
				.prepareQuery(
						"select * from eap_department where orgcode=? and timeslice=? and pcode=?",
						new String[] { orgCode, AppData.getInstance().getCurTimeSlice(), deptCode });
		// Returns null rather than an empty array when there are no direct children, so callers
		// must check for null.
		if (list.size() == 0) {
			return null;
		}
		DepartmentModel[] depts = new DepartmentModel[list.size()];
		for (int i = 0; i < list.size(); i++) {
			// PojoMap builds a DepartmentModel from each row map, given the class name.
			depts[i] = (DepartmentModel) PojoMap
					.getPOJOByMap(list.get(i), "com.brivovia.ou.model.DepartmentModel");
		}
		return depts;
	}

	/**
	 * 根据部门代码,获取部门对象
	 * 
	 * @param orgCode
	 *            单位代码
	 * @param deptCode
	 *            部门代码
	 * @return 部门对象
	 * @throws Exception
	 */
	public DepartmentModel getDeptByCode(String orgCode, String deptCode) throws Exception {
		DatabaseBo dbo = new DatabaseBo();
		HashMap<String, String> map = dbo
				.getRowData(
						"select * from eap_department where orgcode=? and timeslice=? and code=?",
						new String[] { orgCode, AppData.getInstance().getCurTimeSlice(), deptCode });
		// Returns null when no department with that code exists in the current slice.
		if (map == null || map.size() == 0) {
			return null;
		}
		return (DepartmentModel) PojoMap.getPOJOByMap(map,
				"com.brivovia.ou.model.DepartmentModel");
	}

	/**
	 * 部门顺序调整
	 * 
	 * @param orgCode
	 *            要修改的单位
	 * @param parent
	 *            要修改的父级代码
	 * @param deptCode
	 *            要上移的部门
	 * @throws Exception
	 */
	public static void up(String orgCode, String parent, String deptCode)
			throws Exception {
		DatabaseBo dbo = new DatabaseBo();
		ArrayList<HashMap<String, String>> list = null;
		// Siblings are read in SN order, so list position is display order.
		String SQL = "select * from eap_department where orgcode=? and pcode=? and timeslice=? order by sn";
		// With no parent, the query also matches NULL pcode, because pcode=? alone never matches
		// NULL. The parent value is still bound as the second parameter.
		if (parent == null || parent.equals("")) {
			SQL = "select * from eap_department where orgcode=? and (pcode is null or pcode=?) and timeslice=? order by sn";
		}
		list = dbo.prepareQuery(SQL, new String[] { orgCode, parent,
				AppData.getInstance().getCurTimeSlice() });
		// With zero or one sibling there is nothing to reorder.
		if (list.size() <= 1) {
			return;
		}
		HashMap<String, String> map = null;
		for (int i = 0; i < list.size(); i++) {
			map = list.get(i);
			if (map.get("CODE").equals(deptCode)) {
				// The first sibling cannot move up. If deptCode is not among the siblings, the
				// loop ends with no change.
				if (i == 0) {
					return;
				}
				// Swaps SN values with the previous sibling using two updates keyed by PK. With
				// SNs 1, 2, 3 and the target at 3, the target gets 2 and the previous row gets 3.
				HashMap<String, String> m = list.get(i - 1);
				dbo.prepareUpdate("update eap_department set sn=? where pk=?",
						new String[] { m.get("SN"), map.get("PK") });
				dbo.prepareUpdate("update eap_department set sn=? where pk=?",
						new String[] { map.get("SN"), m.get("PK") });
				break;
			}
		}
	}

	/**
	 * 部门顺序调整
	 * 
	 * @param orgCode
	 *            要修改的单位
	 * @param parent
	 *            要修改的父级代码
	 * @param deptCode
	 *            要下移的部门
	 * @throws Exception
	 */
	public static void down(String orgCode, String parent, String deptCode)
			throws Exception {
		// Mirrors up, with the same sibling query and the same handling of a null or empty parent.
		DatabaseBo dbo = new DatabaseBo();
		ArrayList<HashMap<String, String>> list = null;
		String SQL = "select * from eap_department where orgcode=? and pcode=? and timeslice=? order by sn";
		if (parent == null || parent.equals("")) {
			SQL = "select * from eap_department where orgcode=? and (pcode is null or pcode=?) and timeslice=? order by sn";
		}
		list = dbo.prepareQuery(SQL, new String[] { orgCode, parent, AppData.getInstance().getCurTimeSlice() });
		if (list.size() <= 1) {
			return;
		}
		HashMap<String, String> map = null;
		for (int i = 0; i < list.size(); i++) {
			map = list.get(i);
			if (map.get("CODE").equals(deptCode)) {
				// The last sibling cannot move down.
				if (i == list.size() - 1) {
					return;
				}
				// Swaps SN values with the next sibling: with SNs 1, 2, 3 and the target at 1, the
				// target gets 2 and the next row gets 1.
				HashMap<String, String> m = list.get(i + 1);
				dbo.prepareUpdate("update eap_department set sn=? where pk=?",
						new String[] { m.get("SN"), map.get("PK") });
				dbo.prepareUpdate("update eap_department set sn=? where pk=?",
						new String[] { map.get("SN"), m.get("PK") });
				break;
			}
		}
	}

	/**
	 * 获取指定单位的在某一个时点上的部门树 注意是返回所有有效无效的部门
	 * 
	 * @param orgCode
	 *            单位代码
	 * @param timeslice
	 *            时间段
	 * @param href 链接
	 * @return 树模型
	 * @throws Exception 
	 */
	public static NodeModel getOrganizeTree(String orgCode, String timeslice, String href) throws Exception{
		DatabaseBo dbo = new DatabaseBo();
		ArrayList<HashMap<String, String>> list = null;
		// An unknown slice code is reported on standard output, and the current slice is used
		// instead.
		HashMap<String, String> map = dbo.getRowData("select PK from eap_timeslice where code=?", new String[]{timeslice});
		if(map == null || map.size() == 0){
			System.out.println("时间段:" + timeslice + "不存在！使用当前时间段");
			timeslice = AppData.getInstance().getCurTimeSlice();
		}
		// A single query loads every department in the slice regardless of status. Ordering by sn
		// keeps each parent's children in sn order.
		list = dbo.prepareQuery("select CODE,NAME,PCODE from eap_department where orgcode=? and timeslice=? order by sn",    
				new String[]{orgCode, timeslice});
		// The root is titled with the org name and is returned even when there are no departments.
		NodeModel root = new NodeModel();
		root.setTitle(AppData.getInstance().getOrgName());
		if(list.size() == 0){
			return root;
		}
		NodeModel node = null;
		String str;
		// Rows with a null or empty PCODE become top-level nodes, and each one gets its subtree
		// from createSubDeptNode.
		for(int i = 0; i < list.size(); i++){
			map = list.get(i);
			str = map.get("PCODE");
			if(str == null || str.equals("")){
				node = new NodeModel();
				node.setTitle(map.get("NAME"));
				node.setId(map.get("CODE"));
				// The action is href followed by the code and the slice, so href is expected to
				// end with a parameter prefix. "dept.jsp?code=" gives
				// "dept.jsp?code=D01&timeslice=T1".
				node.setAction(href + map.get("CODE") + "&timeslice=" + timeslice);
				root.addSubNode(node);
				createSubDeptNode(map.get("CODE"), node, list, timeslice, href);
			}
		}
		return root;
	}
	
	/**
	 * 创建子部门结点
	 * @param parentCode
	 * @param parentNode
	 * @param list
	 * @param timeslice
	 * @param href
	 */
	private static void createSubDeptNode(String parentCode, NodeModel parentNode, ArrayList<HashMap<String, String>> list, String timeslice, String href){
		HashMap<String, String> map = null;
		String str;
		// Each call rescans the whole list for rows whose PCODE equals parentCode and recurses
		// into each match, so the work grows with the square of the department count.
		for(int i = 0; i < list.size(); i++){
			map = list.get(i);
			str = map.get("PCODE");
			// Rows with a null PCODE are top level and are skipped. The check also avoids calling
			// equals on null.
			if(str == null){
				continue;
			}
			if(str.equals(parentCode)){
				NodeModel node = new NodeModel();
				node.setTitle(map.get("NAME"));
				node.setId(map.get("CODE"));
				node.setAction(href + map.get("CODE") + "&timeslice=" + timeslice);
				parentNode.addSubNode(node);
				createSubDeptNode(map.get("CODE"), node, list, timeslice, href);
			}
		}
	}
	
	/**
	 * 获取部门树
	 * @param login
	 * @param box
	 * @return
	 * @throws Exception
	 */
	public static NodeModel getDeptTree(LoginModel login, String box) throws Exception{
		// Org and slice come from the login here, not from AppData, so a missing login throws
		// before any query.
		if(login == null){
			throw new Exception("当前用户没有登陆！");
		}
		NodeModel root = new NodeModel();
		root.setTitle(AppData.getInstance().getOrgName());
		DatabaseBo dbo = new DatabaseBo();
		ArrayList<HashMap<String, String>> list = null;
		// Only rows with status 'A' are loaded. A child is reached only through its parent, so the
		// children of a non-'A' department do not appear in the tree.
		list = dbo.prepareQuery("select CODE,PCODE,NAME from eap_department where orgcode=? and timeslice=? and status='A' order by sn",    
				new String[]{login.getOrgCode(), login.getTimeSlice()});
		String str;
		HashMap<String, String> map;
		NodeModel node;
		for(int i = 0; i < list.size(); i++){
			map = list.get(i);
			str = map.get("PCODE");
			if(str == null || str.equals("")){
				node = new NodeModel();
				// The node id joins code and name with a dot, so code D01 named Sales gives
				// "D01.Sales".
				node.setId(map.get("CODE") + "." + map.get("NAME"));
				node.setTitle(map.get("NAME"));
				node.setBox(box);
				root.addSubNode(node);
				createSubNode(node, list, map.get("CODE"), box);
			}
		}
		return root;
	}
	
	/**
	 * 构建子节点
	 * @param root
	 * @param list
	 * @param pcode
	 * @param box
	 */
	private static void createSubNode(NodeModel root, ArrayList<HashMap<String, String>> list, String pcode, String box){
		HashMap<String, String> map;
		String str;
		NodeModel node;
		// Uses the same recursive scan as createSubDeptNode, but gives each node the "CODE.NAME"
		// id and the box value.
		for(int i = 0; i < list.size(); i++){
			map = list.get(i);
			str = map.get("PCODE");
			if(str == null){
				continue;
			}
			if(str.equals(pcode)){
				node = new NodeModel();
				node.setId(map.get("CODE") + "." + map.get("NAME"));
				node.setTitle(map.get("NAME"));
				node.setBox(box);
				root.addSubNode(node);
				createSubNode(node , list, map.get("CODE"), box);
			}
		}
	}
}
