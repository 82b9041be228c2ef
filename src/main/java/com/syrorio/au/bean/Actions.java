/*
 * Holds the broadcast action strings for five events: a scan, a new message, bind success, bind
 * failure and a count refresh.
 */
package com.syrorio.au.bean;

public class Actions {

	  public static String ACTION_DECODE="com.syrorio.austore.ui.decode";//扫码
	  
	  public static String ACTION_NWE_MSG="com.syrorio.austore.newmsg";//有新消息
	  
	  public static String ACTION_BIND_SUCCESS ="com.syrorio.austore.bind.success";//绑定成功
	  public static String ACTION_BIND_FIAL ="com.syrorio.austore.bind.fial";//绑定失败

	  public static String ACTION_RESH_NUM ="com.syrorio.austore.resh_num";//刷新扫码和绑定次数
}
