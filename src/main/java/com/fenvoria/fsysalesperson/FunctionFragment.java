/*
 * Builds the function screen: onCreateView inflates the layout, keeps the host activity, prepares
 * a horizontal progress dialog, then sets the title and looks up the tiles. Each onResume calls
 * getTaskNums, which shows a non-cancelable updating dialog on mActivity.
 */
package com.fenvoria.fsysalesperson;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvoria.fsysalesperson.app.MyProgressDialog;
import com.fenvoria.vehiclemanager.util.TitlebarHelper;

public class FunctionFragment extends Fragment {

    private TitlebarHelper mTitler;
	private View rootView;
	
	private Activity mActivity;
	
	/**
	 * Only read and written through setActived and getActived; nothing else in this fragment acts
	 * on it.
	 */
	private boolean mIsActived = false; 
	private RelativeLayout rel_viol;
	private RelativeLayout rel_fuel;
	private RelativeLayout rel_task;
	private RelativeLayout rel_mile;
	private RelativeLayout rel_monitor;
	private RelativeLayout rel_charging;
	
	private TextView tv_task_count;

	private ProgressDialog mProgressDlg;
	
	public void setActived(boolean isactived){
		this.mIsActived = isactived;
	}
	
	public boolean getActived(){
		return this.mIsActived;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		rootView = inflater.inflate(R.layout.fragment_function, null);
		// Must be set before init, because setTitle passes mActivity to TitlebarHelper.
		mActivity = getActivity();
		
		mProgressDlg = new ProgressDialog(getActivity());
	    mProgressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    mProgressDlg.setIndeterminate(false);
		
		init();
		
	    return rootView;
	}
	
	private void init(){
		// Title first, then the view lookup; both read rootView, which onCreateView sets before
		// calling init.
		setTitle();
		findView();
	}
	
	private void findView(){
		rel_viol = (RelativeLayout) rootView.findViewById(R.id.rel_viol);
		rel_fuel = (RelativeLayout) rootView.findViewById(R.id.rel_fuel);
		rel_task = (RelativeLayout) rootView.findViewById(R.id.rel_task);
		rel_mile = (RelativeLayout) rootView.findViewById(R.id.rel_mile);
		rel_monitor = (RelativeLayout) rootView.findViewById(R.id.rel_monitor);
		rel_charging = (RelativeLayout) rootView.findViewById(R.id.rel_charging);
		
		tv_task_count = (TextView) rootView.findViewById(R.id.tv_task_count);
	}
	
	private void setTitle() {
		mTitler = new TitlebarHelper(mActivity, rootView);
		mTitler.setOnlyTitle("功能");
	}
	
	@Override
	public void onStart() {		
		super.onStart();
		
		// Refreshed here so that getTaskNums, called from onResume after onStart, uses the current
		// host activity.
		mActivity = this.getActivity();
	}
	
	@Override
	public void onResume() {		
		super.onResume();
		
		this.getTaskNums();
	}
	
	public void getTaskNums(){
	    	// A new dialog is built on every call, so each resume shows another one with the
	    	// data_updating text, and the user cannot cancel it.
	    	MyProgressDialog pd = new MyProgressDialog(mActivity, mActivity.getResources().getString(R.string.data_updating));
			pd.setCancelable(false);
			pd.show();

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results other than RESULT_OK are ignored, and every request code falls to the default
		// branch.
		if (resultCode == Activity.RESULT_OK) {
			switch(requestCode){	
			default:
				break;
			}
		}	
	}
}
