/*
 * Shows the pre-recording info screen for a solo song: the current song's name and the signed-in
 * user's avatar. Back either finishes the activity's current stack or pops one fragment, depending
 * on whether the recording was started from the feed.
 */
package com.vb.karaandroid.Recordings.Steps.ChildrenElement;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.vb.karaandroid.BaseRecordingFragment;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Recordings.RecordingActivity;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.object.SongObject;
import com.vb.karaandroid.object.User;

public class InfoBlock extends BaseRecordingFragment {

    TextView songName;
    ImageView imgAvatar;
    Context context;
    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_recording_start_off;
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
    protected void initializeView() {
        // Saves the fragment's context when the view is built, so it is only set once
        // initializeView has run.
        context = getContext();
        // This screen reads getCurrentSong from the activity, unlike the duet screens, which read
        // getSong.
        SongObject song = ((RecordingActivity) getActivity()).getCurrentSong();
        User user = User.getCurrentUser(getActivity());
        songName = (TextView)myView().findViewById(R.id.songName);
        songName.setText(song.getName());

        imgAvatar = (ImageView)myView().findViewById(R.id.imgAvatar);
        // The avatar is loaded through the Util helper rather than through Picasso directly.
        Util.getInstance().setImage(getActivity(), user.getAvatarUrl(), imgAvatar);
    }

    public Context getApplicationContext() {
        return getContext();
    }

    @Override
    protected void onClickBack() {
        // recordingActivity is inherited from BaseRecordingFragment; when the flow came from the
        // feed, back closes the whole recording stack instead of just this step.
        if(recordingActivity.isJoinFromFeed())
            recordingActivity.finishCurrentStack();
        else {
            getFragmentManager().popBackStackImmediate();
        }
    }
}
