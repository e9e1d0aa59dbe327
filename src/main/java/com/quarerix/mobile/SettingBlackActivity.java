package com.quarerix.mobile;

import com.quarerix.mobile.base.BaseActivity;

/**
 * 黑名单: opened from the privacy settings. The first commit holds nothing of the blocked users
 * screen's content, so it opens empty.
 */
public class SettingBlackActivity extends BaseActivity {
}
