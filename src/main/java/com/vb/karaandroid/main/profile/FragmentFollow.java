/*
 * Lists users in a vertical RecyclerView, all taken from arguments: the serialized user list, a
 * followers flag passed on to FollowAdapter, and the title returned from setTitle.
 */
package com.vb.karaandroid.main.profile;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.vb.karaandroid.BaseFragment;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.adapter.FollowAdapter;
import com.vb.karaandroid.object.User;

import java.util.List;

public class FragmentFollow extends BaseFragment{
    RecyclerView listViewFollow;
    FollowAdapter adapter;
    List<User> listFollow;
    boolean isFollower;
    String title;
    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_follower;
    }

    @Override
    protected void initializeView() {
        // Needs arguments holding a serialized List of User under "follow"; the cast is unchecked.
        listFollow = (List<User>)getArguments().getSerializable("follow");
        isFollower = getArguments().getBoolean("followers");
        title = getArguments().getString("PAGE");
        listViewFollow=(RecyclerView)myView().findViewById(R.id.listViewFollow);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        listViewFollow.setLayoutManager(mLayoutManager);
        adapter = new FollowAdapter(getActivity(),listFollow,isFollower);
        listViewFollow.setAdapter(adapter);
    }

    @Override
    protected String setTitle() {
        return title;
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        // The action bar shows a single back button.
        ActionBar[] actionBar = new ActionBar[1];
        actionBar[0]=ActionBar.BACK;
        return actionBar;
    }
}
