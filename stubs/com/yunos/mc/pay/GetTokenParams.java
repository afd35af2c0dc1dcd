/* Stand-in for the billing service's order: what a consume token is asked for. */
package com.yunos.mc.pay;

public class GetTokenParams {
	private int amount;
	/**
	 * Option and notify URL are kept but never read here, since no server receives the order.
	 */
	private int option;
	private String orderId;
	private String title;
	private String notifyUrl;

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setOption(int option) {
		this.option = option;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public int getAmount() {
		return amount;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getTitle() {
		return title;
	}
}
