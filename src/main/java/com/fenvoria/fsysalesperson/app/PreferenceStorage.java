/*
 * Caches four settings from the private commonPreference file in static fields: init reads them
 * all once, getters return the cached copies, and each save method updates its field and commits
 * it to the file. init must run before any save call, because saves use the context it stores and
 * would throw a NullPointerException while that context is null. The first-launch key appends the
 * app version name, so version 1.2 gives is_first_launched1.2 and each new version name starts
 * again with first launch true. That key is built when the class loads, so App.instance must
 * already be set by then.
 */
package com.fenvoria.fsysalesperson.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置保存管理类，保存对象：<br>
 * 1、是否第一次启动{@link #mIsFirstLaunched}<br>
 *
 */
public class PreferenceStorage {

    /** 偏好文件名称 */
    private static final String PREFS_NAME = "commonPreference";
    /** 是否第一次启动键 */
    private static final String PREF_KEY = "is_first_launched" + App.getVersionName();
    /** 是否第一次启动 */
    private static boolean mIsFirstLaunched;
    /** 推送消息开关键 */
    private static final String PREF_PUSHMESSAGE_KEY = "push_message";
    /** 推送消息开关 */
    private static boolean mIsPushMessageOn;
    /**是否已申请加入单位*/
    private static final String PREF_APPLY_TO_JOIN_ORG_KEY = "apply_to_join_org";
    /**是否已申请加入单位*/
    private static boolean mApplyToJoinOrg;
    /**已申请加入单位id*/
    private static final String PREF_APPLY_TO_JOIN_ORG_ID_KEY = "apply_to_join_org_id";
    /**已申请加入单位id*/
    private static String mApplyToJoinOrgId;
    
    /** 上下文 */
    private static Context mContext;

    /**
     * 初始化首选项库，主要是保存上下文，和获取一些偏好设置值<br>
     * 
     * @param context
     *            上下文
     */
    public static void init(Context context) {
        // 保存上下文
        mContext = context;
        // Defaults apply when a key is absent: first launch and push messages are true, the join
        // request is false, and the join org id is empty.
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // 获取是否第一次启动，默认为true
        mIsFirstLaunched = pref.getBoolean(PREF_KEY, true);
       //获取是否推送消息，默认为true
        mIsPushMessageOn = pref.getBoolean(PREF_PUSHMESSAGE_KEY, true);
        mApplyToJoinOrg = pref.getBoolean(PREF_APPLY_TO_JOIN_ORG_KEY, false);
        mApplyToJoinOrgId = pref.getString(PREF_APPLY_TO_JOIN_ORG_ID_KEY, "");
    }

    /**
     * 获取是否第一次启动
     * 
     * @return 是否第一次启动
     */
    public static boolean getIsFirstLaunched() {
        return mIsFirstLaunched;
    }

    /**
     * 保存是否第一次启动
     * 
     * @param isFirstLaunched
     *            是否第一次启动
     */
    public static void saveIsFirstLaunched(boolean isFirstLaunched) {
        // The cached value changes before the write, so getIsFirstLaunched returns it even if
        // commit fails.
        mIsFirstLaunched = isFirstLaunched;
        
        SharedPreferences pref = mContext.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean(PREF_KEY, isFirstLaunched);
        // commit blocks until the file is written, and its result is ignored.
        editor.commit();
    }
    /**
     * 获取是否开启推送
     * 
     * @return 是否开启推送
     */
    public static boolean getIsPushMessageOn() {
        return mIsPushMessageOn;
    }

    /**
     * 保存是否开启推送
     * 
     * @param isPushMessageOn
     *            是否开启推送
     */
    public static void saveIsPushMessageOn(boolean isPushMessageOn) {
        mIsPushMessageOn = isPushMessageOn;
        
        SharedPreferences pref = mContext.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PREF_PUSHMESSAGE_KEY, mIsPushMessageOn);
        
        editor.commit();
    }
    
    public static boolean getApplyToJoinOrg() {
        return mApplyToJoinOrg;
    }
    public static void saveApplyToJoinOrg(boolean applyToJoinOrg) {
        // Follows the same pattern as saveIsFirstLaunched: the cache is updated first, then a
        // synchronous commit follows.
        mApplyToJoinOrg = applyToJoinOrg;
        
        SharedPreferences pref = mContext.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
           
        editor.putBoolean(PREF_APPLY_TO_JOIN_ORG_KEY, applyToJoinOrg);        
        editor.commit();
    }
    /**
     * Returns the empty string until an id has been saved.
     */
    public static String getApplyToJoinOrgId() {
        return mApplyToJoinOrgId;
    }
    public static void saveApplyToJoinOrgId(String applyToJoinOrgId) {
        // A null id is cached as null, and putString with null removes the key, so the next init
        // reads the empty default.
        mApplyToJoinOrgId = applyToJoinOrgId;
        
        SharedPreferences pref = mContext.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
           
        editor.putString(PREF_APPLY_TO_JOIN_ORG_ID_KEY, applyToJoinOrgId);        
        editor.commit();
    }

}
