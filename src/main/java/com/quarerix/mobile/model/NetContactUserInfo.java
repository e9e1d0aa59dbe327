/*
 * Links a contact's local id and phone number with a tutu_uid and a relation value, all kept as
 * strings without checks.
 */
package com.quarerix.mobile.model;

public class NetContactUserInfo {
	/**
	 * These fields are package-private, so same-package code may set them directly.
	 */
	String local_id;
	String phonenumber;
	String tutu_uid;
	String relation;
	
	public String getLocal_id() {
		return local_id;
	}
	public void setLocal_id(String local_id) {
		this.local_id = local_id;
	}
	public String getPhonenumber() {
		return phonenumber;
	}
	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}
	public String getTutu_uid() {
		return tutu_uid;
	}
	public void setTutu_uid(String tutu_uid) {
		this.tutu_uid = tutu_uid;
	}
	public String getRelation() {
		return relation;
	}
	public void setRelation(String relation) {
		this.relation = relation;
	}
	
	
}
