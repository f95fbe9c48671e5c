package com.vb.karaandroid.newcode;

import com.vb.karaandroid.R;
import com.vb.karaandroid.newcode.ui.NewMainFragment;

/**
 * Host of the new UI: NewMainFragment holds the tabs, and detail screens are pushed over it into
 * container_change_frag through changeFragment.
 */
public class NewMainActivity extends NewBaseActivity {

    @Override
    protected int getResourcesLayout() {
        return R.layout.activity_new_main;
    }

    /**
     * The views of this screen live in its fragments, so there is nothing to look up here.
     */
    @Override
    protected void mapView() {

    }

    @Override
    protected void initData() {
        // Not on the back stack, so Back from the tabs leaves the activity. After a recreation the
        // fragment manager has restored it already.
        if (getSupportFragmentManager().findFragmentByTag(NewMainFragment.TAG) == null) {
            // replace clears anything already in container_main_frag. The tag is what the check
            // above looks for.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_main_frag, new NewMainFragment(), NewMainFragment.TAG)
                    .commit();
        }
    }
}
