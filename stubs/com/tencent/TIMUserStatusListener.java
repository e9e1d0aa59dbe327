// Stand-in for the Tencent IM SDK (com.tencent, old API): login state changes of the account.
package com.tencent;

public interface TIMUserStatusListener {
    /** The same account logged in elsewhere. */
    void onForceOffline();

    void onUserSigExpired();
}
