package com.syrorio.au.util;

/**
 * Activity 请求码
 */

public final class RequestCode {
	/**
	 * 一维码扫描
	 */
	public static int SCAN_ONE_CODE = 1;

	/**
	 * 32位二维码扫描
	 */
	public static int SCAN_32_CODE = 2;

	/**
	 * 从图片库取图片
	 */
	public static final int REQUESTCODE_GALLERY = 3;
	
}
