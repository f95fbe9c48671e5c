/*
 * Hosts the recording step fragments and keeps the state they share: song, beat file, recorded
 * file, upload URL, output type, player and recorder. initializeView creates a wake lock, wipes
 * and recreates the cache working directory, and then shows RecordingStart. Playback and recording
 * start together only on the second call to startPlayAndRecordingAudio. The other methods style
 * the header, show a four-second countdown dialog, format times and release the player and
 * recorder on destroy.
 */
package com.vb.karaandroid.Recordings;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rey.material.drawable.LinearProgressDrawable;
import com.rey.material.widget.ProgressView;
import com.vb.karaandroid.BaseRecordingActivity;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Recordings.Steps.RecordingStart;
import com.vb.karaandroid.Recordings.Steps.Utility;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.callback.CountDownCallbackInterface;
import com.vb.karaandroid.mediaPlayer.MyMediaPlayer;
import com.vb.karaandroid.object.SongObject;
import com.vb.karaandroid.thirdParty.CommandExecute;
import com.vb.karaandroid.thirdParty.NS_Recorder;

import java.io.File;

public class RecordingActivity extends BaseRecordingActivity implements View.OnClickListener {


    ImageView imgLeft;

    TextView txtTitle;

    public View inClue;
    TextView txtHeaderRight;
    /**
     * Both public media fields are set from outside this class. onDestroy assumes mediaRecorder is
     * set whenever mediaPlayer is.
     */
    public NS_Recorder mediaRecorder;
    public MyMediaPlayer mediaPlayer;

    ProgressView mainProgressBar;
    FrameLayout headerBackground;
    private RelativeLayout mBackgroundMain;

    private String beatFileName = "";
    private String outputFile;
    private String recordedFileName;
    private String uploadedFileUrl = "";
    private SongObject song;

    private String recordOutPutType = "audio";
    public boolean isReadyToStart = false;
    /**
     * Counts readiness signals before playback and recording start. It only increases here, so a
     * new attempt must reset it from outside.
     */
    public int stepBeforeStart = 0;
    public boolean isFirstStart = true;

    public boolean recordStartBack;

    LinearProgressDrawable drawable;
    public PowerManager.WakeLock wakeLock;
public  int sec=0;
    public int duration=0;
    @Override
    public int getResourceLayout() {
        return R.layout.activity_recording;
    }

    @Override
    public int setIdContainer() {
        return R.id.layoutRecordingContainer;
    }

