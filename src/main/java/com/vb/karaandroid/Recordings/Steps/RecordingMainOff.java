/*
 * Runs the main singing screen. After a countdown it plays the beat, or the partner's track when
 * the song carries an original record id, through MyMediaPlayer while NS_Recorder captures the
 * voice. Two timers drive the lyric view and the remaining-time title, and a layout listener sizes
 * an area where icons drift across. Pausing stops both player and recorder, and each resume starts
 * a new recorder file from generateFileIndex. Saving cancels the timers and releases the player;
 * if fileNumber() is not 1 the parts are merged first, then the recorded file is handed to
 * UploadSongService and the flow moves to RecordingPoint. The isPlaying flag (set in onChange)
 * lets the timers stop themselves, isSaving blocks clicks and back, and isStopAllAnimation ends
 * the icon loops.
 */
package com.vb.karaandroid.Recordings.Steps;

import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.ViewSwitcher;

import com.bartoszlipinski.viewpropertyobjectanimator.ViewPropertyObjectAnimator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.datasource.source.models.UploadSong;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.ProgressCallback;
import com.vb.karaandroid.BaseRecordingFragment;
import com.vb.karaandroid.CustomView.TextViewPlus;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.NewUploadFile;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Recordings.HeadSetReceiver;
import com.vb.karaandroid.Recordings.HeadsetAlertPopup;
import com.vb.karaandroid.Recordings.RecordingActivity;
import com.vb.karaandroid.Recordings.Steps.ChildrenElement.LrcView;
import com.vb.karaandroid.Recordings.Steps.ChildrenElement.LyricOverView;
import com.vb.karaandroid.Recordings.Steps.ChildrenElement.customlyric.Lyric;
import com.vb.karaandroid.Recordings.Steps.ChildrenElement.customlyric.LyricAdapter;
import com.vb.karaandroid.UploadSongService;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.callback.CountDownCallbackInterface;
import com.vb.karaandroid.callback.UploadFileCallback;
import com.vb.karaandroid.mediaPlayer.MyMediaPlayer;
import com.vb.karaandroid.myInterface.AnimateListener;
import com.vb.karaandroid.myInterface.HeadsetAlertListener;
import com.vb.karaandroid.myInterface.MediaPlayerListener;
import com.vb.karaandroid.object.SongObject;
import com.vb.karaandroid.object.User;
import com.vb.karaandroid.thirdParty.CommandExecute;
import com.vb.karaandroid.thirdParty.IconChat;
import com.vb.karaandroid.thirdParty.NS_Recorder;
import com.vb.karaandroid.thirdParty.RoundedCornersTransformation;
import com.vb.karaandroid.thirdParty.VerticalSeekBar;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Recording on main view.
 */
public class RecordingMainOff extends BaseRecordingFragment implements View.OnClickListener, MediaPlayerListener, LrcView.OnListenerYCoordinate, LyricAdapter.OnListenerGetHeightItemRecyc {

    /**
     * Buttons of the action dialog dlActions, which is built once in initializeVariable and shown
     * again on each pause.
     */
    Button btnRestart, btnQuit, btnSave, btnContinue;
    Dialog dlActions;
    FFmpeg ffmpeg;
    RecordingActivity recordingActivity = null;
    /**
     * Counts one-second timer ticks that pass while playing; btnSave only saves once it reaches
     * 30, otherwise it resumes.
     */
    int seconds;
    TextViewPlus txtChangeSound, txtHelp, txtVolumn;
    private Timer mTimer;
    LrcView frmLyric;
    LyricOverView frameLyricOver;
    AudioManager am;
    MyMediaPlayer mPlayer;
    public SongObject aSong;
    private RecyclerView mLyricRecyclerView;
    AnimateListener als;
    Context context;
    long timeDelay;
    ImageView imgAvatarFirst;
    ImageView imgAvatarSecond;
    ImageView avatar;
    NS_Recorder mRecorder;
    LinearLayout layoutDuet;
    LinearLayout avatarWrap;
    /**
     * Tick counter in updateTime that is reset to zero when it reaches 1000.
     */
    int timeCalled;
    Timer timer;
    VerticalSeekBar vsb;
    String mFileName;
    private List<Lyric> mListLyric;
    private LyricAdapter mAdapter;
    ViewSwitcher vs;
    /**
     * Flying-icon geometry and counters, filled by the layout listener in initializeVariable;
     * widthView is the area width plus 100 so icons end past the right edge, and heightView stays
     * 0 until layout, which keeps addView from running.
     */
    int widthView, heightView, currentFlyingIcon, maxNumberFlyingIcon, widthImage;
    RelativeLayout flyFlyFly;
    Boolean willNextAfterConvert;
    String convertedBeatFile;
    List<Drawable> listIcon = new ArrayList<>();
    AnimatorSet mAnimatorSet;
    String lrcContent;
    Timer lyricTimer;
    Random random = new Random();
    Handler handler = new Handler();
    public RecyclerView.LayoutManager layoutManager;
    /**
     * Set when saving starts; onClick and onClickBack ignore all input while it is true.
     */
    public Boolean isSaving = false;
    /**
     * Starts true so the timers started after the countdown run before the first onChange; set
     * false on any non-Play status, which makes both timers cancel themselves.
     */
    Boolean isPlaying = true;

