/*
 * Envelope of a type string and a HomeLiveModel payload, both read-only and null when not filled.
 */
package com.quarerix.mobile.model;

/**
 * IM 自定义消息里的直播列表
 */
public class HomeLiveModelIM {

	private String type; //"livelist"
	private HomeLiveModel data;

	public String getType() {
		return type;
	}

	public HomeLiveModel getData() {
		return data;
	}
}
