/*
 * Shows the duet part-selection screen for the song held by RecordingActivity, records which part
 * the singer picked, and then opens RecordingStart. initializeView titles the activity with the
 * song name and, only when the song has an original record id, puts the two singers' avatars on
 * the two buttons. onClick writes duet part 1 or 2 into that shared song object, so later steps
 * read the choice from the activity rather than from this fragment.
 */
package com.vb.karaandroid.Recordings.Steps.ChildrenElement;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.vb.karaandroid.BaseRecordingFragment;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Recordings.RecordingActivity;
import com.vb.karaandroid.Recordings.Steps.RecordingStart;
import com.vb.karaandroid.object.SongObject;
import com.vb.karaandroid.object.User;

public class ChooseLyric extends BaseRecordingFragment implements View.OnClickListener {

    ImageView btnLyricFirst, btnLyricSecond;
    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_recording_duet;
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
        btnLyricFirst = (ImageView) myView().findViewById(R.id.btnLyricFirst);
        btnLyricSecond = (ImageView) myView().findViewById(R.id.btnLyricSecond);


        // The song is owned by the hosting activity, so this cast ties the fragment to
        // RecordingActivity; in any other activity it throws ClassCastException.
        RecordingActivity recordingActivity = (RecordingActivity) getActivity();
        SongObject aSong = recordingActivity.getSong();
        recordingActivity.setTitle(aSong.getName());

        // A null or empty original record id skips avatar loading, leaving both buttons with
        // whatever the layout gives them.
        if(aSong.getOrgRecordId() != null && aSong.getOrgRecordId().length() > 0) {
            User user = User.getCurrentUser(getActivity());
            // The button order follows the song's current duet part: for part 1 the user's avatar
            // is on the first button and the partner's on the second; any other value swaps them.
            if(aSong.getDuetPart() == 1) {
                Picasso.with(getContext()).load(user.getAvatarUrl()).into(btnLyricFirst);
                Picasso.with(getContext()).load(aSong.getDuetUserAvatar()).into(btnLyricSecond);
            }
            else {
                Picasso.with(getContext()).load(aSong.getDuetUserAvatar()).into(btnLyricFirst);
                Picasso.with(getContext()).load(user.getAvatarUrl()).into(btnLyricSecond);
            }
        }


        btnLyricFirst.setOnClickListener(this);
        btnLyricSecond.setOnClickListener(this);
    }

    public Context getApplicationContext() {
        return getContext();
    }

    @Override
    protected void onClickBack() {
        getFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onClick(View v) {
        RecordingActivity recordingActivity = (RecordingActivity) getActivity();
        // A click from any other view leaves the duet part unchanged but still moves on to
        // RecordingStart.
        if(v == btnLyricFirst) {
            recordingActivity.getSong().setDuetPart(1);
        }
        else if (v == btnLyricSecond) {
            recordingActivity.getSong().setDuetPart(2);
        }

        changeFragment(new RecordingStart(), true);
    }
}
