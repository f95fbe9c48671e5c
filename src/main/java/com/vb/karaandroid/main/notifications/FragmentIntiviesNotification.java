/*
 * Shows a list of invitations and opens FragmentProfileUser when any row is tapped. initializeView
 * finds the ListView and gives it an adapter over listIntivies; update() does nothing.
 */
package com.vb.karaandroid.main.notifications;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vb.karaandroid.BaseFragmentPager2;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.adapter.InvitiesNotifiAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentIntiviesNotification extends BaseFragmentPager2 {
    ListView listViewIntivies;
    /**
     * Created once per instance and handed to the adapter; nothing in this class adds to it, so
     * the list starts empty.
     */
    List<String> listIntivies = new ArrayList<>();

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_notifi_invities;
    }

    @Override
    protected void initializeView() {
        listViewIntivies = (ListView) myView().findViewById(R.id.listViewInvities);
        createrListIntivies();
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

    public static FragmentIntiviesNotification newInstance(){
        FragmentIntiviesNotification fragmentIntiviesNotification = new FragmentIntiviesNotification();
        return fragmentIntiviesNotification;
    }

    public void createrListIntivies(){
        InvitiesNotifiAdapter invitiesNotifiAdapter = new InvitiesNotifiAdapter(getActivity(),listIntivies);
        listViewIntivies.setAdapter(invitiesNotifiAdapter);
        listViewIntivies.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position and id are ignored, so each row opens a new profile fragment with no
                // arguments.
                changeFragment(new FragmentProfileUser(),true);
            }
        });
    }
}
