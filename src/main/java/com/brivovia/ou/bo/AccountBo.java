/*
 * Manages user accounts: creating, updating and deleting them, changing passwords, ordering
 * accounts inside a department, assigning roles, and building a department and user tree. Most
 * queries are limited to the current time slice from AppData; a few lookups by primary key or
 * person code are not. Create, update and delete first run an optional named interface hook and
 * then Utilities.duplicate, passing a map that holds the account under the key "account". Only
 * after that are rows written. Each account points to a person row through its person code, and
 * that person row holds the password. createAccount can create the person row, and deleteAccount
 * removes it once no account refers to it.
 */
package com.brivovia.ou.bo;

import com.brivovia.commons.EncryptUtil;
import com.brivovia.framework.AppData;
import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.framework.model.LoginModel;
import com.brivovia.framework.model.tree.NodeModel;
import com.brivovia.framework.util.PojoMap;
import com.brivovia.framework.util.Utilities;
import com.brivovia.ou.model.AccountModel;
import com.brivovia.ou.model.PersonModel;
import com.brivovia.ou.model.RoleModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 内置实体用户的业务处理模块
 * 
 */
public class AccountBo {

    /**
     * 创建用户，当内置实体分配用户时调用
     * 
     * @param act
     * @throws Exception
     */
    public void createAccount(AccountModel act) throws Exception {
        // A null or empty code is rejected before any query or hook runs.
        if ((act.getCode() == null) || (act.getCode().equals(""))) {
            throw new Exception("帐号不能为空！");
        }
        // The code is lower-cased before the duplicate check, so the check and the stored row use
        // the same value. For example, "Admin" is checked and stored as "admin".
        act.setCode(act.getCode().toLowerCase()); // 用户账号的代码应该为小写
        // The time slice is overwritten here so that the inserted row lands in the same slice the
        // duplicate query checks.
        act.setTimeSlice(AppData.getInstance().getCurTimeSlice()); // 确保timeslice为当前的timeslice
        DatabaseBo dbo = new DatabaseBo();
        // Duplicates are checked only within the current time slice, so the same code may exist in
        // another slice.
        ArrayList<HashMap<String, String>> list = dbo.prepareQuery("select PK from eap_account where timeslice=? and code=?",
                new String[] { AppData.getInstance().getCurTimeSlice(), act.getCode() });
        if (list.size() > 0) {
            throw new Exception("账号已经存在!");
        }

        // A missing rank defaults to "2". The rank-0 check below relies on rank being non-null.
        if ((act.getRank() == null) || (act.getRank().equals(""))) {
            act.setRank("2");
        }
        // Rank "0" is limited to one active account per organisation and department. The query
        // throws if any other active rank-0 account already exists there.
        if (act.getRank().equals("0")) {
            list = dbo.prepareQuery("select PK from eap_account where timeslice=? and orgcode=? and deptcode=? and rank='0' and status='A'",
                    new String[] { AppData.getInstance().getCurTimeSlice(), act.getOrgCode(), act.getDeptCode() });
            if (list.size() > 0) {
                throw new Exception("部门:" + act.getDeptCode() + "下已经存在正职!");
            }
        }
        // The map holds the same AccountModel instance that is inserted at the end. Any change a
        // hook makes to it reaches the insert, and an exception from a hook stops creation before
        // any row is written.
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("account", act);
        if (AppData.getInstance().existInterface("createaccount")) {
            Utilities.invokeInterface("createaccount", paramMap);
        }
        // Duplicate is called whether or not the named interface exists.
        Utilities.duplicate(act.getOrgCode(), "createaccount", paramMap);

        // With no person code, the account code doubles as the person code and a new person row is
        // created here. When a person code is supplied, no person row is created and the account
        // simply refers to it.
        if ((act.getPersonCode() == null) || (act.getPersonCode().equals(""))) {
            // 这里帐号和人员合在一起了
            act.setPersonCode(act.getCode());
            PersonModel person = new PersonModel();
            person.setCode(act.getCode());
            person.setName(act.getName());
            // 加密存储密码
            String _password = act.getPwd();
            // The password falls back in three steps: the supplied value, then the configured
            // init-password, then the literal default.
            if ((_password == null) || (_password.equals(""))) {
                _password = AppData.getInstance().getConfigItem("SYSTEM", "security", "init-password");
                if ((_password == null) || (_password.equals(""))) {
                    _password = "123456";
                }
            }
            // The algorithm name comes from configuration. Any value other than the three matched
            // below, such as "SHA-512", goes to the else branch and is encoded as MD5.
            String encryType = AppData.getInstance().getConfigItem("SYSTEM", "security", "password-encrype");
            if ((encryType == null) || (encryType.equals(""))) {
                encryType = "MD5"; // 默认采用MD5加密
            }
            if (encryType.equals("BASE64")) {
                _password = EncryptUtil.encodeBASE64(_password);
            } else if (encryType.equals("SHA-1")) {
                _password = EncryptUtil.encodeSHA1(_password);
            } else if (encryType.equals("SHA-256")) {
                _password = EncryptUtil.encodeSHA256(_password);
            } else {
                _password = EncryptUtil.encodeMD5(_password);
            }
            person.setPwd(_password);
            // Status "A" is the value that other queries here filter on as the active state.
            person.setType("E");
            person.setOrgCode(act.getOrgCode());
            person.setStatus("A");
            // The person row is inserted in its own call before the account insert. Nothing in
            // this method removes it again if the account insert throws.
            dbo.insert(person, "EAP_PERSON");
        }
        // 存入数据库
        dbo.insert(act, "EAP_ACCOUNT");
    }

