// Stand-in for the Tencent IM SDK (com.tencent, old API): kind of conversation.
package com.tencent;

public enum TIMConversationType {
    C2C, Group
}
