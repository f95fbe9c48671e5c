/*
 * Runs the playback step after a song is recorded: it waits for the upload result, then plays the
 * uploaded audio or video and lets the user pick a sound preset, set the volume, seek and
 * continue. initializeView wires the controls and registers a local broadcast receiver. A
 * successful result stores the returned path and calls prepareChangeVideo, which starts either a
 * video view or an audio player, attaches an Equalizer to its audio session and starts a 100 ms
 * timer that drives the time label and seek bar. The shared flags isPlaying and
 * isCompleteResultReceiver decide what the play and continue buttons do. Cleanup is split between
 * onDestroyView, which unregisters the receiver, and onDestroy, which stops the timer, equalizer
 * and player.
 */
package com.vb.karaandroid.Recordings.Steps;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.datasource.source.models.ResponseUploadSong;
import com.vb.karaandroid.BaseRecordingFragment;
import com.vb.karaandroid.CustomView.TextViewPlus;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Recordings.RecordingActivity;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.mediaPlayer.MyMediaPlayer;
import com.vb.karaandroid.myInterface.MediaPlayerListener;
import com.vb.karaandroid.object.SongObject;
import com.vb.karaandroid.object.User;
import com.vb.karaandroid.thirdParty.TextureVideoView;
import com.vb.karaandroid.thirdParty.VerticalSeekBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class RecordingChangeSound extends BaseRecordingFragment implements View.OnClickListener , MediaPlayerListener {

    Button btnContinue;
    ImageView btnPlay;
    RecordingActivity recordingActivity;
    LinearLayout waveContainer;
    /**
     * Boxed Boolean, written by the receiver, the timer, the player callbacks and the play button;
     * it tracks whether playback is believed to be running.
     */
    Boolean isPlaying = false;
    byte[] songBytes;
    String recordedFile;
    TextView txtPoint;
    MyMediaPlayer mPlayer;
    SongObject aSong;
    AudioManager am;
    private MediaController mediaController;
    TextureVideoView videoView;
    /**
     * Set by prepareChangeVideo from the activity's output type; chooses which player the buttons
     * and seek bar control.
     */
    Boolean isVideo = false;
    LinearLayout previewLayout;
    TextViewPlus txtTime;
    SeekBar mSeekBar;
    boolean isUpdating;
    Timer timer;
    ImageView btnNormal;
    ImageView btnBolero;
    ImageView btnDance;
    ImageView btnPop;
    ImageView btnRock;
    ImageView btnHipHop;
    Equalizer mEqualizer;
    VerticalSeekBar volumeSeekBar;
    Context context;
    private LinearLayout mWaittingServerLayout;
    /**
     * Becomes true once any upload result arrives, success or error; until then Continue shows a
     * wait toast and the play button cannot pause.
     */
    private boolean isCompleteResultReceiver = false;
    CircleImageView avatar;
    /**
     * Counts broadcasts received, for logging only.
     */
    int count = 0;
    private void updateTime() {
        // Fixed-rate task every 100 ms starting immediately; it runs on the Timer thread and hops
        // to the UI thread for all view work.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Once the fragment is detached the task cancels its own timer, so it stops
                // ticking.
                if(getActivity()==null) {
                    timer.cancel();
                    timer.purge();
                }
                else getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The two nested ifs return only when the audio check fails and no video
                        // is playing. A playing video therefore keeps the display updating even
                        // when mPlayer is null.
                        if (txtTime==null||mPlayer==null||!isPlaying)
                            if (videoView == null || !videoView.isPlaying())
                                return;

                        int mCurrentPosition = 0;
                        int totalDuration = 0;
                        if (mPlayer != null) {
                            mCurrentPosition = mPlayer.getCurrentPosition();
                            totalDuration = mPlayer.getDuration();
                        } else {
                            mCurrentPosition = videoView.getCurrentPosition();
                            mSeekBar.setMax(videoView.getDuration());
                            totalDuration = videoView.getDuration();

                        }

                        // Builds minutes:seconds without zero padding. 75300 ms gives 1 minute and
                        // 75 - 60 = 15 seconds, so "1:15"; 65000 ms gives "1:5".
                        final String ms = String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes(mCurrentPosition), TimeUnit.MILLISECONDS.toSeconds(mCurrentPosition)
                                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mCurrentPosition)));
                        txtTime.post(new Runnable() {
                            @Override
                            public void run() {
                                txtTime.setText(ms);
                            }
                        });

                        mSeekBar.setProgress(mCurrentPosition);
                        // Within one tick of the end the step treats playback as finished. With
                        // duration 180000 and position 179950, diff = 50 < 100, so the play icon
                        // returns, isPlaying clears and the bar resets.
                        if (isPlaying == true) {
                            int diff = totalDuration - mCurrentPosition;
                            if (diff < 100) {
                                btnPlay.setImageResource(R.drawable.btn_play_ui);
                                isPlaying = false;
                                mSeekBar.setProgress(0);
                            }
                        }

                    }
                });
            }
        }, 0, 100);
    }

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_recording_solo_sound;
    }

    @Override
    protected void onClickBack() {
        getFragmentManager().popBackStackImmediate();
    }

    @Override
    protected void initializeView() {
        // Paired with the unregister call in onDestroyView.
        registerReceiver();
        context = getActivity();
        //init ui
        avatar = (CircleImageView) myView().findViewById(R.id.imgAvatar);

        User user = User.getCurrentUser(getActivity());
        Util.getInstance().setImage(context, user.getAvatarUrl(), avatar);

        recordingActivity = (RecordingActivity) getActivity();
        recordingActivity.setHeaderVisibility(View.GONE);

        // Used only for the volume slider, which works on the music stream.
        am = (AudioManager) getContext().getSystemService(getContext().AUDIO_SERVICE);
        txtPoint = (TextView) myView().findViewById(R.id.txtPoint);
        mWaittingServerLayout = (LinearLayout) myView().findViewById(R.id.layout_waitting_video);
        aSong = ((RecordingActivity) getActivity()).getSong();
        txtPoint.setText(aSong.getPoint()+"");
        btnPlay = (ImageView) myView().findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(this);
        btnContinue = (Button) myView().findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(this);
        aSong = ((RecordingActivity) getActivity()).getSong();

        previewLayout = (LinearLayout) myView().findViewById(R.id.previewLayout);
        txtTime = (TextViewPlus) myView().findViewById(R.id.txtTime);
        mSeekBar = (SeekBar) myView().findViewById(R.id.mSeekBar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // If playback is paused, it is started just long enough to seek and then paused
                // again, so dragging while paused moves the position without resuming.
                boolean isPlay = false;
                if (isVideo) {
                    if (videoView != null) {
                        if (!videoView.isPlaying()) {
                            videoView.start();
                            isPlay = true;
                        }
                        videoView.seekTo(seekBar.getProgress());
                        if (isPlay)
                            videoView.pause();
                    }
                } else {
                    if (mPlayer != null) {
                        if (!mPlayer.isPlaying()){
                            mPlayer.play();
                            isPlay = true;
                        }
                        mPlayer.seekTo(seekBar.getProgress());
                        if(isPlay)
                            mPlayer.pause();
                    }
                }
            }
        });
        // Resets the stored effect to 0 to match the Normal button highlighted at the end of
        // setup.
        aSong.setSongEffect(0);
        volumeSeekBar = (VerticalSeekBar) myView().findViewById(R.id.volumnSeekBar);
        // The slider range is 0 to the stream's maximum and starts at the current volume; each
        // change is applied at once with flags 0, so no system volume UI is shown.
        volumeSeekBar.setMax(am.getStreamMaxVolume(am.STREAM_MUSIC));
        volumeSeekBar.setProgress(am.getStreamVolume(am.STREAM_MUSIC));
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                am.setStreamVolume(am.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //init effect buttons
        btnNormal = (ImageView) myView().findViewById(R.id.btnNormal);
        btnNormal.setOnClickListener(this);
        btnBolero = (ImageView) myView().findViewById(R.id.btnBolero);
        btnBolero.setOnClickListener(this);
        btnDance = (ImageView) myView().findViewById(R.id.btnDance);
        btnDance.setOnClickListener(this);
        btnPop = (ImageView) myView().findViewById(R.id.btnPop);
        btnPop.setOnClickListener(this);
        btnRock = (ImageView) myView().findViewById(R.id.btnRock);
        btnRock.setOnClickListener(this);
        btnHipHop = (ImageView) myView().findViewById(R.id.btnHipHop);
        btnHipHop.setOnClickListener(this);

        setButtonStatus(btnNormal);
        isPlaying = false;
    }



    /*--------------------------------------------- REGISTER RECEIVER--------------------------------------------------------------*/
    private void registerReceiver() {
        // Listens only for MESSAGE_PROGRESS on the in-process broadcast manager;
        // getApplicationContext here returns the fragment's own context.
        LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MESSAGE_PROGRESS);
        bManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Handles the upload result. A missing result or a non-zero errcode shows the error dialog.
     * Any other result goes to the success branch and reads resultRes.result.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            count++;
            Log.d("mien", "" + count);
            if (intent.getAction().equals(RecordingChangeSound.MESSAGE_PROGRESS)) {
                ResponseUploadSong resultRes = intent.getParcelableExtra("RESPON_UP");
                // Both branches set isCompleteResultReceiver and hide the waiting layout, so play
                // and Continue behave the same after either outcome.
                if (resultRes == null || resultRes.errcode != 0) {
                    isCompleteResultReceiver = true;
                    mWaittingServerLayout.setVisibility(View.GONE);
                    showDialogError(resultRes != null ? resultRes.errMessage : null);
                    isPlaying = false;
                } else {
                    isCompleteResultReceiver = true;
                    mWaittingServerLayout.setVisibility(View.GONE);
                    // The returned path is stored on the activity before prepareChangeVideo, which
                    // reads it back to build the playback URL.
                    recordingActivity.setUploadedFileUrl(resultRes.result);
                    aSong.setFileUrl(resultRes.result);
                    prepareChangeVideo();
                    isPlaying = true;
                }

            }
        }
    };

    private void showDialogError(String errMessage) {
        // The dialog cannot be cancelled, so the user must tap OK, which ends the current stack on
        // the activity. The message text is fixed.
        new AlertDialog.Builder(recordingActivity)
                .setIcon(R.drawable.ic_error)
                .setTitle("Thông báo lỗi!")
                .setCancelable(false)
                .setMessage("Có lỗi xảy ra khi ghép video? bản này sẽ bị xóa! Vui lòng thử lại sau!")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((RecordingActivity) getActivity()).finishCurrentStack();
                    }
                })
                .setNegativeButton("", null)
                .show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
        }
        // Takes the video view out of the preview container when the view hierarchy goes away.
        previewLayout.removeAllViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null)
            videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null)
            videoView.play();
    }

    @Override
    public void onDestroy() {
        // Cancels the timer first so no tick touches the player after it is released; errors from
        // stopping or releasing the player are only logged.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        if (mEqualizer != null) {
            mEqualizer.release();
            mEqualizer = null;
        }
        if (mPlayer != null) {
            try {
                mPlayer.stop();
                mPlayer.release();
            } catch (Exception e) {
                Log.e("RecordingChangeSound", e.toString());
            }
            mPlayer = null;
        }
    }

    /*----------------------------------------------------- AUDIO ----------------------------------------------------------*/
    private void prepareChangeVideo() {
        // Only the exact output type "video" selects the video path; any other value, such as
        // "audio", plays sound only. The avatar is hidden in both cases.
        if (recordingActivity.getRecordOutPutType().equals("video")) {
            isVideo = true;
            initVideoPreview();
            previewLayout.setVisibility(View.VISIBLE);
            avatar.setVisibility(View.GONE);
        } else {
            isVideo = false;
            initAudioPreview();

            previewLayout.setVisibility(View.GONE);
            avatar.setVisibility(View.GONE);
        }
    }

    protected void initAudioPreview() {
        try {
            //init ui
            am = (AudioManager) getContext().getSystemService(getContext().AUDIO_SERVICE);
            txtPoint = (TextView) myView().findViewById(R.id.txtPoint);
            txtPoint.setText(aSong.getPoint()+"");
            waveContainer = (LinearLayout) myView().findViewById(R.id.waveContainer);
            //play mPlayer
            recordedFile = "http://media.example" + recordingActivity.getUploadedFileUrl();
            mPlayer = new MyMediaPlayer();
            mPlayer.setUpMediaPlayer(recordingActivity, mSeekBar, recordedFile);
            // Registering this fragment lets onChange and onCompleteMedia keep isPlaying and the
            // seek bar in step with the player.
            mPlayer.setMediaPlayerListener(this);

            // Priority 0 on the player's audio session; presets are applied to it later by
            // usePreset. If any step throws, the error is logged and nothing further starts.
            mEqualizer = new Equalizer(0, mPlayer.getAudioSessionId());
            mEqualizer.setEnabled(true);
            mPlayer.play();
            updateTime();
            isPlaying = true;

        } catch (Exception e) {
            Log.e("RecordingChangeSound", e.toString());
        }
    }

    /*--------------------------------------------------------VIDEO ----------------------------------------------*/
    protected void initVideoPreview() {
        // Clearing first keeps a repeated call from adding a second video view.
        previewLayout.removeAllViews();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        // The preview fills the screen width and half the screen height; the params type matches
        // previewLayout's parent.
        previewLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, height / 2));
        videoView = TextureVideoView.getInstance(getContext());
        previewLayout.addView(videoView);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mSeekBar.setMax(mp.getDuration());
            }
        });
        recordedFile = "http://media.example" + recordingActivity.getUploadedFileUrl();
        videoView.setVideoPath(recordedFile);
        videoView.requestFocus();

        // The equalizer is tied to the video's own audio session, so the preset buttons act on the
        // video sound too.
        mEqualizer = new Equalizer(0, videoView.getAudioSessionId());
        mEqualizer.setEnabled(true);
        videoView.start();

        mSeekBar.setMax(videoView.getDuration());
        isPlaying = true;
        updateTime();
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
        if (v == btnPlay) {
            // Pausing needs both a running playback and a received result. Before any result
            // arrives the else branch runs, and with no player yet it only swaps the icon and sets
            // isPlaying.
            if (isPlaying && isCompleteResultReceiver) {
                btnPlay.setImageResource(R.drawable.btn_play_ui);

                if (isVideo != null && isVideo) {
                    videoView.pause();
                } else {
                    mPlayer.pause();
                }
                isPlaying = false;
            } else {
                btnPlay.setImageResource(R.drawable.btn_pause_ui);
                if (videoView != null && isVideo) {
                    videoView.start();
                } else {
                    if (mPlayer != null)
                        mPlayer.play();
                }
                isPlaying = true;
            }
        } else if (v == btnContinue) {
            if (!isCompleteResultReceiver){
                showCaseDialog();
            }else {
                try {
                    // The audio player is released only if it is still playing. The shared video
                    // view is always stopped and released, and errors from either are only logged.
                    if (mPlayer != null && mPlayer.isPlaying()){
                        mPlayer.stop();
                        mPlayer.release();
                        mPlayer = null;
                    }
                    TextureVideoView.getInstance(getApplicationContext()).stop();
                    TextureVideoView.release();
                }catch (Exception e){
                    Log.e("Stop audio(video) error", e.getMessage());
                }

                // timer is null if no preview ever started; the empty catch absorbs that case.
                try {
                    timer.cancel();
                    timer.purge();
                }catch (Exception e){
                }

                changeFragment(new RecordingShare(), false);
            }
        } else if (v == btnNormal) {
            // Each button sends an equalizer preset index and a stored song effect code: Normal
            // 0/0, Bolero 1/1, Dance 2/4, Pop 8/3, Rock 9/2, HipHop 7/2. The preset indices refer
            // to the device's equalizer preset list.
            usePreset((short) 0);
            aSong.setSongEffect(0);
            setButtonStatus(btnNormal);
        } else if (v == btnBolero) {
            usePreset((short) 1);
            aSong.setSongEffect(1);
            setButtonStatus(btnBolero);
        } else if (v == btnDance) {
            usePreset((short) 2);
            aSong.setSongEffect(4);
            setButtonStatus(btnDance);
        } else if (v == btnPop) {
            usePreset((short) 8);
            aSong.setSongEffect(3);
            setButtonStatus(btnPop);
        } else if (v == btnRock) {
            usePreset((short) 9);
            aSong.setSongEffect(2);
            setButtonStatus(btnRock);
        } else if (v == btnHipHop) {
            usePreset((short) 7);
            aSong.setSongEffect(2);
            setButtonStatus(btnHipHop);
        }
    }

    private void showCaseDialog() {
        Toast.makeText(context, "Bạn vui lòng chờ...", Toast.LENGTH_SHORT).show();
    }

    public Context getApplicationContext() {
        return getContext();
    }

    /**
     * Errors are swallowed, for example when no equalizer exists yet or the index is beyond the
     * device's preset count; the song effect is still recorded.
     */
    private void usePreset(short presetPos) {
        try {
            mEqualizer.usePreset(presetPos);
        } catch (Exception e) {

        }
    }

    /**
     * Each button gets its full image when it is the selected one and its "_op" variant otherwise,
     * so exactly one preset looks active.
     */
    private void setButtonStatus(ImageView selectedBtn) {
        Glide.with(getActivity()).load(selectedBtn == btnNormal ? R.drawable.normal_style : R.drawable.normal_style_op).into(btnNormal);
        Glide.with(getActivity()).load(selectedBtn == btnRock ? R.drawable.rock_style : R.drawable.rock_style_op).into(btnRock);
        Glide.with(getActivity()).load(selectedBtn == btnPop ? R.drawable.pop_style : R.drawable.pop_style_op).into(btnPop);
        Glide.with(getActivity()).load(selectedBtn == btnDance ? R.drawable.dance_style : R.drawable.dance_style_op).into(btnDance);
        Glide.with(getActivity()).load(selectedBtn == btnHipHop ? R.drawable.hiphop_style : R.drawable.hiphop_style_op).into(btnHipHop);
        Glide.with(getActivity()).load(selectedBtn == btnBolero ? R.drawable.bolero_style : R.drawable.bolero_style_op).into(btnBolero);
    }

    @Override
    public void onCompleteMedia() {
        // Reads the duration once the player reports completion, so the seek bar's range matches
        // the track.
        mSeekBar.setMax(mPlayer.getDuration());
        if(mPlayer.isStart()){
        }
    }

    @Override
    public void onChange(StatusMedia statusMedia) {
        // Play sets isPlaying and refreshes the seek bar range; every other status clears
        // isPlaying.
        if(statusMedia.equals(StatusMedia.Play)) {
            isPlaying = true;
            mSeekBar.setMax(mPlayer.getDuration());
        }else {
            isPlaying = false;
        }
    }

    /**
     * Action name that both the receiver filter and the action check use; the sender of the upload
     * result must use the same string.
     */
    public  static final String MESSAGE_PROGRESS = "message_progress";
}
