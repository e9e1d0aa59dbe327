package com.quarerix.mobile;

import com.quarerix.mobile.base.BaseActivity;

/**
 * Adds nothing to BaseActivity, so all behaviour comes from the base class.
 */
public class ChooImg2VideoActivity extends BaseActivity {

}
