package com.quarerix.mobile.model;

/**
 * 系统提示消息: a custom element of type "systemtext" inside a chat, shown as a plain line. Not a
 * TextMessage, which the chat list draws as a bubble.
 */
public class SystemMessage extends BaseMessage {
	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
