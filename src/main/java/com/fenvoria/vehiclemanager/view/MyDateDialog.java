/*
 * Shows a dialog of five wheels for picking year, month, day, hour and minute, starting at the
 * current time. onCreate sets the layout, builds and links the wheels, then wires the OK button.
 * One shared change listener reruns updateDays, which resizes the day wheel to the chosen month,
 * and then copies each wheel's position into the y, m, d, h and min fields that the getters
 * return. OK goes to the DateDialogListener, which gets only the clicked view and must call the
 * getters itself.
 */
package com.fenvoria.vehiclemanager.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenvoria.fsysalesperson.R;
import com.fenvoria.vehiclemanager.view.widget.OnWheelChangedListener;
import com.fenvoria.vehiclemanager.view.widget.WheelView;
import com.fenvoria.vehiclemanager.view.widget.adapters.DateArrayAdapter;
import com.fenvoria.vehiclemanager.view.widget.adapters.DateNumericAdapter;
import com.fenvoria.vehiclemanager.view.widget.adapters.NumericWheelAdapter;

import java.util.Calendar;

public class MyDateDialog extends Dialog implements View.OnClickListener{
	Context context;
	/**
	 * Layout set in onCreate; it must hold the five wheel ids and the date_select_ok button. The
	 * one-argument constructor leaves it at 0.
	 */
	int layoutRes;
	private Button mbtn_ok;
	
	/**
	 * Last picked values as calendar values rather than wheel indexes: m and d are one-based and y
	 * is a full year.
	 */
	private int y;
	private int m;
	private int d;
	private int h;
	private int min;
	
	DateDialogListener mlistener;
	
	public MyDateDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	public MyDateDialog(Context context, int layoutRes) {
		super(context);
		this.context = context;
		this.layoutRes = layoutRes;
	}
	
	/**
	 * Only this constructor sets mlistener, which onClick forwards the OK button click to. Without
	 * one, OK just closes the dialog.
	 */
	public MyDateDialog(Context context, int customTheme, int layoutRes,DateDialogListener listener){
		super(context, customTheme);
		this.context = context;
		this.layoutRes = layoutRes;
		this.mlistener = listener;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view has to be set first, because initDateSelectView and findViewById look
		// up views inside it.
		this.setContentView(layoutRes);
		initDateSelectView();
		
		findViewById();
		setListeners();
		
	}
	
	private void findViewById(){
		mbtn_ok = (Button)findViewById(R.id.date_select_ok);
	}
	
	private void setListeners(){
		mbtn_ok.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (mlistener != null) {
			mlistener.onClick(v);
		} else {
			dismiss();
		}
	}

	private void initDateSelectView() {

		final Calendar calendar = Calendar.getInstance();
		final WheelView month = (WheelView) findViewById(R.id.month);
		final WheelView year = (WheelView) findViewById(R.id.year);
		final WheelView day = (WheelView) findViewById(R.id.day);
		final WheelView hours = (WheelView)findViewById(R.id.hour);
		final WheelView mins = (WheelView)findViewById(R.id.mins);
		
		int curYear = calendar.get(Calendar.YEAR);
		int curHours = calendar.get(Calendar.HOUR_OF_DAY);
		int curMinutes = calendar.get(Calendar.MINUTE);
		int curMonth = calendar.get(Calendar.MONTH);
		String month_item[] = new String[]{"01", "02", "03", "04", "05", "06",
                "07", "08", "09", "10", "11", "12"
        };

		// The year wheel runs from this year to ten years ahead, and its index is added to the
		// current year, so index 3 means curYear + 3.
		year.setViewAdapter(new DateNumericAdapter(context, curYear, curYear+10, 0));

		
		month.setViewAdapter(new DateArrayAdapter(context, month_item, curMonth));
		
		// The hour index equals the hour, so h is read straight from getCurrentItem.
		hours.setViewAdapter(new NumericWheelAdapter(context, 0, 23));
		
		// %02d pads minutes to two digits, so 5 shows as 05.
		mins.setViewAdapter(new NumericWheelAdapter(context, 0, 59,"%02d"));
		mins.setCyclic(true);// 是否可循环滑动
		

		// Link the wheels in dropdown
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				
				// Days are updated first, so a day clamped by a shorter month is the value that d
				// records.
				updateDays(year, month, day, hours, mins);
				
				// Indexes become values here: month index 1 gives m = 2, and day index 27 gives d
				// = 28.
				y = calendar.get(Calendar.YEAR)
						+ year.getCurrentItem();
				m = month.getCurrentItem() + 1;
				d = day.getCurrentItem() + 1;

				h = hours.getCurrentItem();
				min = mins.getCurrentItem();
				
				System.out.println("--calendar.get(Calendar.MONTH)--"+calendar.get(Calendar.MONTH));
				System.out.println("--getCurrentItem--"+month.getCurrentItem());
				System.out.println("year:"+y+",month:"+m+",day:"+d+",h:"+h+",min:"+min);
			}

		};

		
		month.setCurrentItem(curMonth);
		month.addChangingListener(listener);

		// year set
		year.setCurrentItem(curYear);
		year.addChangingListener(listener);
		
		// day
		updateDays(year, month, day, hours, mins);
		// The day index is zero-based, so the 15th is index 14.
		day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		day.addChangingListener(listener);
		
		hours.setCurrentItem(curHours);
		mins.setCurrentItem(curMinutes);
		hours.addChangingListener(listener);
		mins.addChangingListener(listener);
		
		// The listener runs only on a change, so these seed the fields with the current time for
		// getters called before any scroll.
		y=curYear;
		m=curMonth+1;
		d=calendar.get(Calendar.DAY_OF_MONTH);
		h=curHours;
		min=curMinutes;
	}

	/*
	 * Updates day wheel. Sets max days according to selected month and year
	 */
	private void updateDays(WheelView year, WheelView month, WheelView day,WheelView hours,WheelView mins) {
		Calendar calendar = Calendar.getInstance();
		// start from the first day so that changing year/month cannot roll over into another month
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)
				+ year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		// Length of the chosen month in the chosen year, for example 29 for February of a leap
		// year.
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DAY_OF_MONTH, Math.min(maxDays, day.getCurrentItem() + 1));
		day.setViewAdapter(new DateNumericAdapter(context, 1, maxDays, calendar.get(Calendar.DAY_OF_MONTH) - 1));
		// Clamps the kept day: moving from the 31st (index 30) to a 30-day month gives curDay 30
		// and index 29.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
		
		calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + hours.getCurrentItem());
		calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + mins.getCurrentItem());
	}

	 public int getY() {
		return y;
	}

	public int getM() {
		return m;
	}

	public int getD() {
		return d;
	}

	public int getH() {
		return h;
	}

	public int getMin() {
		return min;
	}

	public interface DateDialogListener{
		 void onClick(View v);
		 }
	
}
