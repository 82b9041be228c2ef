/*
 * Keeps a static stack that activities join through addActivity and leave through finishActivity.
 * finishAllActivity closes every activity that is still running and then empties the stack, and
 * AppExit does exactly that.
 */
package com.talvevio.common.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Stack of the app's open activities, so that all of them can be closed at once.
 */
public class AppManager {

	/**
	 * Static and shared by every caller, whichever instance they hold.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Removes the activity from the stack and finishes it if it is still running.
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public void finishAllActivity() {
		// Iterates over a copy, so the stack can change while activities finish without breaking
		// the loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			// Activities that are already finishing are skipped, so none is finished twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	public void AppExit(Context context) {
		finishAllActivity();
	}
}
