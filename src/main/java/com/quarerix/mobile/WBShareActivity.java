/*
 * Weibo share callback screen; all of its behavior comes from the Umeng base class.
 */
package com.quarerix.mobile;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
