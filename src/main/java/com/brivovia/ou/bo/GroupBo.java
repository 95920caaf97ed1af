/*
 * Maintains groups within an organization code and the group membership rows in eap_group and
 * eap_usergroup. Each write method fills a params map, calls the hook of the same name when
 * AppData reports it exists, passes the same map to Utilities.duplicate, and only then touches the
 * database, so an exception from either step stops the write. The bulk methods resolve their input
 * and call the single-item methods, so they share those methods' checks. Every method creates its
 * own DatabaseBo, and nothing is kept between calls.
 */
package com.brivovia.ou.bo;

import com.brivovia.framework.AppData;
import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.framework.util.PojoMap;
import com.brivovia.framework.util.Utilities;
import com.brivovia.ou.model.AccountModel;
import com.brivovia.ou.model.GroupModel;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupBo {
	
	//增加一个用户群组
	public void createGroup(GroupModel group) throws Exception{
		
		DatabaseBo dbo = new DatabaseBo();
		
		// The uniqueness check covers orgcode plus code, so the same group code can exist under
		// different organizations.
		HashMap<String, String> map = dbo.getRowData("select * from eap_group where orgcode=? and code=?", new String[]{group.getOrgCode(),group.getCode()});
		if (map!=null && map.size()>0)
			throw new Exception("群组号"+group.getCode()+"已经存在!");
		
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("group", group);
		if (AppData.getInstance().existInterface("creategroup")){			
			Utilities.invokeInterface("creategroup", params);
		}
		// Utilities.duplicate runs whether or not the hook exists.
		Utilities.duplicate(group.getOrgCode(),"creategroup", params);
		
		//基本数据
		dbo.insert(group, "EAP_GROUP");
	}
	
	//更新一个用户群组
	public void updateGroup(GroupModel group) throws Exception{
		
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("group", group);
		if (AppData.getInstance().existInterface("updategroup")){			
			Utilities.invokeInterface("updategroup", params);
		}
		Utilities.duplicate(group.getOrgCode(),"updategroup", params);
		
		DatabaseBo dbo = new DatabaseBo();
		// Only name, sn and notes change; orgcode and code act as the key. SN is turned into a
		// string because every bind value is passed as a String.
		dbo.prepareUpdate("update eap_group set name=?,sn=?,notes=? where orgcode=? and code=?", new String[]{group.getName(),Integer.toString(group.getSN()),group.getNotes(),group.getOrgCode(),group.getCode()});
	}
	
	//删除一个用户群组
	public void deleteGroup(String orgCode,String group) throws Exception{
		DatabaseBo dbo = new DatabaseBo();
		
		//群组下是否有已经在授权的用户
		ArrayList<HashMap<String,String>> list = dbo.prepareQuery("select PK from eap_usergroup where orgcode=? and groupcode=?", 
			 new String[]{orgCode,group});
		// A group cannot be deleted while any membership row in the same organization references
		// it.
		if (list.size()>0)
			throw new Exception("群组"+group+"下存在已经授权的用户!");
		
		HashMap<String,Object> params = new HashMap<String,Object>();
		// Unlike create and update, the params carry the bare group code and the orgcode rather
		// than a GroupModel.
		params.put("group", group);
		params.put("orgcode", orgCode);
		if (AppData.getInstance().existInterface("deletegroup")){			
			Utilities.invokeInterface("deletegroup", params);
		}
		Utilities.duplicate(orgCode,"deletegroup", params);
		
		//基本数据
		dbo.prepareUpdate("delete eap_group where orgcode=? and code=?", new String[]{orgCode,group});
	}
	
	/**
	 * pks are eap_group primary keys; a null array or a key with no row is skipped. An exception
	 * from deleteGroup ends the loop after earlier keys have already been handled.
	 */
	public void deleteGroups(String orgCode,String[] pks) throws Exception{
		if (pks==null)
			return;
		
		DatabaseBo dbo = new DatabaseBo();
		for(int i=0;i<pks.length;i++){
			HashMap<String, String> map = dbo.getRowData("select CODE from eap_group where pk=?",new String[]{pks[i]});
			if (map==null|| map.size()==0)
				continue;
			
			deleteGroup(orgCode,map.get("CODE"));
		}
	}
	
	//取得某群组的成员
	public AccountModel[] getAccountsInGroup(String orgCode, String group) throws Exception{
		DatabaseBo dbo = new DatabaseBo();
		// Only accounts in AppData's current time slice are returned, matched through the
		// membership rows of this organization and group.
		ArrayList<HashMap<String, String>> list = 
			dbo.prepareQuery("select * from eap_account where timeslice=? and orgcode=? and code in (select usercode from eap_usergroup where orgcode=? and groupcode=?)", 
					new String[]{AppData.getInstance().getCurTimeSlice(),orgCode,orgCode,group});
		
		// No members yields null, not an empty array, so callers must check for null.
		if (list.size()==0)
			return null;
		
		AccountModel[] accounts = new AccountModel[list.size()];
		for(int i=0;i<list.size();i++){
			accounts[i] = (AccountModel)PojoMap.getPOJOByMap(list.get(i), "com.brivovia.ou.model.AccountModel");
		}
		
		return accounts;
	}
	
	/**
	 * users is a comma-separated list of user codes, e.g. "a,b" calls addUserToGroup for "a" and
	 * then "b". Parts are not trimmed. Note the argument order changes: addUserToGroup takes the
	 * account before the group.
	 */
	public void addUsersToGroup(String orgCode,String group,String users) throws Exception{
		if (users==null || users.equals(""))
			return;
		
		String[] userCodes = users.split(",");
		for(int i=0;i<userCodes.length;i++){			
			addUserToGroup(orgCode,userCodes[i],group);
		}
	}
	
	//把用户增加到某群组中
	public void addUserToGroup(String orgCode,String account,String group) throws Exception{
		DatabaseBo dbo = new DatabaseBo();
		
		//用户是否已经在群组中
		ArrayList<HashMap<String,String>> list = dbo.prepareQuery("select * from eap_usergroup where orgcode=? and groupcode=? and usercode=?", 
				 new String[]{orgCode,group,account});
		// An existing membership makes the call a silent no-op, so repeated codes in
		// addUsersToGroup are harmless.
		if (list.size()>0)
			return;
		
		// The same lower-case column map is handed to the hook as "data" and then inserted as the
		// EAP_USERGROUP row.
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("orgcode", orgCode);
		map.put("usercode", account);
		map.put("groupcode", group);
		
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("data",map);
		if (AppData.getInstance().existInterface("addusertogroup")){	
			Utilities.invokeInterface("addusertogroup", params);
		}
		Utilities.duplicate(orgCode,"addusertogroup", params);
		
		//基本数据
		dbo.insert(map, "EAP_USERGROUP");
	}
	
	//把用户移出某群组
	public void removeUsersFromGroup(String orgCode,String group,String[] pk) throws Exception{
		
		if (pk==null)
			return;
		
		//每个主键对应一个绑定参数
		String pkList = "";
		// One "?" per key, e.g. three keys build "?,?,?", so the keys are bound as parameters and
		// are not spliced into the SQL.
		for (int i=0;i<pk.length;i++){
			if (!pkList.equals(""))
				pkList += ",";
			
			pkList += "?";
		}
		
		DatabaseBo dbo = new DatabaseBo();
		// Rows are found by primary key alone, and each USERCODE found is then removed from the
		// group passed in.
		ArrayList<HashMap<String,String>> list = dbo.prepareQuery("select USERCODE from eap_usergroup where pk in ("+pkList+")", pk);
		if (list.size()==0)
			return;
		
		for(int i=0;i<list.size();i++){
			removeUserFromGroup(orgCode,list.get(i).get("USERCODE"),group);
		}
	}
	
	/**
	 * There is no existence check, so the hook and duplicate still run when no membership row
	 * matches.
	 */
	public void removeUserFromGroup(String orgCode,String account,String group) throws Exception{
		
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("orgcode", orgCode);
		map.put("usercode", account);
		map.put("groupcode", group);
		
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("data",map);
		if (AppData.getInstance().existInterface("removeuserfromgroup")){
			Utilities.invokeInterface("removeuserfromgroup", params);
		}
		Utilities.duplicate(orgCode,"removeuserfromgroup", params);
		
		//基本数据
		DatabaseBo dbo = new DatabaseBo();
		dbo.prepareUpdate("delete eap_usergroup where orgcode=? and usercode=? and groupcode=?", 
			new String[]{orgCode,account,group});
	}
}
