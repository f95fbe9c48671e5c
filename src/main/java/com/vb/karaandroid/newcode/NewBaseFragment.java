package com.vb.karaandroid.newcode;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base fragment with the same setup order as NewBaseActivity: inflate the layout, map views, then
 * load data.
 */
public abstract class NewBaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false: the fragment manager adds the returned view to container itself.
        View view = inflater.inflate(getResourcesLayout(), container, false);
        mapView(view);
        // Runs after mapView, so initData can use the fields that mapView sets.
        initData();
        return view;
    }

    protected abstract int getResourcesLayout();

    protected abstract void mapView(View view);

    protected abstract void initData();
}
