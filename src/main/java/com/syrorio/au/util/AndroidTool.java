/*
 * Static UI helpers: a centered short toast, shared date formats, a calendar taken at class load
 * and truncated to the minute, a check that a name is all CJK characters, and message
 * notifications. showMsgNotif gets its tap target from getJumpIntent, which picks the screen from
 * the message type and login state and attaches the message id and type under IntentKey keys.
 */
package com.syrorio.au.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.syrorio.au.bean.MsgBean;
import com.syrorio.au.setting.GlobalVars;
import com.syrorio.austore.R;
import com.syrorio.austore.ui.ActivityLogin;
import com.syrorio.austore.ui.ActivityMsgDetail;

import java.lang.Character.UnicodeBlock;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

public final class AndroidTool
{
	
	public AndroidTool()
	{

	}

	public static void showCenterToast(Context activity, String msg)
	{
		Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
		// 自定义toast的显示位置
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

	}

	public static SimpleDateFormat dateformat_all = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat dateformat_ymd = new SimpleDateFormat("yyyy-MM-dd");
	public static SimpleDateFormat dateformat_ymd1 = new SimpleDateFormat("yyyyMMdd");
	public static SimpleDateFormat dateformat_ym = new SimpleDateFormat("yyyy-MM");
	public static Calendar ToadyCalender = Calendar.getInstance();

	// 初始化今天的时间 
	static
	{
		ToadyCalender.set(ToadyCalender.get(Calendar.YEAR), ToadyCalender.get(Calendar.MONTH), ToadyCalender.get(Calendar.DATE),
				ToadyCalender.get(Calendar.HOUR_OF_DAY), ToadyCalender.get(Calendar.MINUTE));

		// Seconds and milliseconds are cleared explicitly because set(year, month, day, hour,
		// minute) leaves them as they were; the value is fixed once per process and never
		// advances.
		ToadyCalender.set(Calendar.SECOND, 0);
		ToadyCalender.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * Month is zero-based as in Calendar, so (y, 0, 1) gives the first of January at midnight.
	 */
	public static Calendar getCalander(int year, int mouth, int day)
	{
		Calendar calender = Calendar.getInstance();
		calender.set(year, mouth, day, 0, 0, 0);
		return calender;

	}

	
	/**
	 * Besides CJK ideographs this accepts general punctuation, CJK symbols and
	 * half-width/full-width forms, so a full-width letter passes while ASCII letters and digits
	 * fail.
	 */
	public static boolean isChinese(char c)
	{
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		if (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
						ub == UnicodeBlock.GENERAL_PUNCTUATION || ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) { return true; }
		return false;
	}

	/**
	 * 检查用户名中文
	* @param name
	* @return 是否是中文    
	 */
	public static boolean checkNameChese(String name)
	{
		boolean res = true;
		char[] cTemp = name.toCharArray();
		// Stops at the first failing char; an empty name returns true, and a character outside the
		// BMP fails because its surrogate halves belong to no accepted block.
		for (int i = 0; i < name.length(); i++)
		{
			if (!isChinese(cTemp[i]))
			{
				res = false;
				break;
			}
		}
		return res;
	}

	public static void showMsgNotif(Context context, MsgBean msg)
	{
		//通知栏管理器
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Random r = new Random(System.currentTimeMillis());
		// notifId is both the request code and the notification id, so a later message with the
		// same id replaces the shown one, and FLAG_CANCEL_CURRENT drops the older intent with its
		// extras.
		int notifId = msg.getNotifId();
		Intent intent = getJumpIntent(context, msg.getMsgType(), msg.getId());
		intent.putExtra(IntentKey.SEND_TYPE, msg.getSendType());
		PendingIntent contentIntent = PendingIntent.getActivity(context, notifId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		//新建通知
		Notification notif = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher).setTicker(msg.getDigest()).setWhen(notifId)
				.setContentTitle(msg.getTitle()).setContentText(msg.getDigest()).setContentIntent(contentIntent).build();
		// Milliseconds, alternating wait and vibrate: wait 100, buzz 250, wait 100, buzz 500.
		long[] vibrates = { 100, 250, 100, 500 };
		//振动频率
		notif.vibrate = vibrates;
		notif.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
		notif.flags = Notification.FLAG_AUTO_CANCEL;
		//开始启动notification
		nm.notify(notifId, notif);
	}

	/**
	 * Type "2" opens the detail screen when logged in and the login screen otherwise; "1" always
	 * opens the detail screen; other values leave the intent with no target class. A null msgtype
	 * throws on equals.
	 */
	public static Intent getJumpIntent(Context context, String msgtype, String msgid)
	{
		Intent intent = new Intent();
		if (msgtype.equals("2"))
		{

			if (GlobalVars.isLogin)
			{ //已经登录，则跳转 公告详情
				intent.setClass(context, ActivityMsgDetail.class);
				intent.putExtra("wapUrl", "http://www.baidu.com");

			}
			else
			{//未登录时 ，跳到登录
				intent.setClass(context, ActivityLogin.class);

			}

		}
		else if (msgtype.equals("1"))
		{
			intent.setClass(context, ActivityMsgDetail.class);
			intent.putExtra("wapUrl", "http://www.baidu.com");

		}

		// Attached on every branch, so the login screen also receives them; IntentKey.getMsgId
		// reads the id back.
		intent.putExtra(IntentKey.MSG_ID, msgid);
		intent.putExtra(IntentKey.MSG_TYPE, msgtype);
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		return intent;
	}
}
