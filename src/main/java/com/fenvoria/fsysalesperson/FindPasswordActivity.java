/*
 * Resets a forgotten password in two service calls. sendCode asks for a code for the entered
 * phone, with purpose "find_password". resetPassword sends the phone, the new password and that
 * code to findPassword. A shared CountDownTimer locks the code button after each request. Each
 * request shows a progress dialog that cannot be cancelled, and its callback dismisses it. The
 * screen closes only after a successful reset.
 */
package com.fenvoria.fsysalesperson;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenvoria.fsysalesperson.app.MyProgressDialog;
import com.fenvoria.vehiclemanager.util.Util;
import com.fenvoria.vehiclemanager.webservice.ChangePasswordListener;
import com.fenvoria.vehiclemanager.webservice.SendRegisterCodeListener;
import com.fenvoria.vehiclemanager.webservice.VehicleManagerWebService;

/**
 * 找回密码: a code sent to the account's phone sets a new password.
 */
public class FindPasswordActivity extends Activity {

	private EditText et_phone;
	private EditText et_code;
	private Button btn_get_code;
	private EditText et_password;
	private EditText et_re_password;

	/** 60 s before another code can be asked for, as on the register screen. */
	private CountDownTimer time = new CountDownTimer(60000, 1000) {
		// Puts back the button's label and makes it tappable again when the 60 s end.
		@Override
		public void onFinish() {
			btn_get_code.setText(getResources().getString(R.string.get_code));
			btn_get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows the whole seconds left followed by the unit string. For example, 42999 ms
			// shows "42", because integer division drops the fraction.
			btn_get_code.setClickable(false);
			btn_get_code.setText(millisUntilFinished / 1000 + getResources().getString(R.string.string_second));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		et_password = (EditText) findViewById(R.id.et_password);
		et_re_password = (EditText) findViewById(R.id.et_re_password);
		findViewById(R.id.btn_bar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_get_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCode();
			}
		});
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetPassword();
			}
		});
	}

	private void sendCode() {
		String mobile_number = et_phone.getText().toString();
		// An empty number returns before the timer starts, so the button stays usable.
		if (TextUtils.isEmpty(mobile_number)) {
			Util.showToast(getResources().getString(R.string.please_enter_phone_number), this);
			return;
		}
		// The countdown starts before the reply comes. A send that fails still locks the button
		// for the full 60 s.
		time.start();
		final MyProgressDialog pd = new MyProgressDialog(this, getResources().getString(R.string.data_updating));
		// Only one of the two callbacks below can remove the dialog, so the user cannot tap again
		// mid-request.
		pd.setCancelable(false);
		pd.show();
		// Success and failure both just show the service's message. Neither changes the fields.
		VehicleManagerWebService.sendRegisterCode(mobile_number, "find_password", new SendRegisterCodeListener() {
			@Override
			public void onSuccess(String code, String msg) {
				pd.dismiss();
				Util.showToast(msg, FindPasswordActivity.this);
			}

			@Override
			public void onError(String code, String msg) {
				pd.dismiss();
				Util.showToast(msg, FindPasswordActivity.this);
			}
		});
	}

	/** Checks phone, password, repeat, code and their match, in that order, as register does. */
	private void resetPassword() {
		String mobile_number = et_phone.getText().toString();
		String password = et_password.getText().toString();
		String confirm_password = et_re_password.getText().toString();
		String validate_code = et_code.getText().toString();
		// Stays 0 when every check passes. Otherwise it holds the string id of the first check
		// that failed, so one tap shows one message.
		int error = 0;
		if (TextUtils.isEmpty(mobile_number)) {
			error = R.string.please_enter_phone_number;
		} else if (TextUtils.isEmpty(password)) {
			error = R.string.please_enter_password;
		} else if (TextUtils.isEmpty(confirm_password)) {
			error = R.string.please_enter_re_password;
		} else if (TextUtils.isEmpty(validate_code)) {
			error = R.string.please_enter_code;
		} else if (!password.equals(confirm_password)) {
			// This check runs only when all four fields are filled. So an empty repeat field shows
			// its own message, not the mismatch one.
			error = R.string.password_not_same;
		}
		if (error != 0) {
			Util.showToast(getResources().getString(error), this);
			return;
		}
		final MyProgressDialog pd = new MyProgressDialog(this, getResources().getString(R.string.data_updating));
		pd.setCancelable(false);
		pd.show();
		// findPassword turns the password into its MD5 before posting. The number and code go as
		// typed.
		VehicleManagerWebService.findPassword(mobile_number, password, validate_code, new ChangePasswordListener() {
			@Override
			public void onSuccess(String code, String msg) {
				pd.dismiss();
				Util.showToast(msg, FindPasswordActivity.this);
				// Only success closes the screen. On error the fields stay filled for another try.
				finish();
			}

			@Override
			public void onError(String code, String msg) {
				pd.dismiss();
				Util.showToast(msg, FindPasswordActivity.this);
			}
		});
	}
}
