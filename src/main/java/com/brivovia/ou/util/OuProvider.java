/*
 * Looks up people and roles in the organisation tables for the current time slice taken from
 * AppData, and hands them back as AccountModel or RoleModel objects. Every lookup creates its own
 * DatabaseBo, runs a parameterised query and turns each returned column map into a model through
 * PojoMap. Most lookups return null rather than an empty array when nothing matches, so every
 * caller must check for null. The department-relative lookups first resolve a related department
 * (parent PCODE, or the LINKDEPT found through getManageDept) and then reuse the plain account
 * queries. getUsers and getRightUsers merge several lookups into one map keyed by account code and
 * drain it through getMinSortId to get an SN-ordered array.
 */
package com.brivovia.ou.util;

import com.brivovia.framework.AppData;
import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.framework.model.LoginModel;
import com.brivovia.framework.util.PojoMap;
import com.brivovia.ou.model.AccountModel;
import com.brivovia.ou.model.RoleModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Description:提供系统所有的人员显示内容
 */

public class OuProvider {
    /**
     * 获取指定机构、部门、角色所对应的用户
     * @param login
     * @param role
     * @return
     * @throws Exception
     */
    public static AccountModel[] getUserInDeptByRole(LoginModel login, String role) throws Exception {
        AccountModel[] accounts = null;
        DatabaseBo dbo =  new DatabaseBo();
        // The organisation and department come from the login, and the current time slice is bound
        // twice, once for the account rows and once for the user-role rows; the query has no order
        // by, so the order of the result is whatever the database returns.
        ArrayList<HashMap<String, String>> list = dbo.prepareQuery("select * from eap_account where orgcode=? and deptcode=? and timeslice=? and status='A' and code in (select usercode from eap_userrole where orgcode=? and timeslice=? and rolecode=?)", new String[]{login.getOrgCode(),login.getDeptCode(),AppData.getInstance().getCurTimeSlice(),login.getOrgCode(),AppData.getInstance().getCurTimeSlice(),role});
        // An empty result yields null, not a zero-length array, as in the other array lookups
        // here.
        if(list.size()==0) return null;
        accounts = new AccountModel[list.size()];
        for(int i=0,j=list.size(); i<j; i++){
            // PojoMap builds each AccountModel from one row's column map, with the target class
            // given by its full name.
            accounts[i] = (AccountModel)PojoMap.getPOJOByMap(list.get(i),"com.brivovia.ou.model.AccountModel");
        }
        return accounts;
    }
    /**
     * 获得指定人用户数据
     * @param userCode 人员编码
     * @return
     */
    public static AccountModel getUser(String userCode) throws Exception {
        // The user is matched by code and time slice only; the organisation is not part of this
        // lookup.
        String timeSlice = AppData.getInstance().getCurTimeSlice();
        DatabaseBo dbo = new DatabaseBo();
        // getRowData gives a single column map for the row, which is null or empty when no account
        // has that code in the slice.
        HashMap<String, String> map = dbo.getRowData("select * from eap_account where code=? and timeslice=?", new String[]{userCode, timeSlice});
        // A null or empty row means no such user in this slice, so null is returned.
        if (map==null || map.size()==0) return null;
        return (AccountModel) PojoMap.getPOJOByMap(map, "com.brivovia.ou.model.AccountModel");
    }
    /**
     * 获取指定用户
     * @param users 用户
     * @return
     */
    public static AccountModel[] getUsers(String orgCode, String users) throws Exception {
        // Null or empty input returns null at once, before any database work.
        if(users == null || users.equals("")) return null;
        ArrayList<AccountModel> list = new ArrayList<AccountModel>();
        // Codes are comma separated; an input such as "u1,,u2" yields an empty middle entry, which
        // the loop skips.
        String[] str = users.split(",");
        AccountModel[] acc = null;
        AccountModel account;
        // Keyed by account code, so a code listed twice, as in "u1,u1", ends up as one entry.
        HashMap<String, AccountModel> map = new HashMap<String, AccountModel>();
        for(int i=0, j=str.length; i<j; i++){
            if(str[i] == null || str[i].equals("")) continue;
            // Each code costs one query through getUser; unknown codes return null and are
            // dropped.
            account = getUser(str[i]);
            if(account==null) continue;
            map.put(account.getCode(), account);
        }
        // When no listed code resolves to an account, the result is null rather than an empty
        // array.
        if(map.size()==0) return null;
        while((account=getMinSortId(map))!=null) list.add(account);
        // The list was filled by repeatedly taking the lowest SN from the map, so it is in
        // ascending SN order and the map is left empty.
        acc=new AccountModel[list.size()];
        list.toArray(acc);
        return acc;
    }
    /**
     * 获取指定用户
     * @param rights 权限
     * @return
     */
    public static AccountModel[] getRightUsers(String orgCode, String rights) throws Exception {
        // Null or empty input returns null without querying.
        if(rights == null || rights.equals("")) return null;
        ArrayList<AccountModel> list = new ArrayList<AccountModel>();
        AccountModel account;
        String data;
        // Each comma-separated entry starts with a type letter, has one further character that is
        // skipped, and the code follows; for example "U_u001" gives type 'U' and code "u001".
        String[] str = rights.split(",");
        AccountModel[] acc = null;
        HashMap<String, AccountModel> map = new HashMap<String, AccountModel>();
        for(int i=0, j=str.length; i<j; i++){
            // Entries shorter than three characters cannot hold a type, separator and a non-empty
            // code, so they are skipped.
            if(str[i] == null || str[i].length()<3) continue;
            data = str[i].substring(2);
            switch(str[i].charAt(0)){
                // A 'U' entry is looked up by code alone through getUser, so orgCode plays no part
                // for it.
                case 'U': account = getUser(data);
                          if(account==null) continue;
                          map.put(account.getCode(),account); 
                          break;
                // 'R', 'P', 'D' and 'G' entries each fetch a whole set scoped to orgCode; a null
                // set skips straight to the next entry.
                case 'R': acc = getUsersInRole(orgCode,data); if(acc==null) continue; break;
                case 'P': acc = getUsersInPosition(orgCode,data); if(acc==null) continue; break;
                case 'D': acc = getUsersInDept(orgCode,data); if(acc==null) continue; break;
                case 'G': acc = getUsersInGroup(orgCode,data); if(acc==null) continue; break;
            }
            // Members are merged into the map by code, so a user reached through both a role and a
            // department appears only once.
            if(acc!=null){
                for(int n=0;n<acc.length;n++) map.put(acc[n].getCode(), acc[n]); 
            }
        }
        // If every entry failed to resolve, the result is null.
        if(map.size()==0) return null;
        while((account=getMinSortId(map))!=null) list.add(account);
        // As in getUsers, the array is ordered by ascending SN after draining the map through
        // getMinSortId.
        acc=new AccountModel[list.size()];
        list.toArray(acc);
        return acc;
    }
    /**
     * Scans the whole map for the account with the lowest SN, removes it and returns it, or
     * returns null once the map is empty; calling it until null therefore yields the accounts in
     * ascending SN order.
     */
    private static AccountModel getMinSortId(HashMap<String, AccountModel> users){
        if(users.size()==0) return null;
        // -1 marks that no candidate has been taken yet, so the first key visited always becomes
        // the starting candidate.
        int nOrder = -1;
        AccountModel account = null;
        Iterator<String> it = users.keySet().iterator();
        while(it.hasNext()){
            String key = it.next();
            // The comparison is strict, so among equal SNs the one met first in HashMap iteration
            // order wins, and that order is not defined.
            if(users.get(key).getSN()<nOrder||nOrder==-1){
                account = users.get(key);
                nOrder = account.getSN();
            }
        }
        // Removing the chosen account is what makes repeated calls advance; with SNs a=5, b=2, c=9
        // the calls return b, then a, then c, then null.
        users.remove(account.getCode());
        return account;
    }
    /**
     * 获得部门内人员数据
     * @param orgCode 机构编码
     * @param dept 部门编码
     * @return
     */
    public static AccountModel[] getUsersInDept(String orgCode,String dept) throws Exception {
        DatabaseBo dbo = new DatabaseBo();
        // Only accounts with status 'A' are returned, ordered by sn, for one department of the
        // organisation in the current slice.
        ArrayList<HashMap<String, String>> list = dbo.prepareQuery("select * from eap_account where orgcode=? and deptcode=? and timeslice=? and status='A' order by sn", new String[]{orgCode,dept,AppData.getInstance().getCurTimeSlice()});
        if(list.size()==0) return null;
        AccountModel[] ac = new AccountModel[list.size()];
        HashMap<String, String> map;
        for(int i=0, j=list.size(); i<j; i++){
            map = list.get(i);
            ac[i] = (AccountModel) PojoMap.getPOJOByMap(map, "com.brivovia.ou.model.AccountModel");
        }
        return ac;
    }
    /**
     * 获得部门内员工，不包括领导数据
     * @param orgCode 机构编码
     * @param dept 部门编码
     * @return
     */
    public static AccountModel[] getEmployeeInDept(String orgCode,String dept) throws Exception {
        DatabaseBo dbo = new DatabaseBo();
        // Same as getUsersInDept with rank '2' added, so accounts of rank '0' or '1' are left out.
        ArrayList<HashMap<String, String>> list = dbo.prepareQuery("select * from eap_account where orgcode=? and deptcode=? and timeslice=? and status='A' and rank='2' order by sn", new String[]{orgCode,dept,AppData.getInstance().getCurTimeSlice()});
        if(list.size()==0) return null;
        AccountModel[] acts = new AccountModel[list.size()];
        for(int i=0, j=list.size(); i<j; i++){
            acts[i] = (AccountModel) PojoMap.getPOJOByMap(list.get(i),"com.brivovia.ou.model.AccountModel");
        }
        return acts;
    }
    /**
     * 获得指定机构领导数据
     * @param orgCode 机构编码
     * @return
     */
    public static AccountModel[] getDirectorsInOrg(String orgCode) throws Exception {
        DatabaseBo dbo = new DatabaseBo();
        // Rank '0' accounts from any department of the organisation, ordered by sn.
        ArrayList<HashMap<String, String>> list = dbo.prepareQuery("select * from eap_account where orgcode=? and timeslice=? and status='A' and rank='0' order by sn", new String[]{orgCode,AppData.getInstance().getCurTimeSlice()});
        if(list.size()==0) return null;
        AccountModel[] acts = new AccountModel[list.size()];
        for(int i=0, j=list.size(); i<j; i++){
            acts[i] = (AccountModel) PojoMap.getPOJOByMap(list.get(i),"com.brivovia.ou.model.AccountModel");
        }
        return acts;
    }
    /**
     * 获得指定纵向机构的副职领导数据
     * @param orgCode 机构编码
     * @return
     */
    public static AccountModel[] getDeputyLeadersInOrg(String orgCode) throws Exception {
        DatabaseBo dbo = new DatabaseBo();
        // orgCode is bound twice, once for the accounts and once for the department subquery; only
        // rank '1' accounts whose department has gradeno above 0 qualify.
        ArrayList<HashMap<String, String>> list = dbo.prepareQuery("select * from eap_account where orgcode=? and timeslice=? and status='A' and rank='1' and deptcode in (select code from eap_department where orgcode=? and gradeno>0) order by sn", new String[]{orgCode,AppData.getInstance().getCurTimeSlice(),orgCode});
        if(list.size()==0) return null;
        AccountModel[] acts = new AccountModel[list.size()];
        for(int i=0, j=list.size(); i<j; i++){
            acts[i] = (AccountModel) PojoMap.getPOJOByMap(list.get(i),"com.brivovia.ou.model.AccountModel");
        }
        return acts;
    }
    /**
     * 获得所有领导级数据
     * @param orgCode 机构编码
     * @return
     */
    public static AccountModel[] getLeadersInOrg(String orgCode) throws Exception {
        DatabaseBo dbo = new DatabaseBo();
        // Ranks '0' and '1' together, limited to departments with gradeno above 0, so rank '0'
        // accounts of gradeno-0 departments are not included here, unlike getDirector(orgCode).
        ArrayList<HashMap<String, String>> list = dbo.prepareQuery("select * from eap_account where orgcode=? and timeslice=? and status='A' and (rank='0' or rank='1')  and deptcode in (select code from eap_department where orgcode=? and gradeno>0) order by sn", new String[]{orgCode,AppData.getInstance().getCurTimeSlice(),orgCode});
        if(list.size()==0) return null;
        AccountModel[] acts = new AccountModel[list.size()];
        for(int i=0, j=list.size(); i<j; i++){
            acts[i] = (AccountModel) PojoMap.getPOJOByMap(list.get(i),"com.brivovia.ou.model.AccountModel");
        }
        return acts;
    }
    /**
     * 获得指定机构下某角色人员数据
     * @param orgCode 机构编码
     * @param role 不带机构代码
     * @return
     */
    public static AccountModel[] getUsersInRole(String orgCode, String role) throws Exception {
        DatabaseBo dbo = new DatabaseBo();
        // The five parameters must match the placeholders in order: org and slice for the
        // accounts, then org, role code and slice for the user-role rows.
        ArrayList<HashMap<String, String>> list = dbo.prepareQuery("select * from eap_account where orgcode=? and timeslice=? and code in (select usercode from eap_userrole where orgcode=? and rolecode=? and timeslice=?) and status='A' order by sn", new String[]{orgCode,AppData.getInstance().getCurTimeSlice(),orgCode,role,AppData.getInstance().getCurTimeSlice()});
        if(list.size()==0) return null;
        AccountModel[] ac = new AccountModel[list.size()];
        HashMap<String, String> map;
        for(int i=0, j=list.size(); i<j; i++){
            map = list.get(i);
            ac[i] = (AccountModel) PojoMap.getPOJOByMap(map, "com.brivovia.ou.model.AccountModel");
        }
        return ac;
    }
    /**
     * 获得指定机构下某组人员
     * @param orgCode 机构编码
     * @param group 不带机构代码
     * @return
     */
    public static AccountModel[] getUsersInGroup(String orgCode, String group) throws Exception {
        DatabaseBo dbo = new DatabaseBo();
        // Four parameters: group membership is matched on org and group code in eap_usergroup,
        // while the time slice is applied to the account rows.
        ArrayList<HashMap<String, String>> list = dbo.prepareQuery("select * from eap_account where orgcode=? and timeslice=? and code in (select usercode from eap_usergroup where orgcode=? and groupcode=?) and status='A' order by sn", new String[]{orgCode,AppData.getInstance().getCurTimeSlice(),orgCode,group});
        if(list.size()==0) return null;
        AccountModel[] ac = new AccountModel[list.size()];
        HashMap<String, String> map;
        for(int i=0, j=list.size(); i<j; i++){
            map = list.get(i);
            ac[i] = (AccountModel) PojoMap.getPOJOByMap(map, "com.brivovia.ou.model.AccountModel");
        }
        return ac;
    }

