/*
 * Serializable pair of MemberInfo objects, one for the sender and one for the receiver. Because
 * MemberInfo is also Serializable, the whole pair can be serialized together.
 */
package com.quarerix.mobile.model;

import java.io.Serializable;

/**
 * Has no explicit serialVersionUID, so the JVM computes one from the class shape, and a change to
 * the class can make older serialized data unreadable.
 */
public class MessageInfo implements Serializable{
	
	private MemberInfo from;
	private MemberInfo to;
	
	public MessageInfo(){}
	
	public MessageInfo(MemberInfo from, MemberInfo to) {
		super();
		this.from = from;
		this.to = to;
	}
	
	public MemberInfo getFrom() {
		return from;
	}
	
	public void setFrom(MemberInfo from) {
		this.from = from;
	}
	
	public MemberInfo getTo() {
		return to;
	}
	
	public void setTo(MemberInfo to) {
		this.to = to;
	}

	@Override
	public String toString() {
		return "MessageInfo [from=" + from + ", to=" + to + "]";
	}
	
	
	
	
}
