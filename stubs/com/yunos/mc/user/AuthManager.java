/* Stand-in for the sign-in service's user-info callback. */
package com.yunos.mc.user;

import com.de.aligame.tv.models.BaodianUserInfo;

public class AuthManager {
	public interface IGetUserinfoListener {
		void onSuccess(BaodianUserInfo userInfo);

		void onError(int errCode);
	}
}
