// Stand-in for RongCloud's link card message (io.rong.message.RichContentMessage).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {
}
