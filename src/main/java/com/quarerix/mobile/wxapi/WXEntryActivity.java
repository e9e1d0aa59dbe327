package com.quarerix.mobile.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * Inherits all callback handling from WXCallbackActivity and adds nothing of its own.
 */
public class WXEntryActivity extends WXCallbackActivity {
	

}