    /**
     * 更新内置实体下的帐号<br>
     * 
     * @param act
     * @throws Exception
     */
    public void updateAccount(AccountModel act) throws Exception {
        // Unlike createAccount, there is no empty-code check and no duplicate check here. The row
        // must already exist for the update to have any effect.
        DatabaseBo dbo = new DatabaseBo();
        // Uses the same default rank as createAccount, so a blank rank saves as "2".
        if ((act.getRank() == null) || (act.getRank().equals(""))) {
            act.setRank("2");
        }
        // The query excludes the account's own code (code!=?), so re-saving the existing rank-0
        // holder does not conflict with itself.
        if (act.getRank().equals("0")) {
            ArrayList<HashMap<String, String>> list = dbo.prepareQuery(
                    "select PK from eap_account where timeslice=? and orgcode=? and deptcode=? and code!=? and rank='0' and status='A'",
                    new String[] { AppData.getInstance().getCurTimeSlice(), act.getOrgCode(), act.getDeptCode(), act.getCode() });
            if (list.size() > 0) {
                throw new Exception("部门:" + act.getDeptCode() + "下已经存在正职!");
            }
        }
        // Hooks run before the update, so a hook that throws leaves the row unchanged.
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("account", act);
        if (AppData.getInstance().existInterface("updateaccount")) {
            Utilities.invokeInterface("updateaccount", paramMap);
        }
        Utilities.duplicate(act.getOrgCode(), "updateaccount", paramMap);
        // Only these columns change. Code, orgcode, personcode and sn keep their stored values,
        // and the row is matched by time slice and code only.
        String strSql = "update eap_account set deptcode=?,name=?,rank=?,employeeno=?,welcomepage=?,type=?,status=? "
                + "where timeslice=? and code=?";
        dbo.prepareUpdate(strSql, new String[] { act.getDeptCode(), act.getName(), act.getRank(), act.getEmployeeNo(), act.getWelcomePage(), act.getType(),
                act.getStatus(), AppData.getInstance().getCurTimeSlice(), act.getCode() });
    }

