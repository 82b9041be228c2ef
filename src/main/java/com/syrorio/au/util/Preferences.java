/*
 * Static accessors over SharedPreferences for login data, company and store ids, cookie, channel
 * and user ids, modification times, app version and the start image path. Most methods take the
 * preferences to use; the parameterless ones use the static prefs, which setupDefaults must fill
 * first or they throw NullPointerException. Every setter commits synchronously and ignores whether
 * the write succeeded.
 */
package com.syrorio.au.util;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.syrorio.au.setting.GlobalSettings;

public class Preferences
{
	private static final String TAG = "Preferences";
	private static final boolean DEBUG = GlobalSettings.DEBUG;
	/**
	 * PREFERENCE_USER_NAME and PREFERENCE_USER are distinct keys: setUserInf writes user, which
	 * getUser reads, while getUserName reads username, which no setter here writes.
	 */
	public static final String PREFERENCE_USER_NAME = "username";
	public static final String PREFERENCE_COMPANY_ID = "company_id";
	public static final String PREFERENCE_STORE_ID = "store_id";
	public static final String PREFERENCE_USER = "user";
	public static final String PREFERENCE_PASSWORD = "password";
	public static final String PREFERENCE_REMEMBER_ME = "remember_me";
	public static final String PREFERENCE_PERMISSION = "permission";
	public static final String PREFERENCE_COOKIE = "cookie";
	public static final String PREFERENCE_CUR_VERSION="cur_version";
	public static final String PREFERENCE_IMG="img";
	public static final String BAIDU_CHANNLID="baidu_channelId";
	public static final String BAIDU_USERID="biadu_userid";
	/**是否将渠道号 已发送给网站**/
	public static final String SUCCESS_BIND_BAIDU="success_bind_baidu";
	/**
	 * MODTIME0 holds the public and MODTIME1 the private modification time, written together by
	 * setModTime and read by getPubModTime and getPriModTime.
	 */
	public static final String MODTIME0="modTime0";
	public static final String MODTIME1="modTime1";
	/**
	 * 保存好preferences
	 */
	public static SharedPreferences prefs = null;

	/**
	 * Only stores the reference; call it with the app's preferences before any method that takes
	 * no SharedPreferences argument.
	 */
	public static void setupDefaults(SharedPreferences prefs)
	{
		Preferences.prefs = prefs;
	}

	/**
	 * False when the key was never written; setUserInf writes the same key, so whichever commit
	 * runs later wins.
	 */
	public static Boolean getRememberMeChoice(SharedPreferences prefs)
	{
		return prefs.getBoolean(PREFERENCE_REMEMBER_ME, false);
	}

	public static void setRememberMeChoice(SharedPreferences prefs, Boolean choice)
	{
		Editor editor = prefs.edit();
		editor.putBoolean(PREFERENCE_REMEMBER_ME, choice);
		editor.commit();
	}

	public static String getUser(SharedPreferences prefs)
	{
		return prefs.getString(PREFERENCE_USER, null);
	}
	public static String getUser()
	{
		return prefs.getString(PREFERENCE_USER, null);
	}

	/**
	 * Writes user, password and remember-me through one editor and one commit.
	 */
	public static void setUserInf(SharedPreferences prefs, String user, String pass, Boolean isRememberMe)
	{
		Editor editor = prefs.edit();
		editor.putString(PREFERENCE_USER, user);
		editor.putString(PREFERENCE_PASSWORD, pass);
		editor.putBoolean(PREFERENCE_REMEMBER_ME, isRememberMe);
		editor.commit();
	}
	/**
	 * 设置 公有 和私有信息的修改时间
	 * @param modP
	 * @param modPri
	 */
	public static void setModTime( long modP, long modPri)
	{
		// Uses the static prefs, so setupDefaults must have run; both times go out in one commit.
		Editor editor = prefs.edit();
		editor.putLong(MODTIME0,modP);
		editor.putLong(MODTIME1,modPri);
		editor.commit();
	}
	public static String getUserName(SharedPreferences prefs)
	{
		return prefs.getString(PREFERENCE_USER_NAME, null);
	}

	public static String getCompanyId(SharedPreferences prefs)
	{
		return prefs.getString(PREFERENCE_COMPANY_ID, null);
	}

