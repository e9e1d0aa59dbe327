/*
 * Read-only withdrawal record in which each field has only a getter. eid, addtime, alipayuser,
 * extrnum and reason are strings, while status and types are int codes that default to 0 when not
 * filled.
 */
package com.quarerix.mobile.model;

/**
 * 提现记录
 */
public class ExtractListItem {

	private String eid;
	private String addtime;
	private String alipayuser;
	private String extrnum;
	private String reason;
	private int status;
	private int types;

	public String getEid() {
		return eid;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getAlipayuser() {
		return alipayuser;
	}

	public String getExtrnum() {
		return extrnum;
	}

	public String getReason() {
		return reason;
	}

	public int getStatus() {
		return status;
	}

	public int getTypes() {
		return types;
	}
}
