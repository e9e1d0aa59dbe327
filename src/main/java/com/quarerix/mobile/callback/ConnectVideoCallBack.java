/*
 * Declares one callback that receives a TutuUsers value from video-connection code.
 */
package com.quarerix.mobile.callback;

import com.quarerix.greendao.TutuUsers;

public interface ConnectVideoCallBack {

    void videoConnectCallback(TutuUsers tutuU);
}
