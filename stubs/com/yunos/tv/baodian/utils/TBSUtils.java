/* Stand-in for the SDK's page statistics: logs that the page was entered or left, sent nowhere. */
package com.yunos.tv.baodian.utils;

import android.util.Log;

public class TBSUtils {
	public static void enter() {
		Log.d("TBSUtils", "page enter");
	}

	public static void leave() {
		Log.d("TBSUtils", "page leave");
	}
}
