package com.quarerix.mobile.xg.receiver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.quarerix.mobile.model.BaseMessage;
import com.quarerix.mobile.model.ImageMessage;
import com.quarerix.mobile.model.RichContentMessage;
import com.quarerix.mobile.model.SoundMessage;
import com.quarerix.mobile.model.SystemMessage;
import com.quarerix.mobile.model.TextMessage;

import java.util.List;

public abstract class PrivateMessageReceiver implements TIMMessageListener {

	private String peer = null;

	public PrivateMessageReceiver() {
	}

	public PrivateMessageReceiver(String peer) {
		this.peer = peer;
	}

	@Override
	public boolean onNewMessages(List<TIMMessage> list) {
		// Skips non-C2C messages, deleted messages, and, when a peer was given, messages from
		// other peers. A null peer accepts every peer.
		for (TIMMessage timMessage : list) {
			if (timMessage.getConversation().getType() != TIMConversationType.C2C
					|| timMessage.status() == TIMMessageStatus.HasDeleted
					|| (peer != null
					&& !timMessage.getConversation().getPeer().equals(peer))) {
				continue;
			}
			// A message with at most one element has no content element; element 0 itself is
			// expected to carry the message info.
			int ct = (int) timMessage.getElementCount();
			if (ct <= 1) {
				BaseMessage bmessage = new BaseMessage();
				bindMessageAndSend(bmessage,timMessage,0);
				continue;
			}
			// For a longer message, element 0 is the content and element 1 is the custom element
			// carrying sender and recipient info. Any other element type at index 0 produces no
			// callback.
			if (ct > 1) {
				TIMElem elem = timMessage.getElement(0);
				if (elem instanceof TIMTextElem) {
					TextMessage bmessage = new TextMessage();
					bmessage.setText(((TIMTextElem) elem).getText());
					bindMessageAndSend(bmessage,timMessage,1);
				} else if (elem instanceof TIMImageElem) {
					ImageMessage bmessage = new ImageMessage();
					bmessage.setImageElem((TIMImageElem) elem);
					bindMessageAndSend(bmessage,timMessage,1);
				} else if (elem instanceof TIMSoundElem) {
					SoundMessage bmessage = new SoundMessage();
					bmessage.setSoundElem((TIMSoundElem) elem);
					bindMessageAndSend(bmessage,timMessage,1);
				} else if (elem instanceof TIMCustomElem) {
					String message = new String(((TIMCustomElem) elem).getData());					
                    JsonParser jsonParser = new JsonParser();	
                    JsonObject jo = (JsonObject) jsonParser.parse(message);	
                    // Custom data is JSON. Only type "systemtext" becomes a system message;
                    // anything else is kept as raw bytes for rich content.
                    if (jo.has("type") && jo.get("type").getAsString().equals("systemtext")) {
                    	SystemMessage bmessage = new SystemMessage();	
                    	bmessage.setText(jo.get("text").getAsString());		
                    	bindMessageAndSend(bmessage, timMessage, 1);
					} else {
						RichContentMessage bmessage = new RichContentMessage();	
						bmessage.setEntity(((TIMCustomElem) elem).getData());	
						bindMessageAndSend(bmessage, timMessage, 1);
					}
				}
			}
		}
		return false;
	}

	/**
	 * Element index must hold a TIMCustomElem. Messages without both from and to are dropped
	 * without calling onMessageReceived.
	 */
	private void bindMessageAndSend(BaseMessage bmessage, TIMMessage timMessage, int index) {
		bmessage.bindTIMMessage(timMessage);
		if (timMessage.getElement(index) != null) {
			bmessage.setMessageInfo(((TIMCustomElem) timMessage.getElement(index)).getData());
			if (bmessage.getInfo() != null && bmessage.getInfo().getFrom() != null && bmessage.getInfo().getTo() != null) {
			} else {
				return;
			}
			onMessageReceived(bmessage);
		}
		
	};
	
	public abstract void onMessageReceived(BaseMessage message);

}
