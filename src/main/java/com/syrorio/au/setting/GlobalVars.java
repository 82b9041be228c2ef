/*
 * Process-wide mutable state that other classes write and read: a login flag, a message count, the
 * signed-in user's data, a store list with the current selection, and the latest version details.
 * Nothing here is synchronized or reset automatically.
 */
package com.syrorio.au.setting;

import com.syrorio.au.bean.StoreBean;
import com.syrorio.au.bean.UserDataResp;

import java.util.List;

public class GlobalVars {
	public static boolean isLogin = false;
	public static int msgNum = 0;

	// 用户买家信息用到的数据
	public static String brand;
	public static UserDataResp userData;
	public static String permission;
	public static String user;
	public static List<StoreBean> stores;
	public static int curStoreIndex;
	public static int curCompanyId;
	public static String curStoreId;

	public static String latestVersion;
	public static String versionDesc;
	public static String versionUrl;
	public static int versionSize;

	public static String modTime0;
	public static String modTime1;
}
