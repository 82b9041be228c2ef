/*
 * Thin wrapper over android.util.Log: error and warning always log, while debug, info and verbose
 * log only when GlobalSettings.DEBUG is true.
 */
package com.syrorio.au.util;

import android.util.Log;

import com.syrorio.au.setting.GlobalSettings;

public class LogPrint
{
    public static void e(String tag,String info){
    	Log.e(tag,info);
    }
    public static void w(String tag,String info){
    	Log.w(tag,info);
    }
    public static void d(String tag,String info){
    	// The flag is checked on each call, after the caller has already built the info string.
    	if(GlobalSettings.DEBUG){
    		Log.d(tag, info);
    	}
    }
    public static void i(String tag,String info){
    	if(GlobalSettings.DEBUG){
    		Log.i(tag, info);
    	}
    }
    public static void v(String tag,String info){
    	if(GlobalSettings.DEBUG){
    		Log.v(tag, info);
    	}
    }
}
