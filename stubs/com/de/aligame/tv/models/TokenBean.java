/* Stand-in for the billing service's consume token. */
package com.de.aligame.tv.models;

public class TokenBean {
	private final String token;

	public TokenBean(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "TokenBean{token=" + token + "}";
	}
}
