package com.syrorio.au.twodimensioncode;

import android.os.AsyncTask;

/**
 * Interface to abstract the {@link AsyncTask#execute} method, which varies
 * between SDK versions.
 * 
 */
public interface AsyncTaskExecInterface {
	<T> void execute(AsyncTask<T, ?, ?> task, T... args);
}
