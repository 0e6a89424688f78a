/*
 * Lets a new user register with a phone number, a verification code, a password typed twice and an
 * agreement checkbox. The get-code button starts a 60-second countdown and then asks the web
 * service to send a code with purpose "register". register checks the fields in order (phone,
 * password, confirmation, code, then matching passwords) and shows the message for the first one
 * that fails. Server calls run behind a non-cancelable progress dialog that each callback
 * dismisses. A successful registration closes the screen.
 */
package com.fenvoria.fsysalesperson;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.fenvoria.fsysalesperson.app.MyProgressDialog;
import com.fenvoria.vehiclemanager.util.Util;
import com.fenvoria.vehiclemanager.webservice.RegisterListener;
import com.fenvoria.vehiclemanager.webservice.SendRegisterCodeListener;
import com.fenvoria.vehiclemanager.webservice.VehicleManagerWebService;

public class RegisterActivity extends Activity {

	private Button btn_bar_back;
	private EditText et_phone;
	private EditText et_code;
	private Button btn_get_code;
	private EditText et_password;
	private EditText et_re_password;
	private Button btn_register;
	private CheckBox cb_agreement;
	private Button btn_agreement;
	/**
	 * Counts down 60000 ms in 1000 ms ticks; one instance serves every get-code press.
	 */
	private TimeCount time = new TimeCount(60000, 1000);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		btn_bar_back = (Button) findViewById(R.id.btn_bar_back);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		et_password = (EditText) findViewById(R.id.et_password);
		et_re_password = (EditText) findViewById(R.id.et_re_password);
		cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);
		btn_agreement = (Button) findViewById(R.id.btn_agreement);
		btn_register = (Button) findViewById(R.id.btn_register);
		// 返回
		btn_bar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 获取验证码
		btn_get_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendRegisterCode();
			}
		});

		// 服务协议
		btn_agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this, AgreementActivity.class);
				startActivity(intent);
			}
		});
		// 注册
		btn_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				register();
			}
		});
		// 注册按钮仅在同意协议时可用
		btn_register.setEnabled(true);
		// Checking or unchecking the agreement box sets the register button's enabled state to
		// match.
		cb_agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					btn_register.setEnabled(true);
				}else{
					btn_register.setEnabled(false);
				}
			}
		});
	}
	/**
	 * 发送注册验证码
	 */
	private void sendRegisterCode() {
		String mobile_number = et_phone.getText().toString();
		if(TextUtils.isEmpty(mobile_number)){
			Util.showToast(getResources().getString(R.string.please_enter_phone_number), this);
		}else{
			// The countdown starts before the request is sent and whatever its outcome, so the
			// button stays locked for the full minute even after an error.
			time.start();
			String purpose = "register";//验证码用途
			final MyProgressDialog pd =new MyProgressDialog(this,getResources().getString(R.string.data_updating));
			// Back cannot cancel the dialog; only the onSuccess or onError callback dismisses it.
			pd.setCancelable(false);
			pd.show();
			VehicleManagerWebService.sendRegisterCode(mobile_number, purpose, new SendRegisterCodeListener() {

				@Override
				public void onSuccess(String code, String msg) {
					pd.dismiss();
					Util.showToast(msg, RegisterActivity.this);
				}

				@Override
				public void onError(String code, String msg) {
					pd.dismiss();
					Util.showToast(msg, RegisterActivity.this);
				}
			});
		}
	}

	/**
	 * 注册
	 */
	private void register() {
		String mobile_number = et_phone.getText().toString();
		if(TextUtils.isEmpty(mobile_number)){
			Util.showToast(getResources().getString(R.string.please_enter_phone_number), this);
		}else{
			String password = et_password.getText().toString();
			if(TextUtils.isEmpty(password)){
				Util.showToast(getResources().getString(R.string.please_enter_password), this);
			}else{
				String confirm_password = et_re_password.getText().toString();
				if(TextUtils.isEmpty(confirm_password)){
					Util.showToast(getResources().getString(R.string.please_enter_re_password), this);
				}else{
					String validate_code = et_code.getText().toString();
					if(TextUtils.isEmpty(validate_code)){
						Util.showToast(getResources().getString(R.string.please_enter_code), this);
					}else{
						// Equality is checked last, only after all four fields are non-empty.
						if(!password.equals(confirm_password)){
							Util.showToast(getResources().getString(R.string.password_not_same), this);
						}else{
							final MyProgressDialog pd =new MyProgressDialog(this,getResources().getString(R.string.data_updating));
							pd.setCancelable(false);
							pd.show();
							VehicleManagerWebService.register(
									mobile_number, password, validate_code,new RegisterListener() {

										@Override
										public void onSuccess(String code, String msg) {
											pd.dismiss();
											Util.showToast(msg, RegisterActivity.this);
											// Only success closes the activity; on error the
											// entered values remain for another try.
											finish();
										}

										@Override
										public void onError(String code, String msg) {
											pd.dismiss();
											Util.showToast(msg, RegisterActivity.this);
										}
									});
						}
					}
				}
			}
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the button's label and makes it clickable again.
			btn_get_code.setText(getResources().getString(R.string.get_code));
			btn_get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_get_code.setClickable(false);
			// Integer division drops the fraction, e.g. 59500 ms left shows 59 followed by the
			// seconds string; clicking is turned off again on every tick.
			btn_get_code.setText(millisUntilFinished / 1000+getResources().getString(R.string.string_second));
		}
	}
	

}
