/*
 * Returns the child nodes under one department for a selection tree. Active sub-departments come
 * first, each with id and src set to its code. They are followed by the department's active
 * accounts, each marked with a radio box. Neither query filters by time slice, both keep sn order,
 * and an empty level gives an empty array rather than null.
 */
package com.brivovia.ou.bo;

import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.framework.model.tree.NodeModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 角色授权.
 *
 */
public class RightDialogBo {
	
	/**
	 * 取得部门下的用户和部门.
	 * @param orgCode
	 * @param parentDept
	 * @return
	 * @throws Exception
	 */
	public NodeModel[] getNextDeptUsers(String orgCode,String parentDept) throws Exception{
		ArrayList<NodeModel> ls = new ArrayList<NodeModel>();
		DatabaseBo dbo = new DatabaseBo();
		String strSQL = "select * from eap_department where orgcode=? and pcode=? and status='A' order by sn";
		ArrayList<HashMap<String,String>> list = dbo.prepareQuery(strSQL ,new String[]{orgCode,parentDept});
		HashMap<String,String> map;
		NodeModel node;
		if (list.size()>0) {
			for (int i = 0; i < list.size(); i++) {
				map = list.get(i);
				node = new NodeModel();
				node.setId(map.get("CODE"));
				node.setTitle(map.get("NAME"));
				node.setSrc(map.get("CODE"));
				ls.add(node);
			}
		}
		strSQL = "select * from eap_account where orgcode=? and deptcode=? and status='A' order by sn";
		list = dbo.prepareQuery(strSQL ,new String[]{orgCode,parentDept});
		for (int i = 0; i < list.size(); i++) {
			map = list.get(i);
			node = new NodeModel();
			node.setId(map.get("CODE"));
			node.setBox("radio");
			node.setTitle(map.get("NAME"));
			ls.add(node);
		}
		NodeModel[] nodes = new NodeModel[ls.size()];
		ls.toArray(nodes);
		return nodes;
	}
}