    /**
     * 更新用户约定密码<br>
     * 更新用户帐号密码业务，首先判断用户的帐号状态，如果失效、删除或不存在则不能更新密码
     * 
     * @param userCode
     * @param pwd
     * @throws Exception
     */
    public void updatePwd(String userCode, String pwd) throws Exception {
        // An empty password is rejected here, whereas createAccount falls back to a default
        // instead.
        if ((pwd == null) || (pwd.equals(""))) {
            throw new Exception("密码不能为空!");
        }
        DatabaseBo dbo = new DatabaseBo();
        // Only an account that is active in the current time slice qualifies. Inactive or missing
        // accounts make the method throw.
        HashMap<String, String> map = dbo.getRowData("select * from eap_account where timeslice=? and code=? and status='A'", new String[] { AppData.getInstance()
                .getCurTimeSlice(), userCode });
        if ((map == null) || (map.size() == 0)) {
            throw new Exception("账号不存在或账号不是有效状态!");
        }
        // The password is stored on the person row, so every account sharing this PERSONCODE ends
        // up with the new password.
        String code = map.get("PERSONCODE");
        // This algorithm choice must stay the same as in createAccount. Otherwise the same
        // password would be stored differently depending on which method wrote it.
        String encryType = AppData.getInstance().getConfigItem("SYSTEM", "security", "password-encrype");
        if ((encryType == null) || (encryType.equals(""))) {
            encryType = "MD5"; // 默认采用MD5加密
        }
        if (encryType.equals("BASE64")) {
            pwd = EncryptUtil.encodeBASE64(pwd);
        } else if (encryType.equals("SHA-1")) {
            pwd = EncryptUtil.encodeSHA1(pwd);
        } else if (encryType.equals("SHA-256")) {
            pwd = EncryptUtil.encodeSHA256(pwd);
        } else {
            pwd = EncryptUtil.encodeMD5(pwd);
        }
        // The person update is matched by code alone, with no time-slice condition.
        dbo.prepareUpdate("update eap_person set pwd=? where code=?", new String[] { pwd, code });
    }

    /**
     * 删除用户
     * 
     * @param userCode 用户代码
     * @throws Exception
     */
    public void deleteAccount(String userCode) throws Exception {
        if ((userCode == null) || (userCode.equals(""))) {
            throw new Exception("用户账号不能为空!");
        }
        // The lookup uses the current time slice with any status, so inactive accounts can still
        // be deleted.
        AccountModel act = getAccountByUserCode(userCode);
        if (act == null) {
            throw new Exception("账号无效或不存在!");
        }
        // Hooks receive the loaded account before anything is removed, and an exception from a
        // hook stops the deletion.
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("account", act);
        if (AppData.getInstance().existInterface("deleteaccount")) {
            Utilities.invokeInterface("deleteaccount", paramMap);
        }
        Utilities.duplicate(act.getOrgCode(), "deleteaccount", paramMap);
        DatabaseBo dbo = new DatabaseBo();
        // Only the row in the current time slice is removed; rows with the same code in other
        // slices remain.
        dbo.prepareUpdate("delete eap_account where timeslice=? and code=?", new String[] { AppData.getInstance().getCurTimeSlice(), userCode });
        // The remaining-account check has no time-slice condition. Accounts of the same person in
        // any slice therefore keep the person row alive.
        ArrayList<HashMap<String, String>> list = dbo.prepareQuery("select PK from eap_account where personcode=?", new String[] { act.getPersonCode() });
        if (list.size() > 0) {
            return; // 还多个帐号在使用
        }
        // The person row is deleted only when no account row refers to it anymore.
        dbo.prepareUpdate("delete eap_person where code=?", new String[] { act.getPersonCode() });
    }

    /**
     * Takes primary keys rather than codes. A null array throws, an empty array does nothing, and
     * a key with no row is skipped. The key lookup ignores the time slice, but deleteAccount looks
     * the code up in the current slice and throws if it is absent. That stops the loop, and
     * accounts deleted by earlier iterations stay deleted.
     */
    public void deleteAccounts(String[] pks) throws Exception {
        if (pks == null) {
            throw new Exception("账号不能为空!");
        }
        DatabaseBo dbo = new DatabaseBo();
        for (int i = 0; i < pks.length; i++) {
            HashMap<String, String> map = dbo.getRowData("select CODE from eap_account where pk=?", new String[] { pks[i] });
            if ((map == null) || map.size() == 0) {
                continue;
            }
            deleteAccount(map.get("CODE"));
        }
    }

