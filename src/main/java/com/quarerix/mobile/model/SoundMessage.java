/*
 * Holds a sound clip's path and duration and turns them into a TIMMessage. buildMessage adds a
 * sound element first and then the element from the inherited buildMessageInfo. It stores the
 * message id in tag and binds the message to this object.
 */
package com.quarerix.mobile.model;

import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;

public class SoundMessage extends BaseMessage {
	private String soundurl;
	private long duration;
	private TIMSoundElem soundElem;

	public String getSoundurl() {
		return soundurl;
	}

	public void setSoundurl(String soundurl) {
		this.soundurl = soundurl;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public TIMSoundElem getSoundElem() {
		return soundElem;
	}

	public void setSoundElem(TIMSoundElem soundElem) {
		this.soundElem = soundElem;
	}

	/**
	 * Builds a new element on every call and assigns it to soundElem, so any value given to
	 * setSoundElem is replaced once buildMessage runs.
	 */
	private TIMSoundElem buildSound() {
		soundElem = new TIMSoundElem();
		soundElem.setDuration(duration);
		soundElem.setPath(soundurl);
		return soundElem;
	}

	@Override
	public TIMMessage buildMessage() {
		TIMMessage msg = new TIMMessage();
		msg.addElement(buildSound());
		msg.addElement(buildMessageInfo());
		tag = msg.getMsgId();
		this.bindTIMMessage(msg);
		return msg;
	}

	@Override
	public String toString() {
		return "SoundMessage [soundurl=" + soundurl + ", duration=" + duration
				+ ", soundElem=" + soundElem + "]";
	}

}
