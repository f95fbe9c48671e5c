/*
 * Shows the pre-recording info screen for a duet: the song name plus both singers' avatars, placed
 * by the duet part already stored on the activity's song. A partner avatar that lacks "http" is
 * given the site host prefix first. Back behaves as on the solo info screen, finishing the
 * activity's current stack when joined from the feed and otherwise popping one fragment.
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

public class InfoDuetBlock extends BaseRecordingFragment {

    TextView songName;
    ImageView imgAvatar;
    ImageView imgAvatarSecond;
    Context context;
    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_recording_duet_start_info;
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
        context = getContext();
        SongObject song = ((RecordingActivity) getActivity()).getSong();
        User user = User.getCurrentUser(getActivity());
        songName = (TextView)myView().findViewById(R.id.songName);
        songName.setText(song.getName());


        // The two image views act as part slots: the first slot holds part 1 and the second holds
        // part 2.
        imgAvatar = (ImageView)myView().findViewById(R.id.imgAvatarFirst);
        imgAvatarSecond = (ImageView)myView().findViewById(R.id.imgAvatarSecond);

        // relative avatar paths are resolved against the site host
        String userDuetAvatar = song.getDuetUserAvatar();
        // The test is a plain substring check, so any value containing "http" anywhere is kept as
        // is, while "/a.png" gets the host prefix.
        if (userDuetAvatar != null && !userDuetAvatar.contains("http")) {
            userDuetAvatar = "http://music-site.example" + userDuetAvatar;
        }
        // Duet part 1 puts the user in the first slot and the partner in the second; any other
        // part value mirrors that.
        if(song.getDuetPart() == 1) {
            Util.getInstance().setImage(getActivity(), user.getAvatarUrl(), imgAvatar);
            // The null check is on the raw getter, matching the guard on the prefix step; a
            // partner with no avatar leaves that slot untouched.
            if(song.getDuetUserAvatar() != null)
            Util.getInstance().setImage(getActivity(), userDuetAvatar, imgAvatarSecond);
        }
        else {
            Util.getInstance().setImage(getActivity(), user.getAvatarUrl(), imgAvatarSecond);
            if(song.getDuetUserAvatar() != null)
            Util.getInstance().setImage(getActivity(), userDuetAvatar, imgAvatar);
        }

    }

    public Context getApplicationContext() {
        return getContext();
    }

    @Override
    protected void onClickBack() {
        // Same rule as the solo info screen: from the feed, back ends the whole recording stack;
        // otherwise it returns to the previous step.
        if(recordingActivity.isJoinFromFeed())
            recordingActivity.finishCurrentStack();
        else {
            getFragmentManager().popBackStackImmediate();
        }
    }
}
