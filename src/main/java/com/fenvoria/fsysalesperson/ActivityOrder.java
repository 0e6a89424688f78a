/*
 * Collects a vehicle rental request from a form and submits it through VehicleManagerWebService.
 * onCreate binds the views and wires pickers for the start, end and boarding times. It also starts
 * an address selector for a result and fills a use-type spinner from a base dictionary fetched at
 * startup. Pressing save runs applyRent, which validates the required fields and builds a RentInfo
 * from the current view text. On an expired token, applyRent logs in again with the stored
 * credentials and calls itself again on success; a failed login clears the stored credentials and
 * returns to the login screen.
 */
package com.fenvoria.fsysalesperson;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.fenvoria.fsysalesperson.app.MyProgressDialog;
import com.fenvoria.vehiclemanager.bean.AccessToken;
import com.fenvoria.vehiclemanager.bean.BaseDicInfo;
import com.fenvoria.vehiclemanager.bean.RentInfo;
import com.fenvoria.vehiclemanager.util.DateTimePickDialogUtil;
import com.fenvoria.vehiclemanager.util.Util;
import com.fenvoria.vehiclemanager.webservice.ApplyRentListener;
import com.fenvoria.vehiclemanager.webservice.GetBaseDicListener;
import com.fenvoria.vehiclemanager.webservice.LoginListener;
import com.fenvoria.vehiclemanager.webservice.VehicleManagerWebService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityOrder extends Activity {
	EditText mEtPersonNum;
	EditText mEtGetOnAddress;
	Button mEtGetOnTime;
	Button mEtStartTime;
	Button mEtEndTime;
	EditText mEtReason;
	Button mBtnBarBack;	
	Button btn_bar_save;
	Spinner s_user_type;
	ImageView iv_get_no_address_map;
	RelativeLayout rl_get_on_time;
	RelativeLayout rl_get_on_address;
	RelativeLayout rl_user_type;
	/**
	 * Base request code. The address selector is started with SELECTTYPE+1, which is 2, and
	 * onActivityResult matches that same sum.
	 */
	private static int SELECTTYPE=1;
	
	String mdate;
	String mDate;
	String mGetOnAddress;
	/**
	 * Item code of the selected use type, set by the spinner listener. It stays null until a
	 * selection event fires, and applyRent passes it on as is.
	 */
	String mUserType;
	
	/**
	 * VR_USER_TYPE_ID：用车类型的id
	 */
	final String VR_USER_TYPE_ID = "UseType";
	
	/**
	 * Rows for the spinner adapter, each a map with the keys item_code and item_name; the
	 * SimpleAdapter binds them to tv_code and tv_name.
	 */
	List<Map<String,String>> sdataList=new ArrayList<Map<String,String>>();
	//日期
	int mDateYear;
	int mDateMonthOfYear;
	int mDateDayOfMonth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_order);	
		
	    mBtnBarBack = (Button)findViewById(R.id.btn_bar_back);
	    btn_bar_save = (Button)findViewById(R.id.btn_bar_save);	   
	    mEtStartTime =(Button)findViewById(R.id.et_start_time);
	    mEtEndTime = (Button)findViewById(R.id.et_end_time);
	    rl_get_on_time = (RelativeLayout)findViewById(R.id.rl_get_on_time);
	    mEtGetOnTime = (Button)findViewById(R.id.et_get_on_time);
	    rl_get_on_address = (RelativeLayout)findViewById(R.id.rl_get_on_address);
	    mEtGetOnAddress = (EditText)findViewById(R.id.et_get_on_address);
	    iv_get_no_address_map = (ImageView)findViewById(R.id.iv_get_no_address_map);
	    mEtPersonNum = (EditText)findViewById(R.id.et_person_num);
	    mEtReason =(EditText)findViewById(R.id.et_reason); 
	    rl_user_type = (RelativeLayout)findViewById(R.id.rl_user_type);
	    s_user_type = (Spinner)findViewById(R.id.s_user_type);

	    //获取当前日期
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
	    Date curDate = new Date(System.currentTimeMillis());
		mdate= formatter.format(curDate);
	    
	    mBtnBarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    
	    
	    mEtStartTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a date-time picker seeded with the button's current text and writes the
				// chosen value back into the same button. The end-time and boarding-time buttons
				// follow the same pattern.
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						ActivityOrder.this,mEtStartTime.getText().toString());
				dateTimePicKDialog.dateTimePicKDialog(mEtStartTime);
			}
		});
	    
	    mEtEndTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						ActivityOrder.this,mEtEndTime.getText().toString());
				dateTimePicKDialog.dateTimePicKDialog(mEtEndTime);
			}
		});
	    
	    // Tapping the row around the boarding-time button changes only the hour and minute and
	    // keeps any date prefix. Tapping the button itself opens the full date-time picker set up
	    // below.
	    rl_get_on_time.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The text ends in "HH:mm", alone or after the date that the button's picker
				// writes, so "08:05" and "2026-12-20 08:05" both open the dialog at 8 and 5.
				// Empty text falls back to the current time.
				String date = mEtGetOnTime.getText().toString().trim();
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				if(date.isEmpty()) {
					date = sdf.format(new Date());
				}				
				// day is everything before the last five characters, so for "08:05" it is empty.
				// The listener prepends it unchanged.
				final String day = date.substring(0, date.length()-5);
				int hour = Integer.parseInt(date.substring(date.length()-5, date.length()-3));
				int miniter = Integer.parseInt(date.substring(date.length()-2));
				// The final true selects 24-hour mode, which matches the HH field parsed above.
				TimePickerDialog timerDlg = new TimePickerDialog(ActivityOrder.this, 
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
								// Zero padding keeps the "HH:mm" shape the parse above relies on.
								// A pick of 9 and 5 is written as "09:05", after any date.
								mEtGetOnTime.setText(new StringBuilder(day)
										.append(String.format("%02d", hourOfDay)).append(":")
										.append(String.format("%02d", minute)));
							}
						}, hour, miniter,true);
				timerDlg.show();
			}
		});
	    
	    mEtGetOnTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						ActivityOrder.this,mEtGetOnTime.getText().toString());
				dateTimePicKDialog.dateTimePicKDialog(mEtGetOnTime);
			}
		});
	    
	    
	    iv_get_no_address_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ActivityOrder.this, AddressSelector.class);
				startActivityForResult(i, SELECTTYPE+1);				
			}
		});
	    
	    btn_bar_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyRent();
			}
		});
		
	    VehicleManagerWebService.getBaseDic(VR_USER_TYPE_ID, new GetBaseDicListener() {
			@Override
			public void onTokenExpired() {
			}
			@Override
			public void onSuccess(String code, String msg,
					List<BaseDicInfo> data) {
				// Each dictionary entry becomes one spinner row, in the order received. The
				// adapter is set only after the list is filled, so the spinner stays empty until
				// this callback runs.
				for (BaseDicInfo vr_user_type_info : data) {
					Map<String,String> map=new HashMap<String,String>();
					map.put("item_code",vr_user_type_info.getItem_code());
					map.put("item_name", vr_user_type_info.getItem_name());
					sdataList.add(map);
				}
				SimpleAdapter sadapter = new SimpleAdapter(
						ActivityOrder.this, sdataList,
						R.layout.spinner_item_simple, 
						new String[] { "item_code", "item_name" },
						new int[] { R.id.tv_code, R.id.tv_name });
				s_user_type.setAdapter(sadapter);
			}
			
			@Override
			public void onError(String code, String msg) {
			}
		});
	    
	    
	    
	    
	    /**
	     * 选择用车类型
	     */
	    s_user_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				// The adapter items are the maps from sdataList, so the cast holds. item_code is
				// what the request sends; item_name is only displayed.
				Map<String, String> map = (Map<String, String>) parent.getItemAtPosition(position);
				mUserType = map.get("item_code").toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Checks five required fields in a fixed order: person count, address, boarding time, end
	 * time, start time. Each empty field gets an error mark. Focus goes to the last failing field
	 * in that order, so an empty start time takes focus over all the others. The reason field is
	 * optional.
	 */
	private void applyRent() {
		boolean cancel = false;
		View focusView = null;
		if (TextUtils.isEmpty(mEtPersonNum.getText().toString())) {
			mEtPersonNum.setError(getString(R.string.error_field_required));
			focusView = mEtPersonNum;
			cancel = true;
		}
		if (TextUtils.isEmpty(mEtGetOnAddress.getText().toString())) {
			mEtGetOnAddress.setError(getString(R.string.error_field_required));
			focusView = mEtGetOnAddress;
			cancel = true;
		}		
		if (TextUtils.isEmpty(mEtGetOnTime.getText().toString())) {
			mEtGetOnTime.setError(getString(R.string.error_field_required));
			focusView = mEtGetOnTime;
			cancel = true;
		}
		if (TextUtils.isEmpty(mEtEndTime.getText().toString())) {
			mEtEndTime.setError(getString(R.string.error_field_required));
			focusView = mEtEndTime;
			cancel = true;
		}
		if (TextUtils.isEmpty(mEtStartTime.getText().toString())) {
			mEtStartTime.setError(getString(R.string.error_field_required));
			focusView = mEtStartTime;
			cancel = true;
		}
		
		if (cancel) {
			// Setting both focusable flags before requesting focus lets the time buttons receive
			// it, not only the text fields, including in touch mode.
			focusView.setFocusable(true);
			focusView.setFocusableInTouchMode(true);
			focusView.requestFocus();
			focusView.requestFocusFromTouch();
		} else {
			//执行申请
			RentInfo rentInfo = new RentInfo();
			// Every value is read as plain text from the views at this moment. Nothing is parsed
			// or range-checked here, so the person count and the times are sent exactly as shown.
			rentInfo.setUserType(mUserType);
			rentInfo.setStart_time(mEtStartTime.getText().toString());
			rentInfo.setEnd_time(mEtEndTime.getText().toString());
			rentInfo.setGet_on_time(mEtGetOnTime.getText().toString());
			rentInfo.setGet_on_address(mEtGetOnAddress.getText().toString());
			rentInfo.setPerson_num(mEtPersonNum.getText().toString());
			rentInfo.setReason(mEtReason.getText().toString());

			
			// The dialog is non-cancelable so the user cannot act again while the request is in
			// flight. Each of the three callbacks dismisses it.
			final MyProgressDialog pd = new MyProgressDialog(this, getResources().getString(R.string.committing));
			pd.setCancelable(false);
			pd.show();
			
			VehicleManagerWebService.applyRent(rentInfo, new ApplyRentListener() {
				@Override
				public void onTokenExpired() {
					pd.dismiss();
					
					// Re-login uses the name and password the service kept from the earlier login.
					final String login_name = VehicleManagerWebService.getLoginName();
					final String login_password = VehicleManagerWebService.getPassword();
					
					// This second dialog shadows the outer pd, which is already dismissed; the
					// login callbacks dismiss only this one.
					final MyProgressDialog pd = new MyProgressDialog(ActivityOrder.this, getResources().getString(R.string.logining));
					pd.setCancelable(false);
					pd.show();
					VehicleManagerWebService.login(login_name, login_password, new LoginListener() {	
						@Override
						public void onSuccess(String code, String msg, AccessToken data) {
							Util.showToast(getString(R.string.login_success), ActivityOrder.this);
							pd.dismiss();
							
							// Runs validation and submission again from the current field values,
							// now with the refreshed token.
							applyRent();
						}					
						@Override
						public void onError(String code, String msg) {
							Util.showToast(msg, ActivityOrder.this);
							pd.dismiss();
							
							// Clearing the token, name and password means the next attempt starts
							// from fresh input. CLEAR_TOP with NEW_TASK removes any activities
							// above the login screen if it is already in the stack.
							VehicleManagerWebService.saveToken("");
							VehicleManagerWebService.saveLoginName("");
							VehicleManagerWebService.savePassword("");
							
							Intent i = new Intent(ActivityOrder.this, ActivityLogin.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
							
							ActivityOrder.this.finish();
						}
					});
				}
	
				@Override
				public void onSuccess(String code, String msg) {
					pd.dismiss();
					Util.showToast(msg, ActivityOrder.this);
					
					// RESULT_OK tells the caller that a request was accepted.
					setResult(RESULT_OK);
					finish();
				}
	
				@Override
				public void onError(String code, String msg) {
					pd.dismiss();
					Util.showToast(msg, ActivityOrder.this);
				}
			});
		}
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == SELECTTYPE && resultCode == RESULT_OK) {
			
		} else if(requestCode == SELECTTYPE +1 && resultCode == RESULT_OK) { 
			// The selector returns the chosen address in the title extra. Clearing the error
			// removes any required-field mark that applyRent left.
			mGetOnAddress = data.getExtras().getString("title");
			mEtGetOnAddress.setText(mGetOnAddress);
			mEtGetOnAddress.setError(null);
			
		}
	}
}
