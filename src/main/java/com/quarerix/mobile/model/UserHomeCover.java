/*
 * Read-only wrapper around one cover URL string, which is null if never filled.
 */
package com.quarerix.mobile.model;

public class UserHomeCover {

	private String userhomecoverurl;

	public String getUserhomecoverurl() {
		return userhomecoverurl;
	}
}
