/*
 * Bean of title, httext and sortLetters; title has a setter, and the other two have getters.
 */
package com.quarerix.mobile.model;

public class SubjectInfo {

	private String title;
	private String httext;
	private String sortLetters;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHttext() {
		return httext;
	}

	public String getSortLetters() {
		return sortLetters;
	}
}