    /**
     * 获得指定机构下某岗位人员数据
     * @param orgCode 机构编码
     * @param position 不带机构代码
     * @return
     */
    public static AccountModel[] getUsersInPosition(String orgCode, String position) throws Exception {
        DatabaseBo dbo = new DatabaseBo();
        // Mirrors getUsersInRole against eap_userpost, with the position code in the fourth
        // placeholder.
        ArrayList<HashMap<String, String>> list = dbo.prepareQuery("select * from eap_account where orgcode=? and timeslice=? and code in (select usercode from eap_userpost where orgcode=? and postcode=? and timeslice=?) and status='A' order by sn", new String[]{orgCode,AppData.getInstance().getCurTimeSlice(),orgCode,position,AppData.getInstance().getCurTimeSlice()});
        if(list.size()==0) return null;
        AccountModel[] ac = new AccountModel[list.size()];
        HashMap<String, String> map;
        for(int i=0, j=list.size(); i<j; i++){
            map = list.get(i);
            ac[i] = (AccountModel) PojoMap.getPOJOByMap(map, "com.brivovia.ou.model.AccountModel");
        }
        return ac;
    }

    /**
     * 获得本部门领导
     * @param orgCode 机构编码
     * @param deptCode 部门数据
     * @return
     */
    public static AccountModel[] getLeaders(String orgCode, String deptCode) throws Exception {
        DatabaseBo dbo = new DatabaseBo();
        // Both ranks '0' and '1' of the given department, ordered by sn.
        ArrayList<HashMap<String, String>> list = dbo.prepareQuery("select * from eap_account where orgcode=? and deptcode=? and timeslice=? and rank in ('0','1') and status='A' order by sn", new String[]{orgCode,deptCode,AppData.getInstance().getCurTimeSlice()});
        if(list.size()==0) return null;
        AccountModel[] acc = new AccountModel[list.size()];
        for(int i=0, j=list.size(); i<j; i++){
            acc[i] = (AccountModel) PojoMap.getPOJOByMap(list.get(i),"com.brivovia.ou.model.AccountModel");
        }
        return acc;
    }
    /**
     * 获得本部门正职领导，没有时取副职领导
     * @param orgCode 机构编码
     * @param deptCode 部门数据
     * @return
     */
    public static AccountModel getDirector(String orgCode, String deptCode) throws Exception {
        DatabaseBo dbo = new DatabaseBo();
        // The first attempt asks for a rank '0' account and has no order by, so when several
        // match, the row returned depends on the database.
        HashMap<String, String> map = dbo.getRowData("select * from eap_account where orgcode=? and deptcode=? and timeslice=? and rank='0' and status='A'", new String[]{orgCode,deptCode,AppData.getInstance().getCurTimeSlice()});
        // Only when no rank '0' account exists does the lookup fall back to rank '1', this time
        // ordered by sn.
        if(map==null || map.size()==0) map = dbo.getRowData("select * from eap_account where orgcode=? and deptcode=? and timeslice=? and rank='1' and status='A' order by sn", new String[]{orgCode,deptCode,AppData.getInstance().getCurTimeSlice()});
        if(map==null || map.size()==0) return null;
        return (AccountModel) PojoMap.getPOJOByMap(map,"com.brivovia.ou.model.AccountModel");
    }
    /**
     * 获得本部门副职领导数据
     * @param orgCode 机构编码
     * @param deptCode 部门数据
     * @return
     */
    public static AccountModel[] getDeputyLeader(String orgCode, String deptCode) throws Exception {
        DatabaseBo dbo = new DatabaseBo();
        // Rank '1' accounts of the department only, ordered by sn; null when there are none.
        ArrayList<HashMap<String, String>> list = dbo.prepareQuery("select * from eap_account where orgcode=? and deptcode=? and timeslice=? and rank='1' and status='A' order by sn", new String[]{orgCode,deptCode,AppData.getInstance().getCurTimeSlice()});
        if(list.size()==0) return null;
        AccountModel[] acc = new AccountModel[list.size()];
        for(int i=0, j=list.size(); i<j; i++){
            acc[i] = (AccountModel) PojoMap.getPOJOByMap(list.get(i),"com.brivovia.ou.model.AccountModel");
        }
        return acc;
    }
    /**
     * 获得上级部门全部人员
     * @param orgCode 机构编码
     * @param deptCode 部门数据
     * @return
     */
    public static AccountModel[] getUsersInParentDept(String orgCode, String deptCode) throws Exception {
        DatabaseBo dbo = new DatabaseBo();
        // The parent is read from the department's PCODE in the current slice; an unknown
        // department returns null before the account query runs.
        HashMap<String, String> map = dbo.getRowData("select PCODE from eap_department where orgcode=? and code=? and timeslice=?", new String[]{orgCode,deptCode,AppData.getInstance().getCurTimeSlice()});
        if(map==null || map.size()==0) return null;
        // The parent code from the first query becomes the deptcode parameter of an ordinary
        // active-account query.
        ArrayList<HashMap<String, String>> list = dbo.prepareQuery("select * from eap_account where orgcode=? and deptcode=? and timeslice=? and status='A' order by sn", new String[]{orgCode,map.get("PCODE"),AppData.getInstance().getCurTimeSlice()});
        if(list.size()==0) return null;
        AccountModel[] acc = new AccountModel[list.size()];
        for(int i=0, j=list.size(); i<j; i++){
            acc[i] = (AccountModel) PojoMap.getPOJOByMap(list.get(i),"com.brivovia.ou.model.AccountModel");
        }
        return acc;
    }
    /**
     * 获得上级部门全部负责人
     * @param orgCode 机构编码
     * @param deptCode 部门数据
     * @return
     */
    public static AccountModel[] getLeadersInParentDept(String orgCode, String deptCode) throws Exception {
        DatabaseBo dbo = new DatabaseBo();
        // Same two-step resolution as getUsersInParentDept: department row first, then accounts of
        // its PCODE.
        HashMap<String, String> map = dbo.getRowData("select PCODE from eap_department where orgcode=? and code=? and timeslice=?", new String[]{orgCode,deptCode,AppData.getInstance().getCurTimeSlice()});
        if(map==null || map.size()==0) return null;
        // Only ranks '0' and '1' of the parent department are kept.
        ArrayList<HashMap<String, String>> list = dbo.prepareQuery("select * from eap_account where orgcode=? and deptcode=? and timeslice=? and rank in ('0','1') and status='A' order by sn", new String[]{orgCode,map.get("PCODE"),AppData.getInstance().getCurTimeSlice()});
        if(list.size()==0) return null;
        AccountModel[] acc = new AccountModel[list.size()];
        for(int i=0, j=list.size(); i<j; i++){
            acc[i] = (AccountModel) PojoMap.getPOJOByMap(list.get(i),"com.brivovia.ou.model.AccountModel");
        }
        return acc;
    }
    /**
     * 获得上级部门正职领导
     * @param orgCode 机构编码
     * @param deptCode 部门数据
     * @return
     */
    public static AccountModel getDirectorInParentDept(String orgCode, String deptCode) throws Exception {
        DatabaseBo dbo = new DatabaseBo();
        // Resolves the parent department code; null when the department row is missing.
        HashMap<String, String> map = dbo.getRowData("select PCODE from eap_department where orgcode=? and code=? and timeslice=?", new String[]{orgCode,deptCode,AppData.getInstance().getCurTimeSlice()});
        if(map==null || map.size()==0) return null;
        // The same map variable is reused for the account row, which must have rank '0'; there is
        // no fallback to a deputy.
        map = dbo.getRowData("select * from eap_account where orgcode=? and deptcode=? and timeslice=? and rank='0' and status='A' order by sn", new String[]{orgCode,map.get("PCODE"),AppData.getInstance().getCurTimeSlice()});
        if(map==null || map.size()==0) return null;
        return (AccountModel) PojoMap.getPOJOByMap(map,"com.brivovia.ou.model.AccountModel");
    }
    /**
     * 获得分管部门负责人
     * @param orgCode 机构编码
     * @param userCode 人员编码
     * @return
     */
    public static AccountModel getBusinessDirector(String orgCode, String userCode) throws Exception {
        // The department comes from getManageDept, the LINKDEPT of the user's own department.
        String dept = getManageDept(orgCode, userCode);
        if(dept==null) return null;
        // As getDirector(orgCode, deptCode): the director, or a deputy when there is none.
        return getDirector(orgCode, dept);
    }
    /**
     * 获得机构或部门正职领导
     * @param orgCode 机构编码
     * @return
     */
    public static AccountModel getDirector(String orgCode) throws Exception {
        DatabaseBo dbo = new DatabaseBo();
        // The first director of a top-level (gradeno 0) department of the organisation.
        HashMap<String, String> map = dbo.getRowData("select * from eap_account where orgcode=? and timeslice=? and rank='0' and status='A' and deptcode in (select code from eap_department where orgcode=? and timeslice=? and gradeno=0) order by sn", new String[]{orgCode,AppData.getInstance().getCurTimeSlice(),orgCode,AppData.getInstance().getCurTimeSlice()});
        // Null when no rank '0' account sits in a gradeno-0 department of the organisation.
        if(map==null || map.size()==0) return null;
        return (AccountModel) PojoMap.getPOJOByMap(map,"com.brivovia.ou.model.AccountModel");
    }
    /**
     * 获得管理部门全部人员
     * @param orgCode 机构编码
     * @param userCode 人员编码
     * @return
     */
    public static AccountModel[] getUsersInManageDept(String orgCode, String userCode) throws Exception {
        // Null when the user or the link is missing; otherwise all active accounts of the linked
        // department.
        String dept = getManageDept(orgCode, userCode);
        if(dept==null) return null;
        return getUsersInDept(orgCode, dept);
    }
    /**
     * 获得管理部门全部负责人
     * @param orgCode 机构编码
     * @param userCode 人员编码
     * @return
     */
    public static AccountModel[] getLeadersInManageDept(String orgCode, String userCode) throws Exception {
        // Returns ranks '0' and '1' of the linked department through getLeaders.
        String dept = getManageDept(orgCode, userCode);
        if(dept==null) return null;
        return getLeaders(orgCode, dept);
    }
    /**
     * 获得管理部门正职领导
     * @param orgCode 机构编码
     * @param userCode 人员编码
     * @return
     */
    public static AccountModel getDirectorInManageDept(String orgCode, String userCode) throws Exception {
        // The linked department is resolved first; a null result ends the lookup.
        String dept = getManageDept(orgCode, userCode);
        if(dept==null) return null;
        // Only rank '0' counts here, with no fallback to a deputy.
        HashMap<String, String> map = new DatabaseBo().getRowData("select * from eap_account where orgcode=? and deptcode=? and timeslice=? and rank='0' and status='A' order by sn", new String[]{orgCode,dept,AppData.getInstance().getCurTimeSlice()});
        if(map==null || map.size()==0) return null;
        return (AccountModel) PojoMap.getPOJOByMap(map,"com.brivovia.ou.model.AccountModel");
    }
    /**
     * The managing department of a user: the LINKDEPT of the user's own department in the current
     * time slice. Null when the user, the department or the link is missing.
     */
    private static String getManageDept(String orgCode, String userCode) throws Exception {
        // The user is found by code only, and its deptCode is then combined with the given orgCode
        // for the department lookup.
        AccountModel user = getUser(userCode);
        if(user==null) return null;
        HashMap<String, String> map = new DatabaseBo().getRowData("select LINKDEPT from eap_department where orgcode=? and code=? and timeslice=?", new String[]{orgCode,user.getDeptCode(),AppData.getInstance().getCurTimeSlice()});
        // A missing row, a missing LINKDEPT column value or an empty string all count as no
        // managing department.
        if(map==null || map.get("LINKDEPT")==null || map.get("LINKDEPT").equals("")) return null;
        return map.get("LINKDEPT");
    }
    /**
     * 获得下级部门全部负责人
     * @param orgCode 机构编码
     * @param deptCode 部门数据
     * @return
     */
    public static AccountModel[] getLeadersInChildDept(String orgCode, String deptCode) throws Exception {
        DatabaseBo dbo = new DatabaseBo();
        // Only departments whose pcode equals deptCode are searched, so this covers direct
        // children and not deeper levels.
        ArrayList<HashMap<String, String>> list = dbo.prepareQuery("select * from eap_account where orgcode=? and timeslice=? and rank in ('0','1')  and deptcode in (select code from eap_department where orgcode=? and pcode=?) and status='A' order by sn", new String[]{orgCode,AppData.getInstance().getCurTimeSlice(),orgCode,deptCode});
        if(list.size()==0) return null;
        AccountModel[] acc = new AccountModel[list.size()];
        for(int i=0, j=list.size(); i<j; i++){
            acc[i] = (AccountModel) PojoMap.getPOJOByMap(list.get(i),"com.brivovia.ou.model.AccountModel");
        }
        return acc;
    }
    /**
     * 获得下级部门正职领导
     * @param orgCode 机构编码
     * @param deptCode 部门数据
     * @return
     */
    public static AccountModel[] getDirectorInChildDept(String orgCode, String deptCode) throws Exception {
        DatabaseBo dbo = new DatabaseBo();
        // As getLeadersInChildDept but with rank '0' only, so a child department may contribute
        // several accounts or none.
        ArrayList<HashMap<String, String>> list = dbo.prepareQuery("select * from eap_account where orgcode=? and timeslice=? and rank='0'  and deptcode in (select code from eap_department where orgcode=? and pcode=?) and status='A' order by sn", new String[]{orgCode,AppData.getInstance().getCurTimeSlice(),orgCode,deptCode});
        if(list.size()==0) return null;
        AccountModel[] acc = new AccountModel[list.size()];
        for(int i=0, j=list.size(); i<j; i++){
            acc[i] = (AccountModel) PojoMap.getPOJOByMap(list.get(i),"com.brivovia.ou.model.AccountModel");
        }
        return acc;
    }
    /**
     * 获得指定机构及平台角色数据
     * @param orgCode 机构编码
     * @return
     */
    public static RoleModel[] getRightRole(String orgCode) throws Exception {
        DatabaseBo dbo = new DatabaseBo();
        // Roles of the organisation plus every role with roletype 'S', ordered by sn.
        ArrayList<HashMap<String, String>> list = dbo.prepareQuery("select * from eap_role where orgcode=? or roletype='S' order by sn", new String[]{orgCode});
        // Two extra slots are reserved at the front for the built-in LOGIN and ANONYMOUS entries,
        // so the array is never null and has at least two elements.
        RoleModel[] roles = new RoleModel[list.size()+2];
        roles[0] = new RoleModel();
        roles[0].setCode("LOGIN");
        roles[0].setName("登陆用户");
        roles[1] = new RoleModel();
        roles[1].setCode("ANONYMOUS");
        roles[1].setName("匿名用户");
        HashMap<String, String> map;
        for(int i=0, j=list.size(); i<j; i++){
            map = list.get(i);
            // Database roles start at index 2, after the two built-in entries; with three rows the
            // array has five elements.
            roles[i+2] = (RoleModel) PojoMap.getPOJOByMap(map, "com.brivovia.ou.model.RoleModel");
        }
        return roles;
    }
    /**
     * 判断用户对于角色的关系
     * @param orgCode 机构编码
     * @param userCode 人员编码
     * @param role    角色（不带机构代码）
     * @return
     */
    public static boolean isRole(String orgCode, String userCode, String role) throws Exception {
        // Any null or empty argument returns false without touching the database.
        if(orgCode == null || orgCode.equals("")) return false;
        if(userCode == null || userCode.equals("")) return false;
        if(role == null || role.equals("")) return false;
        DatabaseBo dbo = new DatabaseBo();
        // Only existence matters, so any number of matching rows in the current time slice means true.
        ArrayList<HashMap<String, String>> list = dbo.prepareQuery("select PK from eap_userrole where orgcode=? and usercode=? and rolecode=? and timeslice=?",new String[]{orgCode,userCode,role,AppData.getInstance().getCurTimeSlice()});
        // One or more matching user-role rows in the current slice means the user holds the role.
        if(list.size()>0) return true;
        return false;
    }
}
