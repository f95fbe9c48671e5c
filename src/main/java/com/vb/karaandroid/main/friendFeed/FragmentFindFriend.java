/*
 * Shows a "Find Friends" screen with back and search icons and a friend list bound to
 * FindFriendAdapter after a 300 ms delay. A Facebook row opens FragmentFacebookFriends through
 * changeFragment when tapped.
 */
package com.vb.karaandroid.main.friendFeed;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.vb.karaandroid.BaseFragment;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.adapter.FindFriendAdapter;
import com.vb.karaandroid.object.FriendObject;

import java.util.ArrayList;
import java.util.List;

public class FragmentFindFriend extends BaseFragment implements View.OnClickListener {
    ListView listViewFindFriend;
    LinearLayout layoutFacebook;

    List<FriendObject> listFriendObject = new ArrayList<>();
    FindFriendAdapter adapter;

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_find_friend;
    }

    @Override
    protected void initializeView() {
        // Both views are found in the fragment's own inflated view from myView(), so they must
        // exist in fragment_find_friend.
        listViewFindFriend = (ListView) myView().findViewById(R.id.listViewFindFriend);
        layoutFacebook = (LinearLayout) myView().findViewById(R.id.layoutFacebook);
        // The adapter is built over listFriendObject only when the delayed runnable fires.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter = new FindFriendAdapter(getActivity(), listFriendObject);
                listViewFindFriend.setAdapter(adapter);

            }
        }, 300);
        layoutFacebook.setOnClickListener(this);
    }

    @Override
    protected String setTitle() {
        return "Find Friends";
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        ActionBar[] actionBar = {ActionBar.BACK, ActionBar.SEARCH};
        return actionBar;
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the only view registered with this listener; clicks from
        // any other view do nothing.
        if (v == layoutFacebook) {
            changeFragment(new FragmentFacebookFriends(), true);
        }
    }
}
