/*
 * Gives the base login screen the fragment_signup_facebook layout, an empty title and a single
 * CONTINUE action-bar icon; initializeView does nothing, so the layout stays as inflated.
 */
package com.vb.karaandroid.facebook;

import com.vb.karaandroid.BaseLoginFragment;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;

public class FragmentSignUpFacebook extends BaseLoginFragment {
    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_signup_facebook;
    }

    @Override
    protected void initializeView() {

    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        ActionBar[] actionBar = {ActionBar.CONTINUE};
        return actionBar;
    }
}
