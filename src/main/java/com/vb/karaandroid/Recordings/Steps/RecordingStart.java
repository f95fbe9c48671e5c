/*
 * Gets a recording session ready. On setup it shows a waiting spinner, puts an info child view in
 * the camera frame and downloads the backing track; when the session was joined from the feed, it
 * first downloads the sing-with recording and starts the beat download from that callback. When
 * the beat finishes, the result is stored on the host activity, the start button appears and, if
 * no wired headset is on, a headphone popup is shown. A switch opens a front-camera preview or
 * goes back to the info view, and sets the activity's output type to "video" or "audio". That type
 * decides which recording step the start button opens. The camera and the beat download are
 * released on destroy and on back.
 */
package com.vb.karaandroid.Recordings.Steps;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rey.material.widget.ProgressView;
import com.rey.material.widget.Switch;
import com.vb.karaandroid.BaseRecordingFragment;
import com.vb.karaandroid.CustomView.TextViewPlus;
import com.vb.karaandroid.DownloadFileFromURL;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Recordings.RecordingActivity;
import com.vb.karaandroid.Recordings.Steps.ChildrenElement.InfoBlock;
import com.vb.karaandroid.Recordings.Steps.ChildrenElement.InfoDuetBlock;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.object.SongObject;
import com.vb.karaandroid.thirdParty.CommandExecute;

/**
 * Implements two check-change interfaces, but only the Switch variant does any work; the
 * CompoundButton variant is empty.
 */
public class RecordingStart extends BaseRecordingFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, Switch.OnCheckedChangeListener {
    TextViewPlus btnStartRecording;
    LinearLayout frameCamera;
    LinearLayout leftBlur, rightBlur;
    TextView txtTat, txtMo, allowVideo;
    Switch switchCamera;
    Button btnFilter;
    public RecordingActivity recordingActivity;
    SongObject aSong;

    /**
     * Set to true when start is pressed before the beat file is ready, and reset to false in
     * initializeView.
     */
    boolean isClicked;
    /**
     * Keeps the beat download task so onDestroy and onClickBack can cancel it; downloadSingWith
     * uses its own local task instead.
     */
    DownloadFileFromURL dl;
    /**
     * Non-null only after the switch was turned on and a front camera was opened.
     */
    private Camera mCamera = null;
    private CameraPreview mCameraView = null;
    ProgressView waitingProgress;
    Context context;

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Stops the beat download when the fragment is destroyed; the sing-with task is not held,
        // so it is not cancelled here.
        if (dl != null) {
            dl.cancel(true);
        }
        super.onDestroy();
        // Exceptions are swallowed so destruction finishes even if the camera was already
        // released, for example by goToRecordingPage; a throw from release skips
        // mCameraView.stop().
        try {
            //Release and destroy the Camera
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
            }
            if (mCameraView != null) {
                mCameraView.stop();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_recording_start;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a RecordingActivity, or this cast throws ClassCastException.
        recordingActivity = (RecordingActivity) getActivity();

    }


    @Override
    public void onResume() {
        super.onResume();
        // Marks this step as showing; goToRecordingPage clears it when leaving.
        recordingActivity.recordStartBack = true;
        // For idol songs the camera switch is forced on, without animation, on every resume.
        if (aSong.isIdol()) {
            switchCamera.setCheckedImmediately(true);
        }
    }

