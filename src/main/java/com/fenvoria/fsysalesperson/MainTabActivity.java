/*
 * Hosts a two-tab main screen, orders and settings, switched by a RadioGroup through
 * FragmentTabAdapter, with button styling and each fragment's active flag updated on every switch.
 * onCreate builds the tabs, registers the device with the web service, queues a push alias set to
 * the stored login name, and then reads the launch intent. When the token has expired, the device
 * call logs in again with the stored credentials, and it sends the user to the login screen if
 * that login fails. Intents flagged token_expired, or push extras whose content_type is 1001,
 * check the order tab.
 */
package com.fenvoria.fsysalesperson;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.fenvoria.fsysalesperson.app.MyProgressDialog;
import com.fenvoria.vehiclemanager.bean.AccessToken;
import com.fenvoria.vehiclemanager.util.Util;
import com.fenvoria.vehiclemanager.webservice.LoginListener;
import com.fenvoria.vehiclemanager.webservice.SaveDeviceListener;
import com.fenvoria.vehiclemanager.webservice.VehicleManagerWebService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTabActivity extends FragmentActivity  {
	private final static String TAG = "vehiclemanager";
	
	/**
	 * Message id for the alias request; it is only compared against Message.what and has no link
	 * to PUSH_CHE.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	/**
	 * content_type value in a push payload that selects the order tab, compared as a string.
	 */
	private static final String PUSH_CHE = "1001";
	private FragmentTabAdapter tabAdapter;
    //Fragment
    private OrderFragment mCheFragment;
    private SettingsFragment mSettingsFragment;
    
    /**
     * updateUI adds the order fragment and then the settings fragment, which matches indexes 0 and
     * 1 in the tab listener.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();
    
    private RadioGroup rgs;	
    private RadioButton mRbChe;
    private RadioButton mRbSettings;
    private JSONObject mPushMessage;
    
    /**
     * Code 0 is success. Code 6002, a timeout, resubmits the same alias through mHandler after
     * 1000 * 60 = 60000 ms, but only while Util.isConnected is true. Any other code is logged and
     * not retried.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
	        switch (code) {
	            case 0:
	                logs = "Set tag and alias success";
	                Log.i(TAG, logs);
	                break;
	            case 6002:
	                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
	                Log.i(TAG, logs);
	                if (Util.isConnected(getApplicationContext())) {
	                	mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
	                } else {
	                    Log.i(TAG, "No network");
	                }
	                break;
	            default:
	                logs = "Failed with errorCode = " + code;
	                Log.e(TAG, logs);
	        }

			
		}
	};
	
	/**
	 * Each MSG_SET_ALIAS carries the alias in msg.obj and passes it to JPush with null tags and
	 * mAliasCallback, which may queue the next retry.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };	
    
    /**
     * Shows a blocking dialog around the device call and dismisses it on every outcome; an error
     * also shows the server message as a toast.
     */
    private void saveDevice(){
    	final MyProgressDialog pd = new MyProgressDialog(this, getResources().getString(R.string.data_updating));
		pd.setCancelable(false);
		pd.show();
		VehicleManagerWebService.saveDevice(new SaveDeviceListener(){

			@Override
			public void onSuccess(String resCode, String resMessage) {
				pd.dismiss();
			}

			@Override
			public void onError(String errCode, String errMessage) {
				pd.dismiss();
				Util.showToast(errMessage, MainTabActivity.this);
			}

			@Override
			public void onTokenExpired() {
				pd.dismiss();
				
				// An expired token triggers a login with the stored name and password, after which
				// saveDevice runs again from the start.
				String login_name = VehicleManagerWebService.getLoginName();
				String login_password = VehicleManagerWebService.getPassword();
				
				// This new dialog shadows the outer pd, which was already dismissed above.
				final MyProgressDialog pd = new MyProgressDialog(MainTabActivity.this, MainTabActivity.this.getResources().getString(R.string.logining));
		    	pd.setCancelable(false);
		    	pd.show();
				VehicleManagerWebService.login(login_name, login_password, new LoginListener() {
					@Override
					public void onSuccess(String resCode, String resMessage, AccessToken data) {
						pd.dismiss();
						
						MainTabActivity.this.saveDevice();
					}
					@Override
					public void onError(String errCode, String errMessage) {
						Util.showToast(errMessage, MainTabActivity.this);
						
						pd.dismiss();
						
						// A failed re-login clears the stored token, login name and password
						// before it opens ActivityLogin and finishes this activity.
						VehicleManagerWebService.saveToken("");
						VehicleManagerWebService.saveLoginName("");
						VehicleManagerWebService.savePassword("");
						Intent i = new Intent(MainTabActivity.this, ActivityLogin.class);
						startActivity(i);
						finish();
					}
				});
				
			}
    	});
    }
    
    //主界面设置
    private void updateUI() 
    {
    	// Called once from onCreate. It sets the starting state to the order tab: blue text and
    	// the selected icon on that tab, grey text and the plain icon on settings.
    	mCheFragment = new OrderFragment();
        mSettingsFragment = new SettingsFragment();
        
        //init menu states and icons
        mRbChe.setTextColor(Color.rgb(0, 179, 227));
	    mRbChe.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_menu_che_selected, 0, 0); 
        
	    mRbSettings.setTextColor(Color.rgb(153, 153, 153));
        mRbSettings.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_menu_settings, 0, 0); 
        
        mCheFragment.setActived(true);
        mSettingsFragment.setActived(false);
        
        fragments.add(mCheFragment);
        fragments.add(mSettingsFragment);
        
		// The extra listener restyles both buttons and flips the active flags for the index
		// reported by the adapter.
		tabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content, rgs);
		tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener(){
			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,int checkedId, int index) {
				switch(index){
				case 0:
					mRbChe.setTextColor(Color.rgb(0, 179, 227));
					mRbChe.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_menu_che_selected, 0, 0);					
					mRbSettings.setTextColor(Color.rgb(153, 153, 153));
					mRbSettings.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_menu_settings, 0, 0);
				    
				    mCheFragment.setActived(true);
				    mSettingsFragment.setActived(false);
				    break;
				case 1:
					mRbChe.setTextColor(Color.rgb(153, 153, 153));
					mRbChe.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_menu_che, 0, 0);					
					mRbSettings.setTextColor(Color.rgb(0, 179, 227));
					mRbSettings.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_menu_settings_selected, 0, 0);
				    
				    mCheFragment.setActived(false);
				    mSettingsFragment.setActived(true);
					break;
				}
			}
		});
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	
    	// setIntent must come first because processExtraData reads getIntent, which would
    	// otherwise still return the launch intent.
    	setIntent(intent);
    	processExtraData();
    	
    }
    
    private void processExtraData() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getBoolean yields false when the key is absent, so only an explicit true takes this
			// branch, and push extras are then ignored.
			boolean tokenExpired = bundle.getBoolean("token_expired");
			if(tokenExpired){
				this.mRbChe.setChecked(true);
			}else{			
				String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
				// Malformed JSON is swallowed by the empty catch, which leaves mPushMessage
				// unchanged and the tab as it was.
				if (!TextUtils.isEmpty(extras)) {
					try {
						mPushMessage = new JSONObject(extras);
						processPushMessage();
					} catch (JSONException e) {}
				}
			}
		}
	}
    
    private void processPushMessage() {
		if (mPushMessage != null && mPushMessage.length() > 0) {
			// get json
			String contentType = mPushMessage.optString("content_type");
			if (contentType.equals(PUSH_CHE)) {
				this.mRbChe.setChecked(true);
			}
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);	
        
        setContentView(R.layout.activity_main_tab);
        
        rgs = (RadioGroup) this.findViewById(R.id.tabs_rg);
        
        mRbChe= (RadioButton) this.findViewById(R.id.tab_rb_che); 
        mRbSettings = (RadioButton) this.findViewById(R.id.tab_rb_settings); 
        
        updateUI();
        saveDevice();
        // The alias is the stored login name; the result arrives in mAliasCallback.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, VehicleManagerWebService.getLoginName()));
        // Runs last, once the tabs and the adapter exist, because it may check the order tab's
        // button.
        processExtraData();
	}
}
