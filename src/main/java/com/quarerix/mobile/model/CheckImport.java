/*
 * Carries one text value, needimport, read and written through a plain getter and setter.
 */
package com.quarerix.mobile.model;

public class CheckImport {

	String needimport;

	public String getNeedimport() {
		return needimport;
	}

	public void setNeedimport(String needimport) {
		this.needimport = needimport;
	}
}