    @Override
    public void initializeView() {
        try {
            // The lock is created but not acquired here. If creation fails, the error is logged
            // and wakeLock stays null, so callers must check it.
            wakeLock = ((PowerManager) getBaseContext().getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        } catch (Exception e) {
            Log.e("Install wake lock : ", e.toString());
        }
        // getBaseDirectory already ends in a slash, giving a path such as cacheDir +
        // "/kara/output.mp4".
        outputFile = getBaseDirectory() + "output.mp4";
        mainProgressBar = (ProgressView) findViewById(R.id.mainProgressBar);
        mainProgressBar.setProgress(0.5f);
        inClue = (FrameLayout) findViewById(R.id.inclueRecordingActionBar);
        imgLeft = (ImageView) inClue.findViewById(R.id.imgLeft);
        headerBackground = (FrameLayout) inClue.findViewById(R.id.header);


        mBackgroundMain = (RelativeLayout) findViewById(R.id.background_main);
        getBaseContext();


        imgLeft.setOnClickListener(this);


        txtTitle = (TextView) inClue.findViewById(R.id.txtTitle);
        txtTitle.setText(getCurrentSong().getName());
        txtHeaderRight = (TextView) inClue.findViewById(R.id.txtHeaderRight);
        txtHeaderRight.setText("");

        // clear any previous session's files before recreating the working directory
        File dir = new File(getBaseDirectory() + "/");
        Util.getInstance().deleteFiles(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The first step is always RecordingStart, shown after the working directory has been
        // cleared.
        changeFragment(new RecordingStart(), false);


    }


    public void setMainProgress(float progress) {
        // The bar is made visible on every update, so stopMainProgress is the only place it is
        // hidden.
        mainProgressBar.setVisibility(ImageView.VISIBLE);

        mainProgressBar.setProgress(progress);
    }

    public void stopMainProgress() {
        mainProgressBar.setProgress(0);
        mainProgressBar.setVisibility(ImageView.GONE);

    }

    //Chỉnh sửa button back
    public void setBackButton(int id) {
        imgLeft.setImageResource(id);
    }

    public void setTitleBackground(int color, int colorTxt) {
        inClue.setBackgroundResource(color);
        txtTitle.setTextColor(colorTxt);
        // Only Color.WHITE changes the back icon. Any other text color leaves the current icon, so
        // going back from white needs an explicit setBackButton.
        if (colorTxt == Color.WHITE) {
            setBackButton(R.drawable.back_icon_white);
            imgLeft.invalidate();
        }
    }

    //Chỉnh sửa màu sắc của background header
    public void setTitleDrawableBackground(int color, int colorTxt) {
        // The color parameter is a drawable resource id. The decoded bitmap is pinned to the top
        // and stretched to the full header width.
        Bitmap imagebtm = BitmapFactory.decodeResource(this.getResources(),
                color);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(imagebtm);
        bitmapDrawable.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL);
        inClue.setBackground(bitmapDrawable);
        txtTitle.setTextColor(colorTxt);
        if (colorTxt == Color.WHITE) {
            setBackButton(R.drawable.back_icon_white);
            imgLeft.invalidate();
        }
    }

    //Chỉnh sửa màu sắc của background header
    public void setTitleDrawableBackgroundVideoRecord(int color, int colorTxt) {
        // Same steps as setTitleDrawableBackground: decode the resource, pin it to the top, fill
        // the width, and switch to the white back icon for white text.
        Bitmap imagebtm = BitmapFactory.decodeResource(this.getResources(),
                color);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(imagebtm);
        bitmapDrawable.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL);
        inClue.setBackground(bitmapDrawable);
        txtTitle.setTextColor(colorTxt);
        if (colorTxt == Color.WHITE) {
            setBackButton(R.drawable.back_icon_white);
            imgLeft.invalidate();
        }
    }

    public void setActionBarTitleColor(int colorTxt) {
        txtTitle.setTextColor(colorTxt);
    }

    //Chỉnh sửa nội dung trên title
    public void setRightTitleText(final String content) {
        // Posted to the UI thread so that non-UI threads can call this safely while recording.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txtHeaderRight.setText(content);
            }
        });
    }

    //ẩn hiện header
    public void setHeaderVisibility(int vi) {
        inClue.setVisibility(vi);
    }

    public void finishCurrentStack() {
        // Result code 2 tells the caller the recording stack was closed from here.
        setResult(2);
        finish();
    }

    //region Start Playing And Recording Audio
    public void startPlayAndRecordingAudio() {
        // Two independent signals must arrive. The second call starts the player and then the
        // recorder, and a third or later call does nothing because the count is no longer 2.
        stepBeforeStart++;
        if (stepBeforeStart == 2) {
            mediaPlayer.start();
            mediaRecorder.startRecording();
            isFirstStart = false;
        }
    }
