/*
 * Runs the update flow in a set order. checkAppUpdate compares GlobalVars.latestVersion with the
 * installed version name, showNoticeDialog offers the update, showDownloadDialog builds the
 * progress view, and downloadApk then fetches the file on a worker thread. The worker reports back
 * through mHandler, which runs on the main looper so it may touch the dialog. The steps share
 * state through the singleton's fields: the context from the last check, the dialog, its views and
 * the target file path.
 */
package com.syrorio.au.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvevio.common.utils.FileUtils;
import com.syrorio.au.app.ApiClient;
import com.syrorio.au.app.AppContext;
import com.syrorio.au.app.AppException;
import com.syrorio.au.setting.GlobalConstants;
import com.syrorio.au.setting.GlobalVars;
import com.syrorio.austore.R;

import java.io.File;

/**
 * Compares the server's latest version (GlobalVars) with the running one; when it is newer, offers
 * the download, fetches the file with progress and hands it to the installer.
 */
public class UpdateManager {

	/**
	 * There is one shared instance, and each checkAppUpdate call replaces its stored context.
	 */
	private static UpdateManager updateManager;
	private Context mContext;
	private AlertDialog downloadDialog;
	private ProgressBar mProgress;
	private TextView mProgressText;
	private String apkFilePath;

	/**
	 * Tied to the main looper, so messages posted from the download thread update the views on the
	 * UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GlobalConstants.NOTIFY_DOWNLOADING:
				// arg1 is the percentage, set both as the bar's progress and as the label text.
				mProgress.setProgress(msg.arg1);
				mProgressText.setText(msg.arg1 + "%");
				break;
			case GlobalConstants.NOTIFY_DOWNLOADED:
				downloadDialog.dismiss();
				// Once the download completes, the file path set in downloadApk is handed to the
				// installer intent.
				mContext.startActivity(ProjectUtils.installAPk(new File(apkFilePath)));
				break;
			// For this case, obj must be an AppException, which shows its own toast.
			case MsgWhat.APP_EXCEPTION:
				downloadDialog.dismiss();
				((AppException) msg.obj).makeToast(mContext);
				break;
			}
		}
	};

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * Shows the new version's dialog and returns true when the server has a newer version; else
	 * returns false, and says that this is the latest version when isShowMsg is set.
	 */
	public boolean checkAppUpdate(Context context, boolean isShowMsg) {
		this.mContext = context;
		String curVersion = ProjectUtils.getAppVersionName(context);
		// Only a strictly newer server version brings up the prompt; an equal one falls through to
		// the up-to-date branch.
		if (compareVersion(GlobalVars.latestVersion, curVersion) > 0) {
			showNoticeDialog();
			return true;
		}
		if (isShowMsg) {
			ProjectUtils.makeToast(context, "当前已经是最新版本");
		}
		return false;
	}

	/**
	 * Compares dotted version numbers part by part: "1.10" is newer than "1.9"; a missing part
	 * counts as 0 and a null version as the oldest.
	 */
	public static int compareVersion(String v1, String v2) {
		if (v1 == null || v2 == null) {
			// Null sorts oldest: null against "1.0" gives -1, and two nulls give 0.
			return v1 == null ? (v2 == null ? 0 : -1) : 1;
		}
		String[] a = v1.trim().split("\\.");
		String[] b = v2.trim().split("\\.");
		// Example: "2.0" against "2" runs two rounds; the second compares 0 with the filled-in 0,
		// so the result is 0.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? parsePart(a[i]) : 0;
			int y = i < b.length ? parsePart(b[i]) : 0;
			if (x != y) {
				return x > y ? 1 : -1;
			}
		}
		return 0;
	}

	private static int parsePart(String part) {
		try {
			// A non-numeric part such as "beta" counts as 0, so "1.beta" equals "1.0".
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("发现新版本：" + GlobalVars.latestVersion);
		builder.setMessage(GlobalVars.versionDesc);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在下载新版本");
		View v = LayoutInflater.from(mContext).inflate(R.layout.update_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mProgressText = (TextView) v.findViewById(R.id.update_progress_text);
		builder.setView(v);
		// The dialog cannot be cancelled, so it stays until the handler dismisses it on completion
		// or error.
		builder.setCancelable(false);
		downloadDialog = builder.create();
		downloadDialog.show();
		// The views are looked up before the download starts, because progress messages may arrive
		// right away.
		downloadApk();
	}

	private void downloadApk() {
		// A path starting with "/" is joined to URL_BASE, so "/app/x.apk" becomes URL_BASE plus
		// "/app/x.apk"; a full address is used as it is.
		final String url = GlobalVars.versionUrl.startsWith("/") ? GlobalConstants.URL_BASE
				+ GlobalVars.versionUrl : GlobalVars.versionUrl;
		// The file name is taken from the resolved address and placed in the attachment storage
		// folder.
		apkFilePath = ProjectUtils.getAttachmentExternalStoragePath(mContext) + FileUtils.getFileName(url);
		new Thread() {
			public void run() {
				try {
					// Receives mHandler, so the download can post its messages back to the main
					// thread.
					ApiClient.getNetFile(AppContext.getInstance(), url, mHandler, apkFilePath);
				} catch (AppException e) {
					mHandler.sendMessage(mHandler.obtainMessage(-1, e));
				}
			}
		}.start();
	}
}
