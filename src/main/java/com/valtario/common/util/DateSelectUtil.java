/*
 * Attaches itself as the click listener of one TextView. Each click parses the view's text with
 * Constants.FORMAT_ONE and opens a DatePickerDialog on that date. The chosen date is written back
 * in the same format.
 */
package com.valtario.common.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择：点击文本框弹出日期选择框（初始为框中的日期），选定后以 yyyy-MM-dd 写回文本框
 */
public class DateSelectUtil implements View.OnClickListener {

	private Context context;
	private TextView dateView;

	public DateSelectUtil(Context context, TextView dateView) {
		this.context = context;
		this.dateView = dateView;
		dateView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final SimpleDateFormat format = new SimpleDateFormat(Constants.FORMAT_ONE, Locale.CHINA);
		// Starts at the current date; a successful parse below replaces it.
		final Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(dateView.getText().toString()));
		} catch (ParseException e) {
			// 框中不是日期时从今天开始选
		}
		// DatePicker months are zero-based like Calendar.MONTH, so the values pass through
		// unchanged in both directions.
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				calendar.set(year, monthOfYear, dayOfMonth);
				dateView.setText(format.format(calendar.getTime()));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
}
