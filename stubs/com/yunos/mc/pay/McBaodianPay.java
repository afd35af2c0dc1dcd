/*
 * Stand-in for the billing service: it is not rebuilt. The chooser and the QR screen are plain
 * dialogs; replies come later on the main looper, as a network reply would. It answers unpaid.
 */
package com.yunos.mc.pay;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.de.aligame.tv.models.TokenBean;
import com.yunos.mc.MagicCenter;
import com.yunos.mc.utils.AliBaseError;

public class McBaodianPay {
	/** Only tests set this, to reach the paid results. */
	public static boolean paid = false;
	static final long REPLY_DELAY_MS = 300;
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public interface OnStartPayListener {
		void onQrCodePay();

		void onBaodianPay();
	}

	public interface IGetConsumeTokenListener {
		void onSuccess(TokenBean tokenBean);

		void onError(int errCode, String errMsg);
	}

	public interface IConsumeListener {
		void onBaodianPay();

		void onSuccess();

		void onError(int errCode, String errMsg);
	}

	public static McBaodianPay init() {
		return new McBaodianPay();
	}

	public void startPay(final OnStartPayListener listener) {
		new AlertDialog.Builder(MagicCenter.getContext()).setTitle("Pay by")
				.setPositiveButton("QR code", (dialog, which) -> listener.onQrCodePay())
				.setNegativeButton("baodian", (dialog, which) -> listener.onBaodianPay()).show();
	}

	public void getCousumeToken(final GetTokenParams params, final IGetConsumeTokenListener listener) {
		handler.postDelayed(() -> {
			if (TextUtils.isEmpty(params.getTitle()) || params.getAmount() <= 0) {
				listener.onError(AliBaseError.ORDER_INVALID, AliBaseError.getErrMsg(AliBaseError.ORDER_INVALID));
			} else {
				// The token is only the order id, title and amount joined by hyphens (order "A1",
				// title "Gem", amount 6 gives "A1-Gem-6"), made locally rather than issued by a
				// server.
				listener.onSuccess(new TokenBean(params.getOrderId() + "-" + params.getTitle() + "-" + params.getAmount()));
			}
		}, REPLY_DELAY_MS);
	}

	public void consumeBaodian(TokenBean tokenBean, String title, final IConsumeListener listener) {
		// Token and title are ignored here; the result depends only on paid.
		handler.postDelayed(() -> finish(AliBaseError.BALANCE_NOT_ENOUGH, listener), REPLY_DELAY_MS);
	}

	public void startQRPay(String token, final IConsumeListener listener) {
		new AlertDialog.Builder(MagicCenter.getContext()).setTitle("Scan to pay").setMessage(token)
				.setPositiveButton("baodian", (dialog, which) -> listener.onBaodianPay())
				.setNegativeButton("close", (dialog, which) -> finish(AliBaseError.QR_NOT_PAID, listener)).show();
	}

	private static void finish(int unpaidCode, IConsumeListener listener) {
		if (paid) {
			listener.onSuccess();
		} else {
			listener.onError(unpaidCode, AliBaseError.getErrMsg(unpaidCode));
		}
	}
}
