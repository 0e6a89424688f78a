package com.fenvoria.vehiclemanager.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.fenvoria.fsysalesperson.R;
import com.fenvoria.vehiclemanager.view.MyDateDialog;

/**
 * Opens the date and time wheels and writes the pick, "yyyy-MM-dd HH:mm", into a button.
 * The wheels always open at the current date and time.
 */
public class DateTimePickDialogUtil {

	private Activity activity;
	private MyDateDialog dialog;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
	}

	public void dateTimePicKDialog(final Button inputDate) {
		dialog = new MyDateDialog(activity, R.style.dateDialog, R.layout.date_layout,
				new MyDateDialog.DateDialogListener() {
					@Override
					public void onClick(View v) {
						inputDate.setText(String.format("%04d-%02d-%02d %02d:%02d", dialog.getY(), dialog.getM(),
								dialog.getD(), dialog.getH(), dialog.getMin()));
						dialog.dismiss();
					}
				});
		dialog.show();
	}
}
