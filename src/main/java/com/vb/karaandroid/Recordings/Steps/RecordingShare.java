/*
 * Binds the share form in initializeView and fills it from the session: the song's name as header
 * title, the signed-in user's avatar and a public switch already on. onClick copies the caption,
 * the switch and the uploaded file URL into that shared SongObject and posts it with
 * Service.createRecord. The button stays disabled while the request runs and comes back only on
 * failure. On success the loading dialog closes, invitations are sent for a new duet, and the
 * recording stack is finished.
 */
package com.vb.karaandroid.Recordings.Steps;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rey.material.widget.Switch;
import com.vb.karaandroid.BaseRecordingFragment;
import com.vb.karaandroid.ConnectData.Service;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.callback.CreateRecordCallback;
import com.vb.karaandroid.callback.NoResultCallback;
import com.vb.karaandroid.object.SongObject;
import com.vb.karaandroid.object.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last recording step: the caption and public flag are put on the session's song, which already
 * holds the score, the effect and the uploaded file, and the record is created; then the flow
 * closes.
 */
public class RecordingShare extends BaseRecordingFragment implements View.OnClickListener {
    TextView btnSaveRecord;
    ImageView imgAvatar;
    Switch switchShareStatus;
    EditText txtCommentRecord;
    SongObject song;

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_recording_solo_share;
    }

    @Override
    protected void initializeView() {
        btnSaveRecord = (TextView) myView().findViewById(R.id.btnSaveRecord);
        imgAvatar = (ImageView) myView().findViewById(R.id.imgAvatar);
        switchShareStatus = (Switch) myView().findViewById(R.id.switchShareStatus);
        txtCommentRecord = (EditText) myView().findViewById(R.id.txtCommentRecord);

        song = recordingActivity.getSong();
        recordingActivity.setHeaderVisibility(View.VISIBLE);
        recordingActivity.setTitle(song.getName());
        User user = User.getCurrentUser(getActivity());
        Util.getInstance().setImage(getActivity(), user.getAvatarUrl(), imgAvatar);
        // Records are public unless the user turns the switch off.
        switchShareStatus.setChecked(true);
        btnSaveRecord.setOnClickListener(this);
        // A user without an email or a phone number is asked for them before publishing.
        if ("".equals(user.getEmail()) || "".equals(user.getPhoneNumber())) {
            new UpdateInfoDialog(getActivity()).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnSaveRecord) {
            // The song must hold every field before createRecord is called, since that call sends
            // the object as it stands.
            song.setDescription(txtCommentRecord.getText().toString());
            song.setPublic(switchShareStatus.isChecked());
            song.setFileUrl(recordingActivity.getUploadedFileUrl());
            // Prevents a second tap from creating the record twice while the first request is
            // pending.
            btnSaveRecord.setEnabled(false);
            Util.getInstance().showLoading(recordingActivity);
            Service.getInstance().createRecord(getActivity(), song, new CreateRecordCallback() {
                @Override
                public void onSuccess(String result) {
                    Util.getInstance().stopLoading();
                    // Needs the server reply to learn the new record's id, so it can only run
                    // here.
                    inviteFollowers(result);
                    recordingActivity.finishCurrentStack();
                }

                @Override
                public void onFail(String errorMessage) {
                    Util.getInstance().stopLoading();
                    btnSaveRecord.setEnabled(true);
                    showToast(errorMessage);
                }
            });
        }
    }

    /**
     * A new duet (one that joins no other record) is offered to everyone the user follows.
     */
    private void inviteFollowers(String response) {
        // Returns for a solo record, and for a duet that answers an existing record; a null or
        // empty orgRecordId counts as a new duet.
        if (!song.isDuet() || (song.getOrgRecordId() != null && song.getOrgRecordId().length() > 0)) {
            return;
        }
        try {
            // Expected reply shape is {"result":{"id":...}}; a missing result or an empty id sends
            // no invitations.
            JSONObject result = new JSONObject(response).optJSONObject("result");
            if (result != null && result.optString("id").length() > 0) {
                Service.getInstance().inviteFollower(recordingActivity, result.optString("id"),
                        User.getCurrentUser(recordingActivity).getListFollowing(), new NoResultCallback() {
                            // The invitation outcome is ignored; the flow has already moved on.
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFail(String error) {
                            }
                        });
            }
        } catch (JSONException e) {
            // A malformed reply is only logged; the record was already created.
            e.printStackTrace();
        }
    }

    @Override
    protected void onClickBack() {
        // Goes back to the previous step at once rather than closing the recording flow.
        getFragmentManager().popBackStackImmediate();
    }

    @Override
    protected String setTitle() {
        // The header title is set from the song name in initializeView instead.
        return "";
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        return new ActionBar[0];
    }
}
