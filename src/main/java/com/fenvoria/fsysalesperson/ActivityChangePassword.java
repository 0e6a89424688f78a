/*
 * Lets a signed-in user change the password. modifyPassword checks the three fields in order and
 * stops at the first empty field, or at a mismatch between the new and repeated passwords, with a
 * toast. It then shows a non-cancelable progress dialog and calls the web service. On success the
 * saved token, login name and password are blanked and the activity returns RESULT_OK to its
 * caller; on error only the message is shown.
 */
package com.fenvoria.fsysalesperson;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenvoria.fsysalesperson.app.MyProgressDialog;
import com.fenvoria.vehiclemanager.util.Util;
import com.fenvoria.vehiclemanager.webservice.ChangePasswordListener;
import com.fenvoria.vehiclemanager.webservice.VehicleManagerWebService;

/**
 * 修改密码界面
 */
public class ActivityChangePassword extends Activity {

	private Button btn_bar_back,btn_submit;
	
	
	private EditText et_old_password,et_password,et_re_password;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		
		btn_bar_back = (Button)this.findViewById(R.id.btn_bar_back);	
		
		et_old_password = (EditText)findViewById(R.id.et_old_password);
		et_password = (EditText)findViewById(R.id.et_password);
		et_re_password = (EditText)findViewById(R.id.et_re_password);
		
		btn_submit = (Button)findViewById(R.id.btn_submit);
		btn_bar_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				modifyPassword();
			}
		});
	}
	//提交修改的密码
	private void modifyPassword() {
		
		// Each check returns early, so only one problem is reported per tap: with every field
		// empty, only the old-password prompt appears.
		String old_password = et_old_password.getText().toString();
		if(TextUtils.isEmpty(old_password)){
			Util.showToast(getResources().getString(R.string.please_enter_old_password),this);
			return;
		}
		String password = et_password.getText().toString();
		if(TextUtils.isEmpty(password)){
			Util.showToast(getResources().getString(R.string.please_enter_new_password),this);
			return;
		}
		String re_pass = et_re_password.getText().toString();
		if(TextUtils.isEmpty(re_pass)){
			Util.showToast(getResources().getString(R.string.please_enter_re_password),this);
			return;
		}
		// The comparison is exact and case-sensitive, so "abc" and "abc " count as different.
		if(!password.equals(re_pass)){
			Util.showToast(getResources().getString(R.string.password_not_same),this);
			return;
		}
		
		final MyProgressDialog pd = new MyProgressDialog(this,getResources().getString(R.string.data_updating));
		// The dialog cannot be cancelled, so the form can't be resubmitted while a request is
		// pending; both callbacks dismiss it.
		pd.setCancelable(false);
		pd.show();

		VehicleManagerWebService.changePassword(old_password,password,re_pass, new ChangePasswordListener() {
			
			@Override
			public void onSuccess(String code, String msg) {
				pd.dismiss();
				Util.showToast(msg,ActivityChangePassword.this);
				// Blanking the stored credentials stops the old login from being reused, and the
				// caller gets RESULT_OK along with the intent that started this screen.
				VehicleManagerWebService.saveToken("");
				VehicleManagerWebService.saveLoginName("");
				VehicleManagerWebService.savePassword("");
				setResult(Activity.RESULT_OK, getIntent());
				finish();
			}
			@Override
			public void onError(String code, String msg) {
				pd.dismiss();
				Util.showToast(msg,ActivityChangePassword.this);
			}
		});
		
	}
}
