/*
 * Shared extra-key names for passing values between activities, plus a helper that reads the
 * message id extra; AndroidTool.getJumpIntent and showMsgNotif write MSG_ID, MSG_TYPE and
 * SEND_TYPE under these keys.
 */
package com.syrorio.au.util;

import android.content.Intent;

/**
 * app 中 各activity跳转及 传值的key
 **/
public class IntentKey 
{
		/**检测页面 处理的code 通用**/
		public static String CONTAIN_CODES="contain_codes";
		/**检测页面 处理的code **/
		public static String SCANNUM="scantype";
		/**检测成功的code**/
		public static String SUCCESS_CODE="success_code";
		/**检查页面，code的长度**/
		public static String CODE_LENGTH="code_lenght";
		/**检测页面返回后，是否结束本次扫描*/
		public static String IS_EXIT="is_exit";
		/**消息id**/
		public static String MSG_ID="msgId";
		/** 消息类型 -普通公告或系统信息  webviewh或listview 消息详情或列表**/
	    public static String MSG_TYPE="msg_type";
	    public static String MSG_ADD_NEW="msgadd";
	    /**
	     * Written by AndroidTool.showMsgNotif from the message's send type.
	     */
	    public static String SEND_TYPE="sendType";
	    /**绑定活动 是否有服务端返回的任务**/
	    public static String HAS_TASK="HAS_TASK";
	    /**绑定活动 后绑定 活动 的id**/
	    public static String BATCH_ID="BATCH_ID";
		/**每次扫描必须的任务**/
		public static String CODE_PREFIX="CODE_PREFIX";
		/**
		 * 获取消息id
		 * @param intent
		 * @return
		 */
		public static String getMsgId(Intent intent)
		{
			// Returns null when the extra is absent; the id is read twice, once for the stdout
			// trace.
			System.out.println("MSG_ID=="+intent.getStringExtra(MSG_ID));
			return intent.getStringExtra(MSG_ID);
		}
}
