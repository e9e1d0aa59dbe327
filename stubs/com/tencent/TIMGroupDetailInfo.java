// Stand-in for the Tencent IM SDK (com.tencent, old API): a group and its owner.
package com.tencent;

public class TIMGroupDetailInfo {
    private final String groupId;
    private final String owner;

    TIMGroupDetailInfo(String groupId, String owner) {
        this.groupId = groupId;
        this.owner = owner;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupOwner() {
        return owner;
    }
}
