/*
 * Activity whose only behaviour is supplying the activity_detai_song layout to NewBaseActivity;
 * view mapping and data setup are empty, and back presses use the default handling.
 */
package com.vb.karaandroid.newcode.ui;

import com.vb.karaandroid.R;
import com.vb.karaandroid.newcode.NewBaseActivity;

public class DetaiSongActivity extends NewBaseActivity {

    @Override
    protected void mapView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getResourcesLayout() {
        return R.layout.activity_detai_song;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
