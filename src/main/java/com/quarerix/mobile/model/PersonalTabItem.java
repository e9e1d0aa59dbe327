/*
 * Mutable tab descriptor whose fields are public and can be reassigned directly.
 */
package com.quarerix.mobile.model;

/**
 * 个人页的一个标签
 */
public class PersonalTabItem {

	public int id;
	public String title;
	public int iconNormalRes;
	public int iconSelectedRes;
	public Class<?> fragmentClass;
	public String currentType;
	public String total;

	/**
	 * Sets only the five display fields; currentType and total stay null until assigned directly.
	 */
	public PersonalTabItem(int id, String title, int iconNormalRes, int iconSelectedRes, Class<?> fragmentClass) {
		this.id = id;
		this.title = title;
		this.iconNormalRes = iconNormalRes;
		this.iconSelectedRes = iconSelectedRes;
		this.fragmentClass = fragmentClass;
	}

}
