/*
 * Two static helpers: one reads the stored push channel id to tell whether binding has happened,
 * the other reads a meta-data string from the manifest.
 */
package com.syrorio.austore.ui.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.syrorio.au.util.Preferences;

/**
 * Push helpers.
 */
public class Utils {

	/**
	 * The device is bound to the push service once a channel id has been stored.
	 */
	public static boolean hasBind(Context context) {
		// A null or empty channel id both count as unbound.
		return !TextUtils.isEmpty(Preferences.getChannid(PreferenceManager.getDefaultSharedPreferences(context)));
	}

	/**
	 * A meta-data value of the application from the manifest, or null.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			// An application with no meta-data block yields null rather than throwing.
			return metaData == null ? null : metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
