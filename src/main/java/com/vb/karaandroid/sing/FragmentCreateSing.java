/*
 * Prepares a sing session. It downloads the song's lyrics with a progress bar and shows a camera
 * preview that a switch fades in or out. The Create button stays disabled until the download's
 * onDone stores the text in lrc. With the switch off, Create opens FragmentCreateRecordAudio with
 * that text. The switch-camera button flips the camera, and close returns RESULT_OK and finishes
 * the activity. onPause releases the camera's recorder and the camera itself, so the device is
 * freed whenever the screen leaves the foreground.
 */
package com.vb.karaandroid.sing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.vb.karaandroid.BaseSingFragment;
import com.vb.karaandroid.ConnectData.AsyncDownloader;
import com.vb.karaandroid.CustomView.CameraView;
import com.vb.karaandroid.CustomView.MyCameraSurfaceView;
import com.vb.karaandroid.R;

public class FragmentCreateSing extends BaseSingFragment implements View.OnClickListener {
    SwitchButton switchButton;
    FrameLayout layoutCameraOn;
    LinearLayout layoutCameraOff, layoutTitle, layoutCameraStatus, layoutSwitchCamera,layoutCreateSing;
    CameraView cameraView;
    MyCameraSurfaceView myCameraSurfaceView;
    TextView txtOn, txtOff, txtName,txtClose;
    String lrc;
    ProgressBar progressBar;

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_create_sing;
    }

    @Override
    protected void initializeView() {
        layoutCreateSing=(LinearLayout) myView().findViewById(R.id.layoutCreateSing);
        switchButton = (SwitchButton) myView().findViewById(R.id.switchButton);
        layoutCameraOn = (FrameLayout) myView().findViewById(R.id.layoutCameraOn);
        layoutCameraOff = (LinearLayout) myView().findViewById(R.id.layoutCameraOff);
        layoutTitle = (LinearLayout) myView().findViewById(R.id.layoutTitle);
        layoutCameraStatus = (LinearLayout) myView().findViewById(R.id.layoutCameraStatus);
        layoutSwitchCamera = (LinearLayout) myView().findViewById(R.id.layoutSwitchCamera);
        txtOff = (TextView) myView().findViewById(R.id.txtOff);
        txtOn = (TextView) myView().findViewById(R.id.txtOn);
        txtName = (TextView) myView().findViewById(R.id.txtName);
        progressBar = (ProgressBar) myView().findViewById(R.id.progressBar);
        txtClose=(TextView)myView().findViewById(R.id.txtClose);
        // The button is disabled so it cannot be clicked before lrc is set. Otherwise null lyrics
        // would be passed to the recording screen.
        layoutCreateSing.setEnabled(false);
        new AsyncDownloader(songUrl, progressBar) {
            @Override
            public void onDone(String result) {
                layoutCreateSing.setEnabled(true);
                lrc = result;
            }
        }.execute();
        cameraView = new CameraView(getActivity());
        myCameraSurfaceView = cameraView.getCameraView();
        // Adding the surface at index 0 puts the preview behind the other children of
        // layoutCameraOn.
        layoutCameraOn.addView(myCameraSurfaceView, 0);
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The same flag picks which panel fades in and which fades out. With isChecked
                // true, the camera-on layout fades in and the camera-off layout fades out. With
                // false, the reverse happens.
                animationAlpha(isChecked ? layoutCameraOn : layoutCameraOff, true);
                animationAlpha(isChecked ? layoutCameraOff : layoutCameraOn, false);
                // A resource id of 0 clears the background, so the gradient shows only while the
                // camera is on.
                layoutCameraStatus.setBackgroundResource(isChecked ? R.drawable.gradient_camera_on : 0);
                layoutTitle.setBackgroundResource(isChecked ? R.drawable.gradient_camera_on : 0);
                // All three labels turn white over the camera gradient and black_gray without it.
                txtOn.setTextColor(getResources().getColor(isChecked ? R.color.white : R.color.black_gray));
                txtOff.setTextColor(getResources().getColor(isChecked ? R.color.white : R.color.black_gray));
                txtName.setTextColor(getResources().getColor(isChecked ? R.color.white : R.color.black_gray));
            }
        });
        layoutCreateSing.setOnClickListener(this);
        layoutSwitchCamera.setOnClickListener(this);
        txtClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == layoutCreateSing) {
            // Only the audio-only path moves on to the recording screen.
            if (!switchButton.isChecked()) {
                Bundle bundle = new Bundle();
                // The downloaded lyric text itself goes under the key lyricUrl, and the next
                // screen parses it directly.
                bundle.putString("lyricUrl", lrc);
                changeFragment(new FragmentCreateRecordAudio(), bundle, true);
            }
        } else if (v == layoutSwitchCamera) {
            cameraView.flipit();
        } else if (v == txtClose) {
            Intent data = new Intent();
            // An embedded child activity must set its result on its parent. A standalone one sets
            // it on itself.
            if (singActivity.getParent() == null) {
                singActivity.setResult(Activity.RESULT_OK, data);
            } else {
                singActivity.getParent().setResult(Activity.RESULT_OK, data);
            }
            singActivity.finish();
        }
    }

    private void animationAlpha(View view, boolean show) {
        AlphaAnimation alphaAnimation;
        if (show) {
            alphaAnimation = new AlphaAnimation(0, 1);
        } else {
            alphaAnimation = new AlphaAnimation(1, 0);
        }
        alphaAnimation.setDuration(300);
        // Without fill-after, the view would snap back to its original alpha once the 300 ms fade
        // ends.
        alphaAnimation.setFillAfter(true);
        view.startAnimation(alphaAnimation);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The recorder is released before the camera.
        cameraView.releaseMediaRecorder();
        cameraView.releaseCamera();
        Log.e("releaseCamera", "releaseCamera");
    }
}
