/*
 * Handles sign-in. findView sizes the logo and calls getLogo, which downloads and caches the logo
 * and title, or falls back to the cached copy. A tap on sign-in branches on connectivity. Online,
 * attemptLogin sends the user name and the GetMD5Code value of the password to the web service.
 * Offline, noNetLogin compares that value with the one stored in App.instance.mPreference under
 * the user name. Either success passes the pair to App.instance.save, opens MainTabActivity and
 * closes this screen.
 */
package com.fenvoria.fsysalesperson;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvoria.fsysalesperson.app.App;
import com.fenvoria.fsysalesperson.app.MyProgressDialog;
import com.fenvoria.vehiclemanager.bean.AccessToken;
import com.fenvoria.vehiclemanager.bean.GetBaseLogoResponse;
import com.fenvoria.vehiclemanager.util.BitmapUtil;
import com.fenvoria.vehiclemanager.util.MD5Util;
import com.fenvoria.vehiclemanager.util.Util;
import com.fenvoria.vehiclemanager.webservice.GetBaseLogoListener;
import com.fenvoria.vehiclemanager.webservice.GetNetBitmapListener;
import com.fenvoria.vehiclemanager.webservice.LoginListener;
import com.fenvoria.vehiclemanager.webservice.VehicleManagerWebService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 登录界面
 */
public class ActivityLogin extends Activity{

	private TextView btn_sign_in, btn_forget_password;
	private EditText et_user, et_password;
	private ImageView mLogo;
	
	private Activity mActivity;
	private TextView tv_title;
	private RelativeLayout rl_login;
	
