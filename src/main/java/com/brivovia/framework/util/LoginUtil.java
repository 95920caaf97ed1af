package com.brivovia.framework.util;

import com.brivovia.commons.EncryptUtil;
import com.brivovia.framework.AppData;

public class LoginUtil {

	/**
	 * Encodes a password as SYSTEM/security/password-encrype names: BASE64, SHA-1, SHA-256, or MD5
	 * for anything else and when it is empty.
	 */
	public static String getEncryptPwd(String pwd) throws Exception {
		String encryType = AppData.getInstance().getConfigItem("SYSTEM", "security", "password-encrype");
		if ("BASE64".equals(encryType)) {
			return EncryptUtil.encodeBASE64(pwd);
		} else if ("SHA-1".equals(encryType)) {
			return EncryptUtil.encodeSHA1(pwd);
		} else if ("SHA-256".equals(encryType)) {
			return EncryptUtil.encodeSHA256(pwd);
		}
		return EncryptUtil.encodeMD5(pwd);
	}
}
