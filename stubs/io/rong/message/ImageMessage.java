// Stand-in for RongCloud's image message (io.rong.message.ImageMessage).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
}