	/**
	 * Both fields are overwritten on every attempt; after validation mPassword holds the converted
	 * value, not the typed text.
	 */
	private String mUserName, mPassword;
	private String mVehicleIds;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        
        mActivity = this;
        init();
    }
	
	private void init() {
		findView();
		setOnclick();
	}
	
	private void findView() {
		et_user = (EditText) findViewById(R.id.edt_name);
		et_password = (EditText) findViewById(R.id.edt_password);
		btn_sign_in = (TextView) findViewById(R.id.btn_login);
		btn_forget_password = (TextView) findViewById(R.id.btn_forget);
		mLogo = (ImageView) findViewById(R.id.logo);
		tv_title = (TextView)findViewById(R.id.tv_title);
		
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		ViewGroup.LayoutParams lp = mLogo.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		// As on the About screen, the height is a sixth of the screen height with a maximum of a
		// sixth of the width; on a 1080x1920 screen that is 320px capped at 180px.
		lp.height = screenHeight/6;
		mLogo.setLayoutParams(lp);
		mLogo.setMaxWidth(screenWidth);
		mLogo.setMaxHeight(screenWidth/6);
		
		getLogo();
	}
	/**
	 * 获取Logo图标
	 */
	private void getLogo()
	{
		VehicleManagerWebService.getBaseLogo(new GetBaseLogoListener() {
			
			@Override
			public void onSuccess(GetBaseLogoResponse.LogoInfo logo, String title) {
				String url = logo.getLogo_path();
				VehicleManagerWebService.SaveMlogoupdatetime(logo.getUpdate_time());
				VehicleManagerWebService.SaveMLogoTitle(logo.getLogo_title());
				// The title text comes from the callback's title argument, while the logo's own
				// title is what gets saved for the offline fallback.
				tv_title.setText(title);
				VehicleManagerWebService.getNetBitmap(url, new GetNetBitmapListener() {
					
					@Override
					public void onSuccess(Bitmap bitmap) {
						//保存图片
						File file = new File(BitmapUtil.getPath(mActivity),"logo.png");
						BitmapUtil.saveBitmap(bitmap, file);
						mLogo.setImageBitmap(bitmap);
					}
					
					@Override
					public void onError() {
						
					}
				});
			}
			
			@Override
			public void onError(String code, String msg) {
				// This fallback restores both the cached image and the saved title, so the screen
				// looks the same without the server.
				Bitmap bm =BitmapUtil.getLoacalBitmap(BitmapUtil.getPath(mActivity)+"/logo.png");
				if(bm!=null)
					{
					mLogo.setImageBitmap(bm);
					tv_title.setText(VehicleManagerWebService.getmLogoTitle());
					}
				else
				{
					if("600".equals(code))
					{
						// The saved update time is cleared before retrying. The retry only happens
						// when no cached image exists.
						VehicleManagerWebService.SaveMlogoupdatetime("");
						getLogo();
					}
				}
			}
		});
	}
	
	private void setOnclick() {
		btn_sign_in.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Util.isConnected decides the route: with a connection the server checks the
				// credentials, without one only the locally stored pair is used.
				if (Util.isConnected(mActivity)) {
					attemptLogin();
				} else {
					noNetLogin();
				}
			}
		});
		// Setting the flags replaces any existing paint flags with just the underline flag.
		btn_forget_password.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		btn_forget_password.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//找回密码
				Intent intent = new Intent(mActivity, FindPasswordActivity.class);
				startActivity(intent);
			}
		});
		
	}
	
	private void noNetLogin()
	{
		// Reset errors.
		et_user.setError(null);
		et_password.setError(null);

		// Store values at the time of the login attempt.
		mUserName = et_user.getText().toString();
		mPassword = et_password.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// Check that a password was entered.
		if (TextUtils.isEmpty(mPassword)) {
			et_password.setError(getString(R.string.error_field_required));
			focusView = et_password;
			cancel = true;
		}

		// Check that a user name was entered.
		if (TextUtils.isEmpty(mUserName)) {
			et_user.setError(getString(R.string.error_field_required));
			focusView = et_user;
			cancel = true;
		}

		// Because the user-name check runs second, focusView ends on the user field when both
		// fields are empty.
		if (cancel) {
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
		}else{
			mPassword = MD5Util.GetMD5Code(mPassword);
			
			// With no entry for this user name, the default "" is compared, so the user must have
			// signed in online at least once before this can match.
			String passWord = App.instance.mPreference.getString(mUserName, "");

			if(passWord.equals(mPassword))
			{
				 // This stores the pair again even though it already matched, and saving an empty
				 // token sets up a session without a server token.
				 App.instance.save(mUserName, mPassword);
				VehicleManagerWebService.saveLoginName(mUserName);
				VehicleManagerWebService.savePassword(mPassword);
				VehicleManagerWebService.saveToken("");
				startIntent();
			}
			else
			{
				Toast.makeText(mActivity, "账号或密码错误！", Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
	public void attemptLogin() {
		// Reset errors.
		et_user.setError(null);
		et_password.setError(null);

		// Store values at the time of the login attempt.
		mUserName = et_user.getText().toString();
		mPassword = et_password.getText().toString();

		boolean cancel = false;
		View focusView = null;


		// Check that a password was entered.
		if (TextUtils.isEmpty(mPassword)) {
			et_password.setError(getString(R.string.error_field_required));
			focusView = et_password;
			cancel = true;
		}

		// Check that a user name was entered.
		if (TextUtils.isEmpty(mUserName)) {
			et_user.setError(getString(R.string.error_field_required));
			focusView = et_user;
			cancel = true;
		}

		if (cancel) {
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
		} else {
			// The converted value, never the typed text, is both sent to the server and passed to
			// App.instance.save, which keeps offline comparison in line with online login.
			mPassword = MD5Util.GetMD5Code(mPassword);
			
			final MyProgressDialog pd = new MyProgressDialog(mActivity,getResources().getString(R.string.logining));
			pd.setCancelable(false);
			pd.show();
			
			VehicleManagerWebService.login(mUserName, mPassword, new LoginListener() {
				
				@Override
				public void onSuccess(String code, String msg, AccessToken data) {
					Util.showToast(mActivity.getString(R.string.login_success),mActivity);
					pd.dismiss();
					// The pair is saved only after the server accepts it; this is the value
					// noNetLogin later compares against.
					App.instance.save(mUserName, mPassword);
					startIntent();
				}
				
				@Override
				public void onError(String code, String msg) {
					Util.showToast(msg,mActivity);
					pd.dismiss();
				}
			});
		}
	}

	/**
	 * finish() removes the login screen, so going back from MainTabActivity does not return here.
	 */
	private void startIntent() {
		Intent intent = new Intent(mActivity, MainTabActivity.class);
		mActivity.startActivity(intent);
		mActivity.finish();
	}

	/**
	 * get bitmap from url
	 */
	public static Bitmap getBitmapFromURL(String src) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
