/*
 * A button that shows a date as yyyy-MM-dd text and opens a date picker when clicked. One Calendar
 * holds the current date. The picker takes its starting values from that Calendar and writes the
 * chosen date back with the time cleared. updateDate then renders the text and passes the listener
 * a time parsed back from that text. Clicks open the picker only after showDateChooseDialog or
 * setOnClickListenter has installed the click handler.
 */
package com.syrorio.au.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateChooseButton extends Button {
	private Context context;

	private Calendar cal;

	public interface onDateChooseListener {
		public void onDateChoose(long time);
	}

	private onDateChooseListener listener;

	public DateChooseButton(Context context) {
		super(context);
		init(context);
	}

	public DateChooseButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		cal = Calendar.getInstance();
	}

	public void showDateChooseDialog(long lastTime) {
		// A lastTime of 0 keeps the calendar's value from init, which is the current moment, so 0
		// means no earlier date rather than the epoch.
		if (lastTime != 0)
			cal.setTimeInMillis(lastTime);

		updateDate(cal);
		setOnClickListenter();
	}

	public void setOnClickListenter() {
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new DatePickerDialog(context,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								cal.set(Calendar.YEAR, year);
								cal.set(Calendar.MONTH, monthOfYear);
								cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

								// 清零时间
								cal.set(Calendar.HOUR_OF_DAY, 0);
								cal.set(Calendar.MINUTE, 0);
								cal.set(Calendar.SECOND, 0);
								cal.set(Calendar.MILLISECOND, 0);

								updateDate(cal);

							}

						}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
						cal.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
	}

	public void setOnDateChooseListener(onDateChooseListener listener) {
		// Only the first listener is kept, and later calls are ignored while one is set.
		if (this.listener == null) {
			this.listener = listener;
		}
	}

	private void updateDate(Calendar cal) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String text = simpleDateFormat.format(cal.getTime());
		setText(text);
		if (listener != null) {
			// The time comes from the formatted text, so it is local midnight of the shown day
			// even when cal still carries a time of day from showDateChooseDialog.
			listener.onDateChoose(getTime(text));
		}
	}

	public long getTime(String date) {
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		Date date1 = new Date();
		try {
			date1 = sd.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			// A parse failure is reported to the listener as 0, the same value
			// showDateChooseDialog treats as no date.
			return 0;
		}

		return date1.getTime();
	}

}