    int screenWidth;
    HeadSetReceiver myReceiver;
    /**
     * Restarts the 10 ms lyric tick, cancelling any earlier lyric timer first so two tasks never
     * update frmLyric at once.
     */
    private void updateLyricTimer() {
        if (lyricTimer != null) {
            lyricTimer.cancel();
        }
        // The task cancels the Timer captured here, not the field, so it stops its own timer even
        // after a later call has replaced lyricTimer.
        final Timer current = new Timer();
        lyricTimer = current;
        lyricTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // This checks the activity, and when it is gone it cancels this timer. This timer
                // also stops itself in the else branch, once playback is paused or the player is
                // null.
                if (getActivity() == null) {
                    current.cancel();
                    current.purge();
                } else if (mPlayer != null && isPlaying) {
                    // Pushes the position 10 ms ahead, one tick period, so the highlighted line
                    // leads playback by one step.
                    frmLyric.updateTime(mPlayer.getCurrentPosition() + 10);
                } else {
                    current.cancel();
                    current.purge();
                }
            }
        }, 0, 10);
    }
    /**
     * Restarts the one-second tick that adds flying icons, counts seconds, updates the
     * remaining-time title and nudges the lyrics; any earlier timer is cancelled first.
     */
    private void updateTime() {
        if (timer != null) {
            timer.cancel();
        }
        final Timer current = new Timer();
        timer = current;
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Once the fragment is detached, the task cancels itself, so nothing touches
                // views that are gone.
                if (getActivity() == null) {
                    cancel();
                } else {
                    // Icons are added only on even ticks below maxNumberFlyingIcon and after
                    // layout; with the limit of 20, ticks 0, 2, ..., 18 give at most 10 icons,
                    // fewer if layout finished late, since the counter still advances.
                    if (currentFlyingIcon % 2 == 0 && heightView > 0 && currentFlyingIcon < maxNumberFlyingIcon) {
                        addView();
                    }
                    currentFlyingIcon++;
                    if (mPlayer != null && isPlaying) {
                        // Only ticks while playing count toward the 30-second save threshold, so
                        // time spent paused does not count.
                        seconds++;

                        // TimerTask runs on a background thread, so the relabelling of the save
                        // button is posted to the UI thread; it happens on every tick after the
                        // 30th.
                        if (seconds > 30) {
                            recordingActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    btnSave.setText("K\u1ebft th\u00fac v\u00e0 l\u01b0u");
                                }
                            });
                        }

                        // Remaining time is duration minus position; for example 200000 ms minus
                        // 65000 ms gives 135000 ms, formatted by the activity for the right title.
                        String duration = recordingActivity.getTimeString(mPlayer.getDuration() - mPlayer.getCurrentPosition(), false, true, true);
                        recordingActivity.setRightTitleText(duration);

                        // Uses a one-second lead here, matching this timer's period, unlike the 10
                        // ms lead of the lyric timer.
                        frmLyric.updateTime(mPlayer.getCurrentPosition() + 1000);
                        timeCalled++;
                        if (timeCalled % 2 == 0) {
                            if (timeCalled == 1000) {
                                timeCalled = 0;
                            }
                        }
                    } else {
                        // Once paused or without a player the task cancels its own timer; onChange
                        // with Play starts a fresh one.
                        current.cancel();
                        current.purge();
                    }
                }
            }
        }, 0, 1000);
    }

    /**
     * Sets up screen state that initializeView depends on: background colour, title, avatar, the
     * action dialog, the player, the FFmpeg binary and the size of the flying-icon area.
     */
    private void initializeVariable() {

        willNextAfterConvert = false;
        maxNumberFlyingIcon = 20;
        currentFlyingIcon = 0;


        // One random background resource is shared by the main view and the activity title bar so
        // they match.
        int bgColor = randomBackground();
        myView().findViewById(R.id.mainView).setBackgroundResource(bgColor);
        // The cast requires the host activity to be a RecordingActivity; the rest of the fragment
        // uses this reference.
        recordingActivity = (RecordingActivity) getActivity();
        recordingActivity.setTitleDrawableBackground(bgColor, Color.WHITE);
        recordingActivity.setBackButton(R.drawable.x_icon);
        // With isFirstStart true, the first recordAndUpdateSing call asks the activity to start
        // playback and recording together instead of starting the recorder alone.
        recordingActivity.isFirstStart = true;
        recordingActivity.stepBeforeStart = 0;
        aSong = recordingActivity.getSong();
        recordingActivity.setTitle(aSong.getName());
        am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);


        flyFlyFly = (RelativeLayout) myView().findViewById(R.id.flyFlyFly);
        avatarWrap = (LinearLayout) myView().findViewById(R.id.imgAvatarWrap);
        avatar = (ImageView) myView().findViewById(R.id.imgAvatar);
        User user = User.getCurrentUser(getActivity());
        // Loads the current user's avatar with rounded corners, falling back to the default avatar
        // on failure; relies on context set at the start of initializeView.
        Glide.with(context)
            .load(user.getAvatarUrl())
            .placeholder(context.getResources().getDrawable(R.mipmap.avatar_default))
            .error(context.getResources().getDrawable(R.mipmap.avatar_default))
            .diskCacheStrategy(DiskCacheStrategy.RESULT)
            .bitmapTransform(new RoundedCornersTransformation(context, 18, 0))
            .into(avatar);

        txtHelp = (TextViewPlus) myView().findViewById(R.id.txtHelp);
        txtHelp.setOnClickListener(this);
        txtVolumn = (TextViewPlus) myView().findViewById(R.id.txtVolumn);
        txtVolumn.setOnClickListener(this);

        // The action dialog is created once here and reused by onClickBack, onCompleteMedia and
        // the save path.
        dlActions = new Dialog(getContext(), R.style.Theme_D1NoTitleDim);
        dlActions.setContentView(R.layout.dialog_record_action);
        dlActions.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dlActions.setCanceledOnTouchOutside(true);
        btnRestart = (Button) dlActions.findViewById(R.id.btnRestart);
        btnRestart.setOnClickListener(this);
        btnQuit = (Button) dlActions.findViewById(R.id.btnQuit);
        btnQuit.setOnClickListener(this);
        btnSave = (Button) dlActions.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        btnContinue = (Button) dlActions.findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(this);
        mPlayer = new MyMediaPlayer();
        ffmpeg = FFmpeg.getInstance(getContext());
        // FFmpeg is loaded here so later merges in addBeat and beatToMp4 can run.
        loadFFMpegBinary(ffmpeg);
        seconds = 0;

        Util.getInstance().stopLoading();

        //Get height of flyflyfly view
        ViewTreeObserver viewTreeObserver = flyFlyFly.getViewTreeObserver();
        // View sizes are only known after layout, so they are read in a global layout listener;
        // until it fires heightView is 0 and no icons are added.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                heightView =   flyFlyFly.getHeight();
                Log.e("Flyflyfly", "Height:" + heightView);
                widthView = flyFlyFly.getWidth() + 100;

                widthImage = (int) getActivity().getResources().getDimension(R.dimen.size_40dp);
                // The icon list is replaced here, so addView only picks from the loaded icons
                // after layout.
                listIcon = new IconChat().getFlyIcon(getActivity());

                // Removes itself so the sizes and icon list are read once, on the first layout
                // pass.
                flyFlyFly.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

    }

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_recording_solo_main;
    }

    /**
     * Builds the whole screen, then waits for the countdown before playback, recording and timers
     * start.
     */
    @Override
    protected void initializeView() {
        // Must be set before initializeVariable, whose Glide call uses context.
        context = getContext();
        initializeVariable();
        // The receiver starts from the current plug state and shows the headset alert when that
        // state changes; it is registered in onResume and unregistered in onPause.
        myReceiver = new HeadSetReceiver(new HeadSetReceiver.HeadSetListener() {
            @Override
            public void onChangedHeadSetState() {
                showHeadsetAlert();
            }
        }, recordingActivity.isHeadsetPluggedIn());
        frmLyric = (LrcView) myView().findViewById(R.id.frmLyric_audio);
        frmLyric.setOnClickListener(this);
        frmLyric.setListenerYCoordinate(this);

        frameLyricOver = (LyricOverView) myView().findViewById(R.id.frameLyricOver);
        frameLyricOver.setOnClickListener(this);





        mLyricRecyclerView = (RecyclerView) myView().findViewById(R.id.lyric_recycview_overlay);
        // Any failure while loading lyrics is only printed, and the screen goes on without them.
        try {
            String url = aSong.getLyricUrl();

            // Relative lyric paths are made absolute by prefixing the service host.
            if (!url.contains("http")) {
                url = "http://songs.example" + url;
            }
            lrcContent = Util.getInstance().getContentFromURL(url);
            InputStream inputStream;
            // StandardCharsets exists from API 19, so older devices fall back to the platform
            // default charset for the bytes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                inputStream = new ByteArrayInputStream(lrcContent.getBytes(StandardCharsets.UTF_8));
            } else {
                inputStream = new ByteArrayInputStream(lrcContent.getBytes());
            }
            frmLyric.loadLrc(inputStream,getScreenWidth(), frameLyricOver);
            mAdapter = new LyricAdapter();
            mAdapter.setListenerGetHeightItemRecyc(this);
            // The lyric lines parsed by frmLyric become the adapter's list; the adapter itself is
            // attached later, in onListenerYCoordinate.
            mListLyric = frmLyric.conVertToListModel();
            mAdapter.setContext(getApplicationContext());
            mAdapter.setTextSize(frmLyric.getTextSize());

            layoutManager = new CustomLinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            mLyricRecyclerView.setLayoutManager(layoutManager);
            mLyricRecyclerView.setItemAnimator(new DefaultItemAnimator());

        } catch (IOException e) {
            e.printStackTrace();

        } catch (Exception ee) {
            ee.printStackTrace();
        }


        layoutDuet = (LinearLayout) myView().findViewById(R.id.layoutDuet);
        // Duet part 0 is a solo and shows one avatar; part 1 puts the user first and the partner
        // second, and any other part swaps them.
        if (aSong.getDuetPart() == 0) {
            layoutDuet.setVisibility(View.GONE);
            avatarWrap.setVisibility(View.VISIBLE);

        } else {
            avatarWrap.setVisibility(View.GONE);
            layoutDuet.setVisibility(View.VISIBLE);
            User user = User.getCurrentUser(getActivity());
            imgAvatarFirst = (ImageView) myView().findViewById(R.id.imgAvatarFirst);
            imgAvatarSecond = (ImageView) myView().findViewById(R.id.imgAvatarSecond);
            String url = aSong.getDuetUserAvatar();
            // The partner avatar URL is prefixed only when present and relative; a null URL leaves
            // the partner image unset.
            if (url != null && !url.contains("http")) {
                url = "http://songs.example" + url;
            }

            if (aSong.getDuetPart() == 1) {
                Util.getInstance().setImage(context, user.getAvatarUrl(), imgAvatarFirst);
                if (aSong.getDuetUserAvatar() != null) {
                    Util.getInstance().setImage(context, url, imgAvatarSecond);
                }
            } else {
                Util.getInstance().setImage(context, user.getAvatarUrl(), imgAvatarSecond);
                if (aSong.getDuetUserAvatar() != null) {
                    Util.getInstance().setImage(context, url, imgAvatarFirst);
                }
            }
        }

        mPlayer.setMediaPlayerListener(this);
        // The activity keeps the same player instance so it can control playback too.
        recordingActivity.mediaPlayer = mPlayer;

        // Playback source is chosen after the countdown: the partner's recording when an original
        // record id exists, otherwise the activity's beat file; then recording and both timers
        // start.
        recordingActivity.showCountDown(context, new CountDownCallbackInterface() {
            @Override
            public void finish() {
                if (aSong.getOrgRecordId() != null) {
                    mPlayer.setUpMediaPlayerByFile(getActivity(), Uri.parse(aSong.getRecordSingWithUrl()));
                } else {
                    mPlayer.setUpMediaPlayerByFile(getActivity(), Uri.parse(recordingActivity.getBeatFile()));
                }

                recordAndUpdateSing();
                updateTime();
                updateLyricTimer();
            }
        });
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        return new ActionBar[0];
    }

    /**
     * Back toggles the action dialog: if it is open, playback and a new recording part resume; if
     * closed, playback and recording pause and the dialog opens. Ignored while saving.
     */
    @Override
    protected void onClickBack() {
        if (!isSaving) {
            if (dlActions.isShowing()) {
                mPlayer.play();
                recordAndUpdateSing();
                dlActions.dismiss();

            } else {
                prepareAgainForMediaRecord();
                dlActions.show();
            }
        }
    }

    /**
     * Pauses playback if playing, otherwise stops it, then stops the current recorder; errors from
     * either step are swallowed so the other still runs.
     */
    private void prepareAgainForMediaRecord() {
        try {
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
            } else {
                mPlayer.stop();
            }
        } catch (Exception ex) {}

        try {
            if (mRecorder != null) {
                mRecorder.stopRecording();
            }
        } catch (Exception ex) {}
    }

    /**
     * Handles all clicks; every branch is skipped while isSaving is true.
     */
    @Override
    public void onClick(View v) {
        if (!isSaving) {
            if (v == txtHelp) {
                // Playback and recording stop while the guide is shown; tapping the guide closes
                // it and starts a new recording part.
                prepareAgainForMediaRecord();

                final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar);
                dialog.setContentView(R.layout.dialog_guide);

                dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

                RelativeLayout rl = (RelativeLayout) dialog.findViewById(R.id.rlHelpView);
                rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        mPlayer.play();
                        recordAndUpdateSing();
                    }
                });

            } else if (v == frameLyricOver || v == frmLyric) {

                // Tapping the lyrics toggles: when not playing it reuses the btnContinue path,
                // otherwise it pauses.
                if (!mPlayer.isPlaying()) {
                    btnContinue.performClick();
                } else {
                    prepareAgainForMediaRecord();
                }

            } else if (v == txtVolumn) {
                final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar);
                dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
                // The volume dialog is anchored to the bottom-right of the window.
                wlp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                window.setAttributes(wlp);

                dialog.setContentView(R.layout.dialog_volumn_bar);
                dialog.setCanceledOnTouchOutside(true);
                vsb = (VerticalSeekBar) dialog.findViewById(R.id.volumnSeekBar);
                // The seek bar spans 0 to the music stream's maximum and starts at the current
                // level; each change sets the stream volume at once, with flags 0 so no system
                // volume UI appears.
                vsb.setMax(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                vsb.setProgress(am.getStreamVolume(AudioManager.STREAM_MUSIC));
                vsb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    }
                });
                dialog.show();

            } else if (v == btnContinue) {
                // Continuing resumes playback and starts a new recorder file, so the saved result
                // may consist of several parts.
                mPlayer.play();
                recordAndUpdateSing();
                dlActions.dismiss();

            } else if (v == btnQuit) {
                dlActions.dismiss();
                ((RecordingActivity) getActivity()).finishCurrentStack();

            } else if (v == btnRestart) {
                // Restart resets the file counter to 0, stops the shared player and replaces this
                // fragment with a new instance, so recording starts over from the countdown.
                dlActions.dismiss();
                setFileNumber(0);
                MyMediaPlayer.getInstance().stop();
                changeFragment(new RecordingMainOff(), true, true);

            } else if (v == btnSave) {
                // Saving needs at least 30 counted seconds; with, say, 12 the tap acts like
                // continue and recording resumes.
                if (seconds < 30) {
                    mPlayer.play();
                    recordAndUpdateSing();
                    dlActions.dismiss();

                } else {



                    try {
                        // The playback position is stored on the activity before the player is
                        // stopped and released.
                        recordingActivity.sec = mPlayer.getPosition();
                    } catch (Exception ex) {
                        Log.e("Main off - Position : ", ex.toString());
                    }

                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    dlActions.dismiss();
                    mPlayer.stop();
                    mPlayer.release();

                    // isSaving and isStopAllAnimation are set before saving so further clicks are
                    // ignored and looping icons stop at their next end.
                    isSaving = true;
                    isStopAllAnimation = true;
                    saveAndContinue();
                }

            }
        }
    }

    public Context getApplicationContext() {
        return getContext();
    }

    /**
     * Starts a new recording part: each call takes a new file name from generateFileIndex and a
     * new recorder, which is also shared with the activity.
     */
    protected void recordAndUpdateSing() {
        mFileName = generateFileIndex();
        mRecorder = new NS_Recorder();
        mRecorder.SetOutPutFile(mFileName);
        recordingActivity.mediaRecorder = mRecorder;
        try {
            try {
                Log.d("RECORDER_START_TIME", new Date().toString());
                // On the first start the activity starts playback and recording together; on later
                // resumes only the recorder starts, since playback was resumed by the caller.
                if (!recordingActivity.isFirstStart) {
                    mRecorder.startRecording();
                } else {
                   recordingActivity.startPlayAndRecordingAudio();
                }
            } catch (RuntimeException e) {
                Log.e("ERROR", e.getMessage());
            }
        } catch (Exception e) {
            Log.e("ERROR", "prepare() failed");
        }
        try {
            // The activity is given the song duration, which onCompleteMedia later copies into
            // sec.
            recordingActivity.duration = mPlayer.getDuration();
        } catch (Exception ex) {
            Log.e("Main Off - Duration : ", ex.toString());
        }
    }

    /**
     * With wired or Bluetooth A2DP audio, or when singing with a partner's track, the voice is
     * mixed with the accompaniment in addBeat; a solo without headphones goes straight to
     * RecordingPoint with the raw recording.
     */
    private void processFile() {

        if (am.isWiredHeadsetOn() || am.isBluetoothA2dpOn()) {
            if (aSong.getOrgRecordId() != null) {
                addBeat(mFileName, aSong.getRecordSingWithUrl());
            } else {
                addBeat(mFileName, recordingActivity.getBeatFile());
            }
        } else {
            // No headphones plugged in
            if (aSong.getOrgRecordId() != null) {
                addBeat(mFileName, aSong.getRecordSingWithUrl());

            } else {
                ((RecordingActivity) getActivity()).setRecordedFile(mFileName);
                ((RecordingActivity) getActivity()).changeFragment(new RecordingPoint(), true);
            }

        }
    }

    /**
     * Prepares the finished recording for upload: picks the accompaniment by the same headset rule
     * as processFile, registers the recorded file with the activity, starts UploadSongService and
     * moves to RecordingPoint.
     */
    private void processFileFromServer() {
        UploadSong UPLOADSONG = new UploadSong();
        String url = "http://songs.example/v2/files/upload";

        String BEATFILE = "";
        String SINGWITH = "";

        if (am.isWiredHeadsetOn() || am.isBluetoothA2dpOn()) {
            if (aSong.getOrgRecordId() != null) {
                SINGWITH = aSong.getRecordSingWithUrl();
            } else {
                BEATFILE = recordingActivity.getBeatFile();
            }
        } else {

            if (aSong.getOrgRecordId() != null) {
                SINGWITH = aSong.getRecordSingWithUrl();
            }
        }

        // Adds a query parameter, using "?" for the first one and "&" after that; a beat file at
        // .../beat.m4a adds "?beat=beat.m4a".
        if (!BEATFILE.equals("")) {
            if (!url.contains("?")) {
                url += "?";
            } else {
                url += "&";
            }
            File file = new File(BEATFILE);
            url = url + "beat=" + file.getName();
        }

        if (!SINGWITH.equals("")) {
            if (!url.contains("?")) {
                url += "?";
            } else {
                url += "&";
            }
            File file = new File(BEATFILE);
            url = url + "singWith=" + file.getName();
        }

        ((RecordingActivity) getActivity()).setRecordedFile(mFileName);
        // The service gets the recorded file path under FILEPATH and an UploadSong object under
        // UPLOADSONG.
        Intent intent = new Intent(getActivity(), UploadSongService.class);
        intent.putExtra("FILEPATH", recordingActivity.getRecordedFile());
		intent.putExtra("UPLOADSONG", UPLOADSONG);

        getActivity().startService(intent);

		// The song's file style follows the activity's output type before the next step reads it.
		aSong.setFileStyle(recordingActivity.getRecordOutPutType());
		((RecordingActivity) getActivity()).changeFragment(new RecordingPoint(), true);
    }

    /**
     * Called by LrcView once its height is known; each adapter row takes a quarter of that height
     * so four lines are visible in the overlay list.
     */
    @Override
    public void onListenerYCoordinate(float y) {
        int hopeLine = 4;
        // Integer division happens before the float conversion: a height of 410 gives 102, not
        // 102.5.
        float heightItem = getVerticalSpace(frmLyric.getHeightLrc(), 4);
        mAdapter.updateItems(mListLyric);
        mAdapter.setHeightItem(heightItem);
        frmLyric.setOverViewLyric(heightItem, hopeLine);
        mLyricRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Scrolls the overlay list three rows past the current line, so pos 5 scrolls to 8; position 0
     * does not scroll.
     */
    @Override
    public void onListenerCurrentLine(final int pos) {
        Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (pos > 0) {
                    mLyricRecyclerView.smoothScrollToPosition(pos - 0 + 3);
                }
            }
        };
        // The scroll is posted with zero delay to a Handler bound to the calling thread's looper,
        // so it runs on a later pass of that looper rather than inside the callback.
        handler.postDelayed(runnable, 0);
    }

    /**
     * Splits the lyric height evenly over hopeline rows using integer division.
     */
    private float getVerticalSpace(int heightLrc, int hopeline) {
        float jum = heightLrc / hopeline;
        return jum;
    }

    @Override
    public void onListenerGetHeightItemRecyc(int height) {

    }

    /**
     * Shows the loading indicator, then uploads at once when there is one recorded part; otherwise
     * the parts are merged and the merged path becomes mFileName and the activity's recorded file
     * before uploading.
     */
    private void saveAndContinue() {
        isSaving = true;
        File file = new File(mFileName);
        file.exists();
        isStopAllAnimation = true;

        Util.getInstance().showLoading(recordingActivity);

        if (fileNumber() == 1) {
            processFileFromServer();
        } else {
            mergeRecordedFile(new CommandExecute() {
                @Override
                public void executed(String cmd) {
                    mFileName = cmd;
                    recordingActivity.setRecordedFile(mFileName);
                    processFileFromServer();
                }
            });
        }

    }

    /**
     * At the end of the song the position is set to the full duration, the timers and dialog are
     * cleared, recording stops and saving starts without the 30-second check.
     */
    @Override
    public void onCompleteMedia() {
        recordingActivity.sec = recordingActivity.duration;
        recordingActivity.setRightTitleText("");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        dlActions.dismiss();
        prepareAgainForMediaRecord();
        saveAndContinue();
    }

    /**
     * Playing restarts both timers, since each one cancels itself while paused; any other status
     * only clears isPlaying.
     */
    @Override
    public void onChange(StatusMedia statusMedia) {
        if (statusMedia.equals(StatusMedia.Play)) {
            isPlaying = true;
            updateTime();
            updateLyricTimer();
        } else {
            isPlaying = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Clears the title timer text, stops the player and releases the wake lock taken in onResume;
     * failures in the release or layer reset are only logged.
     */
    @Override
    public void onDestroy() {
        recordingActivity.setRightTitleText("");

        mPlayer.stop();
        super.onDestroy();
        try {
            recordingActivity.wakeLock.release();
            myView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception ex) {
            Log.e("Destroy Main off :", ex.toString());
        }
    }

    /**
     * Unregisters the headset receiver registered in onResume, keeping the two calls paired.
     */
    @Override
    public void onPause() {
        super.onPause();
        recordingActivity.unregisterReceiver(myReceiver);
    }

    /**
     * Takes the wake lock on each resume and listens for headset plug changes while visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        recordingActivity.wakeLock.acquire();
        IntentFilter receiverFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        recordingActivity.registerReceiver(myReceiver, receiverFilter);

    }

    /**
     * Re-encodes src into beat.m4a in the activity's base directory, then mixes the recording with
     * the activity's beat file on the UI thread.
     */
    public void beatToMp4(String src) {
        String destination = recordingActivity.getBaseDirectory() + "beat.m4a";
        File file1 = new File(src);
        if (!file1.exists()) {
            Log.e("Error", "Kh\u00f4ng t\u00ecm th\u1ea5y file v\u1eeba l\u01b0u");
        }

        // Any earlier output is deleted first, since FFmpeg stops to ask before overwriting when
        // run without -y.
        File file2 = new File(destination);
        if (file2.exists()) {
            file2.delete();
        }

        String command = "-i " + src;
        command += " -threads 5 -preset ultrafast -strict -2 " + destination;
        runFFmpeg(getContext(), command, new CommandExecute() {
            @Override
            public void executed(String cmd) {
                recordingActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addBeat(mFileName, recordingActivity.getBeatFile());
                    }
                });

            }
        });
    }

    /**
     * Mixes the recording (input 0) with the accompaniment (input 1) in FFmpeg into the activity's
     * output file, then moves to RecordingPoint with that file.
     */
    public void addBeat(String videoFileUrl, String audioFileUrl) {
        final String output = recordingActivity.getOutputFile();

        File f1 = new File(videoFileUrl);
        if (!f1.exists()) {
            Log.e("Error", "Kh\u00f4ng t\u00ecm th\u1ea5y file v\u1eeba l\u01b0u");
        }

        // The output is deleted first so FFmpeg does not stop at its overwrite prompt.
        File f2 = new File(output);
        if (f2.exists()) {
            f2.delete();
        }

        String command = "-i " + videoFileUrl;
        command += " -i " + audioFileUrl;

        // The accompaniment is scaled to 0.4 volume and merged with the voice into one stream;
        // -shortest ends the output with the shorter input.
        command += " -filter_complex [1:a]volume=volume=0.4[a0];[a0][0:a]amerge=inputs=2[aout] -map [aout]";
        command += " -threads 5 -preset ultrafast -strict -2 -shortest " + output;

        // For an .mp3 accompaniment the filter is rewritten so the voice is doubled (volume 2) and
        // the accompaniment is merged at full level instead.
        if (audioFileUrl.contains(".mp3")) {
            command = command.replace("[1:a]volume=volume=0.4[a0];[a0][0:a]", "[0:a]volume=volume=2[a0];[a0][1:a]");
        }

        runFFmpeg(getContext(), command, new CommandExecute() {
            @Override
            public void executed(String cmd) {
                // The FFmpeg callback may arrive off the UI thread, so loading, file hand-off and
                // navigation are posted to it; a missing output is only logged.
                recordingActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.getInstance().stopLoading();
                        File f2 = new File(output);
                        if (!f2.exists()) {
                            Log.e("Error", "Kh\u00f4ng t\u00ecm th\u1ea5y file output");
                        }
                        ((RecordingActivity) getActivity()).setRecordedFile(output);
                        ((RecordingActivity) getActivity()).changeFragment(new RecordingPoint(), true);
                    }
                });

            }
        });
    }

    /**
     * Adds one drifting icon after a 5-second delay, chosen from index 1 to size minus 1 of
     * listIcon, so index 0 is not used.
     */
    private void addView() {
        final ImageView imageView = createImage();
        Random ran = new Random();
        imageView.setImageDrawable(listIcon.get(ran.nextInt(listIcon.size() - 1) + 1));

        // The start height range is heightView minus 100, made positive if negative: a height of
        // 500 gives 0 to 399, and a height of 60 gives 0 to 39.
        int vertical = heightView - 100;
        if (vertical < 0) {
            vertical *= -1;
        } else {
            vertical = heightView - 100;
        }

        final int finalHeight = ran.nextInt(vertical);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Inserted at index 0 so new icons draw beneath views already in the area.
                flyFlyFly.addView(imageView, 0);

                animation(imageView, widthView, finalHeight);
            }
        }, 5000);

    }

    /**
     * Icons are 200 by 200 pixels and start just off the left edge at half the area height.
     */
    private ImageView createImage() {
        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.getLayoutParams().width = 200;
        imageView.getLayoutParams().height = 200;
        imageView.setX(-100);
        imageView.setY(heightView / 2);

        return imageView;
    }

    /**
     * Moves the icon to the right edge at the chosen height while growing to 1.3 times its size
     * and fading to 0.6 over 9 to 12 seconds, then resets it and repeats until isStopAllAnimation
     * is set.
     */
    private void animation(final ImageView img, final int width, final int height) {
        myView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
        Random ran = new Random();
        ViewPropertyObjectAnimator
                .animate(img)
                .x(width)
                .y(height)
                .scaleX(1.3f)
                .scaleY(1.3f)
                .alpha(0.6f)
                .setDuration(ran.nextInt(3000) + 9000)
                .withLayer()
                .withEndAction(new Runnable() {
                    public void run() {
                        if (!isStopAllAnimation) {

                            img.setScaleX(1f);
                            img.setScaleY(1f);
                            img.setX(-100);
                            img.setY(heightView / 2);
                            img.setAlpha(1);

                            animation(img, width, height);
                        }
                    }

                })
                .start();
    }


    /**
     * Builds a 315 by 35 dp text banner that starts 1000 px off the left at a sixth of the area
     * height and slides across after a 1-second post.
     */
    private void addTextView() {
        final ImageView imageView = createImage();
        imageView.setImageResource(randomText());
        imageView.getLayoutParams().width = (int) convertToPx(315);
        imageView.getLayoutParams().height = (int) convertToPx(35);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                flyFlyFly.addView(imageView);
                imageView.setX(-1000);
                imageView.setY(heightView / 6);
                animationText(imageView, widthView);
            }
        }, 1000);

    }

    /**
     * Slides the banner past the right edge over 12 to 19 seconds after a 7-second start delay,
     * then resets it to the left at half height with a new random text and repeats; once
     * isStopAllAnimation is set no further pass starts.
     */
    private void animationText(final ImageView img, final int width) {
        if (!isStopAllAnimation) {
            myView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
            Random ran = new Random();
            ViewPropertyObjectAnimator
                    .animate(img)
                    .x(width + 100)
                    .setDuration(ran.nextInt(7000) + 12000)
                    .withLayer()
                    .setStartDelay(7000)
                    .withEndAction(new Runnable() {
                        public void run() {
                            img.setScaleX(1f);
                            img.setScaleY(1f);
                            img.setX(-1000);
                            img.setY(heightView / 2);
                            img.setAlpha(1);

                            img.setImageResource(randomText());
                            animationText(img, width);
                        }

                    })
                    .start();
        }
    }

    /**
     * Uploads through NewUploadFile; completion and progress are only logged.
     */
    private void doUploadFile(String url, String filePath, int songeffect, SongObject aSong) {
        NewUploadFile upload = new NewUploadFile(getApplicationContext(), url, filePath, songeffect, aSong);

        upload.doUploadFile(new FutureCallback() {

            @Override
            public void onCompleted(Exception e, Object result) {
                Log.e("xzero", e.toString());
            }

        }, new ProgressCallback() {
            @Override
            public void onProgress(long downloaded, long total) {
                Log.e("xzero", String.valueOf(downloaded));
            }
        });
    }

    /**
     * Pauses playback and recording, then offers exit, which finishes the recording stack, or
     * reset, which restarts like btnRestart.
     */
    void showHeadsetAlert() {
        prepareAgainForMediaRecord();
        new HeadsetAlertPopup(recordingActivity, android.R.style.Theme_Translucent, new HeadsetAlertListener() {
            @Override
            public void onExitClick() {
                ((RecordingActivity) getActivity()).finishCurrentStack();
            }

            @Override
            public void onResetClick() {
                setFileNumber(0);
                MyMediaPlayer.getInstance().stop();
                changeFragment(new RecordingMainOff(), true, true);
            }
        }).show();
    }

    /**
     * Upload callback that stores the returned file URL on the activity and the song, sets the
     * file style and moves to RecordingPoint; a failure is only logged and the screen stays.
     */
    public class RecordingUploadCallback implements UploadFileCallback {

        /**
         * This field hides the fragment's field of the same name, so recordingActivity inside this
         * class refers to the instance passed in.
         */
        RecordingActivity recordingActivity;

        public RecordingUploadCallback(RecordingActivity recordingActivity) {
            this.recordingActivity = recordingActivity;
        }

        @Override
        public void onSuccess(String fileUrl) {
            this.recordingActivity.setUploadedFileUrl(fileUrl);
            aSong.setFileUrl(fileUrl);
            aSong.setFileStyle(recordingActivity.getRecordOutPutType());
            ((RecordingActivity) getActivity()).changeFragment(new RecordingPoint(), true);
        }

        @Override
        public void onFail(String errorMessage) {
            Log.d("UPLOAD_FAIL", errorMessage);
        }
    }
}
