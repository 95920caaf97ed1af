/*
 * Manages roles and user–role links. eap_role rows are keyed by organisation and code without a
 * time slice, while eap_userrole links are limited to AppData's current slice. Writes check a
 * database precondition, then call the optional interface hook named for the action and
 * Utilities.duplicate with a params map, and only then modify the table, so a throw from either
 * prevents the write. Bulk methods loop over the single-item methods, so hooks fire per item.
 */
package com.brivovia.ou.bo;

import com.brivovia.framework.AppData;
import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.framework.util.PojoMap;
import com.brivovia.framework.util.Utilities;
import com.brivovia.ou.model.RoleModel;

import java.util.ArrayList;
import java.util.HashMap;

public class RoleBo {

	/**
	 * 新增角色.
	 * @param role
	 * @throws Exception
	 */
	public void createRole(RoleModel role) throws Exception{
		// Codes are stored lower-case, and the check below uses the lowered code. A null code
		// throws NullPointerException here.
		role.setCode(role.getCode().toLowerCase());
		DatabaseBo dbo = new DatabaseBo();
		// Uniqueness is checked across all organisations, not only this one.
		String strSQL = "select PK from eap_role where code=?";
		ArrayList<HashMap<String,String>> list = dbo.prepareQuery(strSQL, new String[] {role.getCode()});
		if (list.size()>0) {
			throw new Exception("角色号"+role.getCode()+"已经存在!");
		}
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("role", role);
		if (AppData.getInstance().existInterface("createrole")) {
			Utilities.invokeInterface("createrole", params);
		}
		Utilities.duplicate(role.getOrgCode(), "createrole", params);
		
		dbo.insert(role, "EAP_ROLE");
	}
	
	/**
	 * 更新角色.
	 * @param role
	 * @throws Exception
	 */
	public void updateRole(RoleModel role) throws Exception{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("role", role);
		if (AppData.getInstance().existInterface("updaterole")) {
			Utilities.invokeInterface("updaterole", params);
		}
		Utilities.duplicate(role.getOrgCode(), "updaterole", params);
		
		DatabaseBo dbo = new DatabaseBo();
		// Only name, notes and state change, and there is no existence check before the hooks run.
		String strSQL = "update eap_role set name=?,notes=?,state=? where orgcode=? and code=?";
		dbo.prepareUpdate(strSQL, new String[] {role.getName(),role.getNotes(),role.getState(),role.getOrgCode(),role.getCode()});
	}
	
	/**
	 * 删除角色.
	 * @param roleCode
	 * @throws Exception
	 */
	public void deleteRole(String orgCode,String roleCode) throws Exception{
		DatabaseBo dbo = new DatabaseBo();
		// Deletion is refused while any user holds the role in the current slice.
		String strSQL = "select PK from eap_userrole where orgcode=? and timeslice=? and rolecode=?";
		ArrayList<HashMap<String,String>> list = dbo.prepareQuery(strSQL, new String[] {orgCode,AppData.getInstance().getCurTimeSlice(),roleCode});
		if (list.size()>0) {
			throw new Exception("角色"+roleCode+"已经授权了用户,无法删除!");
		}
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		// getRoleByCode may return a roletype S row from its fallback, or null; the organisation
		// code is passed separately.
		params.put("role", getRoleByCode(orgCode, roleCode));
		params.put("orgcode", orgCode);
		if (AppData.getInstance().existInterface("deleterole")) {
			Utilities.invokeInterface("deleterole", params);
		}
		Utilities.duplicate(orgCode, "deleterole", params);
		
		// Only this organisation's row is deleted, so a roletype S row found by the fallback under
		// another organisation stays.
		strSQL = "delete eap_role where orgcode=? and code=?";
		dbo.prepareUpdate(strSQL, new String[] {orgCode,roleCode});
	}
	
	public void deleteRoles(String orgCode,String[] pks) throws Exception{
		// A null array does nothing. pks are looked up without an organisation filter, unknown
		// ones are skipped, and the first role with users throws and stops the loop.
		if (pks == null) {
			return;
		}
		DatabaseBo dbo = new DatabaseBo();
		HashMap<String,String> map;
		String strSQL;
		for (int i = 0; i < pks.length; i++) {
			strSQL = "select CODE from eap_role where pk=?";
			map = dbo.getRowData(strSQL, new String[] {pks[i]});
			if (map == null || map.size() == 0) {
				continue;
			}
			this.deleteRole(orgCode, map.get("CODE"));
		}
	}

	public void addUsersToRole(String orgCode,String role,String users) throws Exception{
		// Each code goes through addUserToRole, so existing links are skipped and hooks run per
		// user. Links missing from the list are kept.
		if (users == null || users.equals("")) {
			return;
		}
		String[] str = users.split(",");
		for (int i = 0; i < str.length; i++) {
			this.addUserToRole(orgCode, str[i], role);
		}
	}
	
