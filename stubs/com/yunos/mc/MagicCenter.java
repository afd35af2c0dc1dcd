/*
 * Stand-in for the payment SDK's core: the service is not rebuilt. It keeps the context that the
 * SDK's dialogs show on and the listener that its login reports to.
 */
package com.yunos.mc;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.mc.user.McUser;
import com.yunos.mc.utils.AliBaseError;

public class MagicCenter {
	public interface IInitListener {
		void onInitError(int errCode);

		void onInitFinish();
	}

	private static Context context;
	private static McUser.IAuthListener authListener;

	public static void init(Context ctx, String appKey, String appSecret, boolean isDebug,
			IInitListener listener) {
		context = ctx;
		if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
			listener.onInitError(AliBaseError.INIT_NO_KEY);
		} else {
			listener.onInitFinish();
		}
	}

	public static void setAuthListener(McUser.IAuthListener listener) {
		authListener = listener;
	}

	public static Context getContext() {
		return context;
	}

	public static McUser.IAuthListener getAuthListener() {
		return authListener;
	}

	public static void unInit() {
		context = null;
		authListener = null;
		Log.d("MagicCenter", "unInit");
	}
}
