package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Stand-in for the push SDK, which is not served as a jar and needs a push service that can't be
 * reached here. No push arrives; setting an alias answers its callback with success (code 0).
 */
public class JPushInterface {
	/** The intent extra that carries a push message's JSON. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		callback.gotResult(0, alias, tags);
	}
}
