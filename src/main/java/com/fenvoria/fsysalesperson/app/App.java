/*
 * Sets up process-wide state when the application starts: it initializes the Baidu map SDK,
 * publishes itself through the static instance, opens the default shared preferences, then
 * initializes PreferenceStorage and the web service. Other code reaches the save helpers and
 * getVersionName through instance, so they only work after onCreate has run.
 */
package com.fenvoria.fsysalesperson.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.baidu.mapapi.SDKInitializer;
import com.fenvoria.vehiclemanager.webservice.VehicleManagerWebService;

public class App extends Application {
	
    public static App instance;
    public SharedPreferences mPreference;
    @Override
	public void onCreate() {
		super.onCreate();
    	SDKInitializer.initialize(this);  
		// Must come before init(), because PreferenceStorage builds its first-launch key by
		// calling getVersionName, which reads instance.
		instance = this;
    	mPreference = PreferenceManager.getDefaultSharedPreferences(this);
        init();
        

	}
    private void init() {       
        // 初始化偏好存储库
        PreferenceStorage.init(this);
       
        VehicleManagerWebService.init(this);

    }
    public void save(String key, String str){
    	SharedPreferences.Editor editor = mPreference.edit();
    	editor.putString(key, str);
    	// commit writes synchronously on the calling thread, and its success result is discarded.
    	editor.commit();
    }
    
    public void save(String key, boolean value){
    	SharedPreferences.Editor editor = mPreference.edit();
    	editor.putBoolean(key, value);
    	editor.commit();
    }
    /**获取版本名称*/
    public static String getVersionName() {
        // Stays empty when the package lookup fails.
        String versionName = "";
        try {
            PackageInfo pi = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }    
}