//endregion

    public void setBeatFile(String fileName) {
        this.beatFileName = fileName;
    }

    public String getBeatFile() {
        return this.beatFileName;
    }

    public void setRecordedFile(String fileName) {
        this.recordedFileName = fileName;
    }

    public String getRecordedFile() {
        return this.recordedFileName;
    }

    public void setUploadedFileUrl(String fileUrl) {
        this.uploadedFileUrl = fileUrl;
    }

    public String getUploadedFileUrl() {
        return this.uploadedFileUrl;
    }

    public SongObject getSong() {
        // Falls back to the base class's current song the first time when setSong was never
        // called.
        if (song == null)
            song = getCurrentSong();

        return song;
    }

    public void setTitle(String text) {
        // Long titles are cut by Utility.ellipsize with a limit of 24 before display.
        String temp = Utility.ellipsize(text, 24);
        txtTitle.setText(temp);
    }

    public void setSong(SongObject song) {
        this.song = song;
    }

    public String getRecordOutPutType() {
        return recordOutPutType;
    }

    public void setRecordOutPutType(String recordOutPutType) {
        this.recordOutPutType = recordOutPutType;
    }

    public String getBaseDirectory() {
        // For example, a cache directory of "/x/cache" gives "/x/cache/kara/". All working files
        // live here and are wiped in initializeView.
        return getBaseContext().getCacheDir().toString() + "/kara/";
    }

    CommandExecute cmd;

    /**
     * A non-null command replaces the default back action. Passing null makes the back icon finish
     * the stack again.
     */
    public void setOnBack(CommandExecute cmd) {
        this.cmd = cmd;
    }


    @Override
    public void onClick(View view) {
        // imgLeft is the only view given this listener, so every call here is a back-icon tap.
        if (cmd != null)
            cmd.executed("");
        else
            finishCurrentStack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is not called, so Activity's default onKeyDown handling is skipped for every key,
        // and false reports each event as not handled.
        return false;
    }


    public void showCountDown(Context context, final CountDownCallbackInterface cllDown) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.fragment_recording_count_down);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        final ImageView view = (ImageView) dialog.findViewById(R.id.imgCountDown);
        final TextView txtNumber = (TextView) dialog.findViewById(R.id.txtNumber);
        final TextView txtUser = (TextView) dialog.findViewById(R.id.txtUser);
        final TextView txtSinger = (TextView) dialog.findViewById(R.id.txtSinger);
        final TextView txtDuet = (TextView) dialog.findViewById(R.id.txtDuet);
        Typeface pepsiFont = Typeface.createFromAsset(getAssets(), "font/Pepsi-Sofia-Pro-Semi-Bold.otf");
        txtDuet.setTypeface(pepsiFont);
        txtSinger.setTypeface(pepsiFont);
        txtUser.setTypeface(pepsiFont);


        // A 4000 ms timer ticking every 1000 ms. The remaining milliseconds are cut to whole
        // seconds, so 2999 ms displays 2. A touch outside closes the dialog early, but the timer
        // still runs and calls cllDown.finish() at the end.
        new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                Long x = millisUntilFinished / 1000;

                txtNumber.setText("" + x.intValue());

            }

            @Override
            public void onFinish() {
                dialog.dismiss();
                cllDown.finish();

            }
        }.start();

    }

    //region MILI SECONDS TO STRING
    public String getTimeString(long millis, boolean hidHour, boolean hidMin, boolean hidSec) {
        StringBuffer buf = new StringBuffer();

        int hours = (int) (millis / (1000 * 60 * 60));
        int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        if (hidHour) {
            buf
                    .append(String.format("%02d",hours));
        }
        if (hidMin) {
            if (hidHour) {
                buf
                        .append(":");
            }
            buf
                    .append(String.format("%02d",minutes));
        }
        if (hidSec) {
            if (hidMin) {
                buf
                        .append(":");
            }
            buf
                    .append(String.format("%02d",seconds));
        }

        return buf.toString();
    }


    public String getOutputFile() {
        return outputFile;
    }

    public boolean isHeadsetPluggedIn() {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Only a wired headset counts. Bluetooth audio devices are not checked here.
        return audio.isWiredHeadsetOn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recorder is stopped before the player is released, and both calls are guarded by the
        // mediaPlayer check alone.
        if (mediaPlayer != null) {
            mediaRecorder.stopRecording();
            mediaPlayer.release();
        }
    }

    public void setTitleDrawableBackgroundBlur(final BitmapDrawable bit) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one. The background is set 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBackgroundMain.setBackgroundDrawable(bit);
            }
        }, 500);



    }


}
