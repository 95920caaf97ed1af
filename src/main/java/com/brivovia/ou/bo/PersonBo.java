package com.brivovia.ou.bo;

import com.brivovia.framework.AppData;
import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.ou.model.PersonModel;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonBo {
	
	public void createPerson(PersonModel person) throws Exception{
		
		// Codes are lower-cased before the uniqueness check, so "ABC" and "abc" collide.
		person.setCode(person.getCode().toLowerCase());
		
		DatabaseBo dbo = new DatabaseBo();
		ArrayList<HashMap<String,String>> list = dbo.prepareQuery("select CODE from eap_person where code=?", new String[]{person.getCode()});
		if (list.size()>0)
			throw new Exception("人员"+person.getCode()+"已经存在!");
		
		dbo.insert(person,"EAP_PERSON");	
	}
	
	/**
	 * The selected values are EAP_PERSON primary keys. For each matched person, accounts in the
	 * current time slice that are linked by personcode are deleted; a person that no account in
	 * any time slice uses is deleted itself.
	 */
	public void deletePerson(String[] selected) throws Exception{
		if (selected==null || selected.length==0)
			return;
				
		DatabaseBo dbo = new DatabaseBo();
		//每个主键对应一个绑定参数
		String pkList = "";
		// One placeholder per key; for example, two keys give "?,?".
		for (int i=0;i<selected.length;i++){
			if (!pkList.equals(""))
				pkList += ",";
			
			pkList += "?";
		}
		
		AccountBo bo = new AccountBo();
		ArrayList<HashMap<String,String>> list = dbo.prepareQuery("select CODE from eap_person where pk in ("+pkList+")", selected);
		if (list.size()==0)
			return;
		
		for(int i=0;i<list.size();i++){
			//同时删除由来的帐号
			ArrayList<HashMap<String,String>> accounts = dbo.prepareQuery("select * from eap_account where timeslice=? and personcode=?",
					new String[]{AppData.getInstance().getCurTimeSlice(),list.get(i).get("CODE")});
			
			if (accounts.size()==0){
				if (dbo.prepareQuery("select PK from eap_account where personcode=?", new String[]{list.get(i).get("CODE")}).size()==0)
					dbo.prepareUpdate("delete eap_person where code=?", new String[]{list.get(i).get("CODE")});
				continue;
			}
			
			for(int n=0;n<accounts.size();n++){
				bo.deleteAccount(accounts.get(n).get("CODE"));
			}
		}
	}
	
}
