/*
 * Shows a list of strings in a popup at a screen position and reports the chosen item. showAt
 * builds the PopupWindow with the supplied adapter on first use and reuses it afterwards. A row
 * click dismisses the window and passes the item from mList and its position to the listener set
 * by setItemClickListener. mList must hold the same items in the same order as the adapter, since
 * positions index into it.
 */
package com.fenvoria.vehiclemanager.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvoria.fsysalesperson.R;
import com.fenvoria.vehiclemanager.adapter.StringAdapter;

import java.util.List;

public class ListPopHelper {

	private Activity mActivity;
	private IDropdownItemClickListener mItemClickListener;
	private TextView mTextView;
	private List<String> mList;
	private StringAdapter mAdapter;
	public PopupWindow mPopupWindow;
	public ListPopHelper(Activity activity, List<String> list, StringAdapter adapter) {
		super();
		this.mActivity = activity;
		this.mList = list;
		this.mAdapter = adapter;
	}


	/**
	 * Treats the clicked view as a TextView and reports its text with position -1, since no list
	 * position is known here.
	 */
	private View.OnClickListener mAreaDropdownItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mPopupWindow != null
					&& mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			if (mItemClickListener != null) {
				TextView tv = (TextView) v;
				mItemClickListener.onItemClick(tv.getText().toString(),-1);
			}
		}
	};


	public void showAt(final int[] location, int width, int height, int type) {

		// Only the first call builds the window, so width, height and type passed on later calls
		// have no effect.
		if (mPopupWindow == null) {
			LayoutInflater inflater = mActivity.getLayoutInflater();
			final View contentView;
			// A type of 0 picks the pop_dropdown layout, and any other value picks
			// pop_dropdown_scroll.
			if(type==0){
				contentView = inflater.inflate(R.layout.pop_dropdown, null);
			}else{
				contentView = inflater.inflate(R.layout.pop_dropdown_scroll, null);
			}
			final ListView listView = (ListView) contentView
					.findViewById(R.id.lv_dropdown);
			
			listView.setAdapter(mAdapter);
			mPopupWindow = new PopupWindow(contentView, width,
					height);
			mPopupWindow.setBackgroundDrawable(mActivity.getResources()
.getDrawable(
					R.drawable.bg_dropdown2));
			// the window can be inside click
			mPopupWindow.setTouchable(true);
			// the window can not outside click
			mPopupWindow.setOutsideTouchable(false);
			// the window can be focusable
			mPopupWindow.setFocusable(true);
			mPopupWindow.update();
			listView.setOnItemClickListener(mAreaDropItemListener);
		}
		mPopupWindow
				.setAnimationStyle(R.style.TypeSelAnimationFade);
		// location needs at least two entries. x is shifted 5 px left, so {100, 300} places the
		// window at (95, 300).
		mPopupWindow.showAtLocation(
				mActivity.getWindow().getDecorView(), Gravity.NO_GRAVITY ,
				location[0] - 5, location[1]);
	}


	private AdapterView.OnItemClickListener mAreaDropItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (mPopupWindow != null
					&& mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			if (mItemClickListener != null) {
				System.out.println("size:"+mList.size()+",arg:"+position+"ll:"+mList.get(position));
				// A position past the end of mList throws IndexOutOfBoundsException, after the
				// popup has already been dismissed.
				mItemClickListener.onItemClick(mList.get(position),position);
			}
		}
	};

	public void setItemClickListener(IDropdownItemClickListener listener) {
		mItemClickListener = listener;
	}


	public void dismiss() {

	}
}