	public static void setCompanyId(SharedPreferences prefs, String companyId)
	{
		Editor editor = prefs.edit();
		editor.putString(PREFERENCE_COMPANY_ID, companyId);
		editor.commit();
	}

	public static String getStoreId(SharedPreferences prefs)
	{
		return prefs.getString(PREFERENCE_STORE_ID, null);
	}
	public static void setStoreId(SharedPreferences prefs, String storeId)
	{
		Editor editor = prefs.edit();
		editor.putString(PREFERENCE_STORE_ID, storeId);
	    editor.commit();
	}
	public static String getPassword(SharedPreferences prefs)
	{
		return prefs.getString(PREFERENCE_PASSWORD, null);
	}

	public static void setPassword(SharedPreferences prefs, String pass)
	{
		Editor editor = prefs.edit();
		editor.putString(PREFERENCE_PASSWORD, pass);
		editor.commit();
	}

	public static String getPermission(SharedPreferences prefs)
	{
		return prefs.getString(PREFERENCE_PERMISSION, null);
	}

	public static void setPermission(SharedPreferences prefs, String permission)
	{
		Editor editor = prefs.edit();
		editor.putString(PREFERENCE_PERMISSION, permission);
		editor.commit();
	}

	public static void setCookie(SharedPreferences prefs, String cookie)
	{
		Editor editor = prefs.edit();
		editor.putString(PREFERENCE_COOKIE, cookie);
		editor.commit();
	}
	/**
	 * Defaults to an empty string rather than null, unlike the user, password, id and permission
	 * getters, so a missing cookie comes back as "".
	 */
	public static String getCookie(SharedPreferences prefs)
	{
		return prefs.getString(PREFERENCE_COOKIE, "");
	}

	/**
	 * This and the overload below read the same key; this one needs setupDefaults, the other uses
	 * the preferences passed in.
	 */
	public static String getBaiduUserid()
	{
		return prefs.getString(BAIDU_USERID, "");
	}
	public static String getBaiduUserid(SharedPreferences prefs)
	{
		return prefs.getString(BAIDU_USERID, "");
	}
	public static void setBaiduUserid(String userid)
	{
		Editor editor = prefs.edit();
		editor.putString(BAIDU_USERID, userid);
		editor.commit();
	}
	/**
	 * False until setIsSendChannid(true) has been committed, that is, until the channel id is
	 * recorded as sent.
	 */
	public static boolean getIsSendChannid()
	{
		return prefs.getBoolean(SUCCESS_BIND_BAIDU, false);
	}
	public static void setIsSendChannid(boolean b)
	{
		Editor editor = prefs.edit();
		editor.putBoolean(SUCCESS_BIND_BAIDU, b);
		editor.commit();
	}
	public static String getChannid()
	{
		return prefs.getString(BAIDU_CHANNLID, "");
	}
	public static String getChannid(SharedPreferences prefs)
	{
		return prefs.getString(BAIDU_CHANNLID, "");
	}
	public static void setChannid(String channid)
	{
		Editor editor = prefs.edit();
		editor.putString(BAIDU_CHANNLID, channid);
		editor.commit();
	}
	
	/**
	 * Returns 0 when setModTime has never run.
	 */
	public static long getPubModTime()
	{
		return prefs.getLong(MODTIME0, 0);
	}
	public static long getPriModTime()
	{
		return prefs.getLong(MODTIME1, 0);
	}
	/**
	 * Empty string when no version has been stored.
	 */
	public static String getCurVersion(SharedPreferences prefs){
		return prefs.getString(PREFERENCE_CUR_VERSION, "");
	}
	public static void setCurVersion(SharedPreferences prefs, String version){
		Editor editor = prefs.edit();
		editor.putString(PREFERENCE_CUR_VERSION, version);
		editor.commit();
	}
	/**
	 * 设置每次开机 的启动画册图片路径
	 * @param prefs
	 * @param fileName
	 */
	public static void setAppStartImg(SharedPreferences prefs, String fileName){
		Editor editor = prefs.edit();
		editor.putString(PREFERENCE_IMG, fileName);
		editor.commit();
	}
	/**
	 * 获取每次开机 的启动画册图片路径
	 * @param prefs
	 * @return
	 */
	public static String getAppStartImg(SharedPreferences prefs){
		return prefs.getString(PREFERENCE_IMG, "");
	}
}
