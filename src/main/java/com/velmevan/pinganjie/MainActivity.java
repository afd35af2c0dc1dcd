/*
 * Runs the Unity game inside an Android activity, starts the MagicCenter SDK, and bridges Unity
 * purchase calls to Pay. Results go back to Unity through sendReturnMessage, which sends a JSON
 * string to the game object and method recorded by the latest buy call. The static handler runs
 * toasts and authorization follow-ups from its Message queue. After an authorization that started
 * from a payment, it fetches user info and repeats the last purchase through Pay.reBuy. The static
 * mContext and the reply target are set by onCreate and buy, and are shared by every static method
 * here.
 */
package com.velmevan.pinganjie;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.de.aligame.tv.models.BaodianUserInfo;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.yunos.mc.MagicCenter;
import com.yunos.mc.user.AuthManager;
import com.yunos.mc.user.McUser;
import com.yunos.mc.utils.AliBaseError;
import com.yunos.mc.utils.McLog;
import com.yunos.tv.baodian.utils.TBSUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class MainActivity extends UnityPlayerActivity implements
		MagicCenter.IInitListener, McUser.IAuthListener {
	private static final String TAG = "MySDK";
	/**
	 * Set in onCreate and read by init and by the handler's Toast. It is null until onCreate has
	 * run.
	 */
	public static Context mContext = null;

	public static final int MSG_SHOW_TOAST = 1;
	public static final int MSG_ON_AUTH_RETURN = 2;

	public static final int FROM_PAY = 1;

	/**
	 * Reply target for UnitySendMessage. Each buy overwrites it, so every later result, including
	 * resume notices, goes to the most recent caller.
	 */
	private static String messageGameObject = "";
	private static String messageMethod = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		//TODO: (1)API KEY、(2)API SECRET   换成实际获取的值
		String appKey = "YOUR_APP_KEY";
		String appSecret = "YOUR_APP_SECRET";
		final boolean isDebug = false;
		// The activity is passed as the init listener here and as the auth listener inside init,
		// so onInitFinish/onInitError and onAuthSucess/onError all land in this class.
		init(appKey, appSecret, isDebug);
	}

	public void init(String appKey, String appSecret, boolean isDebug) {
		MagicCenter
				.init(mContext, appKey, appSecret, isDebug, MainActivity.this);
		// Paired with TBSUtils.leave in onDestroy.
		TBSUtils.enter();
		MagicCenter.setAuthListener(MainActivity.this);
	}
	    
	/**
	 * Defaults the reply target to the game object "Main Camera" and its method "Message".
	 */
	public void buy(final String orderTitle, final int fee){
		buy(orderTitle, fee, "Main Camera", "Message");
	}
	
	public void buy(final String orderTitle, final int fee, final String messageObjectName, final String methodName) {
		McLog.d(TAG, "buy");
		messageGameObject = messageObjectName;
		messageMethod = methodName;
		Pay.startPay(orderTitle, fee);
	}

	public void cancel(){
		Pay.cancel();
	}

	protected void onResume() {
		McLog.d(TAG, "onResume");
		// Notifies Unity with state, method and message all set to "resume", using whatever target
		// the last buy stored.
		sendReturnMessage("resume", "resume", "resume");
		super.onResume();
	}

	/**
	 * The fetched user info is only logged, on success or failure.
	 */
	public static void getUserInfo() {
		McUser.getUserInfo(new AuthManager.IGetUserinfoListener() {

			@Override
			public void onSuccess(BaodianUserInfo userInfo) {
				McLog.d(TAG, "userinfo:" + userInfo);
			}

			@Override
			public void onError(int errCode) {
				McLog.d(TAG, "get userinfo error:" + errCode + " "
						+ AliBaseError.getErrMsg(errCode));
			}
		});
		
	}

	@Override
	public void onInitError(int errCode) {
		McLog.d(TAG, "Init MagicCenter error. code:" + errCode + " msg:"
				+ AliBaseError.getErrMsg(errCode));
	}

	@Override
	public void onInitFinish() {
		McLog.d(TAG, "init MagicCenter ok!!!");
	}

	@Override
	public void onAuthSucess(int from) {
		McLog.d(TAG, "Auth success from " + from);
		show("授权成功===" + from);
		// Does no follow-up work directly. It queues MSG_ON_AUTH_RETURN with the origin code in
		// arg1, so the handler decides whether a purchase should be retried.
		Message message = MainActivity.handler
				.obtainMessage(MainActivity.MSG_ON_AUTH_RETURN);
		message.arg1 = from;
		message.sendToTarget();
	}

	@Override
	public void onError(int errCode, String errMsg) {
		McLog.d(TAG, "AuthError. code:" + errCode + " msg:" + errMsg);
	}

	public static void show(String msg) {
		Message toastMsg = handler.obtainMessage(MSG_SHOW_TOAST);
		toastMsg.obj = msg;
		toastMsg.sendToTarget();
	}

	/**
	 * Builds {"state","method","message"} as a JSON string. For example, ("fail","buy","ByQRCode")
	 * reaches Unity as a JSON object holding those three pairs. org.json putOpt leaves out any
	 * pair whose value is null.
	 */
	public static void sendReturnMessage(String state, String method,
			String message) {

		JSONObject returnJson = new JSONObject();

		try {
			returnJson.putOpt("state", state);
			returnJson.putOpt("method", method);
			returnJson.putOpt("message", message);
		} catch (JSONException e) {
			Log.e(TAG, "json error:" + e.getMessage());
			e.printStackTrace();
		}

		McLog.d(TAG, returnJson.toString());

		UnityPlayer.UnitySendMessage(messageGameObject, messageMethod,
				returnJson.toString());
	}

	/**
	 * Built with the no-argument constructor when the class loads, so messages run on the looper
	 * of the thread that loads MainActivity.
	 */
	public static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			McLog.d(TAG, "handleMessage");
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SHOW_TOAST:
				String toastText = (String) msg.obj;
				McLog.d(TAG, "handle message. obj=" + msg.obj);
				Toast toast = Toast.makeText(mContext, toastText, 2);
				toast.show();
				break;
			case MSG_ON_AUTH_RETURN:
				int from = msg.arg1;
				getUserInfo();
				// Only an authorization begun by Pay.payByBaodian (FROM_PAY) replays the last
				// purchase. Any other origin just refreshes user info.
				if (from == FROM_PAY){
					Pay.reBuy();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TBSUtils.leave();
		// Reverses init: the analytics session is left first, then MagicCenter is shut down.
		MagicCenter.unInit();
	}

}
