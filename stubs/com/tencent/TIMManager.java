// Stand-in for the Tencent IM SDK (com.tencent, old API), working in-process: every account logged in
// in this process is reachable. A message sent is stored in the sender's conversation and a copy in
// the peer's (C2C) or every other member's (Group) conversation, whose listeners get it if that
// account is logged in. Callbacks and listeners run on the main thread.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    /** Longest message content accepted, in bytes. */
    private static final int MAX_MESSAGE_BYTES = 8 * 1024;
    private static final TIMManager instance = new TIMManager();
    /** Each account's conversations, kept while it is logged out. */
    private static final Map<String, Map<String, TIMConversation>> store = new HashMap<String, Map<String, TIMConversation>>();
    /** The manager each account is logged in on. */
    private static final Map<String, TIMManager> online = new HashMap<String, TIMManager>();
    private static Handler mainHandler;

    private String identifier = "";
    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<TIMMessageListener>();
    private TIMUserStatusListener statusListener;

    TIMManager() {
    }

    public static TIMManager getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public void disableCrashReport() {
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        statusListener = listener;
    }

    /** An empty userSig fails with 70001; logging in an account logged in elsewhere forces that one off. */
    public void login(int sdkAppId, TIMUser user, String userSig, final TIMCallBack cb) {
        if (userSig == null || userSig.length() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(70001, "usersig invalid");
                }
            });
            return;
        }
        TIMManager old;
        synchronized (TIMManager.class) {
            logout();
            identifier = user.getIdentifier();
            old = online.put(identifier, this);
            if (old != null) {
                old.identifier = "";
            }
        }
        final TIMUserStatusListener kicked = old != null ? old.statusListener : null;
        post(new Runnable() {
            @Override
            public void run() {
                if (kicked != null) {
                    kicked.onForceOffline();
                }
                cb.onSuccess();
            }
        });
    }

    public void logout() {
        synchronized (TIMManager.class) {
            if (online.get(identifier) == this) {
                online.remove(identifier);
            }
            identifier = "";
        }
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        synchronized (TIMManager.class) {
            return conversation(identifier, type, peer);
        }
    }

    public long getConversationCount() {
        return listed().size();
    }

    /** Conversations that hold messages, the latest first. */
    public TIMConversation getConversationByIndex(long index) {
        return listed().get((int) index);
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        synchronized (TIMManager.class) {
            TIMConversation c = conversations(identifier).get(type + "/" + peer);
            if (c == null) {
                return false;
            }
            c.hidden = true;
            return true;
        }
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        synchronized (TIMManager.class) {
            boolean found = deleteConversation(type, peer);
            if (found) {
                conversations(identifier).get(type + "/" + peer).messages.clear();
            }
            return found;
        }
    }

    String getIdentifier() {
        return identifier;
    }

    private List<TIMConversation> listed() {
        synchronized (TIMManager.class) {
            List<TIMConversation> list = new ArrayList<TIMConversation>();
            for (TIMConversation c : conversations(identifier).values()) {
                if (!c.hidden && !c.messages.isEmpty()) {
                    list.add(c);
                }
            }
            Collections.sort(list, new Comparator<TIMConversation>() {
                @Override
                public int compare(TIMConversation a, TIMConversation b) {
                    return Long.compare(last(b), last(a));
                }
            });
            return list;
        }
    }

    private static long last(TIMConversation c) {
        return c.messages.get(c.messages.size() - 1).timestamp();
    }

    private static Map<String, TIMConversation> conversations(String account) {
        Map<String, TIMConversation> map = store.get(account);
        if (map == null) {
            map = new LinkedHashMap<String, TIMConversation>();
            store.put(account, map);
        }
        return map;
    }

    private static TIMConversation conversation(String account, TIMConversationType type, String peer) {
        Map<String, TIMConversation> map = conversations(account);
        TIMConversation c = map.get(type + "/" + peer);
        if (c == null) {
            c = new TIMConversation(account, type, peer);
            map.put(type + "/" + peer, c);
        }
        return c;
    }

    /** Stores and delivers msg; answers 0 or the error code the send fails with. */
    static synchronized int send(TIMConversation from, TIMMessage msg) {
        if (online.get(from.owner) == null) {
            return 6014;
        }
        if (msg.size() > MAX_MESSAGE_BYTES) {
            return 85;
        }
        List<String> receivers = new ArrayList<String>();
        if (from.getType() == TIMConversationType.C2C) {
            receivers.add(from.getPeer());
        } else {
            TIMGroupManager.Group group = TIMGroupManager.groups.get(from.getPeer());
            if (group == null) {
                return 10010;
            }
            if (!group.members.contains(from.owner)) {
                return 10007;
            }
            Long until = group.silenced.get(from.owner);
            if (until != null && until > System.currentTimeMillis()) {
                return 10017;
            }
            receivers.addAll(group.members);
            receivers.remove(from.owner);
        }
        msg.stamp(from.owner, from, System.currentTimeMillis() / 1000);
        msg.setStatus(TIMMessageStatus.SendSucc);
        if (!from.messages.contains(msg)) {
            from.messages.add(msg);
        }
        from.hidden = false;
        String peer = from.getType() == TIMConversationType.C2C ? from.owner : from.getPeer();
        for (String receiver : receivers) {
            TIMConversation to = conversation(receiver, from.getType(), peer);
            deliver(receiver, to, msg.copyFor(to));
        }
        return 0;
    }

    /** Stores msg in an account's conversation and hands it to that account's listeners. */
    static synchronized void deliver(String account, TIMConversation to, TIMMessage msg) {
        to.messages.add(msg);
        to.hidden = false;
        final TIMManager receiver = online.get(account);
        if (receiver != null) {
            final List<TIMMessage> list = new ArrayList<TIMMessage>();
            list.add(msg);
            post(new Runnable() {
                @Override
                public void run() {
                    for (TIMMessageListener l : receiver.listeners) {
                        l.onNewMessages(list);
                    }
                }
            });
        }
    }

    static synchronized TIMConversation conversationOf(String account, TIMConversationType type, String peer) {
        return conversation(account, type, peer);
    }

    static synchronized void post(Runnable r) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }

    /** Reads a file off the main thread and hands its bytes to cb on the main thread. */
    static void readFile(final String path, final TIMValueCallBack<byte[]> cb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileInputStream in = new FileInputStream(path);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    final byte[] data = out.toByteArray();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onSuccess(data);
                        }
                    });
                } catch (final IOException | RuntimeException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onError(6004, "file not found: " + path);
                        }
                    });
                }
            }
        }).start();
    }
}
