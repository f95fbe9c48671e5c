/*
 * Takes the local path of the new recording from the fileUrl argument and sets up the shared
 * player to play it. The same path is uploaded through Service.uploadFile. The returned server URL
 * is kept in fileUrl and written into the activity's songObject. After that, Continue opens
 * FragmentCreateRecording and passes the URL under songUrl.
 */
package com.vb.karaandroid.sing;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.vb.karaandroid.BaseSingFragment;
import com.vb.karaandroid.ConnectData.Service;
import com.vb.karaandroid.R;
import com.vb.karaandroid.SingActivity;
import com.vb.karaandroid.callback.UploadFileCallback;
import com.vb.karaandroid.mediaPlayer.MyMediaPlayer;

/**
 * Plays back the new recording and uploads it. Continue stays disabled until the server returns
 * the uploaded file URL, or until an upload fails, in which case Continue retries the upload.
 */
public class FragmentViewRecord extends BaseSingFragment implements View.OnClickListener {
    TextView txtContinue;
    /**
     * url is the local file path and fileUrl is the server address. fileUrl stays null until an
     * upload succeeds.
     */
    String url, fileUrl;

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_view_record;
    }

    @Override
    protected void initializeView() {
        url = getArguments().getString("fileUrl");
        txtContinue = (TextView) myView().findViewById(R.id.txtContinue);
        MyMediaPlayer.getInstance().setUpMediaPlayer(getActivity(), null, url);
        uploadFile();
        txtContinue.setEnabled(false);
        txtContinue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == txtContinue) {
            // A null fileUrl means the last upload failed. Continue then disables itself and
            // uploads again.
            if (fileUrl == null) {
                txtContinue.setEnabled(false);
                uploadFile();
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("songUrl", fileUrl);
            changeFragment(new FragmentCreateRecording(), bundle, true);
        }
    }

    private void uploadFile() {
        Service.getInstance().uploadFile(getActivity(), url, new UploadFileCallback() {
            @Override
            public void onSuccess(String result) {
                fileUrl = result;
                txtContinue.setEnabled(true);
                ((SingActivity) getActivity()).songObject.setFileUrl(result);
            }

            @Override
            public void onFail(String errorMessage) {
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                // The button is re-enabled only so the user can trigger a retry. fileUrl is still
                // null at this point.
                txtContinue.setEnabled(true);
            }
        });
    }
}
