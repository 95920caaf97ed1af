/*
 * Sets up an organization's first department and administrator. An empty orgcode switches to root
 * mode, which creates the single root organization row. A missing time slice gets a default one.
 * The method then checks for an existing department and for the account and person codes, creates
 * the department, person and account through their Bo classes, and grants roles. The root rows and
 * the time slice are inserted before those checks run.
 */
package com.brivovia.ou.bo;

import com.brivovia.commons.DateTime;
import com.brivovia.framework.AppData;
import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.framework.util.LoginUtil;
import com.brivovia.ou.model.AccountModel;
import com.brivovia.ou.model.DepartmentModel;
import com.brivovia.ou.model.PersonModel;

import java.util.ArrayList;
import java.util.HashMap;

public class OrganizeBo {
	
	public void initOrganize(String orgcode,	//组织编码
			                 String deptcode,	//部门编码
			                 String deptname,	//部门名称
			                 String usercode,	//用户编码
			                 String username,	//用户名
			                 String pwd,  		//用户密码
			                 String timeslice   //EAP_TIMESLICE
			                ) throws Exception{
		//如果没有提供组织编码，则采用配置的根组织编码并创建根组织
		boolean isRoot = false;
		DatabaseBo dbo = new DatabaseBo();
		// The root code comes from the SYSTEM/config/root-organize setting, or "root" when that
		// setting is empty.
		if (orgcode==null || orgcode.equals("")){
			orgcode = AppData.getInstance().getConfigItem("SYSTEM", "config", "root-organize");
			if (orgcode==null || orgcode.equals(""))
				orgcode = "root";			
			
			isRoot = true;
		}
		
		if (isRoot){
		
			// Root mode is allowed only while eap_organize has no rows at all.
			ArrayList<HashMap<String,String>> list = dbo.prepareQuery("select PK from eap_organize", null);
			if (list.size()>0){
				throw new Exception("根组织已经创建!");
			}
			
			//创建第一个组织
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("code", orgcode);
			map.put("name", "根组织" );
			map.put("orgtype", "R");
			map.put("status", "A");
			map.put("gradeno", "1");
			map.put("sn", "1");
			
			dbo.insert(map,"EAP_ORGANIZE");
		}
		
		if (timeslice==null || timeslice.equals("")){
			// The default slice "timeslice1" runs from midnight today to the fixed end date.
			// loadTimeSlice refreshes AppData so that later code sees it.
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("code", "timeslice1");
			map.put("starttime", DateTime.getToday()+" 00:00:00");
			map.put("endtime", "2050-01-01 00:00:00");
			map.put("notes", "默认时间段");
			dbo.insert(map,"EAP_TIMESLICE");
			
			AppData.getInstance().loadTimeSlice();
			timeslice = "timeslice1";
		}
		
		//如果该组织已经创建过，则抛出异常。
		ArrayList<HashMap<String,String>> list = dbo.prepareQuery("select PK from eap_department where orgcode=? and timeslice=?",
				 new String[]{orgcode,timeslice});
		// Any department already in this organization and time slice counts as an initialized
		// organization.
		if (list.size()>0)
			throw new Exception("该组织已经初始化！");
		
		// The user code is lowercased for every check and insert, so "Admin" and "admin" collide.
		list = dbo.prepareQuery("select CODE from eap_account where code=?",new String[]{usercode.toLowerCase()});
		if (list.size()>0)
			throw new Exception("帐号号已经存在！");
		
		list = dbo.prepareQuery("select CODE from eap_person where code=?",new String[]{usercode.toLowerCase()});
		if (list.size()>0)
			throw new Exception("帐号与人员号重复！");
		
		//增加部门
		DepartmentModel dept = new DepartmentModel();
		dept.setOrgCode(orgcode);
		dept.setTimeSlice(timeslice);
		dept.setCode(deptcode);
		dept.setName(deptname);
		dept.setStatus("A");
		DepartmentBo deptBo = new DepartmentBo();
		deptBo.createDept(dept);
		
		//增加用户		
		PersonModel person = new PersonModel();
		person.setCode(usercode.toLowerCase());
		person.setName(username);
		person.setOrgCode(orgcode);
		// The password is stored in the form returned by LoginUtil.getEncryptPwd, not as given.
		person.setPwd(LoginUtil.getEncryptPwd(pwd));
		person.setType("E");
		person.setStatus("A");
		
		PersonBo pBo = new PersonBo();
		pBo.createPerson(person);
		
		//增加帐号
		AccountModel ac = new AccountModel();
		ac.setCode(usercode.toLowerCase());
		ac.setName(username);
		ac.setOrgCode(orgcode);
		ac.setStatus("A");
		ac.setDeptCode(deptcode);
		ac.setTimeSlice(timeslice);
		ac.setRank("2");
		// The account is tied to the person by the same lowercased code and gets rank "2".
		ac.setPersonCode(usercode.toLowerCase());
		
		AccountBo actBo = new AccountBo();
		actBo.createAccount(ac);	
		
		//给用户赋以管理员权限
		if (isRoot){
			//根组织：授予所有角色
			list = dbo.prepareQuery("select CODE from eap_role",null);
			// Joins every role code with commas, e.g. roles adm and usr give "adm,usr". With no
			// roles the string stays empty.
			String roleCodes = "";
			for(int i=0;i<list.size();i++){
				if (!roleCodes.equals("")) roleCodes+=",";
				roleCodes += list.get(i).get("CODE");
			}
			
			actBo.saveRights(orgcode, usercode.toLowerCase(), roleCodes);
		}else{
			// A non-root organization's administrator gets only the "adm" role.
			actBo.saveRights(orgcode, usercode.toLowerCase(), "adm");
		}
	}	
}
