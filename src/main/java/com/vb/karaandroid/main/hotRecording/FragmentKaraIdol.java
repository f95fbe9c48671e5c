/*
 * Lists recordings that carry one tag, given through newInstance in the "tags" argument.
 * initializeView finds the RecyclerView, reads the tag and calls getData. getData sends the tag in
 * a JSON body through GetRecordByTag, and on success installs an adapter and a linear layout
 * manager.
 */
package com.vb.karaandroid.main.hotRecording;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.vb.karaandroid.BaseFragmentPager2;
import com.vb.karaandroid.ConnectData.GetRecordByTag;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.adapter.RecyclerKaraIdolAdapter;
import com.vb.karaandroid.object.HotRecordingObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentKaraIdol extends BaseFragmentPager2 {
    RecyclerKaraIdolAdapter adapter;
    RecyclerView listViewPepsiPoints;
    private RecyclerView.LayoutManager mLayoutManager;
    String tag;
    List<HotRecordingObject> listHotRecordingObject = new ArrayList<>();
    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_hotrecord_pepsi;
    }

    @Override
    protected void initializeView() {
        listViewPepsiPoints = (RecyclerView) myView().findViewById(R.id.listViewPepsiPoints);
        // The tag must be read before getData, which places it in the request body.
        tag = getArguments().getString("tags");
        getData();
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

    }

    private void getData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tag",tag);
            // The request body is the JSON object {"tag": tag}, sent with the tag endpoint URL.
            GetRecordByTag task = new GetRecordByTag(getActivity(),"http://api.example/v2/record/tag",jsonObject ) {
                @Override
                public void onSuccess(List<HotRecordingObject> listHotRecord) {
                    // The list, adapter and layout manager are set up only here, so the
                    // RecyclerView has no adapter until the first successful response. A failure
                    // leaves it empty, since onFail does nothing.
                    listHotRecordingObject = listHotRecord;
                    adapter = new RecyclerKaraIdolAdapter(getActivity(), listHotRecordingObject);
                    listViewPepsiPoints.setHasFixedSize(true);
                    mLayoutManager = new LinearLayoutManager(getActivity());
                    listViewPepsiPoints.setLayoutManager(mLayoutManager);
                    listViewPepsiPoints.setAdapter(adapter);
                }

                @Override
                public void onFail(String error) {

                }
            };
            task.run();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void fakeData() {
        for (int i=1;i<11;i++) {
            HotRecordingObject hotRecordingObject = new HotRecordingObject();
            listHotRecordingObject.add(hotRecordingObject);
        }
    }

    public static FragmentKaraIdol newInstance(String tag) {
        FragmentKaraIdol fragment = new FragmentKaraIdol();
        Bundle args = new Bundle();
        args.putString("tags",tag);

        fragment.setArguments(args);
        return fragment;
    }


}
