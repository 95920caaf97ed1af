/*
 * Manages job positions and the users assigned to them within one organisation code. Every query
 * is limited to the current time slice from AppData. Each write first checks a precondition in the
 * database. It then passes a params map to the optional interface hook of the same action name and
 * to Utilities.duplicate, and only after that writes eap_position or eap_userpost, so a throw from
 * either call leaves the table untouched. Reads turn rows into PositionModel or ItemModel arrays,
 * and getPositionTree builds a NodeModel hierarchy from parent codes by recursing through
 * fillNode.
 */
package com.brivovia.ou.bo;

import com.brivovia.framework.AppData;
import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.framework.model.dict.ItemModel;
import com.brivovia.framework.model.tree.NodeModel;
import com.brivovia.framework.util.PojoMap;
import com.brivovia.framework.util.Utilities;
import com.brivovia.ou.model.PositionModel;

import java.util.ArrayList;
import java.util.HashMap;

public class PositionBo {

	/**
	 * 新增岗位.
	 * @param position
	 */
	public void createPosition(PositionModel position) throws Exception{
		// The model gets the current slice first, so the inserted row and the duplicate check
		// below use the same slice.
		position.setTimeSlice(AppData.getInstance().getCurTimeSlice());
		DatabaseBo dbo = new DatabaseBo();
		// Codes are unique per slice and organisation, so a repeat throws before any hook runs.
		String strSQL = "select PK from eap_position where timeslice=? and orgcode=? and code=?";
		ArrayList<HashMap<String,String>> list = dbo.prepareQuery(strSQL, new String[] {AppData.getInstance().getCurTimeSlice(),position.getOrgCode(),position.getCode()});
		if (list.size()>0) {
			throw new Exception("岗位"+position.getCode()+"已经存在!");
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("position", position);
		// The hook runs only when an interface named createposition is registered, while
		// Utilities.duplicate is always called; both see the model before it is inserted.
		if (AppData.getInstance().existInterface("createposition")) {
			Utilities.invokeInterface("createposition", params);
		}
		Utilities.duplicate(position.getOrgCode(), "createposition", params);
		dbo.insert(position, "EAP_POSITION");
	}
	
	/**
	 * 更新岗位信息.
	 * @param position
	 */
	public void updatePosition(PositionModel position) throws Exception{
		// No existence check is made, so the hooks also fire for a code that has no row in the
		// current slice.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("position", position);
		if (AppData.getInstance().existInterface("updateposition")) {
			Utilities.invokeInterface("updateposition", params);
		}
		Utilities.duplicate(position.getOrgCode(), "updateposition", params);
		
		DatabaseBo dbo = new DatabaseBo();
		// All listed columns are overwritten, and timeslice, orgcode and code only select the row.
		// personnum goes as decimal text, for example 5 becomes "5".
		String strSQL = "update eap_position set deptcode=?,parentcode=?,name=?,personnum=?,status=?,jobcode=?,jobrank=?,jobgrade=?,notes=?,descr=? where timeslice=? and orgcode=? and code=?";
		dbo.prepareUpdate(strSQL,new String[]{position.getDeptCode(),position.getParentCode(),position.getName(),Integer.toString(position.getPersonNum()),
				position.getStatus(),position.getJobCode(),position.getJobRank(),position.getJobGrade(),position.getNotes(),position.getDescr(),
				AppData.getInstance().getCurTimeSlice(),position.getOrgCode(),position.getCode()});
	}
	
	/**
	 * 删除岗位.
	 * @param orgCode
	 * @param position
	 * @throws Exception
	 */
	public void deletePosition(String orgCode,String position) throws Exception{
		DatabaseBo dbo = new DatabaseBo();
		// Deletion is refused while any eap_userpost row links a user to this position in the
		// slice; positions naming it as parentcode are not checked.
		String strSQL = "select PK from eap_userpost where timeslice=? and orgcode=? and postcode=?";
		ArrayList<HashMap<String,String>> list = dbo.prepareQuery(strSQL, new String[] {AppData.getInstance().getCurTimeSlice(),orgCode,position});
		if (list.size()>0) {
			throw new Exception("岗位"+position+"下还存在用户!");
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The hook receives the model loaded before the delete, or null when no such position
		// exists in the slice.
		params.put("position", this.getPosition(orgCode, position));
		if (AppData.getInstance().existInterface("deleteposition")) {
			Utilities.invokeInterface("deleteposition", params);
		}
		Utilities.duplicate(orgCode, "deleteposition", params);
		
		// Only the row of the current slice goes; the same code in other slices stays.
		strSQL = "delete eap_position where timeslice=? and orgcode=? and code=?";
		dbo.prepareUpdate(strSQL,new String[]{AppData.getInstance().getCurTimeSlice(),orgCode,position});
	}
	
	/**
	 * 删除多个岗位.
	 * @param orgCode
	 * @param pks
	 * @throws Exception
	 */
	public void deletePositions(String orgCode,String[] pks) throws Exception{
		// A null array does nothing. Each pk is looked up without organisation or slice filter,
		// and unknown keys are skipped. Deletion goes through deletePosition, so the first
		// position that still has users throws and later keys are not processed.
		if (pks == null) {
			return;
		}
		DatabaseBo dbo = new DatabaseBo();
		HashMap<String,String> map;
		String strSQL;
		for (int i = 0; i < pks.length; i++) {
			strSQL = "select CODE from eap_position where pk=?";
			map = dbo.getRowData(strSQL, new String[] {pks[i]});
			if (map == null || map.size() == 0) {
				continue;
			}
			this.deletePosition(orgCode, map.get("CODE"));
		}
	}

	/**
	 * 添加岗位用户.
	 * @param orgCode
	 * @param user
	 * @param position
	 */
	public void addUserToPosition(String orgCode,String user,String position) throws Exception{
		DatabaseBo dbo = new DatabaseBo();
		// If the link already exists in the slice, the method returns without calling the hook or
		// inserting.
		String strSQL = "select PK from eap_userpost where timeslice=? and orgcode=? and postcode=? and usercode=?";
		ArrayList<HashMap<String,String>> list = dbo.prepareQuery(strSQL, new String[] {AppData.getInstance().getCurTimeSlice(),orgCode,position,user});
		if (list.size()>0) {
			return;
		}
		// The same map is both the hook payload and the row inserted into EAP_USERPOST.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("timeslice", AppData.getInstance().getCurTimeSlice());
		map.put("orgcode", orgCode);
		map.put("postcode", position);
		map.put("usercode", user);
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("data", map);
		if (AppData.getInstance().existInterface("addusertoposition")) {
			Utilities.invokeInterface("addusertoposition", params);
		}
		Utilities.duplicate(orgCode, "addusertoposition", params);
		
		dbo.insert(map, "EAP_USERPOST");
	}
	
	/**
	 * 移除岗位用户.
	 * @param orgCode
	 * @param user
	 * @param position
	 */
	public void removeUserFromPosition(String orgCode,String user,String position) throws Exception{
		// The payload has no time slice and names the position positioncode, while the delete
		// filters by the current slice and postcode. No existence check precedes the hooks.
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("orgcode", orgCode);
		map.put("usercode", user);
		map.put("positioncode", position);
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("data", map);
		if (AppData.getInstance().existInterface("removeuserfromposition")) {
			Utilities.invokeInterface("removeuserfromposition", params);
		}
		Utilities.duplicate(orgCode, "removeuserfromposition", params);
		
		DatabaseBo dbo = new DatabaseBo();
		String strSQL = "delete eap_userpost where timeslice=? and orgcode=? and postcode=? and usercode=?";
		dbo.prepareUpdate(strSQL, new String[] {AppData.getInstance().getCurTimeSlice(),orgCode,position,user});
	}
	
	/**
	 * 取得某一岗位.
	 * @param position
	 * @throws Exception
	 */
	public PositionModel getPosition(String orgCode,String position) throws Exception{
		DatabaseBo dbo = new DatabaseBo();
		String strSQL = "select * from eap_position where timeslice=? and orgcode=? and code=?";
		HashMap<String,String> map = dbo.getRowData(strSQL, new String[] {AppData.getInstance().getCurTimeSlice(),orgCode,position});
		if (map == null || map.size() == 0) {
			return null;
		}
		return (PositionModel) PojoMap.getPOJOByMap(map, "com.brivovia.ou.model.PositionModel");
	}
	
	/**
	 * 取得某一组织下的全部岗位信息.
	 * @param orgCode
	 * @throws Exception
	 */
	public PositionModel[] getPositions(String orgCode) throws Exception{
		DatabaseBo dbo = new DatabaseBo();
		// Returns null, not an empty array, when nothing is found, so callers must check; rows
		// keep sn order.
		String strSQL = "select * from eap_position where timeslice=? and orgcode=? order by sn";
		ArrayList<HashMap<String,String>> list = dbo.prepareQuery(strSQL, new String[] {AppData.getInstance().getCurTimeSlice(),orgCode});
		if (list.size() == 0) {
			return null;
		}
		PositionModel[] ps = new PositionModel[list.size()];
		for (int i = 0; i < ps.length; i++) {
			ps[i] = (PositionModel) PojoMap.getPOJOByMap(list.get(i),"com.brivovia.ou.model.PositionModel");
		}
		return ps;
	}
	
	/**
	 * 取得下一级岗位列表.
	 * @param orgCode
	 * @param position
	 * @return
	 * @throws Exception
	 */
	public PositionModel[] getNextPositions(String orgCode,String position) throws Exception{
		DatabaseBo dbo = new DatabaseBo();
		// Only direct children whose parentcode equals the given code are returned; null when
		// none.
		String strSQL = "select * from eap_position where timeslice=? and orgcode=? and parentcode=? order by sn";
		ArrayList<HashMap<String,String>> list = dbo.prepareQuery(strSQL, new String[] {AppData.getInstance().getCurTimeSlice(),orgCode,position});
		if (list.size() == 0) {
			return null;
		}
		PositionModel[] ps = new PositionModel[list.size()];
		for (int i = 0; i < ps.length; i++) {
			ps[i] = (PositionModel) PojoMap.getPOJOByMap(list.get(i),"com.brivovia.ou.model.PositionModel");
		}
		return ps;
	}
	
	/**
	 * 取得某一部门下的所有岗位信息.
	 * @param orgCode
	 * @param dept
	 * @throws Exception
	 */
	public PositionModel[] getPositionsByDepts(String orgCode,String dept) throws Exception{
		DatabaseBo dbo = new DatabaseBo();
		// Matches one department code exactly, in sn order; null when none.
		String strSQL = "select * from eap_position where timeslice=? and orgcode=? and deptcode=? order by sn";
		ArrayList<HashMap<String,String>> list = dbo.prepareQuery(strSQL, new String[] {AppData.getInstance().getCurTimeSlice(),orgCode,dept});
		if (list.size() == 0) {
			return null;
		}
		PositionModel[] ps = new PositionModel[list.size()];
		for (int i = 0; i < ps.length; i++) {
			ps[i] = (PositionModel) PojoMap.getPOJOByMap(list.get(i),"com.brivovia.ou.model.PositionModel");
		}
		return ps;
	}
	
	/**
	 * 取得岗位树.
	 * @param orgCode
	 * @return
	 * @throws Exception
	 */
	public NodeModel getPositionTree(String orgCode) throws Exception{
		DatabaseBo dbo = new DatabaseBo();
		String strSQL = "select * from eap_position where timeslice=? and orgcode=? order by sn";
		ArrayList<HashMap<String,String>> list = dbo.prepareQuery(strSQL, new String[] {AppData.getInstance().getCurTimeSlice(),orgCode});
		// A root is always built, so an organisation without positions yields a titled root with
		// no children rather than null.
		NodeModel root = new NodeModel();
		root.setTitle("岗位树");
		root.setAction("position.cmd?$ACTION=list");
		if (list.size() == 0) {
			return root;
		}
		HashMap<String,String> map;
		NodeModel node;
		String str;
		for (int i = 0; i < list.size(); i++) {
			map = list.get(i);
			str = map.get("PARENTCODE");
			// Rows with null or empty PARENTCODE become top-level nodes, and fillNode attaches
			// their descendants from the same list, so the table is read once. A row whose parent
			// is not loaded appears nowhere. Example: A (no parent), B (parent A), C (parent B)
			// gives root, A, B, C.
			if (str == null || str.equals("")) {
				node = new NodeModel();
				node.setTitle(map.get("NAME"));
				node.setAction("position.cmd?$ACTION=list&parentcode="+map.get("CODE"));
				root.addSubNode(node);
				
				fillNode(node,list,map.get("CODE"));
			}
		}
		return root;
	}
	
	/**
	 * 填充节点.
	 * @param pNode
	 * @param list
	 * @param parentCode
	 */
	private void fillNode(NodeModel pNode,ArrayList<HashMap<String,String>> list,String parentCode){
		HashMap<String,String> map;
		NodeModel node;
		String str;
		// Each call scans the whole list and recurses on every match. Parent links must therefore
		// not form a loop.
		for (int i = 0; i < list.size(); i++) {
			map = list.get(i);
			str = map.get("PARENTCODE");
			if (str == null || str.equals("")) {
				continue;
			}
			if (str.equals(parentCode)) {
				node = new NodeModel();
				node.setTitle(map.get("NAME"));
				node.setAction("position.cmd?$ACTION=list&parentcode="+map.get("CODE"));
				pNode.addSubNode(node);
				
				fillNode(node,list,map.get("CODE"));
			}
		}
	}
	
	/**
	 * 取得某一岗位的用户列表.
	 * @param orgCode
	 * @param position
	 * @throws Exception
	 */
	public ItemModel[] getUsersInPosition(String orgCode,String position) throws Exception{
		DatabaseBo dbo = new DatabaseBo();
		// The subquery yields the user codes linked to the position, and the outer query returns
		// CODE and NAME of those accounts in sn order. A link without a matching account is
		// dropped.
		String strSQL = "select CODE,NAME from eap_account where timeslice=? and orgcode=? and code in (select usercode from eap_userpost where timeslice=? and orgcode=? and postcode=?) order by sn";
		ArrayList<HashMap<String,String>> list = dbo.prepareQuery(strSQL, new String[] {AppData.getInstance().getCurTimeSlice(),orgCode,AppData.getInstance().getCurTimeSlice(),orgCode,position});
		if (list.size() == 0) {
			return null;
		}
		HashMap<String,String> map;
		ItemModel[] items = new ItemModel[list.size()];
		for (int i = 0; i < list.size(); i++) {
			map = list.get(i);
			items[i] = new ItemModel();
			items[i].setKey(map.get("CODE"));
			items[i].setValue(map.get("NAME"));
		}
		return items;
	}
	
	/**
	 * 取得非某一岗位的用户列表.
	 * @param orgCode
	 * @param position
	 * @return
	 * @throws Exception
	 */
	public ItemModel[] getUsersNotInPosition(String orgCode,String position) throws Exception{
		String strSQL;
		DatabaseBo dbo = new DatabaseBo();
		strSQL = "select * from eap_position where timeslice=? and orgcode=? and code=?";
		// The position row is read only for its department; an unknown position yields null.
		HashMap<String,String> map = dbo.getRowData(strSQL, new String[] {AppData.getInstance().getCurTimeSlice(),orgCode,position});
		if (map == null || map.size() == 0) {
			return null;
		}
		String dept = map.get("DEPTCODE");
		
		// Candidates are status A accounts in the position's department that are not yet linked to
		// it. No order is given.
		strSQL = "select CODE,NAME from eap_account where timeslice=? and orgcode=? and status='A' and deptcode=? and code not in (select usercode from eap_userpost where timeslice=? and orgcode=? and postcode=?)";
		ArrayList<HashMap<String,String>> list = dbo.prepareQuery(strSQL, new String[] {AppData.getInstance().getCurTimeSlice(),orgCode,dept,AppData.getInstance().getCurTimeSlice(),orgCode,position});
		if (list.size() == 0) {
			return null;
		}
		ItemModel[] items = new ItemModel[list.size()];
		for (int i = 0; i < list.size(); i++) {
			items[i] = new ItemModel();
			map = list.get(i);
			items[i].setKey(map.get("CODE"));
			items[i].setValue(map.get("NAME"));
		}
		return items;
	}
	
	/**
	 * 给一岗位添加用户.
	 * @param orgCode
	 * @param position
	 * @param users
	 * @throws Exception
	 */
	public void addUsersToPosition(String orgCode,String position,String users) throws Exception{
		DatabaseBo dbo = new DatabaseBo();
		// Replaces the whole set: all links of the position in the slice are deleted first, so a
		// null or empty string just clears them. "u1,u2" leaves exactly two rows. No hooks or
		// duplicate call run here, and entries are not trimmed or deduplicated.
		String strSQL = "delete from eap_userpost where timeslice=? and orgcode=? and postcode=?";
		dbo.prepareUpdate(strSQL, new String[] {AppData.getInstance().getCurTimeSlice(),orgCode,position});
		
		if (users == null || users.equals("")) {
			return;
		}
		String[] str = users.split(",");
		// One map is cleared and refilled on each pass. These rows also set status A.
		HashMap<String,String> map = new HashMap<String,String>();
		for (int i = 0; i < str.length; i++) {
			map.clear();
			map.put("orgcode", orgCode);
			map.put("postcode", position);
			map.put("usercode", str[i]);
			map.put("status", "A");
			map.put("timeslice", AppData.getInstance().getCurTimeSlice());
			dbo.insert(map,"eap_userpost");
		}
	}
	
	/**
	 * 读取岗位的已选用户和未选用户.
	 * @param orgCode
	 * @param position
	 * @return
	 * @throws Exception
	 */
	public HashMap<String,String> loadPositionUsers(String orgCode,String position) throws Exception{
		String str = "";
		HashMap<String,String> map = new HashMap<String,String>();
		DatabaseBo dbo = new DatabaseBo();
		// Two comma-joined lists are built. selected comes from the position's links, and
		// unselected from unlinked active accounts in its department, so they never overlap. For
		// example, links u1 and u2 give "u1,u2", and no links give "".
		String strSQL = "select USERCODE from eap_userpost where timeslice=? and orgcode=? and postcode=?";
		ArrayList<HashMap<String,String>> list = dbo.prepareQuery(strSQL, new String[] {AppData.getInstance().getCurTimeSlice(),orgCode,position});
		for (int i = 0; i < list.size(); i++) {
			if (!str.equals("")) {
				str += ",";
			}
			str += list.get(i).get("USERCODE");
		}
		map.put("selected", str);
		
		// The department comes from a subquery, so an unknown position gives an empty unselected
		// string, not null.
		strSQL = "select CODE from eap_account where timeslice=? and orgcode=? and status='A' and deptcode in (select deptcode from eap_position where timeslice=? and orgcode=? and code=?) and code not in (select usercode from eap_userpost where timeslice=? and orgcode=? and postcode=?)";
		list = dbo.prepareQuery(strSQL, new String[] {AppData.getInstance().getCurTimeSlice(),orgCode,AppData.getInstance().getCurTimeSlice(),orgCode,position,AppData.getInstance().getCurTimeSlice(),orgCode,position});
		str = "";
		for (int i = 0; i < list.size(); i++) {
			if (!str.equals("")) {
				str += ",";
			}
			str += list.get(i).get("CODE");
		}
		map.put("unselected", str);
		System.out.println("++++++++++++++++++++"+map);
		return map;
	}
}