    @Override
    protected void initializeView() {
        context = getContext();
        recordingActivity = (RecordingActivity) getActivity();
        recordingActivity.setTitleBackground(R.color.blue_background, -1);

        waitingProgress = (ProgressView) myView().findViewById(R.id.waitingProgress);
        // The spinner stays visible and the start button hidden until the beat download callback
        // swaps them.
        waitingProgress.setVisibility(View.VISIBLE);

        btnStartRecording = (TextViewPlus) myView().findViewById(R.id.btnStartRecording);
        btnStartRecording.setVisibility(View.GONE);
        frameCamera = (LinearLayout) myView().findViewById(R.id.frameCamera);

        leftBlur = (LinearLayout) myView().findViewById(R.id.leftBlur);
        rightBlur = (LinearLayout) myView().findViewById(R.id.rightBlur);

        txtTat = (TextView) myView().findViewById(R.id.txtTat);
        txtMo = (TextView) myView().findViewById(R.id.txtMo);

        allowVideo = (TextView) myView().findViewById(R.id.txtAllowVideo);

        switchCamera = (Switch) myView().findViewById(R.id.switchCamera);
        switchCamera.setOnCheckedChangeListener(this);

        btnStartRecording.setOnClickListener(this);
        recordingActivity.setTitle("");
        isClicked = false;
        // The song must be read before the downloads below, because both build their URLs from it.
        aSong = ((RecordingActivity) getActivity()).getSong();
        // A duet part of 0 shows InfoBlock; any other value shows InfoDuetBlock.
        if (aSong.getDuetPart() == 0) {
            changeChildFragment(R.id.frameCamera, new InfoBlock(), false);
        } else {
            changeChildFragment(R.id.frameCamera, new InfoDuetBlock(), false);
        }

        // joined from feed: download the sing-with recording first
        if (recordingActivity.isJoinFromFeed()) {
            // downloadBeat runs from the sing-with callback, so the two downloads run one after
            // the other; the switch is turned on at once to ask for video.
            downloadSingWith();
            switchCamera.setCheckedImmediately(true);
        } else {
            downloadBeat();
        }
    }

