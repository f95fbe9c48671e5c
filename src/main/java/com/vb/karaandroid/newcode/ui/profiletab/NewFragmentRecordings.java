/*
 * Profile-tab page listing recordings in a vertical RecyclerView backed by NewRecordingAdapter.
 * mapView binds the list view and initData then sets its layout manager, animator and adapter, and
 * hands the adapter a string list.
 */
package com.vb.karaandroid.newcode.ui.profiletab;

import android.annotation.SuppressLint;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.vb.karaandroid.R;
import com.vb.karaandroid.newcode.ui.feedtab.adapter.ItemHomeFragment;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class NewFragmentRecordings extends ItemHomeFragment {

    private RecyclerView mRecyclerview;
    private NewRecordingAdapter adapter;
    private ArrayList<String> listTest;


    public static NewFragmentRecordings newInstance(String pepsi) {
        NewFragmentRecordings frag = new NewFragmentRecordings();
        return frag;
    }

    /**
     * Depends on mapView having already assigned mRecyclerview; if it is still null, the
     * setItemAnimator call throws a NullPointerException.
     */
    @Override
    protected void initData() {
        listTest = new ArrayList<>();
        adapter = new NewRecordingAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerview.setItemAnimator(new DefaultItemAnimator());
        mRecyclerview.setLayoutManager(manager);
        mRecyclerview.setAdapter(adapter);
        for (int i = 0; i < 0; i++) {
            listTest.add("abc" + i);
        }
        // With a loop bound of zero, listTest reaches the adapter empty, so no rows appear.
        adapter.updateItems(listTest);
    }

    @Override
    protected void mapView(View view) {
        // The RecyclerView is looked up under the id view_pager_recording in
        // fragment_new_recording.
        mRecyclerview = view.findViewById(R.id.view_pager_recording);
    }

    @Override
    protected int getResourcesLayout() {
        return R.layout.fragment_new_recording;
    }

    @Override
    public void setToolbar(ViewGroup mMainLayout, String title) {

    }
}
