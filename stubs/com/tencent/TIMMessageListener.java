// Stand-in for the Tencent IM SDK (com.tencent, old API): receives new messages, newest first.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> messages);
}
