/*
 * Displays a list screen titled "Facebook Friends" with only a back icon in the action bar, and
 * binds a FindFriendAdapter over this fragment's friend list shortly after the view is set up.
 */
package com.vb.karaandroid.main.friendFeed;

import android.os.Handler;
import android.widget.ListView;

import com.vb.karaandroid.BaseFragment;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.adapter.FindFriendAdapter;
import com.vb.karaandroid.object.FriendObject;

import java.util.ArrayList;
import java.util.List;

public class FragmentFacebookFriends extends BaseFragment {
    ListView listViewFacebookFriend;
    List<FriendObject> listFriendObject = new ArrayList<>();
    FindFriendAdapter adapter;

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_facebook_friends;
    }

    @Override
    protected void initializeView() {
        // The list view is looked up in the activity's view hierarchy, whereas FragmentFindFriend
        // searches the fragment's own view.
        listViewFacebookFriend = (ListView) getActivity().findViewById(R.id.listViewFacebookFriend);

        // Attaches the adapter 300 ms later on the handler's looper, so the list shows nothing
        // until then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter = new FindFriendAdapter(getActivity(), listFriendObject);
                listViewFacebookFriend.setAdapter(adapter);
            }
        }, 300);

    }

    @Override
    protected String setTitle() {
        return "Facebook Friends";
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        ActionBar[] actionBar = {ActionBar.BACK};
        return actionBar;
    }
}
