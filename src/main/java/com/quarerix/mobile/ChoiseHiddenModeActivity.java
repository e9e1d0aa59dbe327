package com.quarerix.mobile;

import com.quarerix.mobile.base.BaseActivity;

/**
 * 隐身模式: opened from the privacy settings. The first commit holds nothing of the hidden mode
 * screen's content, so it opens empty.
 */
public class ChoiseHiddenModeActivity extends BaseActivity {
}
