/*
 * Each test launches MainActivity on Robolectric over the stub SDK, calls its public methods as
 * the game would, taps the stub's dialogs, and checks three outputs: messages logged under the
 * "Unity" tag, other log lines, and toasts. The stub answers token and consume requests 300 ms
 * later on the main looper. Tests therefore choose between tap, which runs only what is due now
 * and leaves those replies queued, and settle, which lets them arrive.
 */
package com.velmevan.pinganjie;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yunos.mc.pay.McBaodianPay;
import com.yunos.mc.user.McUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** Drives a launched MainActivity as Unity and a player would, and reads what Unity gets. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * A two-argument buy reports to Main Camera.Message. With paid false the stub's consume always
	 * fails with BALANCE_NOT_ENOUGH, so every baodian buy that reaches the consume here ends with
	 * this.
	 */
	private static final String FAIL_BAODIAN = "Main Camera.Message {\"state\":\"fail\",\"method\":\"buy\",\"message\":\"ByBaoDian\"}";
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void launch() throws Exception {
		// Pay, McBaodianPay and McUser keep static state that can outlive one test, so it is
		// cleared before each launch: no token pending, no last title, no buy status, unpaid and
		// signed out.
		Pay.isGettingConsumeToken = false;
		Pay.lastPayTitle = null;
		Pay.buyOpStatus.clear();
		McBaodianPay.paid = false;
		// McUser.user is private, so it is cleared through reflection; a null user makes
		// checkAuthWithLogin show the Login dialog again.
		Field user = McUser.class.getDeclaredField("user");
		user.setAccessible(true);
		user.set(null, null);
		// setup() takes the activity through create, start and resume. The first two tests rely on
		// that for the SDK init, the page enter log and the resume message to Unity.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/** Lets the SDK's replies, which come later, arrive. */
	private static void settle() {
		// One minute is far past the stub's 300 ms reply delay, so pending replies, and the ones
		// they post in turn, run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
	}

	/** Taps a button of the dialog on top; what is due now runs, later replies stay pending. */
	private static void tap(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// idle() runs only tasks due at the current clock, so a reply posted with a delay is still
		// queued after the tap.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static long count(String text) {
		// Counts entries of every tag whose text contains the given text, so it sees the
		// activity's own log lines as well as the stubs'.
		return ShadowLog.getLogs().stream().filter(item -> item.msg.contains(text)).count();
	}

	private static boolean logged(String text) {
		return count(text) > 0;
	}

	private static String lastUnityMessage() {
		var messages = ShadowLog.getLogsForTag("Unity");
		// Gives an empty string when Unity has got nothing yet. Otherwise it gives
		// "gameObject.method message", as the UnityPlayer stub logs it.
		return messages.isEmpty() ? "" : messages.get(messages.size() - 1).msg;
	}

	private static void signIn() {
		// With the user cleared in launch this shows the Login dialog. Accepting it stores the
		// user and calls the activity's auth listener with from 0, and settle runs whatever that
		// starts.
		McUser.checkAuthWithLogin(0);
		tap(BUTTON_POSITIVE);
		settle();
	}

	@Test
	public void startInitialisesTheSdkAndDestroyReleasesIt() {
		assertTrue(logged("init MagicCenter ok!!!"));
		assertTrue(logged("page enter"));
		// An empty key and secret make the stub call onInitError with 1001, which the activity
		// logs with the code's text.
		activity.init("", "", false);
		assertTrue(logged("Init MagicCenter error. code:1001 msg:app key or secret is empty"));
		controller.destroy();
		assertTrue(logged("page leave"));
		assertTrue(logged("unInit"));
	}

	@Test
	public void resumeIsSentToUnity() {
		// Only the ending is checked, so the receiver object and method are left free.
		assertTrue(lastUnityMessage().endsWith(" {\"state\":\"resume\",\"method\":\"resume\",\"message\":\"resume\"}"));
	}

	@Test
	public void showMakesAToast() {
		MainActivity.show("hello");
		settle();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void qrCodeBuyReportsToTheGivenReceiver() {
		// The four-argument buy sends its result to Shop.OnPay instead of Main Camera.Message.
		activity.buy("gold", 100, "Shop", "OnPay");
		tap(BUTTON_POSITIVE);
		settle();
		// The QR screen shows the token, which the stub builds as orderId-title-fee. The order id
		// comes from the activity, so only "-gold-100" is matched.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("-gold-100"));
		// "close" on the QR screen reports unpaid, code 3002, unless paid is set.
		tap(BUTTON_NEGATIVE);
		settle();
		assertEquals("Shop.OnPay {\"state\":\"fail\",\"method\":\"buy\",\"message\":\"ByQRCode\"}", lastUnityMessage());
		assertEquals("二维码扫码支付失败", ShadowToast.getTextOfLatestToast());

		McBaodianPay.paid = true;
		activity.buy("gold", 100, "Shop", "OnPay");
		tap(BUTTON_POSITIVE);
		settle();
		tap(BUTTON_NEGATIVE);
		settle();
		assertEquals("Shop.OnPay {\"state\":\"success\",\"method\":\"buy\",\"message\":\"ByQRCode\"}", lastUnityMessage());

		// A fee of 0 makes the stub refuse the token with 2001. No QR screen opens, and the
		// failure reaches Unity after the chooser tap alone.
		activity.buy("gold", 0, "Shop", "OnPay");
		tap(BUTTON_POSITIVE);
		settle();
		assertEquals("Shop.OnPay {\"state\":\"fail\",\"method\":\"buy\",\"message\":\"ByQRCode\"}", lastUnityMessage());
	}

	@Test
	public void baodianBuyWhileSignedIn() {
		signIn();
		McBaodianPay.paid = true;
		activity.buy("gold", 100);
		// Already signed in, so choosing baodian goes straight to the token and the consume, with
		// no Login dialog.
		tap(BUTTON_NEGATIVE);
		settle();
		assertEquals("Main Camera.Message {\"state\":\"success\",\"method\":\"buy\",\"message\":\"ByBaoDian\"}", lastUnityMessage());

		McBaodianPay.paid = false;
		activity.buy("gold", 100);
		tap(BUTTON_NEGATIVE);
		settle();
		assertEquals(FAIL_BAODIAN, lastUnityMessage());
	}

	@Test
	public void loginDuringBaodianBuyBuysAgainAndCancelBuysNothing() {
		activity.buy("gold", 100);
		// Not signed in: choosing baodian shows the Login dialog at once, before any token is
		// asked for.
		tap(BUTTON_NEGATIVE);
		assertEquals("Login", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Cancelling reports 4001 to the auth listener, and the buy stops there.
		tap(BUTTON_NEGATIVE);
		settle();
		assertTrue(logged("AuthError. code:4001 msg:login cancelled"));
		assertFalse(logged("ConsumeToken"));

		activity.buy("gold", 100);
		tap(BUTTON_NEGATIVE);
		// Accepting the login carries the same buy on: the user info is fetched, one token is
		// asked for and the unpaid consume fails.
		tap(BUTTON_POSITIVE);
		settle();
		assertEquals("授权成功===1", ShadowToast.getTextOfLatestToast());
		assertTrue(logged("userinfo:"));
		assertEquals(1, count("ConsumeToken"));
		assertEquals(FAIL_BAODIAN, lastUnityMessage());
	}

	@Test
	public void secondTapWhileTheTokenIsPendingIsRefused() {
		activity.buy("gold", 100);
		// tap runs only what is due now, so the first token reply is still queued when the second
		// buy's chooser is tapped.
		tap(BUTTON_POSITIVE);
		activity.buy("gold", 100);
		tap(BUTTON_POSITIVE);
		assertEquals("亲，正在获取消费信息, 您按的太快啦", ShadowToast.getTextOfLatestToast());
		// The refused second buy is reported with state "excuted" and an empty message.
		assertEquals("Main Camera.Message {\"state\":\"excuted\",\"method\":\"buy\",\"message\":\"\"}", lastUnityMessage());
		settle();
		// Settling delivers only the first buy's token; the refused buy never asked for one.
		assertEquals(1, count("ConsumeToken"));
	}

	@Test
	public void cancelDropsTheLateTokenAndTheNextBuyGoesAhead() {
		signIn();
		activity.buy("gold", 100);
		tap(BUTTON_NEGATIVE);
		// Cancel comes while the token reply is still queued, because tap left it pending.
		activity.cancel();
		assertEquals("Main Camera.Message {\"state\":\"cancel\",\"method\":\"buy\",\"message\":\"\"}", lastUnityMessage());
		settle();
		assertEquals(1, count("ConsumeToken"));
		// The late token arrives, yet no consume is started for it.
		assertFalse(logged("consume gold"));

		// The next buy is not refused as too fast, so cancel also cleared the pending-token state.
		activity.buy("gold", 100);
		tap(BUTTON_NEGATIVE);
		settle();
		assertEquals(FAIL_BAODIAN, lastUnityMessage());
	}

	@Test
	public void baodianPickedOnTheQrScreenTakesTheBaodianRoute() {
		signIn();
		activity.buy("gold", 100);
		tap(BUTTON_POSITIVE);
		settle();
		// The QR screen's "baodian" button reports onBaodianPay. The activity then asks for a
		// second token and pays by baodian, which fails unpaid.
		tap(BUTTON_POSITIVE);
		assertEquals("用户使用宝点支付，请唤起登陆授权页面后支付", ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals(2, count("ConsumeToken"));
		assertEquals(FAIL_BAODIAN, lastUnityMessage());
	}

	@Test
	public void userInfoNeedsASignedInUser() {
		MainActivity.getUserInfo();
		// Not signed in, so the stub reports 4002.
		assertTrue(logged("get userinfo error:4002 not signed in"));
		signIn();
		MainActivity.getUserInfo();
		// The stub signs in the JVM's user.name, so that is the name expected.
		assertTrue(logged("userinfo:BaodianUserInfo{name=" + System.getProperty("user.name") + "}"));
	}
}
