/*
 * Holds integer result codes as named constants, so response handling compares against names
 * instead of literals; every value is distinct, including the -1 exception code.
 */
package com.syrorio.au.util;

/**
 * 服务端返回码
 */

public class ServerRetCode {
	/**
	 * APP_EXCEPTION <===> 系统异常
	 */
	public static final int APP_EXCEPTION = -1;
	/**
	 * RETURN_OK <===> 交易成功
	 */
	public static final int RETURN_OK = 1000;
	
	public static final int RETURN_FAIL =10000;
	/**
	 * AUTH_FAIL <===> 认证失败
	 */
	public static final int AUTH_FAIL = 5000;
	
	/**
	 * 该用户在本平台有登录信息，有未处理的或待处理的报单信息
	 */
	public static final int LOGIN_ALL_PENDING = 3001;
	/**
	 * 该用户在本平台没有注册，或注册后没有绑定客户号
	 */
	public static final int LOGIN_NO_BIND = 3002;
	/**
	 * 该用户在本平台有登录信息，但没有正在处理或待处理的报单权限
	 */
	public static final int LOGIN_NO_PERMISSION = 3003;
}
