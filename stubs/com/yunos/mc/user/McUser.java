/*
 * Stand-in for the sign-in service: it is not rebuilt. The login is a plain dialog that signs in
 * the machine's user and reports to the listener that MagicCenter keeps.
 */
package com.yunos.mc.user;

import android.app.AlertDialog;

import com.de.aligame.tv.models.BaodianUserInfo;
import com.yunos.mc.MagicCenter;
import com.yunos.mc.utils.AliBaseError;

public class McUser {
	public interface IAuthListener {
		void onAuthSucess(int from);

		void onError(int errCode, String errMsg);
	}

	private static BaodianUserInfo user;

	public static boolean checkAuthWithLogin(final int from) {
		if (user != null) {
			return true;
		}
		new AlertDialog.Builder(MagicCenter.getContext()).setTitle("Login")
				.setPositiveButton("login", (dialog, which) -> {
					user = new BaodianUserInfo(System.getProperty("user.name"));
					MagicCenter.getAuthListener().onAuthSucess(from);
				})
				.setNegativeButton("cancel", (dialog, which) -> MagicCenter.getAuthListener()
						.onError(AliBaseError.AUTH_CANCELLED, AliBaseError.getErrMsg(AliBaseError.AUTH_CANCELLED)))
				.show();
		return false;
	}

	public static void getUserInfo(AuthManager.IGetUserinfoListener listener) {
		if (user != null) {
			listener.onSuccess(user);
		} else {
			listener.onError(AliBaseError.NOT_SIGNED_IN);
		}
	}
}
