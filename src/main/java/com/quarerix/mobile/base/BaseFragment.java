package com.quarerix.mobile.base;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: the page transitions of BaseActivity, on the hosting screen.
 */
public class BaseFragment extends Fragment {

    public void startActivityForNew(Intent intent) {
        BaseActivity.startActivityForNew(getActivity(), intent);
    }

    public void animationForNew() {
        BaseActivity.animationForNew(getActivity());
    }

    public void animationForBottom() {
        BaseActivity.animationForBottom(getActivity());
    }
}
