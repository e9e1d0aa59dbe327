/*
 * Wraps a text string into a TIMMessage. buildMessage adds a text element and then the inherited
 * buildMessageInfo element. It stores the message id in tag and binds the message to this object.
 */
package com.quarerix.mobile.model;

import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

public class TextMessage extends BaseMessage {
	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Builds a new element on each call, taking its text from getText.
	 */
	private TIMTextElem buildText() {
		TIMTextElem elem = new TIMTextElem();
		elem.setText(getText());
		return elem;
	}

	@Override
	public TIMMessage buildMessage() {
		TIMMessage msg = new TIMMessage();
		msg.addElement(buildText());
		msg.addElement(buildMessageInfo());
		tag = msg.getMsgId();

		this.bindTIMMessage(msg);
		return msg;
	}
}