	/**
	 * 添加角色用户.
	 * @param orgCode
	 * @param user
	 */
	public void addUserToRole(String orgCode,String user,String role) throws Exception{
		DatabaseBo dbo = new DatabaseBo();
		// An existing link returns early with no hook call and no insert.
		String strSQL = "select PK from eap_userrole where timeslice=? and orgcode=? and rolecode=? and usercode=?";
		ArrayList<HashMap<String,String>> list = dbo.prepareQuery(strSQL, new String[] {AppData.getInstance().getCurTimeSlice(),orgCode,role,user});
		if (list.size()>0) {
			return;
		}
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("timeslice", AppData.getInstance().getCurTimeSlice());
		map.put("orgcode", orgCode);
		map.put("rolecode", role);
		map.put("usercode", user);
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("data", map);
		if (AppData.getInstance().existInterface("addusertorole")) {
			Utilities.invokeInterface("addusertorole", params);
		}
		Utilities.duplicate(orgCode, "addusertorole", params);
		
		dbo.insert(map, "EAP_USERROLE");
	}
	
	/**
	 * 移除角色用户.
	 * @param orgCode
	 * @param role
	 * @param pkUsers
	 * @throws Exception
	 */
	public void removeUsersFromRole(String orgCode,String role,String[] pkUsers) throws Exception{
		if (pkUsers == null) {
			return;
		}
		DatabaseBo dbo = new DatabaseBo();
		// Builds one placeholder per pk, for example three pks give "?,?,?".
		String str = "";
		for (int i = 0; i < pkUsers.length; i++) {
			if (!str.equals("")) {
				str += ",";
			}
			str += "?";
		}
		// The role and organisation of those link rows are not checked; only their USERCODE is
		// used with the given role.
		ArrayList<HashMap<String,String>> list = dbo.prepareQuery("select USERCODE from eap_userrole where pk in ("+str+")", pkUsers);
		if (list.size() == 0) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			this.removeUserFromRole(orgCode,list.get(i).get("USERCODE"), role);
		}
	}
	
	/**
	 * The payload has no time slice, while the delete uses the current one; hooks run even if no
	 * link exists.
	 */
	public void removeUserFromRole(String orgCode,String user,String role) throws Exception{
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("orgcode", orgCode);
		map.put("usercode", user);
		map.put("rolecode", role);
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("data", map);
		if (AppData.getInstance().existInterface("removeuserfromrole")) {
			Utilities.invokeInterface("removeuserfromrole", params);
		}
		Utilities.duplicate(orgCode, "removeuserfromrole", params);
		
		DatabaseBo dbo = new DatabaseBo();
		String strSQL = "delete eap_userrole where timeslice=? and orgcode=? and usercode=? and rolecode=?";
		dbo.prepareUpdate(strSQL, new String[] {AppData.getInstance().getCurTimeSlice(),orgCode,user,role});
	}
	
	/**
	 * 取得某一角色.
	 * @param roleCode
	 * @return
	 * @throws Exception
	 */
	public RoleModel getRoleByCode(String orgcode,String roleCode) throws Exception{
		DatabaseBo dbo = new DatabaseBo();
		String strSQL = "select * from eap_role where orgcode=? and code=?";
		// Tries the organisation's own role first, then any roletype S row of that code in any
		// organisation; null when neither exists.
		HashMap<String,String> map = dbo.getRowData(strSQL, new String[] {orgcode,roleCode});
		if (map == null || map.size() == 0) {
			strSQL = "select * from eap_role where roletype='S' and code=?";
			map = dbo.getRowData(strSQL, new String[] {roleCode});
		}
		if (map == null || map.size() == 0) {
			return null;
		}
		return (RoleModel) PojoMap.getPOJOByMap(map, "com.brivovia.ou.model.RoleModel");
	}
	
	public RoleModel[] getRoles(String orgcode) throws Exception{
		DatabaseBo dbo = new DatabaseBo();
		// Returns only roles stored under this organisation, with no fallback and no ordering;
		// null when none.
		String strSQL = "select * from eap_role where orgcode=?";
		ArrayList<HashMap<String,String>> list = dbo.prepareQuery(strSQL, new String[] {orgcode});
		if (list.size() == 0) {
			return null;
		}
		RoleModel[] roles = new RoleModel[list.size()];
		for (int i = 0; i < roles.length; i++) {
			roles[i] = (RoleModel) PojoMap.getPOJOByMap(list.get(i), "com.brivovia.ou.model.RoleModel");
		}
		return roles;
	}
}