    private void downloadBeat() {
        // Tries an .aac copy first, e.g. ".../song.mp3" becomes ".../song.aac"; if urlExists says
        // it is missing, the original URL is used.
        String hopeLink = aSong.getBeatUrl().replace(".mp3", ".aac");
        if (!urlExists(hopeLink)) {
            hopeLink = aSong.getBeatUrl();
        }

        // The second argument is the URL's file name; the full URL is passed to execute below.
        dl = new DownloadFileFromURL(recordingActivity, hopeLink.substring(hopeLink.lastIndexOf("/") + 1), new CommandExecute() {
            @Override
            public void executed(String response) {
                // Closes the loading dialog that goToRecordingPage shows if start was pressed
                // early; the callback does not navigate, so the user must press start again.
                Util.getInstance().stopLoading();
                // goToRecordingPage checks that this value is non-empty before it leaves this
                // step.
                recordingActivity.setBeatFile(response);
                waitingProgress.setVisibility(View.GONE);
                btnStartRecording.setVisibility(View.VISIBLE);
                // Null once the fragment is detached; the headphone popup is then skipped.
                if (getApplicationContext() != null) {
                    SharedPreferences pref = getApplicationContext().getSharedPreferences("RecordingRef", 0);
                    SharedPreferences.Editor editor = pref.edit();
                    boolean isSuggested = pref.getBoolean("isShowSuggestHeadphone", false);

                    AudioManager am;
                    am = (AudioManager) getContext().getSystemService(getContext().AUDIO_SERVICE);
                    // Shown on every finished beat download while no wired headset is on; tapping
                    // the image or outside the dialog closes it.
                    if (!am.isWiredHeadsetOn()) {
                        final Dialog suggestHeadphone = new Dialog(getContext(), R.style.Theme_D1NoTitleDim);
                        suggestHeadphone.setContentView(R.layout.popup_headphone);
                        suggestHeadphone.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        suggestHeadphone.setCanceledOnTouchOutside(true);
                        ImageView imgPopup = (ImageView) suggestHeadphone.findViewById(R.id.imgPopup);
                        imgPopup.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                suggestHeadphone.cancel();
                            }
                        });

                        suggestHeadphone.show();
                    }

                }
            }
        });
        dl.execute(hopeLink);
    }

    private void downloadSingWith() {
        String singWithLink = aSong.getRecordSingWithUrl();
        // A link with no "http" anywhere is treated as a relative path and gets the fixed host
        // prefixed.
        if (!singWithLink.contains("http")) {
            singWithLink = "http://songhost.example" + singWithLink;
        }
        DownloadFileFromURL dl = new DownloadFileFromURL(recordingActivity, singWithLink.substring(singWithLink.lastIndexOf("/") + 1), new CommandExecute() {
            @Override
            public void executed(String response) {
                // Replaces the song's sing-with URL with the download result, so later steps read
                // that result and not the remote link.
                recordingActivity.getSong().setRecordSingWithUrl(response);

                downloadBeat();
            }
        });

        dl.execute(singWithLink);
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
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


    }

    public void goToRecordingPage() {
        // A non-empty beat file means the download has finished. "audio" opens RecordingMainOff;
        // any other type stops the preview and releases the camera before VideoRecording is
        // opened.
        if (recordingActivity.getBeatFile().length() > 0) {
            if (recordingActivity.getRecordOutPutType().equals("audio")) {
                changeFragment(new RecordingMainOff(), true);
            } else {
                if (mCameraView != null) {
                    mCameraView.stop();
                    mCamera.release();
                }
                changeFragment(new VideoRecording(), true);
            }
        } else {
            //show dialog loading
            Util.getInstance().showLoading(getActivity());
            // change isClicked
            isClicked = true;
        }
        // Cleared on both paths, including the one that stays here and waits.
        recordingActivity.recordStartBack = false;
    }

    @Override
    public void onClick(View v) {
        if (v == btnStartRecording) {
            goToRecordingPage();
        } else if (v == btnFilter) {
            mCameraView.changeFilterEffect();
        }

    }

    /**
     * Returns the fragment's context, which is null while the fragment is detached.
     */
    public Context getApplicationContext() {

        return getContext();
    }

    @Override
    public void onCheckedChanged(Switch view, boolean checked) {
        // This local shadows the field of the same name; both refer to the host activity.
        RecordingActivity recordingActivity = ((RecordingActivity) getActivity());
        if (checked) {
            try {
                // A failure is logged only; if mCamera is still null, the screen stays in its
                // current mode.
                mCamera = openFrontFacingCameraGingerbread();
            } catch (Exception e) {
                Log.d("ERROR", "Failed to get camera: " + e.getMessage());
            }
            if (mCamera != null) {
                // Video mode shows the song name as the title; initializeView sets an empty one.
                recordingActivity.setTitle(aSong.getName());
                leftBlur.setVisibility(View.VISIBLE);
                rightBlur.setVisibility(View.VISIBLE);

                // Removes the info child view so the preview is the frame's only child.
                frameCamera.removeAllViews();
                mCameraView = new CameraPreview(getActivity(), mCamera, (RecordingActivity) getActivity());

                frameCamera.addView(mCameraView);
                recordingActivity.setRecordOutPutType("video");
            }
        } else {
            leftBlur.setVisibility(View.INVISIBLE);
            rightBlur.setVisibility(View.INVISIBLE);

            // The preview is stopped and the camera released by mCameraView.
            if (mCameraView != null) {
                mCameraView.stop();
            }
            frameCamera.removeAllViews();
            // Restores the same info view that initializeView chose.
            if (aSong.getDuetPart() == 0) {
                changeChildFragment(R.id.frameCamera, new InfoBlock(), false);
            } else {
                changeChildFragment(R.id.frameCamera, new InfoDuetBlock(), false);
            }
            recordingActivity.setRecordOutPutType("audio");
        }
    }

    @Override
    protected void onClickBack() {
        try {
            //Release and destroy the Camera
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
            }
            if (mCameraView != null) {
                mCameraView.stop();
            }
        } catch (Exception e) {
        }
        // Both branches below finish the current stack; only the non-feed branch cancels a running
        // beat download first.
        recordingActivity.stopMainProgress();
        // check trường hợp join từ feed ko dowload beat.
        if (recordingActivity.isJoinFromFeed()) {
            recordingActivity.finishCurrentStack();
        } else {
            // stop dowload
            if (dl != null && dl.getStatus().equals(AsyncTask.Status.RUNNING)) {
                dl.cancel(true);
            }
            recordingActivity.finishCurrentStack();
        }
    }

}
