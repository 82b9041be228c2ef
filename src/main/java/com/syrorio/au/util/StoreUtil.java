/*
 * Reports whether external storage is mounted, how much space is free and which root paths to use,
 * falling back to internal storage when no card is mounted. getRemainSpace also resets the shared
 * static MIN_NEED_SPACE to 30 or 10 depending on which storage it measured, so readers of that
 * field see the value set by the latest call.
 */
package com.syrorio.au.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StoreUtil {
	public static String hostname = ".photo";
	public static String maximg = ".max";
	public static double MB = 1024 * 1024;
	public static double GB = MB * 1024;
	public static int MIN_NEED_SPACE = 10;// 至少留10M剩余
	static String fileRootPath = "";




	/**
	 * 获取剩余空间（MB）
	 * 
	 * @returnType int
	 */
	public static int getRemainSpace() {
		int remainSpace = 0;
		try {
			StatFs fs = null;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				MIN_NEED_SPACE = 30;
				fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
			} else {
				fs = new StatFs(Environment.getDataDirectory().getPath());
				MIN_NEED_SPACE = 10;
			}
			// The block size is cast to double before multiplying, so large volumes don't overflow
			// int; e.g. 2,560,000 free blocks of 4,096 bytes gives 10,000 MB.
			remainSpace = (int) (fs.getAvailableBlocks() * (double) fs.getBlockSize() / MB);
		} catch (IllegalArgumentException e) {
			// 路径无效时返回0
		}

		return remainSpace;
	}

	/**
	 * 是否存在SD卡
	 * 
	 * @return boolean
	 */
	public static boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取SD卡路径
	 * 
	 * @return
	 */
	public static String getSDPath() {
		String path;
		if (hasSdcard()) {
			File sdDir = null;
			sdDir = Environment.getExternalStorageDirectory();
			path = sdDir.toString();
		} else {
			path = "/mnt/sdcard";
		}

		return path;
	}

	/**
	 * 获取应用自身的存储根路径
	 * 
	 * @return String
	 */
	public static String getSelfRootpath(Context context) {
		String imgpath = "";
		// 有SD卡的情况下存到SD卡中
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			imgpath = Environment.getExternalStorageDirectory().getPath();
		} else {
			// getDir creates the private selfimg directory if it is absent.
			imgpath = context.getDir("selfimg", Context.MODE_PRIVATE).getPath();
		}
		return imgpath;
	}

	
}
