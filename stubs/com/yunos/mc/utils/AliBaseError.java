/* Stand-in for the payment SDK's error codes: the codes that the stand-ins give, and their texts. */
package com.yunos.mc.utils;

public class AliBaseError {
	public static final int INIT_NO_KEY = 1001;
	public static final int ORDER_INVALID = 2001;
	public static final int BALANCE_NOT_ENOUGH = 3001;
	public static final int QR_NOT_PAID = 3002;
	public static final int AUTH_CANCELLED = 4001;
	public static final int NOT_SIGNED_IN = 4002;

	public static String getErrMsg(int errCode) {
		switch (errCode) {
		case INIT_NO_KEY:
			return "app key or secret is empty";
		case ORDER_INVALID:
			return "order needs a title and an amount above 0";
		case BALANCE_NOT_ENOUGH:
			return "baodian balance is not enough";
		case QR_NOT_PAID:
			return "QR code closed before it was paid";
		case AUTH_CANCELLED:
			return "login cancelled";
		case NOT_SIGNED_IN:
			return "not signed in";
		default:
			return "unknown error";
		}
	}
}
