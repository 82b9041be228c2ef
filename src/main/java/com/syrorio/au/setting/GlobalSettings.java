/*
 * Holds a debug flag, off by default and changeable at runtime, that gates LogPrint output.
 */
package com.syrorio.au.setting;

public class GlobalSettings {
	/** 是不是调试版本 */
	public static boolean DEBUG = false;
}
