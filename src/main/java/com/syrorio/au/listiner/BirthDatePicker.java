/*
 * A thin subclass that passes its context, listener and starting date straight to the platform
 * date picker dialog.
 */
package com.syrorio.au.listiner;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * Date picker dialog opened on the given year, month (from 0) and day.
 */
public class BirthDatePicker extends DatePickerDialog {

	public BirthDatePicker(Context context, OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
	}
}
