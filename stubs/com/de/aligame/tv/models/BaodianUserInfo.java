/* Stand-in for the sign-in service's user: the signed-in user's name. */
package com.de.aligame.tv.models;

public class BaodianUserInfo {
	private final String name;

	public BaodianUserInfo(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "BaodianUserInfo{name=" + name + "}";
	}
}
