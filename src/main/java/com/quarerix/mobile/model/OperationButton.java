/*
 * Pairs button text with a target URL. With no serialVersionUID declared, its serialization id
 * changes whenever the fields change.
 */
package com.quarerix.mobile.model;

public class OperationButton implements java.io.Serializable {
	private String buttontxt;
	private String gotourl;
	public String getButtontxt() {
		return buttontxt;
	}
	public void setButtontxt(String buttontxt) {
		this.buttontxt = buttontxt;
	}
	public String getGotourl() {
		return gotourl;
	}
	public void setGotourl(String gotourl) {
		this.gotourl = gotourl;
	}
}
