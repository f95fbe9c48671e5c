/*
 * Shows a list of activity notifications and opens FragmentListMessage when any row is tapped.
 * initializeView finds the ListView and calls createrListAdapter, which builds the adapter over a
 * new, empty string list. update() does nothing, so the list stays as it was built.
 */
package com.vb.karaandroid.main.notifications;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vb.karaandroid.BaseFragmentPager2;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.adapter.ActivityNotifiAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentActivityNotification extends BaseFragmentPager2 {
    ListView listViewActivity;
    /**
     * Replaced by a new empty list on each createrListAdapter call; the adapter built in that call
     * holds this list.
     */
    List<String> listActivity;

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_notifi_activity;
    }

    @Override
    protected void initializeView() {
        listViewActivity = (ListView) myView().findViewById(R.id.listViewActivity);
        createrListAdapter();
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        return new ActionBar[0];
    }

    @Override
    protected void update() {

    }

    public static FragmentActivityNotification newInstance(){
        FragmentActivityNotification fragmentActivityOfNotification = new FragmentActivityNotification();
        return fragmentActivityOfNotification;
    }

    public void createrListAdapter() {
        listActivity = new ArrayList<>();
        ActivityNotifiAdapter activityNotifiAdapter = new ActivityNotifiAdapter(getActivity(),listActivity);
        listViewActivity.setAdapter(activityNotifiAdapter);
        listViewActivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is not used: every row opens the same message screen, with
                // true passed to changeFragment.
                changeFragment(new FragmentListMessage(),true);
            }
        });
    }
}
