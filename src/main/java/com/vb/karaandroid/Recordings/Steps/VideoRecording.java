/*
 * Records camera video with microphone audio while a beat plays through MyMediaPlayer and lyrics
 * scroll in LrcView, after a countdown shown by the hosting RecordingActivity. Recording runs in
 * pieces: each resume goes through prepareMediaRecorder, which opens a fresh MediaRecorder on the
 * name from generateFileIndex and starts the players with it, and each pause (back button, lyric
 * tap, help dialog, headset change) goes through prepareAgainForMediaRecord, which pauses the
 * players and stops that recorder. In duet mode an earlier recording streams through a platform
 * MediaPlayer into a second surface, and recording starts only once that stream is prepared.
 * Saving stops everything, merges the pieces when fileNumber() is not 1, starts UploadSongService
 * and moves to RecordingPoint. Two Timers, one per second and one every 10 ms, read the shared
 * isPlaying flag and the player position from their own threads.
 */
package com.vb.karaandroid.Recordings.Steps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bartoszlipinski.viewpropertyobjectanimator.ViewPropertyObjectAnimator;
import com.example.datasource.repository.DataRepository;
import com.example.datasource.repository.DataRepositoryFactory;
import com.example.datasource.source.models.ResponseUploadSong;
import com.example.datasource.source.models.UploadSong;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.vb.karaandroid.BaseRecordingFragment;
import com.vb.karaandroid.ConnectData.Service;
import com.vb.karaandroid.CustomView.TextViewPlus;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Recordings.HeadSetReceiver;
import com.vb.karaandroid.Recordings.HeadsetAlertPopup;
import com.vb.karaandroid.Recordings.RecordingActivity;
import com.vb.karaandroid.Recordings.Steps.ChildrenElement.LrcView;
import com.vb.karaandroid.Recordings.Steps.ChildrenElement.LyricOverView;
import com.vb.karaandroid.Recordings.Steps.ChildrenElement.customlyric.BlurBuilder;
import com.vb.karaandroid.Recordings.Steps.ChildrenElement.customlyric.Lyric;
import com.vb.karaandroid.Recordings.Steps.ChildrenElement.customlyric.LyricAdapter;
import com.vb.karaandroid.UploadSongService;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.callback.CountDownCallbackInterface;
import com.vb.karaandroid.callback.UploadFileCallback;
import com.vb.karaandroid.mediaPlayer.MyMediaPlayer;
import com.vb.karaandroid.myInterface.HeadsetAlertListener;
import com.vb.karaandroid.myInterface.MediaPlayerListener;
import com.vb.karaandroid.object.SongObject;
import com.vb.karaandroid.object.User;
import com.vb.karaandroid.thirdParty.CommandExecute;
import com.vb.karaandroid.thirdParty.IconChat;
import com.vb.karaandroid.thirdParty.VerticalSeekBar;
import com.vb.karaandroid.uploadsong.ProgressRequestBody;
import com.vb.karaandroid.uploadsong.UploadPresenter;
import com.vb.karaandroid.uploadsong.UploadSongView;

import de.hdodenhof.circleimageview.CircleImageView;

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

import okhttp3.MultipartBody;

/**
 * Acts as click, media-player, upload-view, upload-progress and lyric-layout listener at once;
 * many of these callbacks have empty bodies, so state changes come only from onClick,
 * onCompleteMedia, onChange, onItemSelected and the three lyric callbacks.
 */
public class VideoRecording extends BaseRecordingFragment implements View.OnClickListener, MediaPlayerListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, UploadSongView, ProgressRequestBody.UploadCallbacks, LrcView.OnListenerYCoordinate, LyricAdapter.OnListenerGetHeightItemRecyc {

    /**
     * Taken from the activity in initializeVariable; a non-null getOrgRecordId selects the duet
     * branches of stopAndSave, prepareMediaRecorder and doUpload, and a non-null
     * getRecordSingWithUrl selects the duet start after the countdown.
     */
    public SongObject aSong;
    private int mPalyTimerDuration = 1000; // 1 sec
    private static final String TAG = VideoRecording.class.getSimpleName();
    MediaRecorder mRecorder;
    /**
     * Plays the beat; it is created in initializeVariable but only set up when the countdown
     * finishes, and its isPlaying-gated position drives both timers.
     */
    MyMediaPlayer mPlayer;
    /**
     * Counts timer ticks while the beat plays, so it is roughly elapsed seconds of singing;
     * btnSave saves only once it reaches 30 and otherwise resumes recording.
     */
    int seconds;
    Timer timer;
    private UploadPresenter mUploadPresenter;
    String mFileName;
    /**
     * Last remaining-time text pushed to the title, kept so the title is rewritten only when the
     * text actually changes.
     */
    String time = "";
    /**
     * Toggles the action dialog. If it is open, recording resumes and the dialog closes. Otherwise
     * the current segment is finalised first and the dialog is shown. All of this is ignored while
     * saving is in progress.
     */
    @Override
    protected void onClickBack() {
        // While saving is in progress every back press is swallowed, so the dialog cannot reopen
        // and restart the recorder during the upload hand-off.
        if(!isSaving) {
            if (dlActions.isShowing()) {
                resumeRecord();
                dlActions.dismiss();
            } else {
                // Stopping the current piece before showing the dialog means btnSave, btnQuit and
                // btnRestart all act on a recorder that is already stopped; the exception is only
                // logged so the dialog still appears.
                try {
                    prepareAgainForMediaRecord();
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                }
                dlActions.show();
            }
        }
    }

    /**
     * Set by btnSave (after 30 seconds) and by onCompleteMedia; nothing in this class sets it back
     * to false, so once saving starts onClick and onClickBack ignore all input.
     */
    public Boolean isSaving = false;

    @Override
    protected String setTitle() {
        return "";
    }


