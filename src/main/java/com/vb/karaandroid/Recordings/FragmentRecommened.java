/*
 * Shows recordings for one tag in a RecyclerView with pull-to-refresh, taking the tag from the
 * fragment arguments that newInstance sets. update() chooses a request. One exact label loads up
 * to 15 new records; any other tag, or null, loads by tag. The first tag load builds the adapter
 * on the returned list. Later loads and swipe refreshes send the tag with the current time and
 * swap matching items into that same list in place. The adapter is then notified, so the list is
 * never rebuilt and never grows.
 */
package com.vb.karaandroid.Recordings;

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
import com.vb.karaandroid.adapter.RecyclerRecommened;
import com.vb.karaandroid.object.HotRecordingObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRecommened extends BaseFragmentPager2 {
    RecyclerView listViewHotRecording;
    RecyclerRecommened adapter;
    private RecyclerView.LayoutManager mLayoutManager;
    SwipeRefreshLayout swipeContainer;
    /**
     * Starts empty, so perform() finds no matches before the first tag load. After that load it is
     * the adapter's own list, so replacing items here changes what the adapter shows.
     */
    List<HotRecordingObject> listHotRecordingObject = new ArrayList<>();
    String tag;


    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_recommened;
    }

    @Override
    protected void initializeView() {
        listViewHotRecording = (RecyclerView) myView().findViewById(R.id.listViewHotRecording);
        swipeContainer = (SwipeRefreshLayout) myView().findViewById(R.id.swipeContainer);
        // Requires arguments set through newInstance. Without them getArguments() returns null and
        // this line throws.
        tag = getArguments().getString("tags");
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Pull-to-refresh always goes through the tag endpoint, even for the new-records
                // tab.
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
        // Only this exact label selects the new-records endpoint. A null tag falls through to the
        // tag endpoint.
        if (tag != null && tag.equals("Bản thu mới") == true) {
            getNewRecord();
        } else {
            getRecord();
        }
    }

    /**
     * The first call builds the list from the fragment's own tag; later calls only refresh
     * the existing adapter with the same tag.
     */
    private void getRecord() {
        // adapter stays null until a tag load succeeds. Because onFail does nothing, the next
        // update() retries the full first load.
        if (adapter != null) {
            updateRecord();
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("tag", tag);
                new GetRecordByTag(getActivity(), "http://recordings.example/v2/record/tag", jsonObject) {
                    @Override
                    public void onSuccess(List<HotRecordingObject> listHotRecord) {
                        // Keeping the response list as the field means later perform()
                        // replacements reach the adapter without building a new one.
                        listHotRecordingObject = listHotRecord;
                        adapter = new RecyclerRecommened(getActivity(), listHotRecordingObject);
                        listViewHotRecording.setHasFixedSize(true);
                        mLayoutManager = new LinearLayoutManager(getActivity());
                        listViewHotRecording.setLayoutManager(mLayoutManager);
                        listViewHotRecording.setAdapter(adapter);
                        // An empty result hides the RecyclerView rather than showing an empty
                        // list.
                        listViewHotRecording.setVisibility(listHotRecord.size() > 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFail(String error) {

                    }
                }.run();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void getNewRecord() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The limit is sent as the string "15", not as a JSON number.
            jsonObject.put("limit", "15");
            new GetRecordByTag(getActivity(), "http://recordings.example/v2/record/new-records", jsonObject) {
                @Override
                public void onSuccess(List<HotRecordingObject> listHotRecord) {
                    // This adapter wraps the response list directly. listHotRecordingObject is
                    // left unchanged here.
                    adapter = new RecyclerRecommened(getActivity(), listHotRecord);
                    listViewHotRecording.setHasFixedSize(true);
                    mLayoutManager = new LinearLayoutManager(getActivity());
                    listViewHotRecording.setLayoutManager(mLayoutManager);
                    listViewHotRecording.setAdapter(adapter);
                    listViewHotRecording.setVisibility(listHotRecord.size() > 0 ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onFail(String error) {

                }
            }.run();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateRecord() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tag", tag);
            // The request carries the current moment as timeCondition, formatted by
            // Util.isoDateToString, next to the same tag.
            jsonObject.put("timeCondition", Util.getInstance().isoDateToString(new Date()));
            new GetRecordByTag(getActivity(), "http://recordings.example/v2/record/tag", jsonObject) {
                @Override
                public void onSuccess(List<HotRecordingObject> listHotRecord) {
                    Log.e("refresh", "run");
                    // Each returned item replaces at most one existing entry. Items with no match
                    // are dropped, not appended, so the list keeps its size.
                    for (int i = 0; i < listHotRecord.size(); i++) {
                        perform(listHotRecord.get(i));
                    }
                    // Skipped if the first load has not yet built the adapter.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // Stops the pull-to-refresh spinner only on success.
                    swipeContainer.setRefreshing(false);
                }

                @Override
                public void onFail(String error) {

                }
            }.run();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Scans from the start and replaces the first entry whose id contains the new id as a
     * substring, then stops. For example, with ids "123" then "12", an incoming item with id "12"
     * replaces "123", because "123" contains "12" and comes first.
     */
    public void perform(HotRecordingObject object) {
        for (int i = 0; i < listHotRecordingObject.size(); i++) {
            if (listHotRecordingObject.get(i).getId().contains(object.getId())) {
                listHotRecordingObject.set(i, object);
                break;
            }
        }
    }

    /**
     * The tag is stored under "tags", the key initializeView reads back. A fragment built any
     * other way has no arguments.
     */
    public static FragmentRecommened newInstance(String tag) {
        FragmentRecommened fragment = new FragmentRecommened();
        Bundle args = new Bundle();
        args.putString("tags", tag);
        fragment.setArguments(args);
        return fragment;
    }
}
