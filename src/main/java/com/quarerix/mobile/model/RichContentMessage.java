/*
 * A chat message whose payload is a RichContentEntity stored as JSON in a TIMCustomElem.
 * setEntity(byte[]) parses the incoming bytes with the inherited gson, and buildMessage turns the
 * entity back into JSON bytes inside a new TIMMessage. That message also gets an element from
 * buildMessageInfo, and it is bound back to this object through bindTIMMessage.
 */
package com.quarerix.mobile.model;

import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

public class RichContentMessage extends BaseMessage {

	private RichContentEntity entity;

	public RichContentEntity getEntity() {
		return entity;
	}

	/**
	 * Turns the bytes into a String with the platform default charset before parsing. The byte[]
	 * overload is chosen when raw bytes are passed, and the entity overload when an object is
	 * passed.
	 */
	public void setEntity(byte[] jsonString) {
		entity = gson.fromJson(new String(jsonString),RichContentEntity.class);
	}

	public void setEntity(RichContentEntity entity) {
		this.entity = entity;
	}

	private TIMCustomElem buildRichContent() {
		TIMCustomElem customElem = new TIMCustomElem();
		// If entity is null, Gson writes the text "null", so the custom element gets those four
		// bytes instead of a JSON object.
		String jsonContent = gson.toJson(getEntity(), RichContentEntity.class);
		// getBytes() uses the platform default charset, the same one setEntity(byte[]) uses to
		// decode, so a message built and then read on the same platform round-trips.
		customElem.setData(jsonContent.getBytes());
		return customElem;
	}

	@Override
	public TIMMessage buildMessage() {
		TIMMessage message = new TIMMessage();
		// The rich-content element goes in first, so it sits at index 0, and the element from
		// buildMessageInfo follows at index 1.
		message.addElement(buildRichContent());
		message.addElement(buildMessageInfo());
		// tag is read from the new message before bindTIMMessage runs, so it holds whatever id the
		// message has right after it is built.
		tag = message.getMsgId();
		bindTIMMessage(message);
		return message;
	}

	@Override
	public String toString() {
		return "RichContentMessage [entity=" + entity + "]";
	}
	
	

}
