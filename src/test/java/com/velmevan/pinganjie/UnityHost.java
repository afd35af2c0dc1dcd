/*
 * Runs one purchase end to end for a person to watch. It launches MainActivity, buys the title and
 * fee given as system properties, taps the route on the chooser and then the one dialog that
 * follows, and destroys the activity. After every step the main looper is run a minute ahead so
 * the stub's delayed replies land. Any new toast is printed beside the log lines that ShadowLog
 * streams to standard output.
 */
package com.velmevan.pinganjie;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The start: plays Unity's part and a player's taps, and no more. Not run by `mvn test`; run it
 * with `mvn -q test -Dtest=UnityHost -Dtitle=... -Dfee=... -Droute=qr|baodian`.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
	/**
	 * Toasts already printed; step compares the shown count with it so each new toast is printed
	 * once. Only the latest text is read, so if two arrive in one step only the last is printed.
	 */
	private int toastsShown = 0;

	@Test
	public void play() {
		ShadowLog.stream = System.out;
		String title = System.getProperty("title", "100 gold");
		int fee = Integer.parseInt(System.getProperty("fee", "100"));
		// Any route other than "baodian", including none, takes the QR code.
		boolean qr = !"baodian".equals(System.getProperty("route"));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		step();
		controller.get().buy(title, fee);
		step();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		tap(qr ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
		// Only a dialog other than the chooser gets the second tap. When nothing new opened, as
		// when the order is refused, that tap is skipped.
		if (ShadowAlertDialog.getLatestAlertDialog() != chooser) {
			// The QR screen is closed; the login is accepted.
			tap(qr ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE);
		}
		// Destroying logs page leave and unInit, as the tests check.
		controller.destroy();
		step();
	}

	private void tap(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		step();
	}

	private void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		if (ShadowToast.shownToastCount() > toastsShown) {
			toastsShown = ShadowToast.shownToastCount();
			System.out.println("TOAST: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
