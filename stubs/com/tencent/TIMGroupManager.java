// Stand-in for the Tencent IM SDK (com.tencent, old API): groups held in this process, with owner,
// members and silenced members. Acts for the account logged in on its TIMManager; callbacks run on
// the main thread.
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager(TIMManager.getInstance());
    static final Map<String, Group> groups = new HashMap<String, Group>();
    private static int created;

    private final TIMManager manager;

    static class Group {
        final String id;
        final String owner;
        final Set<String> members = new LinkedHashSet<String>();
        /** Member to the time (ms) their silence ends. */
        final Map<String, Long> silenced = new HashMap<String, Long>();

        Group(String id, String owner) {
            this.id = id;
            this.owner = owner;
        }
    }

    TIMGroupManager(TIMManager manager) {
        this.manager = manager;
    }

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /** The caller owns the new group and is one of its members. */
    public void createGroup(String type, List<String> members, String name, final TIMValueCallBack<String> cb) {
        final String id;
        synchronized (TIMManager.class) {
            String me = manager.getIdentifier();
            if (me.length() == 0) {
                fail(cb, 6014);
                return;
            }
            id = "group" + (++created);
            Group group = new Group(id, me);
            group.members.add(me);
            group.members.addAll(members);
            groups.put(id, group);
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(id);
            }
        });
    }

    /**
     * Not in the SDK: the group of a live room that no app here made (the replacement server's
     * seeded rooms), opened afresh with its host as owner and member.
     */
    public static void openLiveGroup(String groupId, String host) {
        synchronized (TIMManager.class) {
            Group group = new Group(groupId, host);
            group.members.add(host);
            groups.put(groupId, group);
        }
    }

    /** 10010: no such group; 10013: already a member. */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        synchronized (TIMManager.class) {
            Group group = groups.get(groupId);
            String me = manager.getIdentifier();
            done(cb, group == null ? 10010 : me.length() == 0 ? 6014 : !group.members.add(me) ? 10013 : 0);
        }
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        synchronized (TIMManager.class) {
            Group group = groups.get(groupId);
            done(cb, group == null ? 10010 : !group.members.remove(manager.getIdentifier()) ? 10007 : 0);
        }
    }

    /** Only the owner may; every other member gets a delete-group notice in the group's conversation. */
    public void deleteGroup(String groupId, TIMCallBack cb) {
        synchronized (TIMManager.class) {
            Group group = groups.get(groupId);
            String me = manager.getIdentifier();
            if (group == null || !group.owner.equals(me)) {
                done(cb, group == null ? 10010 : 10007);
                return;
            }
            groups.remove(groupId);
            for (String member : group.members) {
                if (!member.equals(me)) {
                    TIMConversation to = TIMManager.conversationOf(member, TIMConversationType.Group, groupId);
                    TIMMessage notice = new TIMMessage();
                    notice.addElement(new TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE, groupId));
                    notice.stamp("", to, System.currentTimeMillis() / 1000);
                    notice.setStatus(TIMMessageStatus.SendSucc);
                    TIMManager.deliver(member, to, notice);
                }
            }
            done(cb, 0);
        }
    }

    public void getGroupList(final TIMValueCallBack<List<TIMGroupBaseInfo>> cb) {
        final List<TIMGroupBaseInfo> list = new ArrayList<TIMGroupBaseInfo>();
        synchronized (TIMManager.class) {
            for (Group group : groups.values()) {
                if (group.members.contains(manager.getIdentifier())) {
                    list.add(new TIMGroupBaseInfo(group.id));
                }
            }
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(list);
            }
        });
    }

    /** The groups of ids that exist. */
    public void getGroupDetailInfo(List<String> ids, final TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        final List<TIMGroupDetailInfo> list = new ArrayList<TIMGroupDetailInfo>();
        synchronized (TIMManager.class) {
            for (String id : ids) {
                Group group = groups.get(id);
                if (group != null) {
                    list.add(new TIMGroupDetailInfo(group.id, group.owner));
                }
            }
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(list);
            }
        });
    }

    /** The owner silences uid for seconds (0 lifts it); a silenced member's sends fail with 10017. */
    public void modifyGroupMemberInfoSetSilence(String groupId, String uid, long seconds, TIMCallBack cb) {
        synchronized (TIMManager.class) {
            Group group = groups.get(groupId);
            if (group == null || !group.owner.equals(manager.getIdentifier())) {
                done(cb, group == null ? 10010 : 10007);
                return;
            }
            group.silenced.put(uid, System.currentTimeMillis() + seconds * 1000);
            done(cb, 0);
        }
    }

    private static void done(final TIMCallBack cb, final int code) {
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    cb.onSuccess();
                } else {
                    cb.onError(code, "group operation failed: " + code);
                }
            }
        });
    }

    private static void fail(final TIMValueCallBack<?> cb, final int code) {
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                cb.onError(code, "group operation failed: " + code);
            }
        });
    }
}
