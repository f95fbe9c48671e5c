/*
 * Lets the user pick how to record the current song. Tapping the invites text, the solo image or
 * the duet image pushes the invites, recording-start or lyric-choice step with changeFragment.
 * Back closes the whole recording activity instead of popping a step. The header title is reset to
 * the song name on every resume.
 */
package com.vb.karaandroid.Recordings;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.vb.karaandroid.BaseRecordingFragment;
import com.vb.karaandroid.CustomView.TextViewPlus;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Recordings.Steps.ChildrenElement.ChooseLyric;
import com.vb.karaandroid.Recordings.Steps.RecordingInvites;
import com.vb.karaandroid.Recordings.Steps.RecordingStart;

public class FragmentRecordingType extends BaseRecordingFragment implements View.OnClickListener {
    TextViewPlus btnViewInvites;
    Button btnSoloRecording,btnDuelRecording;
    ImageView  btnSoloRecordingImg,btnDuetRecordingImg;
    Context context;
    @Override
    public void onResume(){
        super.onResume();

        // Runs on each resume, so the header shows the song name again when the user returns from
        // a later step that changed the title.
        recordingActivity.setTitle(recordingActivity.getSong().getName());
    }
    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_recording_type;
    }

    @Override
    protected void initializeView() {
        btnViewInvites = (TextViewPlus) myView().findViewById(R.id.btnViewInvites);
        btnSoloRecording = (Button) myView().findViewById(R.id.btnSoloRecording);
        btnDuelRecording = (Button) myView().findViewById(R.id.btnDuelRecording);
        btnSoloRecordingImg = (ImageView)myView().findViewById(R.id.btnSoloRecordingImg);
        btnDuetRecordingImg = (ImageView)myView().findViewById(R.id.btnDuetRecordingImg);

        btnViewInvites.setOnClickListener(this);
        btnSoloRecordingImg.setOnClickListener(this);
        btnDuetRecordingImg.setOnClickListener(this);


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
    public void onClick(View v) {
        // Clicks are matched by view identity against the stored fields. A click from any other
        // view does nothing.
        if (v == btnViewInvites) {
            changeFragment(new RecordingInvites(),true);
        }
        else if(v == btnSoloRecording || v== btnSoloRecordingImg)
        {
            changeFragment(new RecordingStart(),true);
        }

        else if (v == btnDuelRecording|| v==btnDuetRecordingImg)
        {
            changeFragment(new ChooseLyric(),true);
        }
    }

    @Override
    protected void onClickBack() {
        ((RecordingActivity) getActivity()).finishCurrentStack();
    }

    /**
     * Returns the fragment's own context rather than an application-wide one, and this is null
     * while the fragment is detached.
     */
    public Context getApplicationContext() {
        return getContext();
    }
}
