// Stand-in for the Tencent IM SDK (com.tencent, old API): state of a message.
package com.tencent;

public enum TIMMessageStatus {
    Sending, SendSucc, SendFail, HasDeleted
}
