package com.syrorio.au.util;

/**
 * Input rules, matched against the whole text.
 */
public class RegEx {
	/** 手机号：1开头的11位数字 */
	public static final String phone = "^1[3-9]\\d{9}$";
	/** 密码：6到16位字母或数字 */
	public static final String pwd = "^[A-Za-z0-9]{6,16}$";
}
