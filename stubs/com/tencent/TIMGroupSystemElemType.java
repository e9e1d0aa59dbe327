// Stand-in for the Tencent IM SDK (com.tencent, old API): kind of group system notice.
package com.tencent;

public enum TIMGroupSystemElemType {
    TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE
}
