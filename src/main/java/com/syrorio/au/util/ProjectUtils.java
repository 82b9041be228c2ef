/*
 * Static helpers used across the app: timestamp-based message IDs and date strings, paths under an
 * external storage folder named by a string resource, dialogs that end the app through AppManager,
 * dialing and SMS intents, DownloadManager downloads, and input checks. No mutable state is held;
 * each method works only from its arguments and the Context passed in. The path helpers all build
 * on getExternalStoragePath. downloadFile pairs the relative attachment path with DownloadManager,
 * so files land in the directory that the absolute attachment path names. The validators show
 * their own toast on failure and return a boolean, so callers only need to branch on the result.
 */
package com.syrorio.au.util;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import com.talvevio.common.utils.AppManager;
import com.syrorio.au.app.AppContext;
import com.syrorio.au.setting.GlobalSettings;
import com.syrorio.austore.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ProjectUtils {

	private final static String TAG = "ProjectUtils";
	private static final boolean DEBUG = GlobalSettings.DEBUG;

	/**
	 * 生成消息ID
	 * 
	 * @return
	 */
	public static final long getMessageID() {
		// The pattern yields a 17-digit number (year down to milliseconds), which fits in a long;
		// two calls within the same millisecond return the same ID.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		if (DEBUG)
			Log.i(TAG, "msgid=" + dateformat.format(new Date()));
		return Long.parseLong(dateformat.format(new Date()));
	}

	public static String replaseSpecial(String str) {
		// Every hyphen becomes two underscores, e.g. "a-b-c" becomes "a__b__c".
		return str.replace("-", "__");
	}

	public static void displayMessage(Context context, String titile,String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(titile);
		builder.setMessage(message);
		// Not cancelable, so the dialog closes only through the OK button.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * 获取cache缓存图片的存储路径
	 * 
	 * @param context
	 * @return
	 */
	public static String getExternalStoragePath(Context context) {
		String xlrootpath = Environment.getExternalStorageDirectory().getAbsolutePath();
		// The folder name comes from a string resource, and the result always ends with a slash,
		// so the cache/ and attachments/ helpers can append directly.
		String parentrootpath = "/" + context.getResources().getString(R.string.cache_path);
		return xlrootpath + parentrootpath + "/";
	}

	public static String getCacheExternalStoragePath(Context context) {
		return getExternalStoragePath(context) + "cache/";
	}

	public static String getAttachmentExternalStoragePath(Context context) {
		return getExternalStoragePath(context) + "attachments/";
	}

	public static String getAttachmentRelativeStoragePath(Context context) {
		// Relative form of the attachments path, without the external root; downloadFile passes it
		// to setDestinationInExternalPublicDir, which resolves it against external storage.
		String parentrootpath = "/" + context.getResources().getString(R.string.cache_path);

		return parentrootpath + "/attachments/";
	}

	public static String getDateTimeString(long ms) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(ms);
		// Calendar.MONTH is zero-based, hence the +1, e.g. month index 2 prints as 03; fields use
		// the device's default time zone.
		return String.format("%d-%02d-%02d %02d:%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
	}

	public static String getDateString(long ms) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(ms);
		return String.format("%d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH));
	}

	public static String getDateTimeStringToSencond(long ms) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(ms);
		return String.format("%d-%02d-%02d %02d:%02d:%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
				cal.get(Calendar.SECOND));
	}

	public static void exitApp(final Context cont) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(cont);
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		// The OK button ends the app through AppManager, and Cancel only dismisses the dialog.
		dialog.setTitle("是否退出程序?");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() { // 处理正面按钮

					public void onClick(DialogInterface dialog, int which) {
						// 关闭程序
						AppManager.getAppManager().AppExit(cont);
						PreferenceManager.getDefaultSharedPreferences(cont);

						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {

							}
						}, 200);
					}
				});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

			}

		});
		dialog.create().show();
	}

	/**
	 * Only an OK button is added, and it ends the app; unlike exitApp, there is no cancel button.
	 */
	public static void exitAppForce(final Context cont, String title, String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(cont);
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() { // 处理正面按钮

					public void onClick(DialogInterface dialog, int which) {
						// 关闭程序
						AppManager.getAppManager().AppExit(cont);
					}
				});

		dialog.create().show();

	}

	/**
	 * 删除指定天数之前的缓存图片
	 * 
	 * @param context
	 * @param days
	 */
	public static void delCachePicByDays(Context context, int days) {
		// 24L makes the product a long so large day counts don't overflow int, e.g. 7 days is
		// 604,800,000 ms.
		long day = days * 24L * 60 * 60 * 1000;
		long curday = System.currentTimeMillis();
		long lastday = curday - day;
		if (DEBUG)
			Log.i(TAG, ProjectUtils.getExternalStoragePath(context));
		// Scans only the storage root itself; subfolders such as cache/ and attachments/ are
		// skipped by the isFile check below.
		File file = new File(ProjectUtils.getExternalStoragePath(context));
		if (!file.exists()) {
			file.mkdirs();
		}
		File[] array = file.listFiles();
		for (int i = 0; array != null && i < array.length; i++) {
			if (array[i].isFile()) {
				File temp = array[i];
				// The lastday > 0 check keeps every file when the cutoff falls at or before the
				// epoch, e.g. for a very large day count.
				if (lastday > 0 && temp.lastModified() < lastday) {
					temp.delete();
				}
			}
		}
	}

	public static String getAppVersionName(Context context) {
		String versionName = "";
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;

			// A null or empty version name is reported as ""; a missing package also yields ""
			// after the stack trace is printed.
			if (null == versionName || versionName.length() <= 0) {
				return "";
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static void sendMessage(String msg, Context context) {
		if (!TextUtils.isEmpty(msg)) {
			// The text is placed after smsto:, so it becomes the recipient address of the SENDTO
			// intent; empty input only shows a toast.
			Uri uri = Uri.parse("smsto:" + msg);
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			context.startActivity(intent);
		} else {
			Toast.makeText(context, R.string.common_contacts_unavailable_phone, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Each entry must be at least five characters long, or substring throws. The first five
	 * characters are dropped as a prefix, and entries whose remainder is blank are filtered out.
	 * Zero usable entries show a toast, one is dialed at once, and several are offered in a
	 * chooser that lists the full strings.
	 */
	public static void getAvailableNum(final String[] numbers, final Context context) {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < numbers.length; i++) {
			if (!TextUtils.isEmpty(numbers[i].substring(5, numbers[i].length()).trim())) {
				list.add(numbers[i]);
			}
		}
		final String[] availableNums = new String[list.size()];
		for (int i = 0; i < availableNums.length; i++) {
			availableNums[i] = list.get(i);
		}
		if (availableNums.length == 0) {
			Toast.makeText(context, R.string.common_contacts_unavailable_phone, Toast.LENGTH_SHORT).show();
		} else if (availableNums.length == 1) {
			callPhone(availableNums[0].substring(5, availableNums[0].length()), context);
		} else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle("选择号码");
			dialog.setItems(availableNums, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					callPhone(availableNums[which].substring(5, availableNums[which].length()), context);
				}
			});
			dialog.create().show();
		}
	}

	@SuppressWarnings("static-access")
	public static void callPhone(String phone, Context context) {
		if (!TextUtils.isEmpty(phone)) {
			Uri uri = Uri.parse("tel:" + phone);
			// ACTION_CALL dials straight away instead of opening the dialer, and it needs the
			// CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, uri);
			context.startActivity(intent);
		} else {
			Toast.makeText(context, R.string.common_contacts_unavailable_phone, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 安装apk
	 * 
	 * @param url
	 * @return
	 */

	public static Intent installAPk(File url) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// The intent is only built here; the caller must start it.
		i.setDataAndType(Uri.fromFile(url), "application/vnd.android.package-archive");
		return i;
	}

	/**
	 * 使用系统自带的DownloadManager下载文件
	 * 
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static long downloadFile(String title, String url, Context context) {
		long id = 0;
		// The application context must be an AppContext, which supplies both the cookie and the
		// list of download IDs.
		AppContext appContext = (AppContext) context.getApplicationContext();
		// The URL needs a slash past position 0 to yield a file name; otherwise nothing is
		// enqueued and 0 is returned.
		int index = url.lastIndexOf('/');
		if (index > 0) {
			DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Request down = new Request(Uri.parse(url));
			down.setAllowedNetworkTypes(Request.NETWORK_MOBILE | Request.NETWORK_WIFI);
			// 下载过程中在通知栏显示该下载
			down.setShowRunningNotification(true);
			down.setVisibleInDownloadsUi(true);
			// The download request carries the cookie the app currently holds.
			down.addRequestHeader("cookie", appContext.getCookie());
			if (DEBUG) {
				Log.i(TAG, getAttachmentExternalStoragePath(context));
				Log.i(TAG, url.substring(index + 1));
			}
			// The file name is the text after the last slash, e.g. ".../files/a.pdf" is saved as
			// a.pdf in the attachments folder.
			down.setDestinationInExternalPublicDir(getAttachmentRelativeStoragePath(context), url.substring(index + 1));
			down.setTitle(title);
			id = manager.enqueue(down);
			// The ID is both recorded in AppContext's download list and returned.
			appContext.getDownloadList().add(id);
			Toast.makeText(appContext, title + "已加入到下载队列", Toast.LENGTH_SHORT).show();
		}
		return id;
	}

	public static String getMsg(int id, Context context) {
		return context.getResources().getString(id);
	}

	public static boolean isMobileNumberValid(final Context context, String tel) {
		// check input number
		boolean pass = false;
		// Accepts exactly 11 digits; e.g. a 10-digit number, or one containing a hyphen, fails and
		// shows a toast.
		if (!TextUtils.isDigitsOnly(tel) || tel.length() != 11) {
			Toast toast = Toast.makeText(context, R.string.common_telno_invalid, Toast.LENGTH_SHORT);
			toast.show();
		} else {
			pass = true;
		}
		return pass;
	}

	public static boolean isVeriCodeValid(final Context context, boolean isVerviCodeValid, String vericode,
			String veriCode) {
		boolean pass = false;
		// Passes only when the flag is true and the two codes are exactly equal, case included.
		if (!isVerviCodeValid || !vericode.equals(veriCode)) {
			Toast toast = Toast.makeText(context, R.string.common_vericode_invalid, Toast.LENGTH_SHORT);
			toast.show();
		} else {
			pass = true;
		}
		return pass;
	}

	public static boolean checkEditEmpty(final Context context, EditText edit, String tip) {
		boolean ret = false;
		// Returns true when the field is empty, which is the opposite sense from the other
		// validators.
		if (TextUtils.isEmpty(edit.getText().toString())) {
			makeToast(context, tip);
			ret = true;
		}
		return ret;
	}

	public static boolean matches(EditText edit, String regular) {
		// String.matches requires the whole text to match the pattern, not just part of it.
		return edit.getText().toString().matches(regular);
	}

	public static boolean matches(final Context context, EditText edit, String regular, String tip) {
		boolean ret = true;
		if (!matches(edit, regular)) {
			makeToast(context, tip);
			ret = false;
		}
		return ret;
	}

	public static void makeToast(final Context context, String tip) {
		Toast toast = Toast.makeText(context, tip, Toast.LENGTH_SHORT);
		// The toast is centered on screen rather than shown at the default bottom position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static boolean isUserNameValid(final Context context, String username) {
		boolean pass = false;
		// Only emptiness is checked, so any non-empty name passes.
		if (TextUtils.isEmpty(username)) {
			Toast toast = Toast.makeText(context, R.string.common_username_invalid, Toast.LENGTH_SHORT);
			toast.show();
		} else {
			pass = true;
		}
		return pass;
	}

}
