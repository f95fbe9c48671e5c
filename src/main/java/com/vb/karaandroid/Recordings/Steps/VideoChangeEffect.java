/*
 * Plays back the recorded file through a VideoSurfaceView that renders with a switchable colour
 * effect, starting with a yellow and red duotone. The MediaPlayer built in initializeView is
 * handed to the view again with each new effect. A timer ticks every 100 ms, copies the player's
 * position and duration to the time label and seek bar, and resets the play icon near the end of
 * the clip. Letting go of the position bar seeks the view, and the vertical bar sets the music
 * stream volume. onDestroyView cancels the timer and releases the player.
 */
package com.vb.karaandroid.Recordings.Steps;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.vb.karaandroid.BaseRecordingFragment;
import com.vb.karaandroid.CustomView.TextViewPlus;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Recordings.RecordingActivity;
import com.vb.karaandroid.thirdParty.VerticalSeekBar;
import com.vb.karaandroid.thirdParty.VidEffect.BlackAndWhiteEffect;
import com.vb.karaandroid.thirdParty.VidEffect.BrightnessEffect;
import com.vb.karaandroid.thirdParty.VidEffect.DuotoneEffect;
import com.vb.karaandroid.thirdParty.VidEffect.HueEffect;
import com.vb.karaandroid.thirdParty.VidEffect.NoEffect;
import com.vb.karaandroid.thirdParty.VidEffect.SepiaEffect;
import com.vb.karaandroid.thirdParty.VidEffect.view.VideoSurfaceView;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class VideoChangeEffect extends BaseRecordingFragment implements View.OnClickListener {
    VideoSurfaceView mVideoView;

    Button btnNormal, btnClassical, btnDance, btnPop, btnRock;

    /**
     * Set to true at the end of initializeView; the play button toggles it, and the timer sets it
     * to false near the end of the clip.
     */
    boolean isPlaying ;
    ImageView btnPlay;
    TextViewPlus txtTime;
    Context context;
    Timer timer;
    AudioManager am;
    /**
     * Created once per view, then released and set to null in onDestroyView.
     */
    MediaPlayer mMediaPlayer;
    SeekBar mSeekBar;
    VerticalSeekBar volumeSeekBar;


    @Override
    protected void onClickBack() {
        getFragmentManager().popBackStackImmediate();
    }

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_recording_change_filter;
    }

    @Override
    protected void initializeView() {
        context = getActivity();


        mMediaPlayer = new MediaPlayer();
        // The host must be a RecordingActivity; getRecordedFile supplies the path to play.
        File recordFile = new File(((RecordingActivity)context).getRecordedFile());
        try {
            // If the file is missing, no data source is set, but the player is still given to the
            // view.
            if (recordFile.exists()) {
                mMediaPlayer.setDataSource(recordFile.getAbsolutePath());

            }
        } catch (IOException e) {
            // A failed setDataSource is only logged; the screen still builds.
            e.printStackTrace();
        }

        txtTime = (TextViewPlus) myView().findViewById(R.id.txtTime);
        am = (AudioManager) getContext().getSystemService(getContext().AUDIO_SERVICE);
        btnPlay = (ImageView) myView().findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(this);

        mVideoView = new VideoSurfaceView(context);
        // The layout must contain a VideoSurfaceView with this id; init gives it the player and
        // the starting duotone effect.
        mVideoView = (VideoSurfaceView) myView().findViewById(R.id.mVideoSurfaceView);
        mVideoView.init(mMediaPlayer, new DuotoneEffect(Color.YELLOW, Color.RED));
        // Starts the 100 ms ticker that keeps the label and seek bar in step with playback.
        updateTime();

        volumeSeekBar = (VerticalSeekBar) myView().findViewById(R.id.volumnSeekBar);
        // The bar's maximum equals the stream's maximum, so progress maps one to one to a volume
        // index; e.g. with a max of 15, progress 7 sets index 7.
        volumeSeekBar.setMax(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));//set max volume for seekbar
        volumeSeekBar.setProgress(am.getStreamVolume(AudioManager.STREAM_MUSIC));// set progress from current volume

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Flag 0 changes the volume without showing the system volume panel; fromUser is
                // ignored, so any progress change applies.
                am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

            }
        });
        mSeekBar =  (SeekBar) myView().findViewById(R.id.mSeekBar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in milliseconds because the timer sets max to the duration; if
                // paused, playback starts briefly so the seek takes effect, then pauses again.
                if (mVideoView != null) {
                    boolean isPlayback = false;
                    if (!mVideoView.isPlaying()) {
                        mVideoView.start();
                        isPlayback = true;
                    }
                    mVideoView.seekTo(seekBar.getProgress());
                    if (isPlayback) {
                        mVideoView.pause();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        btnNormal = (Button) myView().findViewById(R.id.btnNormal);
        btnNormal.setOnClickListener(this);
        btnClassical = (Button) myView().findViewById(R.id.btnClassical);
        btnClassical.setOnClickListener(this);
        btnDance = (Button) myView().findViewById(R.id.btnDance);
        btnDance.setOnClickListener(this);
        btnPop = (Button) myView().findViewById(R.id.btnPop);
        btnPop.setOnClickListener(this);
        btnRock = (Button) myView().findViewById(R.id.btnRock);
        btnRock.setOnClickListener(this);

        isPlaying = true ;
    }



    @Override
    public void onResume() {
        super.onResume();
        // Passes the fragment's resume on to the surface view.
        mVideoView.onResume();
    }

    @Override
    public void onDestroyView() {
        // Cancelling the timer first stops new ticks from reading the player that is released just
        // after.
        if (timer != null) {
            timer.cancel();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroyView();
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
        // Each effect button re-inits the view with the same player and a new effect, then asks
        // for a redraw so the change shows.
        if(v == btnNormal){
            mVideoView.init(mMediaPlayer, new NoEffect());
            mVideoView.requestRender();
            Log.e("FilterDebug", "on change filter");
        }else
        if(v == btnClassical){
            mVideoView.init(mMediaPlayer, new BlackAndWhiteEffect());
            mVideoView.requestRender();
        }else
        if(v == btnDance){
            mVideoView.init(mMediaPlayer, new HueEffect(100f));
            mVideoView.requestRender();
            Log.e("FilterDebug", "on change filter");
        }else
        if(v == btnPop){
            mVideoView.init(mMediaPlayer, new BrightnessEffect(1.5f));
            mVideoView.requestRender();
            Log.e("FilterDebug", "on change filter");
        }else
        if(v == btnRock){
            mVideoView.init(mMediaPlayer, new SepiaEffect());
            mVideoView.requestRender();
            Log.e("FilterDebug", "on change filter");
        }else

        if(v == btnPlay) {
            // Shows the play icon while paused and the pause icon while playing, and mirrors that
            // in isPlaying.
            if (isPlaying) {
                btnPlay.setImageResource(R.drawable.btn_play_ui);
                mVideoView.pause();
                isPlaying = false;
            } else {
                btnPlay.setImageResource(R.drawable.btn_pause_ui);
                mVideoView.start();
                isPlaying = true;
            }
        }

    }

    private void updateTime() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Once the fragment is detached, the timer cancels itself; otherwise the work is
                // posted to the UI thread.
                if(getActivity()==null){
                    timer.cancel();
                    timer.purge();
                }else {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // mMediaPlayer is assigned in initializeView and never set to null
                            // here, so the first branch always reads from the media player. Both
                            // branches set the seek bar max from the duration.
                            if ((txtTime != null && mMediaPlayer != null && isPlaying)||(mVideoView != null && mVideoView.isPlaying())) {
                                int millis = 0;
                                int duration = 0;
                                if (mMediaPlayer != null) {
                                    millis = mMediaPlayer.getCurrentPosition();
                                    duration = mMediaPlayer.getDuration();
                                    mSeekBar.setMax(duration);
                                } else {
                                    // get current time and duration values
                                    millis = mVideoView.getCurrentPosition();
                                    mSeekBar.setMax(mVideoView.getDuration());
                                    duration = mVideoView.getDuration();
                                }
                                // Formats minutes and seconds without zero padding; 65,432 ms
                                // gives toMinutes 1, toSeconds 65, 65 - 60 = 5, shown as "1:5".
                                final String ms = String.format("%d:%d",
                                        TimeUnit.MILLISECONDS.toMinutes(millis),
                                        TimeUnit.MILLISECONDS.toSeconds(millis) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));

                                txtTime.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        txtTime.setText(ms);
                                    }
                                });
                                // update value vao seek bar
                                mSeekBar.setProgress(millis);
                                // check seekbar tới cuối
                                if ((isPlaying) && (duration - millis < 100)) {
                                    btnPlay.setImageResource(R.drawable.btn_play_ui);
                                    isPlaying = false;
                                    mSeekBar.setProgress(0);
                                }
                            }
                        }
                    });
                }
            }

        }, 0, 100);
    }


}