    /**
     * 获取组织机构下的用户对象
     * 
     * @param orgCode
     * @param deptCode 所在的部门代码
     * @return
     * @throws Exception
     */
    public AccountModel[] getAccounts(String orgCode, String deptCode) throws Exception {
        // Includes accounts of every status, ordered by sn. Returns null rather than an empty
        // array when nothing matches, so callers must check for null.
        DatabaseBo dbo = new DatabaseBo();
        ArrayList<HashMap<String, String>> list = dbo.prepareQuery("select * from eap_account where orgcode=? and timeslice=?"
                + " and deptcode=? order by sn", new String[] { orgCode, AppData.getInstance().getCurTimeSlice(), deptCode });
        if (list.size() == 0) {
            return null;
        }
        AccountModel[] accounts = new AccountModel[list.size()];
        for (int i = 0; i < list.size(); i++) {
            // PojoMap turns each column map into an AccountModel, using the class name given here.
            accounts[i] = (AccountModel) PojoMap.getPOJOByMap(list.get(i), "com.brivovia.ou.model.AccountModel");
        }
        return accounts;
    }

    /**
     * 通过用户帐号代码获取用户基本信息<br>
     * person相关信息不绑定到act对象上
     * 
     * @param userCode
     * @return
     * @throws Exception
     */
    public AccountModel getAccountByUserCode(String userCode) throws Exception {
        // Status is not filtered here, unlike getAccountsByPersonCode. Returns null when there is
        // no row in the current slice.
        DatabaseBo dbo = new DatabaseBo();
        HashMap<String, String> map = dbo
                .getRowData("select * from eap_account where timeslice=? and code=?", new String[] { AppData.getInstance().getCurTimeSlice(), userCode });
        if ((map == null) || (map.size() == 0)) {
            return null;
        }
        return (AccountModel) PojoMap.getPOJOByMap(map, "com.brivovia.ou.model.AccountModel");
    }

    /**
     * 通过personCode获取所有的登录账号
     * 
     * @param personCode
     * @return
     * @throws Exception
     */
    public AccountModel[] getAccountsByPersonCode(String personCode) throws Exception {
        // Only active accounts of the person are returned, and the result is null when there are
        // none.
        DatabaseBo dbo = new DatabaseBo();
        ArrayList<HashMap<String, String>> list = dbo.prepareQuery("select * from eap_account where timeslice=? and status='A' and personcode=?", new String[] { AppData
                .getInstance().getCurTimeSlice(), personCode });
        if (list.size() == 0) {
            return null;
        }
        AccountModel[] accounts = new AccountModel[list.size()];
        for (int i = 0; i < list.size(); i++) {
            accounts[i] = (AccountModel) PojoMap.getPOJOByMap(list.get(i), "com.brivovia.ou.model.AccountModel");
        }
        return accounts;
    }

