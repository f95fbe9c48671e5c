/*
 * Shows recordings for one tag in a vertical list and refreshes that list on pull-down. update()
 * runs getRecord, which posts the tag to the record endpoint. On success it copies the reply into
 * listHotRecordingObject and binds a new adapter and layout manager to that same list. A
 * pull-down, or a later getRecord once an adapter exists, runs updateRecord. That call also sends
 * the current time as timeCondition and merges each returned record into the shown list by id
 * through perform. The tag comes from the fragment arguments, so instances are made with
 * newInstance.
 */
package com.vb.karaandroid.main.hotRecording;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.vb.karaandroid.BaseFragmentPager2;
import com.vb.karaandroid.ConnectData.GetRecordByTag;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.adapter.RecyclerSingWithIdolAdapter;
import com.vb.karaandroid.object.HotRecordingObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSingWithIdol extends BaseFragmentPager2 {
    RecyclerView listViewHotRecording;
    RecyclerSingWithIdolAdapter adapter;
    /**
     * Read from the "tags" argument in initializeView and sent as "tag" in every request.
     */
    String tag;
    private RecyclerView.LayoutManager mLayoutManager;
    List<HotRecordingObject> listHotRecordingObject = new ArrayList<>();
    SwipeRefreshLayout swipeContainer;

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_sing_with_idol;
    }

    @Override
    protected void initializeView() {
        listViewHotRecording = (RecyclerView) myView().findViewById(R.id.listViewHotRecording);
        swipeContainer = (SwipeRefreshLayout) myView().findViewById(R.id.swipeContainer);

        // getArguments() returns the Bundle set by newInstance; without arguments it is null and
        // this line throws.
        tag = getArguments().getString("tags");

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateRecord();
            }
        });
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        return new ActionBar[0];
    }

    @Override
    protected void update() {
        getRecord();
    }

    private void getRecord() {
        // From the second call on, the adapter exists, so rows are refreshed in place and the full
        // list is also reloaded below.
        if(adapter != null) updateRecord();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tag", tag);
            new GetRecordByTag(getActivity(), "http://records.example/v2/record/tag", jsonObject) {
                @Override
                public void onSuccess(List<HotRecordingObject> listHotRecord) {

                    // The adapter is given listHotRecordingObject, so perform() edits the list
                    // the adapter shows.
                    listHotRecordingObject.clear();
                    listHotRecordingObject.addAll(listHotRecord);
                    adapter = new RecyclerSingWithIdolAdapter(getActivity(), listHotRecordingObject);
                    listViewHotRecording.setHasFixedSize(true);
                    mLayoutManager = new LinearLayoutManager(getActivity());
                    listViewHotRecording.setLayoutManager(mLayoutManager);
                    listViewHotRecording.setAdapter(adapter);

                    // An empty reply hides the list instead of showing an empty RecyclerView.
                    listViewHotRecording.setVisibility(listHotRecord.size() > 0 ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onFail(String strMsg) {

                }
            }.run();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateRecord() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tag", tag);
            // Only updateRecord adds timeCondition, the current time as formatted by Util;
            // getRecord sends just the tag.
            jsonObject.put("timeCondition", Util.getInstance().isoDateToString(new Date()));
            new GetRecordByTag(getActivity(), "http://records.example/v2/record/tag", jsonObject) {
                @Override
                public void onSuccess(List<HotRecordingObject> listTagObject) {
                    Log.e("refresh", "run");
                    for (int i = 0; i < listTagObject.size(); i++) {
                        perform(listTagObject.get(i));
                    }
                    // Before getRecord has succeeded once the adapter is null and there is
                    // nothing to redraw.
                    if (adapter != null) adapter.notifyDataSetChanged();
                    // Stops the pull-to-refresh spinner that the swipe started.
                    swipeContainer.setRefreshing(false);

                }

                @Override
                public void onFail(String strMsg) {

                }
            }.run();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the first shown record whose id contains the given record's id and stops there.
     * With String ids this is a substring match, so an incoming id "12" also matches a shown
     * "112". A record with no match is dropped and never appended, so the list size never changes
     * here.
     */
    public void perform(HotRecordingObject hotRecordingObject){
        for(int i = 0 ; i < listHotRecordingObject.size(); i++){
            if (listHotRecordingObject.get(i).getId().contains(hotRecordingObject.getId())){
                listHotRecordingObject.set(i,hotRecordingObject);
                break;
            }
        }
    }

    /**
     * Stores the tag under "tags", the key that initializeView reads back.
     */
    public static FragmentSingWithIdol newInstance(String tag){
        FragmentSingWithIdol fragment = new FragmentSingWithIdol();
        Bundle args = new Bundle();
        args.putString("tags", tag);
        fragment.setArguments(args);
        return fragment;
    }
}