    @Override
    protected ActionBar[] setIconActionBar() {
        return new ActionBar[0];
    }


    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_recording_solo_video_main;
    }


    LinearLayout layoutVideo;
    int widthView;
    int heightView;
    int widthImage;
    /**
     * Cap on flying icons; updateTime adds one only on even values of currentFlyingIcon below
     * this, so with 8 icons are added at ticks 0, 2, 4 and 6, which makes four in total.
     */
    int maxNumberFlyingIcon ;
    /**
     * Incremented by updateTime once per second whether or not an icon is added.
     */
    int currentFlyingIcon ;
    private ImageButton btnCapture;
    private LinearLayout cameraPreview;
    private CameraPreview mPreview;
    /**
     * Written as a side effect by findFrontFacingCamera and findBackFacingCamera whenever they
     * find a camera, and read by chooseCamera and prepareMediaRecorder to know which side is
     * active.
     */
    private boolean cameraFront = false;
    VerticalSeekBar vsb;
    private MediaRecorder mediaRecorder;
    HeadSetReceiver myReceiver;
    RelativeLayout flyFlyFly;
    Context context;
    /**
     * Assigned in initializeVariable; almost every method reaches the activity through it, so
     * initializeVariable must run before any of them.
     */
    RecordingActivity recordingActivity = null;
    private FrameLayout mLyricLayoutMain;
    boolean isDuet =false;
    LrcView frmLyric;
    LyricOverView frameLyricOver;
    AudioManager am;
    boolean recording = false;
    /**
     * Starts true; both timers stop themselves as soon as it is false or mPlayer is null, and
     * stopAndSave clears it.
     */
    boolean isPlaying = true;
    TextViewPlus txtHelp,txtVolume,txtChangeSound;
    Dialog dlActions;
    Button btnRestart,btnQuit,btnSave,btnContinue,btnFilter;
    private RecyclerView mLyricRecyclerView;
    public RecyclerView.LayoutManager layoutManager;
    /**
     * Bound to the looper of the thread that constructs the fragment, so addView, called from the
     * per-second timer thread, adds its views on that thread.
     */
    Handler handler = new Handler();
    /**
     * Empty until the first global layout pass of flyFlyFly fills it.
     */
    List<Drawable> listIcon = new ArrayList<>();
    private List<Lyric> mListLyric;
    private LyricAdapter mAdapter;
    String lrcContent;
    Camera.Size chosenSize;
    /**
     * Duet playback length in whole seconds, read from the duet player in stopAndSave and used by
     * mergeFile to trim the two videos.
     */
    int originalTime ;
    /**
     * Duet playback position in whole seconds when saving began; paired with originalTime in
     * mergeFile.
     */
    int recordingTime ;
    public String songTempFile;
    CircleImageView avatar;
    FFmpeg ffmpeg;
    MediaPlayer mediaPlayer;
    private Camera mCamera;
    private ImageButton switchCamera;
    Uri mVideoUri;
    LinearLayout containerEffects;
    List<String> colorEffects;
    /**
     * Pixel end margin between the color effect tiles built in renderColorEffects.
     */
    private static final int VERTICAL_ITEM_SPACE = 20;
    private FrameLayout mLyricBackgroundFrame;
    private Timer mTimer;
    Timer lyricTimer;
    private TimerTask mTask;
    LinearLayout rightBlur;

    /**
     * Replaces the camera reference without releasing the one held before.
     */
    public void setCamera(Camera camera) {
        mCamera = camera;
    }

    /**
     * Every 10 ms pushes the beat position plus 10 ms to LrcView, so the lyric view is one tick
     * ahead of the audio; each call creates a new Timer in the field, and the task cancels its own
     * timer once the activity is gone or playback stops. It runs on the Timer thread, not the UI
     * thread.
     */
    private void updateLyricTimer() {
        lyricTimer = new Timer();
        lyricTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    lyricTimer.cancel();
                    lyricTimer.purge();
                    return;
                }
                if (mPlayer != null && isPlaying) {
                    frmLyric.updateTime(mPlayer.getCurrentPosition() + 10);
                } else {
                    lyricTimer.cancel();
                    lyricTimer.purge();
                    return;
                }
            }
        }, 0, 10);
    }
    /**
     * Once per second: spawns flying icons, counts seconds, relabels the save button after 30 and
     * shows remaining beat time in the title; runOnUiThread is used for the button text.
     */
    private void updateTime() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The fragment can outlive its activity while this Timer still fires, so the task
                // stops itself there instead of touching a null activity.
                if(getActivity()==null&&timer!=null){
                    timer.cancel();
                    timer.purge();
                    return;
                }
                // Example: heightView 900, max 8: ticks 0, 2, 4, 6 each add an icon; heightView
                // stays 0 until layout, so no icon is added before sizes are known.
                if (currentFlyingIcon % 2 == 0 && heightView>0 && currentFlyingIcon<maxNumberFlyingIcon) {
                    addView();
                }
                currentFlyingIcon++;
                if (mPlayer != null && isPlaying) {
                    seconds++;
                    // From the 31st counted second on, the save button label is replaced, matching
                    // the point where btnSave stops resuming and starts saving.
                    if(seconds>30){
                        recordingActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btnSave.setText("Kết thúc và lưu");
                            }
                        });

                    }
                    // Remaining time is duration minus position; with 180000 and 60000 ms the
                    // helper formats 120000 ms.
                    String timeString = recordingActivity.getTimeString(mPlayer.getDuration() - mPlayer.getCurrentPosition(), false, true, true);
                    if (!time.equals(timeString)) {
                        recordingActivity.setRightTitleText(timeString);
                        time= timeString;
                    }
                }else{
                    // Playback paused or stopped ends this timer; onChange(Play) or a new
                    // countdown path creates a fresh one when playback resumes.
                    timer.cancel();
                    timer.purge();
                    return;
                }


            }
        }, 0, 1000);
    }


    /**
     * Returns the index of the first front camera, or -1 when there is none; cameraFront becomes
     * true only when one is found.
     */
    private int findFrontFacingCamera() {
        int cameraId = -1;
        // Search for the front facing camera
        int numberOfCameras = Camera.getNumberOfCameras();

        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);

            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                cameraFront = true;
                break;
            }
        }
        return cameraId;
    }

    private void runFlyingIconAnimation() {
        ImageView imageView = createIcon(randomIconFly(), flyFlyFly, 80, 80);
        flyingLeftIconAnimation(imageView);
        currentFlyingIcon++;
    }

    /**
     * Returns the index of the first back camera, or -1; cameraFront becomes false only when one
     * is found.
     */
    private int findBackFacingCamera() {
        int cameraId = -1;
        //Search for the back facing camera
        //get the number of cameras
        int numberOfCameras = Camera.getNumberOfCameras();
        //for every camera check
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                cameraFront = false;
                break;
            }

        }
        return cameraId;
    }

    /**
     * Maps display rotation to a recorder orientation hint and turns it 180 degrees for a front
     * camera. Example: ROTATION_0 gives 90, and for a front camera (90 + 180) % 360 = 270;
     * ROTATION_180 front gives (270 + 180) % 360 = 90.
     */
    public static int getVideoOrientationAngle(Activity activity, int cameraId) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int degrees = 0;
        int rotation = display.getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 90;
                break;
            case Surface.ROTATION_90:
                degrees = 0;
                break;
            case Surface.ROTATION_180:
                degrees = 270;
                break;
            case Surface.ROTATION_270:
                degrees = 180;
                break;
            default:
                degrees = 90;
                break;
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            degrees = (degrees + 180) % 360;
        }

        return degrees;
    }

    /**
     * Opens the camera on the side opposite cameraFront; the caller must have released the old
     * camera first, since Camera.open fails while another instance is held, and if the other side
     * has no camera mCamera is left as it was.
     */
    public void chooseCamera() {
        //if the camera preview is the front
        if (cameraFront) {
            int cameraId = findBackFacingCamera();
            if (cameraId >= 0) {
                //open the back facing camera and refresh the preview
                mCamera = Camera.open(cameraId);
                mPreview.refreshCamera(mCamera);

            }
        } else {
            int cameraId = findFrontFacingCamera();
            if (cameraId >= 0) {
                //open the front facing camera and refresh the preview
                mCamera = Camera.open(cameraId);
                mPreview.refreshCamera(mCamera);

            }
        }
    }

    /**
     * Works only with more than one camera: releases the current one, opens the other side, and
     * points a live recorder at the preview surface again.
     */
    View.OnClickListener switchCameraListener = new View.OnClickListener() {
        public void onClick(View v) {

            // get the number of cameras
            int camerasNumber = Camera.getNumberOfCameras();

            if (camerasNumber > 1) {
                // release the old camera instance
                // switch camera, from the front and the back and vice versa
                releaseCamera();
                chooseCamera();
                if (mRecorder != null) {
                    mRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());
                }
            } else {
                Toast toast = Toast.makeText(myContext, "Sorry, your phone has only one camera!", Toast.LENGTH_LONG);
                toast.show();
            }
        }
    };

    /**
     * Reopens the camera when onPause released it: tries the front camera and falls back to the
     * back one if opening throws, then hands it to the preview.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!hasCamera(myContext)) {
            Toast toast = Toast.makeText(myContext, "Sorry, your phone does not have a camera!", Toast.LENGTH_LONG);
            toast.show();
        }
        if (mCamera == null) {
            // if the front facing camera does not exist
            if (findFrontFacingCamera() < 0) {
                // With no front camera the switch button is hidden, since chooseCamera would have
                // nothing to switch to.
                Toast.makeText(recordingActivity, "No front facing camera found.", Toast.LENGTH_LONG).show();
                switchCamera.setVisibility(View.GONE);
            }
            try {
                mCamera = Camera.open(findFrontFacingCamera());
            } catch (Exception e) {
                mCamera = Camera.open(findBackFacingCamera());
            }

            mPreview.refreshCamera(mCamera);

        }
        // Wake lock is acquired here; onDestroy releases it.
        recordingActivity.wakeLock.acquire();

        // HeadSetReceiver calls showHeadsetAlert when the plug state changes; onDestroy
        // unregisters it.
        IntentFilter filter = new IntentFilter("android.intent.action.HEADSET_PLUG");
        recordingActivity.registerReceiver(myReceiver, filter);

    }

    @Override
    public void onPause() {
        // Releasing here frees the camera for other apps; mCamera becomes null, which makes
        // onResume open it again.
        super.onPause();
        // when on Pause, release camera in order to be used from other
        // applications
        releaseCamera();
    }


    /**
     * Result only drives a warning toast; onResume tries to open a camera regardless.
     */
    private boolean hasCamera(Context context) {
        // check if the device has camera
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starting again means opening a new recorder on a new file name, so each pause and resume
     * leaves one more piece for saveAndContinue to merge.
     */
    private void resumeRecord() {

        prepareMediaRecorder();
    }

    /**
     * Pauses the beat and the duet player in separate try blocks so a null or idle player cannot
     * stop the later steps, then stops and frees the recorder only if it was started.
     * MediaRecorder.stop throws RuntimeException when no valid data was captured, which is caught
     * and logged here.
     */
    private void prepareAgainForMediaRecord() {
        try {
            mPlayer.pause();
        } catch (Exception e) {
        }
        try {
            mediaPlayer.pause();
        } catch (Exception e) {
        }

        try {
            if (mRecorder != null && isStartRecord) {
                mRecorder.stop();
                mRecorder.reset();
                mRecorder.release();
                mRecorder = null;
                isStartRecord = false;
            }
        } catch (RuntimeException stopException) {
            String str = (stopException.getMessage() == null) ? "Null" : stopException.getMessage();
            Log.e(TAG,str);
        }
    }

    /**
     * Called first from initializeView; it sets recordingActivity, mPlayer, dlActions, mFileName
     * and the FFmpeg instance that later steps rely on.
     */
    private void initializeVariable() {
        maxNumberFlyingIcon = 8;
        currentFlyingIcon = 0;
        recordingActivity = (RecordingActivity) getActivity();
        mLyricLayoutMain = (FrameLayout) myView().findViewById(R.id.layout_lyric_main);

        // The blurred copy of the background bitmap becomes the activity title bar background.
        Bitmap bm = getBackgroundBitmapBlur();
        Bitmap bitmapBlurred = BlurBuilder.blur(getActivity(), bm, 0.1f);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),bitmapBlurred);
        mLyricBackgroundFrame = (FrameLayout) myView().findViewById(R.id.image_background_lyric_layout);
        recordingActivity = (RecordingActivity) getActivity();
        recordingActivity.setTitleBackground(android.R.color.transparent, Color.WHITE);
        recordingActivity.setTitleDrawableBackgroundBlur(bitmapDrawable);
        recordingActivity.setBackButton(R.drawable.x_icon);
        myContext = getContext();

        // This countdown callback does nothing; recording is started by the second countdown in
        // initializeView.
        recordingActivity.showCountDown(myContext, new CountDownCallbackInterface() {
            @Override
            public void finish() {

            }
        });
        recordingActivity.setRecordOutPutType("video");
        aSong = recordingActivity.getSong();
        recordingActivity.setTitle(aSong.getName());

        am = (AudioManager) getContext().getSystemService(getContext().AUDIO_SERVICE);


        User.getCurrentUser(getActivity());


        flyFlyFly = (RelativeLayout) myView().findViewById(R.id.flyFlyFly);

        txtHelp = (TextViewPlus) myView().findViewById(R.id.txtHelp);
        txtHelp.setOnClickListener(this);

        txtVolume = (TextViewPlus) myView().findViewById(R.id.txtVolumn);
        txtVolume.setOnClickListener(this);

        txtChangeSound = (TextViewPlus) myView().findViewById(R.id.txtChangeSound);
        txtChangeSound.setOnClickListener(this);


        dlActions = new Dialog(getContext(), R.style.Theme_D1NoTitleDim);
        dlActions.setContentView(R.layout.dialog_record_action);
        dlActions.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dlActions.setCanceledOnTouchOutside(true);

        btnRestart = (Button) dlActions.findViewById(R.id.btnRestart);
        btnRestart.setOnClickListener(this);

        btnQuit = (Button) dlActions.findViewById(R.id.btnQuit);
        btnQuit.setOnClickListener(this);

        btnSave = (Button) dlActions.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);

        btnContinue = (Button) dlActions.findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(this);

        rightBlur = (LinearLayout) myView().findViewById(R.id.rightBlur);

        mPlayer = new MyMediaPlayer();


        // Deletes a fixed-name file left from an earlier session; the real piece names come later
        // from generateFileIndex.
        mFileName = recordingActivity.getBaseDirectory() + "recordedVideo.mp4";
        File file = new File(mFileName);
        if (file.exists()) {
            file.delete();
        }
        ffmpeg = FFmpeg.getInstance(getContext());
        // loadFFMpegBinary prepares the FFmpeg instance used by runFFmpeg and the merge of
        // recorded pieces.
        loadFFMpegBinary(ffmpeg);


        Util.getInstance().stopLoading();


        ViewTreeObserver vto = flyFlyFly.getViewTreeObserver();
        // Sizes of flyFlyFly are known only after layout, so this listener records them once and
        // then removes itself; until then heightView is 0 and updateTime adds no icons.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressWarnings("deprecation")
            public void onGlobalLayout() {
                heightView = flyFlyFly.getHeight();
                // The extra 100 px lets icons start just past the right edge.
                widthView = flyFlyFly.getWidth() + 100;
                widthImage = (int) getActivity().getResources().getDimension(R.dimen.size_40dp);
                listIcon = new IconChat().getFlyIcon(getActivity());
                ViewTreeObserver obs = flyFlyFly.getViewTreeObserver();

                obs.removeGlobalOnLayoutListener(this);


            }
        });


        containerEffects = (LinearLayout) myView().findViewById(R.id.containerEffects);

    }

    private Bitmap getBacgroundLyric() {
        return BitmapFactory.decodeResource(getResources(), R.drawable .lrc_bg4);
    }

    /**
     * Builds one 90 dp tile per supported effect name, with the drawable named "effect_" plus that
     * name; it does nothing when colorEffects is null. prepareMediaRecorder calls it once, after
     * the first successful recorder start.
     */
    private void renderColorEffects() {
        if (colorEffects != null) {
            for (final String effect : colorEffects) {
                LinearLayout lyEffect = new LinearLayout(getContext());
                lyEffect.setOrientation(LinearLayout.VERTICAL);
                lyEffect.setBackgroundResource(R.drawable.white_border);
                LinearLayout.LayoutParams lyEffectParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lyEffectParam.setMarginEnd(VERTICAL_ITEM_SPACE);
                // Width is set after construction, overriding the MATCH_PARENT passed above, so
                // each tile is a fixed 90 dp wide.
                lyEffectParam.width = Util.dipToPixels(getContext(), 90);
                lyEffect.setLayoutParams(lyEffectParam);
                TextViewPlus title = new TextViewPlus(getContext());


                LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                titleParam.setMargins(5, 5, 5, 5);
                title.setTextSize(12);
                title.setCustomFont(getContext(), "Sofia Pro Semi Bold.otf");
                title.setTextColor(Color.WHITE);
                title.setLayoutParams(titleParam);
                title.setGravity(Gravity.CENTER_HORIZONTAL);
                title.setText(effect.toUpperCase());

                ImageView imgView = new ImageView(getContext());
                imgView.setImageResource(Util.getInstance().getDrawableImageId(getContext(),"effect_"+effect));
                LinearLayout.LayoutParams imgViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                imgViewParam.setMargins(5, 5, 5, 5);
                imgView.setLayoutParams(imgViewParam);
                lyEffect.addView(title);
                lyEffect.addView(imgView);
                containerEffects.addView(lyEffect);
                // The click resets to "none" and then applies the chosen effect, reading
                // parameters fresh each time; it uses mCamera at click time, so after a camera
                // switch it acts on the new camera.
                lyEffect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // reset the effect before applying the selected one
                        Camera.Parameters para = mCamera.getParameters();
                        para.setColorEffect("none");
                        mCamera.setParameters(para);

                        para = mCamera.getParameters();
                        para.setColorEffect(effect);
                        mCamera.setParameters(para);
                    }
                });
            }
        }
    }

    @Override
    protected void initializeView() {

        // Must run first: the lyric setup and preview below use fields it sets.
        initializeVariable();
        context = getContext();
        mLyricRecyclerView = (RecyclerView) myView().findViewById(R.id.lyric_recycview);
        mListLyric = new ArrayList<>();
        frmLyric = (LrcView) myView().findViewById(R.id.frmLyric);
        frmLyric.setOnClickListener(this);
        frmLyric.setListenerYCoordinate(this);

        frameLyricOver = (LyricOverView) myView().findViewById(R.id.frameLyricOver);
        frameLyricOver.setOnClickListener(this);

        myReceiver = new HeadSetReceiver(new HeadSetReceiver.HeadSetListener() {


            @Override
            public void onChangedHeadSetState() {
                showHeadsetAlert();
            }
        },recordingActivity.isHeadsetPluggedIn());

        // Any exception in this block (lyric download, parsing, adapter setup) is only printed,
        // leaving the lyric views empty while recording still goes on.
        try {

            String lyricLink = aSong.getLyricUrl();
            // Lyric links without "http" are relative and get the media host prefixed.
            if(!lyricLink.contains("http"))
            {
                lyricLink = "http://media-host.example" + lyricLink;
            }
            lrcContent = Util.getInstance().getContentFromURL(lyricLink);
            InputStream is=null;
            // StandardCharsets exists from KITKAT on; older devices encode with the platform
            // default charset instead.
            if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT) {
                is = new ByteArrayInputStream(lrcContent.getBytes(StandardCharsets.UTF_8));
            } else {
                is = new ByteArrayInputStream(lrcContent.getBytes());
            }
            frmLyric.loadLrc(is,getScreenWidth(),frameLyricOver);

            mAdapter = new LyricAdapter();
            mAdapter.setListenerGetHeightItemRecyc(this);
            // The list model is taken from LrcView after loadLrc, so it reflects the lyric text
            // just parsed.
            mListLyric = frmLyric.conVertToListModel();
            mAdapter.setContext(getApplicationContext());
            mAdapter.setTextSize(frmLyric.getTextSize());

            layoutManager = new CustomLinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            mLyricRecyclerView.setLayoutManager(layoutManager);
            mLyricRecyclerView.setItemAnimator(new DefaultItemAnimator());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Removes the fixed-name file again before any recording begins.
        File file = new File(mFileName);
        if(file.exists()){
            file.delete();
        }

        cameraPreview = (LinearLayout) myView().findViewById(R.id.camera_preview);


        // onResume hands the opened camera to this preview with refreshCamera, and onPause
        // releases it.
        mPreview = new CameraPreview(myContext, mCamera, recordingActivity);

        mPreview.setZOrderMediaOverlay(false);
        layoutVideo = (LinearLayout) myView().findViewById(R.id.layoutVideo);
        cameraPreview.addView(mPreview);

        switchCamera = (ImageButton) myView().findViewById(R.id.button_ChangeCamera);
        switchCamera.setOnClickListener(switchCameraListener);
        mPreview.setmFragment(this);
        final VideoRecording recording = this;
        // Recording starts only when this countdown ends: the beat is set up, then either the duet
        // stream is prepared (recording starts in its onPrepared, with the beat muted) or the solo
        // path starts the recorder and both timers at once.
        recordingActivity.showCountDown(context, new CountDownCallbackInterface() {
            @Override
            public void finish() {
                Handler mainHandler = new Handler();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayer.setUpMediaPlayer(getActivity(), ((RecordingActivity) getActivity()).getBeatFile());
                        mPlayer.setMediaPlayerListener(recording);
                        if (aSong.getRecordSingWithUrl() != null) {
                            makeOldVideoPreview();
                            try {
                                mPlayer.SetVolume(0, 0);
                            } catch (Exception e) {
                            }
                        } else {
                            isPlaying = true;
                            resumeRecord();
                            updateTime();
                            updateLyricTimer();
                        }
                    }
                });

            }
        });

    }



    /**
     * Integer division happens before the cast: height 100 and hopeline 3 give 33.0, not 33.33.
     */
    private float getVerticalSpace(int height, int hopeline) {

        float space = (float) (height / hopeline);
        return space;
    }

    @Override
    public void onClick(View v) {


        // During saving all buttons, lyric taps and dialogs are ignored.
        if (isSaving)
            return;
        if (v == txtHelp) {
            // Opening help stops the current piece; tapping the help view resumes with a new
            // piece.
            prepareAgainForMediaRecord();
            final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar);
            dialog.setContentView(R.layout.dialog_guide);
            dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            RelativeLayout rl = (RelativeLayout)dialog.findViewById(R.id.rlHelpView);
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resumeRecord();
                    dialog.dismiss();
                }
            });
        } else if (v == frameLyricOver || v == frmLyric) {
            // A lyric tap toggles: when the beat is not playing it resumes the lyric animation and
            // goes through btnContinue, otherwise it stops the piece and pauses the lyrics.
            if (!mPlayer.isPlaying()) {
                frmLyric.resumeAnimation();
                btnContinue.performClick();
            } else {
                prepareAgainForMediaRecord();
                frmLyric.pauseAnimation();
            }

        } else if (v == txtVolume) {
            // Volume dialog sits at the bottom right; its seek bar ranges from 0 to the music
            // stream maximum and applies each change at once with no flags.
            final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            window.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            wlp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            window.setAttributes(wlp);
            dialog.setContentView(R.layout.dialog_volumn_bar);
            dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);
            dialog.setCanceledOnTouchOutside(true);
            vsb = (VerticalSeekBar) dialog.findViewById(R.id.volumnSeekBar);

            vsb.setMax(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            vsb.setProgress(am.getStreamVolume(AudioManager.STREAM_MUSIC));
            vsb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {


                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

                }

            });
            dialog.show();

        } else if (v == txtChangeSound) {

        } else if (v == btnContinue) {
            resumeRecord();
            dlActions.dismiss();
        } else if (v == btnQuit) {
            dlActions.dismiss();
            ((RecordingActivity) getActivity()).finishCurrentStack();



        } else if (v == btnRestart) {
            // Restart sets the file counter back to 0, stops the beat and replaces this fragment
            // with a fresh VideoRecording.
            dlActions.dismiss();
            setFileNumber(0);
            mPlayer.getInstance().stop();
            recording = false;
            changeFragment(new VideoRecording(), true, true);
        } else if (v == btnSave) {
            // Example: with seconds at 12 the press just resumes recording; at 31 it stops
            // everything and saves.
            if(seconds<30){
                resumeRecord();
            }else{
                isStopAllAnimation = true;
                isSaving = true;
                stopAndSave();
            }
            dlActions.dismiss();
        }
        else if (v == btnFilter) {
            mPreview.changeFilterEffect();
        }
    }

    /**
     * Callers reach this with the recorder already stopped: btnSave lives in dlActions, which
     * onClickBack shows only after prepareAgainForMediaRecord, and onCompleteMedia calls that
     * first. Example: a duet player at 95400 ms of 120000 gives recordingTime 95 and originalTime
     * 120.
     */
    private void stopAndSave() {
        if (aSong.getOrgRecordId() != null) {
            // Positions must be read before the player is stopped and released below.
            recordingTime = mediaPlayer.getCurrentPosition() / 1000;
            originalTime= mediaPlayer.getDuration()/1000;
        }

        layoutVideo.setVisibility(View.GONE);
        // In solo mode mediaPlayer is null, and the exception is caught here.
        try {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        isPlaying = false;
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }


        // Stopping the preview comes after the timers, so no timer tick touches the beat after
        // save begins.
        mPreview.stop();
        saveAndContinue();
    }

    /**
     * Returns the fragment context; the lyric adapter receives this value.
     */
    public android.content.Context getApplicationContext() {
        return getContext();
    }

    /**
     * When the beat ends the piece is stopped and saved at once, without the 30-second check that
     * btnSave applies.
     */
    @Override
    public void onCompleteMedia() {
        recordingActivity.setRightTitleText("");
        prepareAgainForMediaRecord();
        dlActions.dismiss();
        isStopAllAnimation = true;
        isSaving = true;
        stopAndSave();
    }

    @Override
    public void onChange(StatusMedia statusMedia) {
        if (statusMedia.equals(StatusMedia.Play)) {
            updateTime();
            updateLyricTimer();

        }

    }
    /**
     * True only between a successful start and the next stop; it keeps stop from being called on a
     * recorder that never started.
     */
    private boolean isStartRecord = false;
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Relocks the camera after a failed prepare or start, undoing the unlock done before setCamera
     * so the app can use the camera again.
     */
    private void releaseMediaRecorder() {
        if (mRecorder != null) {
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
            mCamera.lock();
        }
    }

    /**
     * Opens a new recorder on a new file; returns false when camera parameters cannot be read or
     * prepare or start fails. MediaRecorder requires this order: unlock the camera and attach it,
     * set the sources, then the output format, then size and encoders, then the file and preview,
     * then prepare and start.
     */
    private boolean prepareMediaRecorder() {
        mFileName = generateFileIndex();
        mRecorder = new MediaRecorder();
        Camera.Parameters para = null;
        try {
            para = mCamera.getParameters();
        } catch (Exception e) {

        }
        // Without parameters the camera is unusable, so a toast is shown and no recording starts;
        // mRecorder stays as created but unprepared.
        if (para == null) {
            Toast toast = Toast.makeText(myContext, "Có lỗi trong quá trình lấy thông tin camera!", Toast.LENGTH_LONG);
            toast.show();
            return false;
        } else {
            para.getPreviewSize();
            // chosenSize begins as the first supported size, then the loop keeps the last size
            // with the same aspect ratio. Example: [1920x1080, 1280x720, 640x480] gives 1280x720.
            // With a null list it keeps its earlier value.
            List<Camera.Size> supportedSize = mCamera.getParameters().getSupportedVideoSizes();

            if (supportedSize != null)
                chosenSize = supportedSize.get(0);
            if (chosenSize != null) {
                float targetRatio = (float) chosenSize.width / chosenSize.height;
                for (int i = 0; i < supportedSize.size(); i++) {

                    Camera.Size size = supportedSize.get(i);
                    float currentRatio = (float) size.width / size.height;
                    if (currentRatio == targetRatio) {
                        chosenSize = size;
                    }
                }
            }


            // The camera must be unlocked before MediaRecorder can take it over.
            mCamera.unlock();

            mRecorder.setCamera(mCamera);

            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);

            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // The orientation hint follows the active camera and the display rotation, using
            // getVideoOrientationAngle.
            mRecorder.setOrientationHint(getVideoOrientationAngle(getActivity(), cameraFront ? findFrontFacingCamera() : findBackFacingCamera()));
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // Output is fixed at 640x480 H.264 at 700 kbit/s with stereo AAC at 22050 Hz and 128
            // kbit/s.
            mRecorder.setVideoSize(640, 480);
            mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mRecorder.setVideoEncodingBitRate(700000);
            mRecorder.setAudioChannels(2);
            mRecorder.setAudioSamplingRate(22050);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setAudioEncodingBitRate(128000);
            mRecorder.setOutputFile(mFileName);
            // The recorder draws on the same surface the preview uses.
            mRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());


            try {
                mRecorder.prepare();
                Log.d("RECORDER_START_TIME", new Date().toString());
                // Players start after prepare and right before start, so the accompaniment and the
                // recording begin together; each in its own try so a player error cannot prevent
                // recording.
                try {
                    if (aSong.getOrgRecordId() != null && mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    mPlayer.play();
                } catch (Exception e) {

                }
                mRecorder.start();
                isStartRecord = true;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                releaseMediaRecorder();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                releaseMediaRecorder();
                return false;
            }
            // The effect list is read once, from the camera in use at the first successful start,
            // and its tiles are built then.
            if (colorEffects == null) {
                colorEffects = mCamera.getParameters().getSupportedColorEffects();
                renderColorEffects();
            }

            return true;
        }
    }

    /**
     * Leaves mCamera null, which onResume uses as the signal to reopen a camera.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Replaces layoutVideo with a new SurfaceView for the duet stream; setZOrderMediaOverlay(true)
     * puts it above the camera preview, which was set to false.
     */
    private void makeOldVideoPreview() {
        SurfaceView sv = new SurfaceView(getContext());
        layoutVideo.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        layoutVideo.addView(sv, layoutParams);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }


        });

        sv.setZOrderMediaOverlay(true);
        sv.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {

                // The player can only draw once the surface exists, so the stream is attached and
                // started from surfaceCreated rather than right after addView.
                mediaPlayer.setDisplay(surfaceHolder);
                try {
                    mPlayer.SetVolume(0, 0);
                } catch (Exception e) {
                }
                // isDuet makes doUpload add the recording duration to the upload.
                isDuet = true;
                play();
            }

            void play() {

                try {
                    String singWithUrl = aSong.getRecordSingWithUrl();
                    Uri myUri = Uri.parse(singWithUrl);
                    // The listener is set before prepareAsync, so it fires once the player is
                    // ready. Recording in duet mode depends on that listener being called.
                    mediaPlayer.setDataSource(getContext(), myUri);
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            // isPlaying must be true before the timers start, or they would stop
                            // on their first tick.
                            isPlaying = true;
                            resumeRecord();

                            /*Update the lyric if this is a duet */
                            updateTime();
                            updateLyricTimer();
                        }
                    });
                    // Preparation runs in the background; an invalid URL or state is only printed,
                    // and then recording does not start.
                    mediaPlayer.prepareAsync();

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            }


        });
    }

    /**
     * A single piece is uploaded as is; otherwise the pieces are merged first and the merged path
     * returned by mergeRecordedVideoFile is uploaded.
     */
    private void saveAndContinue() {
        isSaving = true;
        isStopAllAnimation = true;
        if (fileNumber()==1) {
            doUpload(mFileName);
        } else {
            mergeRecordedVideoFile(new CommandExecute() {
                @Override
                public void executed(String response) {
                    mFileName = response;
                    doUpload(mFileName);
                }
            });
        }
    }

    /**
     * Mixes a beat into the recorded video with FFmpeg: video from the recording, audio from both
     * inputs merged, beat lowered to 0.4, output cut to the shorter input. A missing input is only
     * logged; FFmpeg runs anyway.
     */
    public void addBeat(String fileUrl,String soundFile) {
        final String output = recordingActivity.getBaseDirectory() + "addBeat.mp4";
        File file = new File(fileUrl);
        if (!file.exists()) {
            Log.e("Error", "Không tìm thấy file vừa lưu");
        }
        File tempFile = new File(output);
        if (tempFile.exists()) {
            tempFile.delete();
        }

        String command = "-i " + fileUrl + " -i " + soundFile;
        command +=" -filter_complex [1:a]volume=volume=0.4[a0];[a0][0:a]amerge=inputs=2[aout] -map [aout] -map 0:0 -threads 5 -preset ultrafast -strict -2 -shortest " + output;
        // An mp3 beat swaps the gain: the filter becomes [0:a]volume=volume=2[a0];[a0][1:a]amerge,
        // doubling the voice and leaving the beat at full level.
        if (soundFile.contains(".mp3")){
            command = command.replace("[1:a]volume=volume=0.4[a0];[a0][0:a]","[0:a]volume=volume=2[a0];[a0][1:a]");
        }
        runFFmpeg(getContext(), command, new CommandExecute() {
            @Override
            public void executed(String response) {
                // FFmpeg reports on its own thread, so the file check and fragment change are
                // posted to the UI thread.
                recordingActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.getInstance().stopLoading();
                        File temp = new File(output);
                        if (!temp.exists()) {
                            Log.e("Error", "Không tìm thấy file output");
                        }
                        ((RecordingActivity) getActivity()).setRecordedFile(output);
                        ((RecordingActivity) getActivity()).changeFragment(new RecordingPoint(), true);
                    }
                });

            }
        });

    }

    /**
     * Scales the video to the given width keeping its aspect ratio, then crops to width by height;
     * after FFmpeg finishes it builds the upload address and calls Service.uploadSongFile with
     * RecordingUploadCallback. Example: width 480, height 480 gives
     * scale=480:ih*480/iw,crop=480:480.
     */
    public void crops(String fileUrl,int width,int height ) {
        final String output = recordingActivity.getBaseDirectory() + "output.mp4";
        File file = new File(fileUrl);
        if (!file.exists()) {
            Log.e("Error", "Không tìm thấy file vừa lưu");
        }
        File tempFile = new File(output);
        if (tempFile.exists()) {
            tempFile.delete();
        }

        String command = "-i " + fileUrl + " -filter:v " + "scale=" + width + ":ih*" + width + "/iw,crop=" + width + ":" + height + " -threads 5 -preset ultrafast -strict -2 " + output;
        if (aSong.getOrgRecordId() != null) {
        }
        runFFmpeg(getContext(), command, new CommandExecute() {
            @Override
            public void executed(String response) {
                recordingActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recordingActivity.setRecordedFile(output);
                        String URL = "http://media-host.example/v2/files/upload";
                        String beatUrl = "";
                        String singWithUrl = "";
                        // A duet adds the partner file name; otherwise a beat name is added only
                        // when wired or Bluetooth audio is on.
                        if (aSong.getOrgRecordId() != null) {
                           singWithUrl =aSong.getRecordSingWithUrl();
                        } else if (am.isWiredHeadsetOn() || am.isBluetoothA2dpOn()) {
                            beatUrl = recordingActivity.getBeatFile();
                        }
                        if(!beatUrl.equals("")) {
                            // The first query parameter is joined with "?", later ones with "&"; a
                            // beat at /x/beat.mp3 adds beat=beat.mp3.
                            if(!URL.contains("?")){
                                URL +="?";
                            }else {
                                URL +="&";
                            }
                            File fBeat = new File(beatUrl);
                            URL += "beat="+fBeat.getName();
                        }

                        if(!singWithUrl.equals("")) {
                            if(!URL.contains("?")){
                                URL +="?";
                            }else {
                                URL +="&";
                            }
                            File fBeat = new File(singWithUrl);
                            URL += "singWith="+fBeat.getName();
                        }
                        ((RecordingActivity) getActivity()).setRecordedFile(mFileName);
                        // The recorded file is set to mFileName just before this call reads it
                        // back.
                        Service.getInstance().uploadSongFile(recordingActivity,recordingActivity.getRecordedFile(),recordingActivity.getSong(),URL,new RecordingUploadCallback(recordingActivity));

                    }
                });

            }
        });
    }
    /**
     * Collects the upload metadata in UploadSong and starts UploadSongService with the file path
     * and that object, then moves to RecordingPoint and frees the camera.
     */
    private void doUpload(String fileUrl) {
        UploadSong song = new UploadSong();
        // Must come before getRecordDuration, which reads the duration from the file set here.
        recordingActivity.setRecordedFile(fileUrl);
        String URL = "http://media-host.example/v2/files/upload";
        String beatUrl = "";
        String singWithUrl = "";
        // The beat is named only for a solo recording made with wired or Bluetooth audio; a duet
        // names its partner file instead.
        if (aSong.getOrgRecordId() != null) {
            singWithUrl =aSong.getRecordSingWithUrl();
        } else if (am.isWiredHeadsetOn() || am.isBluetoothA2dpOn()) {
            beatUrl = recordingActivity.getBeatFile();
        }

        if(isDuet){
            if (!URL.contains("?")) {
                URL += "?";
            } else {
                URL += "&";

            }
           // Duration is sent only for duets, as minutes and seconds.
           URL = URL + "duration="+ getRecordDuration();
            song.setDuration(getRecordDuration());
        }

        // The mic flag reflects the headset state at save time.
        if(recordingActivity.isHeadsetPluggedIn()){
            if (!URL.contains("?")) {
                URL += "?";
            } else {
                URL += "&";

            }
            URL = URL + "mic=on";
            song.setMic("on");
        }else{
            song.setMic("off");
        }
        if(!beatUrl.equals("")) {
            if(!URL.contains("?")){
                URL +="?";
            }else {
                URL +="&";
            }
            File fBeat = new File(beatUrl);
            URL += "beat="+fBeat.getName();
        }

        if(!singWithUrl.equals("")) {
            if(!URL.contains("?")){
                URL +="?";
            }else {
                URL +="&";
            }
            File fBeat = new File(singWithUrl);
            URL += "singWith="+fBeat.getName();
            song.setSingWith(fBeat.getName());
        }

        ((RecordingActivity) getActivity()).setRecordedFile(mFileName);
        Intent intent = new Intent(getActivity(), UploadSongService.class);
        intent.putExtra("FILEPATH",recordingActivity.getRecordedFile());
        intent.putExtra("UPLOADSONG",song);
        getActivity().startService(intent);

        aSong.setFileStyle(recordingActivity.getRecordOutPutType());
        recordingActivity.changeFragment(new RecordingPoint(), true);
        // Releasing after the fragment change frees the camera even though onPause will also try.
        releaseCamera();
    }

    /**
     * Wraps the file in a ProgressRequestBody that reports to this fragment's onProgressUpdate,
     * under the form field "uploadfile".
     */
    private MultipartBody.Part getMultiPartFile(String recordedFile){
        File file = new File(recordedFile);
        ProgressRequestBody requestfile = new ProgressRequestBody(file,this);
        MultipartBody.Part body = MultipartBody.Part.createFormData("uploadfile",file.getName(),requestfile);
        return body;
    }

    @Override
    public void showSuccessUploadIndicator(ResponseUploadSong responseUploadSong) {

    }

    @Override
    public void showErrorUploadIndicator(String error) {

    }

    private Context myContext;

    /**
     * Builds a repository with the stored token and an UploadPresenter that reports back through
     * this fragment's UploadSongView methods.
     */
    public void upload(MultipartBody.Part file, UploadSong song) {
        String token = Util.getInstance().getToken(context);
        DataRepository dataRe = DataRepositoryFactory.createDataRepository(getContext(), token);
        mUploadPresenter = new UploadPresenter(dataRe, this, getActivity());
        mUploadPresenter.uploadSongFile(file, song);
    }

    @Override
    public void onProgressUpdate(int percentage) {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Applies the effect at the chosen position of colorEffects to the current camera.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Camera.Parameters para = mCamera.getParameters();
        para.setColorEffect(colorEffects.get(position));
        mCamera.setParameters(para);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * The y value passed in is not used; the lyric height is split into 3 lines, for example 300
     * px gives 100 px per item, and the adapter is attached only here, once the height is known.
     */
    @Override
    public void onListenerYCoordinate(float height) {

        int hopeLine = 3;
        float VerticalSpace = getVerticalSpace(frmLyric.getHeightLrc(), hopeLine);
        mAdapter.updateItems(mListLyric);
        mAdapter.setHeightItem(VerticalSpace);
        frmLyric.setOverViewLyric(VerticalSpace,hopeLine);
        mLyricRecyclerView.setAdapter(mAdapter);

    }

    /**
     * The value passed as height is used as a list position; positions above 0 scroll to that
     * position plus 2, so position 5 scrolls to 7.
     */
    @Override
    public void onListenerCurrentLine(final int height) {
        Handler handler = new Handler();

        Runnable r = new Runnable() {
            public void run() {

                if (height > 0)
                    mLyricRecyclerView.smoothScrollToPosition(height + 2);

            }
        };

        handler.postDelayed(r, 0);

    }

    @Override
    public void showIndicator() {

    }

    @Override
    public void hideIndicator() {

    }

    @Override
    public void onListenerGetHeightItemRecyc(int top) {
        // Hands the measured item top back to LrcView for its overlay.
        frmLyric.setHeighItemOverView(top);
    }

    private void processFileFromServer() {
    }

    /**
     * Picks the step after recording: a duet goes to mergeFile with the duet stream, wired or
     * Bluetooth audio goes to addBeat with the beat, and anything else goes straight to
     * RecordingPoint.
     */
    public void uploadFile(String fileUrl,int width,int height) {
        final String output = recordingActivity.getBaseDirectory() + "output.mp4";
        File file = new File(fileUrl);
        if (!file.exists()) {
            Log.e("Error", "Không tìm thấy file vừa lưu");
        }
        File tempFile = new File(output);
        if (tempFile.exists()) {
            tempFile.delete();
        }

        final String command = "-i " + fileUrl + " -filter:v " + "scale=" + width + ":ih*" + width + "/iw,crop=" + width + ":" + height + " -threads 5 -preset ultrafast -strict -2 " + output;
        if (aSong.getOrgRecordId() != null) {
        }
        recordingActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recordingActivity.setRecordedFile(output);
                if (aSong.getOrgRecordId() != null) {
                    mergeFile(output, aSong.getRecordSingWithUrl());
                } else if (am.isWiredHeadsetOn() || am.isBluetoothA2dpOn()) {
                    addBeat(output,recordingActivity.getBeatFile());
                } else {
                    Util.getInstance().stopLoading();
                    recordingActivity.changeFragment(new RecordingPoint(), true);
                }
            }
        });


    }

    /**
     * Builds a duet video with FFmpeg: both videos trimmed to the shorter time and cropped to
     * 200x400, placed side by side, followed by the rest of the partner video cropped to 400x400.
     * Example: recordingTime 95, originalTime 120 trims both to 95 s, then appends partner seconds
     * 95 to 120.
     */
    public void mergeFile(String fileUrl, String mergeFileUrl) {
        final String output = recordingActivity.getBaseDirectory() + "merged.mp4";
        File tempFile = new File(output);
        if (tempFile.exists()) {
            tempFile.delete();

        }
        // Math.min(Math.min(a, b), Math.max(a, b)) equals Math.min(a, b), so both first trims use
        // the same length.
        String command = "-i " + fileUrl + " -i " + mergeFileUrl + " -filter_complex [0:v]trim=duration="+Math.min(Math.min(recordingTime,originalTime),Math.max(recordingTime,originalTime))+",crop=200:400[a];[1:v]trim=duration="+ Math.min(recordingTime, originalTime) +",crop=200:400[b];[a][b]hstack[c];[1:v]trim=start="+Math.min(recordingTime, originalTime)+":end="+Math.max(recordingTime, originalTime)+":start_pts="+Math.min(recordingTime, originalTime)+",crop=400:400[d];[c][d]concat[out1] -map [out1] -map 0:a -threads 5 -preset ultrafast -strict -2 " + output;

        // With a wired headset both audio tracks are mapped, the partner first; otherwise only the
        // recording's audio is kept.
        if (am.isWiredHeadsetOn()) {
            command = "-i " + fileUrl + " -i " + mergeFileUrl + " -filter_complex [0:v]trim=duration="+Math.min(Math.min(recordingTime,originalTime),Math.max(recordingTime,originalTime))+",crop=200:400[a];[1:v]trim=duration="+ Math.min(recordingTime, originalTime) +",crop=200:400[b];[a][b]hstack[c];[1:v]trim=start="+Math.min(recordingTime, originalTime)+":end="+Math.max(recordingTime, originalTime)+":start_pts="+Math.min(recordingTime, originalTime)+",crop=400:400[d];[c][d]concat[out1] -map [out1] -map 1:a -map 0:a  -threads 5 -preset ultrafast -strict -2 " + output;
        }

        runFFmpeg(getContext(), command, new CommandExecute() {
            @Override
            public void executed(String response) {
                recordingActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recordingActivity.setRecordedFile(output);
                        Util.getInstance().stopLoading();
                        recordingActivity.changeFragment(new RecordingPoint(), true);
                    }
                });

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The lyric timer is cancelled here; the per-second timer stops itself once the activity
        // is gone.
        if(lyricTimer != null){
            lyricTimer.cancel();
            lyricTimer.purge();
        }

        // Players and recorder are freed only inside the mPlayer branch, and any failure is
        // printed so the wake lock and receiver are still released below.
        try{
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                releaseMediaRecorder();
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // Releases the wake lock acquired in onResume.
        recordingActivity.wakeLock.release();
        myView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (myReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(myReceiver);
        }
    }

    /**
     * Adds one random icon after a one-second delay at index 0, under earlier icons, then loops
     * its flight. The index runs from 1 to size minus 1: with 5 icons, nextInt(4) + 1 gives 1 to
     * 4.
     */
    private void addView() {

        ImageView imageView = createImage();
        Random ran = new Random();
        imageView.setImageDrawable(listIcon.get(ran.nextInt(listIcon.size() - 1) + 1));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                flyFlyFly.addView(imageView, 0);
                animation(imageView, widthView, heightView);
            }
        }, 1000);

    }

    /**
     * Reads the recorded file's duration in milliseconds and returns minutes and seconds without
     * padding: 125400 ms is 125 s, which gives "2:5".
     */
    private String getRecordDuration(){
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        File file = new File(recordingActivity.getRecordedFile());
        retriever.setDataSource(context, Uri.fromFile(file));
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        long timeInMilliseconds = Long.parseLong(time);
        long dur = timeInMilliseconds/1000;
        return dur/60+":"+dur%60;
    }
    /**
     * Icons are square at widthImage and start just off the left edge, halfway down the layout.
     */
    private ImageView createImage() {
        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        imageView.getLayoutParams().width = widthImage;
        imageView.getLayoutParams().height = widthImage;
        imageView.setX(-100);
        imageView.setY(heightView / 2);
        return imageView;
    }

    /**
     * Moves an icon from 100 px past the right edge to x = -150 over 3 to 6 seconds at a random
     * height, then repeats until isStopAllAnimation is set. Example: height 600 gives y from 50 to
     * 479.
     */
    private void animation(final ImageView img, final int width, final int height) {
        if (isStopAllAnimation) {
            return;
        }
        Random ran = new Random();
        img.setX(width + 100);
        img.setY(ran.nextInt(Math.abs(height - 170)) + 50);

        ViewPropertyObjectAnimator
                .animate(img)
                .x(-150)
                .setDuration(ran.nextInt(3000) + 3000)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        animation(img, width, height);
                    }
                }).start();
    }

    private void addTextView() {

        ImageView imageView = createImage();
        imageView.setImageResource(randomText());
        imageView.getLayoutParams().width = (int) convertToPx(315);
        imageView.getLayoutParams().height = (int) convertToPx(35);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setY(heightView / 2 - (int) convertToPx(18));

    }

    private void animationText(final ImageView img, final int width) {
        if (isStopAllAnimation) {
            return;
        }
        Random ran = new Random();
        img.setX(width + 200);
        img.setImageResource(randomText());

        ViewPropertyObjectAnimator
                .animate(img)
                .x(-1000)
                .setDuration(6000)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        animationText(img, width);
                    }
                }).start();

    }

    /**
     * Stops the current piece before the popup; exit closes the recording stack, and reset
     * restarts the fragment the same way btnRestart does.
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
                mPlayer.getInstance().stop();
                recording = false;
                changeFragment(new VideoRecording(), true, true);
            }
        }).show();
    }

    /**
     * Upload result handler passed to Service.uploadSongFile by crops; success stores the returned
     * URL on the activity and the song and moves to RecordingPoint, failure shows the message and
     * stays here.
     */
    public class RecordingUploadCallback implements UploadFileCallback {

        /**
         * Holds its own activity reference, received in the constructor.
         */
        RecordingActivity recordingActivity;

        public RecordingUploadCallback(RecordingActivity recordingActivity) {
            this.recordingActivity = recordingActivity;
        }

        @Override
        public void onSuccess(String result) {
            recordingActivity.setUploadedFileUrl(result);
            aSong.setFileUrl(result);
            aSong.setFileStyle(recordingActivity.getRecordOutPutType());
            Util.getInstance().stopLoading();
            recordingActivity.changeFragment(new RecordingPoint(), true);
        }

        @Override
        public void onFail(String errorMessage) {
            Log.d("UPLOAD_FAIL",errorMessage);
            Toast.makeText(recordingActivity, "Mess: " + errorMessage, Toast.LENGTH_LONG).show();
        }


    }
}