    /**
     * 帐号排序，选中的用户往前排
     * 
     * @param orgCode
     * @param deptCode
     * @param code
     * @throws Exception
     */
    public void up(String orgCode, String deptCode, String code) throws Exception {
        // Ordering is kept per department, so a department is required to know which list the
        // account moves within.
        if ((deptCode == null) || (deptCode.equals(""))) {
            throw new Exception("请选择部门,用户排序时部门不能为空!");
        }
        DatabaseBo dbo = new DatabaseBo();
        // The list is in sn order and includes every status, so inactive accounts also take part
        // in swaps.
        ArrayList<HashMap<String, String>> list = dbo.prepareQuery("select * from eap_account where orgcode=? and deptcode=? and timeslice=? order by sn", new String[] {
                orgCode, deptCode, AppData.getInstance().getCurTimeSlice() });
        if (list.size() == 0) {
            return;
        }
        // The matched account swaps sn values with its predecessor. For example, with sn values
        // 10, 20 and 30, moving the third gives it 20 and gives the second 30. An unknown code, or
        // a code already first, changes nothing.
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, String> map = list.get(i);
            if (map.get("CODE").equals(code)) {
                if (i == 0) {
                    return;
                }
                HashMap<String, String> m = list.get(i - 1);
                // Equal sn values on neighbours make this swap a no-op, because both rows keep the
                // same sn.
                dbo.prepareUpdate("update eap_account set sn=? where pk=?", new String[] { m.get("SN"), map.get("PK") });
                dbo.prepareUpdate("update eap_account set sn=? where pk=?", new String[] { map.get("SN"), m.get("PK") });
                return;
            }
        }
    }

    /**
     * 向下排序用户信息
     * 
     * @param orgCode
     * @param deptCode
     * @param code
     * @throws Exception
     */
    public void down(String orgCode, String deptCode, String code) throws Exception {
        if ((deptCode == null) || (deptCode.equals(""))) {
            throw new Exception("请选择部门,用户排序时部门不能为空!");
        }
        DatabaseBo dbo = new DatabaseBo();
        ArrayList<HashMap<String, String>> list = dbo.prepareQuery("select * from eap_account where orgcode=? and deptcode=? and timeslice=? order by sn", new String[] {
                orgCode, deptCode, AppData.getInstance().getCurTimeSlice() });
        if (list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, String> map = list.get(i);
            if (map.get("CODE").equals(code)) {
                // The last entry cannot move down, so the method returns without updating.
                if (i == (list.size() - 1)) {
                    return;
                }
                HashMap<String, String> m = list.get(i + 1);
                // Mirrors the swap in up, using the successor instead of the predecessor.
                dbo.prepareUpdate("update eap_account set sn=? where pk=?", new String[] { m.get("SN"), map.get("PK") });
                dbo.prepareUpdate("update eap_account set sn=? where pk=?", new String[] { map.get("SN"), m.get("PK") });
                return;
            }
        }
    }

    /**
     * 获取用户的选择角色情况
     * 
     * @param orgCode
     * @param userCode
     * @return
     * @throws Exception
     */
    public HashMap<String, String> getRights(String orgCode, String userCode) throws Exception {
        // Builds comma-joined role codes under "selected" and "unselected", and a key is left out
        // when its group is empty. For example, with roles A and B assigned and C not assigned,
        // the result is selected="A,B" and unselected="C".
        HashMap<String, String> map = new HashMap<String, String>();
        RoleModel[] roles = getUserRole(orgCode, userCode);
        String roleCodes = "";
        if (roles != null) { // 已经选择到的角色
            for (int i = 0; i < roles.length; i++) {
                if (!roleCodes.equals("")) {
                    roleCodes += ",";
                }
                roleCodes += roles[i].getCode();
            }
            map.put("selected", roleCodes);
        }
        // The unassigned list comes from a separate query, so it is computed independently of the
        // selected list above.
        roles = getUnselectedRole(orgCode, userCode); // 未选择到的角色
        if (roles == null) {
            return map;
        }
        roleCodes = "";
        for (int i = 0; i < roles.length; i++) {
            if (!roleCodes.equals("")) {
                roleCodes += ",";
            }
            roleCodes += roles[i].getCode();
        }
        map.put("unselected", roleCodes);
        return map;
    }

    /**
     * 获取用户对应的所有角色
     * 
     * @param orgCode
     * @param userCode
     * @return
     * @throws Exception
     */
    public static RoleModel[] getUserRole(String orgCode, String userCode) throws Exception {
        DatabaseBo dbo = new DatabaseBo();
        // Returns null when the user has no assignments. Otherwise one "?" placeholder is built
        // per assigned role code so the IN list can be bound as parameters.
        ArrayList<HashMap<String, String>> list = dbo.prepareQuery("select * from EAP_USERROLE where orgcode=? and usercode=? and timeslice=?", new String[] { orgCode,
                userCode, AppData.getInstance().getCurTimeSlice() });
        if (list.size() == 0) {
            return null;
        }
        String strIn = "";
        String[] roleCodes = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, String> map = list.get(i);
            if (!strIn.equals("")) {
                strIn += ",";
            }
            strIn += "?";
            roleCodes[i] = map.get("ROLECODE");
        }
        // Roles are matched by code only, without orgcode, and come back in role sn order. An
        // assigned code with no role row is dropped, so the array can be empty rather than null.
        list = dbo.prepareQuery("select * from eap_role where code in (" + strIn + ") order by sn", roleCodes);
        RoleModel[] roles = new RoleModel[list.size()];
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, String> map = list.get(i);
            roles[i] = (RoleModel) PojoMap.getPOJOByMap(map, "com.brivovia.ou.model.RoleModel");
        }
        return roles;
    }

    /**
     * 获取用户未选择过的角色信息
     * 
     * @param orgCode
     * @param userCode
     * @return
     * @throws Exception
     */
    public static RoleModel[] getUnselectedRole(String orgCode, String userCode) throws Exception {
        DatabaseBo dbo = new DatabaseBo();
        ArrayList<HashMap<String, String>> list = dbo.prepareQuery("select * from EAP_USERROLE where orgcode=? and usercode=? and timeslice=?", new String[] { orgCode,
                userCode, AppData.getInstance().getCurTimeSlice() });
        String strIn = "";
        // 第一个参数为orgCode，其后为已选角色代码
        String[] params = new String[list.size() + 1];
        params[0] = orgCode;
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, String> map = list.get(i);
            if (!strIn.equals("")) {
                strIn += ",";
            }
            strIn += "?";
            params[i + 1] = map.get("ROLECODE");
        }
        // With no assignments there is no NOT IN clause, because an empty list "()" would not be
        // valid SQL.
        if (strIn.equals("")) {
            // Candidate roles are the organisation's own roles plus roles with no orgcode and
            // roletype 'S'.
            list = dbo.prepareQuery("select * from eap_role where orgcode=? or (orgcode is null and roletype='S') order by sn", new String[] { orgCode });
        } else {
            list = dbo.prepareQuery("select * from eap_role where (orgcode=? or (orgcode is null and roletype='S')) "
                    + "and code not in (" + strIn + ") order by sn", params);
        }
        // Returns null when no candidate role is left.
        if (list.size() == 0) {
            return null;
        }
        RoleModel[] roles = new RoleModel[list.size()];
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, String> map = list.get(i);
            roles[i] = (RoleModel) PojoMap.getPOJOByMap(map, "com.brivovia.ou.model.RoleModel");
        }
        return roles;
    }

    /**
     * 保存用户角色授权信息
     * 
     * @param orgCode
     * @param userCode
     * @param selected
     * @throws Exception
     */
    public void saveRights(String orgCode, String userCode, String selected) throws Exception {
        String[] selectedCodes = null;
        DatabaseBo dbo = new DatabaseBo();
        // selectedCodes stays null when the input is blank. The early return below keeps the loop
        // from using it in that case.
        if ((selected != null) && !selected.equals("")) {
            selectedCodes = selected.split(",");
        }
        // Saving replaces all of the user's assignments: existing rows are deleted first, so a
        // blank selection leaves the user with no roles.
        dbo.prepareUpdate("delete from eap_userrole where orgcode=? and usercode=? and timeslice=?", new String[] { orgCode, userCode,
                AppData.getInstance().getCurTimeSlice() });
        if ((selected == null) || (selected.equals(""))) {
            return;
        }
        // One map is reused for every insert. All four keys are overwritten on each pass, so no
        // value carries over from a previous role.
        HashMap<String, String> map = new HashMap<String, String>();
        RoleBo bo = new RoleBo();
        for (int i = 0; i < selectedCodes.length; i++) {
            // Each code is looked up through RoleBo, and the stored role code is taken from the
            // returned model.
            RoleModel role = bo.getRoleByCode(orgCode, selectedCodes[i]);
            map.put("orgcode", orgCode);
            map.put("usercode", userCode);
            map.put("rolecode", role.getCode());
            map.put("timeslice", AppData.getInstance().getCurTimeSlice());
            dbo.insert(map, "EAP_USERROLE");
        }
    }

    /**
     * 获取指定组织结构下的所有用户
     * 
     * @param login
     * @param box
     * @return
     * @throws Exception
     */
    public static NodeModel getDeptUserTree(LoginModel login, String box) throws Exception {
        // The root title comes from AppData, while both queries use the organisation and time
        // slice held in the login.
        NodeModel root = new NodeModel();
        root.setTitle(AppData.getInstance().getOrgName());
        DatabaseBo dbo = new DatabaseBo();
        ArrayList<HashMap<String, String>> lstDept = dbo.prepareQuery(
                "select CODE,NAME,PCODE from eap_department where orgcode=? and timeslice=? and status='A' order by sn", new String[] { login.getOrgCode(),
                        login.getTimeSlice() });
        // With no active departments, the root is returned with no children and users are never
        // loaded.
        if (lstDept.size() == 0) {
            return root;
        }
        // All active users are loaded in one query, and the tree is then built in memory from the
        // two lists.
        ArrayList<HashMap<String, String>> lstUser = dbo.prepareQuery(
                "select CODE,NAME,DEPTCODE from eap_account where orgcode=? and timeslice=? and status='A' order by sn", new String[] { login.getOrgCode(),
                        login.getTimeSlice() });
        for (int i = 0; i < lstDept.size(); i++) {
            HashMap<String, String> map = lstDept.get(i);
            String parentCode = map.get("PCODE");
            // Only departments with an empty PCODE become top-level nodes. A department whose
            // parent is not in the list never appears in the tree.
            if ((parentCode == null) || (parentCode.equals(""))) {
                NodeModel node = new NodeModel();
                root.addSubNode(node);
                node.setId(map.get("CODE"));
                node.setTitle(map.get("NAME"));
                // The checkbox settings are applied only when box is exactly "checkbox".
                if ((box != null) && box.equals("checkbox")) {
                    node.setBox("checkbox");
                    node.setBoxTag("selectusers");
                }
                node.setNodes(getSubNode(box, map.get("CODE"), lstDept, lstUser));
            }
        }
        return root;
    }

    /**
     * Builds the child nodes of one department recursively. Child departments come first, then
     * that department's users, each group in the sn order of the lists. It scans both full lists
     * on every call.
     */
    private static NodeModel[] getSubNode(String box, String deptcode, ArrayList<HashMap<String, String>> lstDept, ArrayList<HashMap<String, String>> lstUser) {
        ArrayList<NodeModel> list = new ArrayList<NodeModel>();
        for (int i = 0; i < lstDept.size(); i++) {
            HashMap<String, String> map = lstDept.get(i);
            String parentCode = map.get("PCODE");
            // Departments with an empty PCODE are skipped here because they were already handled
            // as roots.
            if ((parentCode != null) && !parentCode.equals("") && parentCode.equals(deptcode)) {
                NodeModel node = new NodeModel();
                node.setId(map.get("CODE"));
                node.setTitle(map.get("NAME"));
                node.setNodes(getSubNode(box, map.get("CODE"), lstDept, lstUser));
                if ((box != null) && box.equals("checkbox")) {
                    node.setBox("checkbox");
                    node.setBoxTag("selectusers");
                }
                list.add(node);
            }
        }
        for (int i = 0; i < lstUser.size(); i++) {
            HashMap<String, String> map = lstUser.get(i);
            String deptCode = map.get("DEPTCODE");
            // A user is attached only under the department matching its own DEPTCODE; users with
            // an empty department are left out.
            if ((deptCode != null) && !deptCode.equals("") && deptCode.equals(deptcode)) {
                NodeModel node = new NodeModel();
                // The node id joins code and name with a dot; for example, code "u01" and name
                // "Ann" give "u01.Ann".
                node.setId(map.get("CODE") + "." + map.get("NAME"));
                // Unlike department nodes, the raw box value is passed through here, and no box
                // tag is set.
                node.setBox(box);
                node.setIcon("user.gif");
                node.setTitle(map.get("NAME"));
                list.add(node);
            }
        }
        // An empty list yields an empty array, not null.
        NodeModel[] nodes = new NodeModel[list.size()];
        list.toArray(nodes);
        return nodes;
    }
}
