/*
 * Base activity that builds its screen in a fixed order and swaps fragments into a container.
 * onCreate sets the layout from getResourcesLayout, then calls mapView, then initData, so
 * subclasses bind their views before loading data into them.
 */
package com.vb.karaandroid.newcode;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.vb.karaandroid.R;

public abstract class NewBaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourcesLayout());
        mapView();
        initData();
    }

    protected abstract int getResourcesLayout();

    protected abstract void mapView();

    protected abstract void initData();

    /**
     * Replaces the fragment in container id and adds the change to the back stack under tag; any
     * exception is caught and logged rather than thrown.
     */
    public void changeFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, int id, String tag,
                                boolean anim) {
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // When anim is true, the new fragment slides in up and the old one slides out up; on
            // back, the returning fragment has no animation and the popped one slides out to the
            // bottom.
            if (anim) {
                transaction.setCustomAnimations(
                        R.anim.slide_in_up,
                        R.anim.slide_out_up,
                        0,
                        R.anim.slide_out_bottom
                );
            }
            transaction
                    .replace(id, fragment, tag)
                    .addToBackStack(tag)
                    .commitAllowingStateLoss();
            transaction.commit();
        } catch (Exception e) {
            Log.e("Utils", String.valueOf(e));
        }
    }

}
