package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the map SDK's initializer, which is not served as a jar and needs a map service
 * that can't be reached here. It does nothing: the app shows no map.
 */
public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
