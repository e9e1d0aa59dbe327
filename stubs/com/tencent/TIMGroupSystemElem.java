// Stand-in for the Tencent IM SDK (com.tencent, old API): a notice the group system sends to members.
package com.tencent;

public class TIMGroupSystemElem extends TIMElem {
    private final TIMGroupSystemElemType subtype;
    private final String groupId;

    TIMGroupSystemElem(TIMGroupSystemElemType subtype, String groupId) {
        this.subtype = subtype;
        this.groupId = groupId;
    }

    public TIMGroupSystemElemType getSubtype() {
        return subtype;
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupSystem;
    }
}
