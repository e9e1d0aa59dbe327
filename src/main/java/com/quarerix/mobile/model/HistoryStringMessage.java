/*
 * Holds one message record as seventeen text fields, each with a matching getter and setter and no
 * logic between them. Every value, including times, directions and statuses, stays a String, so
 * any parsing or validation is left to the callers.
 */
package com.quarerix.mobile.model;

public class HistoryStringMessage {
	/**
	 * The fields are package-private, so code in the same package can read or write them directly
	 * without going through the accessors.
	 */
	String target_id;
	String category_id;
	String message_direction;
	String read_status;
	/**
	 * Both times are stored exactly as given, with no parsing or format check.
	 */
	String receive_time;
	String send_time;
	
	String clazz_name;
	String content;
	String send_status;
	String sender_id;
	String extra_content;
	
	/**
	 * Six generic extra columns, each a plain string with no meaning assigned in this class.
	 */
	String extra_column1;
	String extra_column2;
	String extra_column3;
	String extra_column4;
	String extra_column5;
	String extra_column6;
	
	/**
	 * The accessor names keep the underscores, so under JavaBeans naming the property read here is
	 * target_id, not targetId.
	 */
	public String getTarget_id() {
		return target_id;
	}
	public void setTarget_id(String target_id) {
		this.target_id = target_id;
	}
	public String getCategory_id() {
		return category_id;
	}
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
	public String getMessage_direction() {
		return message_direction;
	}
	public void setMessage_direction(String message_direction) {
		this.message_direction = message_direction;
	}
	public String getRead_status() {
		return read_status;
	}
	public void setRead_status(String read_status) {
		this.read_status = read_status;
	}
	public String getReceive_time() {
		return receive_time;
	}
	public void setReceive_time(String receive_time) {
		this.receive_time = receive_time;
	}
	public String getSend_time() {
		return send_time;
	}
	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}
	public String getClazz_name() {
		return clazz_name;
	}
	public void setClazz_name(String clazz_name) {
		this.clazz_name = clazz_name;
	}
	/**
	 * Every getter returns exactly what was set, so a field that was never set reads as null.
	 */
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getSend_status() {
		return send_status;
	}
	public void setSend_status(String send_status) {
		this.send_status = send_status;
	}
	public String getSender_id() {
		return sender_id;
	}
	public void setSender_id(String sender_id) {
		this.sender_id = sender_id;
	}
	public String getExtra_content() {
		return extra_content;
	}
	public void setExtra_content(String extra_content) {
		this.extra_content = extra_content;
	}
	public String getExtra_column1() {
		return extra_column1;
	}
	public void setExtra_column1(String extra_column1) {
		this.extra_column1 = extra_column1;
	}
	public String getExtra_column2() {
		return extra_column2;
	}
	public void setExtra_column2(String extra_column2) {
		this.extra_column2 = extra_column2;
	}
	public String getExtra_column3() {
		return extra_column3;
	}
	public void setExtra_column3(String extra_column3) {
		this.extra_column3 = extra_column3;
	}
	public String getExtra_column4() {
		return extra_column4;
	}
	public void setExtra_column4(String extra_column4) {
		this.extra_column4 = extra_column4;
	}
	public String getExtra_column5() {
		return extra_column5;
	}
	public void setExtra_column5(String extra_column5) {
		this.extra_column5 = extra_column5;
	}
	public String getExtra_column6() {
		return extra_column6;
	}
	public void setExtra_column6(String extra_column6) {
		this.extra_column6 = extra_column6;
	}
	
}
