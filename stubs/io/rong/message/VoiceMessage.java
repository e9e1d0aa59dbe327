// Stand-in for RongCloud's voice message (io.rong.message.VoiceMessage).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {
}
