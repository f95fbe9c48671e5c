/*
 * Abstract base for fragments hosted by RecordingActivity. onCreateView inflates the subclass
 * layout, routes the activity's back action to onClickBack, resets the segment counter and then
 * calls initializeView. Recorded segments are numbered through fileNumber: generateFileIndex hands
 * out record1, record2 and so on under the activity's base directory. The merge methods later join
 * record1 to recordN with ffmpeg into the next index and report the result on the UI thread. The
 * remaining helpers open cameras, cache the screen size, run flying-icon animations, pick random
 * resources and navigate through the host activity.
 */
package com.vb.karaandroid;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bartoszlipinski.viewpropertyobjectanimator.ViewPropertyObjectAnimator;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.Recordings.RecordingActivity;
import com.vb.karaandroid.thirdParty.CommandExecute;
import com.vb.karaandroid.thirdParty.CustomSharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Subclasses supply the layout, view setup, back handling, title and action bar icons. The host
 * must be a RecordingActivity, because onCreateView and every navigation helper cast getActivity()
 * to it and would throw ClassCastException otherwise.
 */
public abstract class BaseRecordingFragment extends Fragment {
    private View view;
    protected RecordingActivity recordingActivity;
    /**
     * Static, so all instances share it, and it is replaced with a new object whenever any
     * subclass creates its view.
     */
    public static CustomSharedPreferences customSharedPreferences;
    /**
     * Read by flyingLeftIconAnimation after each pass: setting it true lets the current pass
     * finish and stops the next one. onCreateView resets it to false.
     */
    public boolean isStopAllAnimation;

    protected abstract int getResourceLayout();
    protected abstract void initializeView();
    protected abstract void onClickBack();
    protected abstract String setTitle();
    protected abstract ActionBar[] setIconActionBar();

    /**
     * Zero means not measured yet; whichever screen-size getter runs first fills both fields
     * together.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        customSharedPreferences = new CustomSharedPreferences(getActivity());
        view = inflater.inflate(getResourceLayout(), container, false);
        recordingActivity = (RecordingActivity) getActivity();
        // When the activity's recordStartBack flag is set, the back callback first closes the
        // current stack, and in both cases it then calls onClickBack.
        recordingActivity.setOnBack(new CommandExecute() {
            @Override
            public void executed(String response) {
                if(recordingActivity.recordStartBack) {
                    recordingActivity.finishCurrentStack();
                }
                onClickBack();
            }
        });
        // A new view starts numbering segments from zero, so the first generateFileIndex call
        // yields record1.
        fileNumber = 0;
        isStopAllAnimation = false;
        // Runs last, so subclasses can rely on myView() and recordingActivity already being set.
        initializeView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void resume(){

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    protected void pause(){

    }
    /**
     * Reads the whole response body into memory in 2048-byte chunks and stops when read returns 0
     * or -1. The network I/O runs on the calling thread, and IOException is passed to the caller.
     */
    public static byte[] convertStreamToByteArray(String url) throws IOException {
        InputStream is = new URL(url).openStream();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buff = new byte[2048];
        int i = 0;
        while ((i = is.read(buff, 0, buff.length)) > 0) {
            baos.write(buff, 0, i);
        }

        is.close();
        return baos.toByteArray();
    }
    public void showToast(String message){
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
    public void changeFragment(Fragment fragment, Bundle bundle, boolean isAnimation){
        ((RecordingActivity)getActivity()).changeFragment(fragment, bundle,isAnimation);
    }
    public void changeFragment(Fragment fragment, boolean isAnimation){
        ((RecordingActivity)getActivity()).changeFragment(fragment, isAnimation);
    }
    public void changeFragment(Fragment fragment, boolean forceReplace, boolean isAnimation){
        ((RecordingActivity)getActivity()).changeFragment(fragment, forceReplace,isAnimation);
    }
    /**
     * Adds rather than replaces, so fragments already in containId stay beneath the new one. It
     * uses the activity's fragment manager, not this fragment's child manager, and with
     * isAnimation the second animation pair is the one used for pop transitions.
     */
    public void changeChildFragment(int containId, Fragment fragment, boolean isAnimation){
        FragmentTransaction manager = getActivity().getSupportFragmentManager().beginTransaction();
        if(isAnimation) {
            manager.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        }
        // commit() only schedules the transaction; the main thread applies it later.
        manager.add(containId, fragment).commit();
    }

    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }
    /**
     * Any exception from Camera.open() is swallowed, so every failure cause looks the same to
     * callers, and they must test the result for null.
     */
    public static Camera getCameraInstance(){
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        }
        catch (Exception e){
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }
    /**
     * Returns the inflated view, or null before onCreateView has run.
     */
    public View myView(){
        if(view != null)
            return view;
        return null;
    }
    /**
     * Scans camera ids in order and opens the first front-facing camera that opens. A front camera
     * that throws is logged and the scan moves on to the next id.
     */
    protected Camera openFrontFacingCameraGingerbread()
    {
        int cameraCount = 0;
        Camera cam = null;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();
        for ( int camIdx = 0; camIdx < cameraCount; camIdx++ ) {
            Camera.getCameraInfo( camIdx, cameraInfo );
            if ( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ) {
                try {
                    cam = Camera.open( camIdx );
                    break;
                } catch (RuntimeException e) {
                    Log.e("Your_TAG", "Camera failed to open: " + e.getLocalizedMessage());
                }
            }
        }
        // With no front camera, or none that opened, falls back to the default Camera.open(); the
        // result is still null if that also fails.
        if(cam == null){
            try {
                cam = Camera.open();
            } catch (RuntimeException e) {
                Log.e("Your_TAG", "Camera failed to open: " + e.getLocalizedMessage());
            }
        }
        return cam;
    }


    /**
     * Splits the command on single spaces, so no argument, file paths included, may contain a
     * space. Callers hear of completion only through onFinish with an empty string, whatever the
     * outcome, because success and failure are only logged.
     */
    public void runFFmpeg(Context context, final String command, final CommandExecute onFinish){
        FFmpeg ffmpeg = FFmpeg.getInstance(context);
        Log.e("Run ffmpeg script" , command + " version:" + ffmpeg.getLibraryFFmpegVersion());
        // If ffmpeg is already running a command, the exception is caught, this command is dropped
        // and onFinish is never called.
        try {
            ffmpeg.execute(command.split(" "), new ExecuteBinaryResponseHandler() {

                @Override
                public void onStart() {}

                @Override
                public void onProgress(String message) {Log.e("FFMPEG","OnProgress:" +message);}

                @Override
                public void onFailure(String message) {Log.e("FFMPEG","onFailure:" +message);}

                @Override
                public void onSuccess(String message) {Log.e("FFMPEG","onSuccess:" +message);}

                @Override
                public void onFinish() {
                    onFinish.executed("");
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }
    /**
     * A non-cancelable alert whose only button finishes the host activity, so the user cannot stay
     * on the screen after dismissing it.
     */
    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Thiết bị không hỗ trợ")
                .setMessage("Thiết bị không hỗ trợ xử lý hình ảnh. Bạn vui lòng liên hệ admin để được tư vấn")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                })
                .create()
                .show();

    }
    /**
     * Returns true on every path. Failure shows the unsupported dialog, either from the handler's
     * onFailure or from FFmpegNotSupportedException; any other Throwable is caught and ignored.
     */
    public Boolean loadFFMpegBinary(FFmpeg ffmpeg) {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                }

            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        } catch (Throwable e) {
            return true;
        }
        return true;
    }
    /**
     * True only when a HEAD request answers 200. Other codes, a malformed URL or any I/O error
     * give false; for example, a 301 answer yields false because redirects are not followed.
     */
    public static boolean urlExists(String URLName) {
        boolean result = false;

        // Replaces this thread's StrictMode policy with permitAll so the blocking network call is
        // allowed even on the main thread. The relaxed policy stays in effect on that thread
        // afterwards.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        try {

            // setFollowRedirects is static, so it changes the default for every HttpURLConnection
            // the process creates later, not only this one.
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection con =
                    (HttpURLConnection) new URL(URLName).openConnection();
            con.setRequestMethod("HEAD");
            result = (con.getResponseCode() == HttpURLConnection.HTTP_OK);

        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Measures the default display only on the first call and fills both cached sizes. It needs an
     * attached activity.
     */
    public int getScreenWidth(){
        if(screenWidth == 0){
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
        return screenWidth;
    }
    /**
     * Uses the same lazy measurement and shared cache as getScreenWidth.
     */
    public int getScreenHeight(){
        if(screenHeight == 0){
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
        return screenHeight;
    }
    /**
     * Places the icon 120 px left of the screen at one sixth of the screen height. It then slides
     * translationX from -120 to the screen width plus 200 at constant speed over a random 4000 to
     * 5999 ms, and runs only once.
     */
    protected void startFlyingIconAnimation(final ImageView obj){
        final int screenHeight = getScreenHeight();
        final Random rd = new Random();
        final int i = rd.nextInt((screenHeight / 2) - (screenHeight / 5)) + (screenHeight / 15);
        final int endX = getScreenWidth() + 200;
        obj.setX(-120);
        obj.setY(getScreenHeight() / 6);

        Random ran = new Random();
        ObjectAnimator x = ObjectAnimator.ofFloat(obj, "translationX", -120, endX);
        x.setDuration(ran.nextInt(2000) + 4000);
        x.setInterpolator(new LinearInterpolator());
        x.start();
    }
    /**
     * Starts the icon just past the right edge at a random y of 0 to 179 px and moves it to x =
     * -200 over 4000 ms. Each end schedules the next pass, so the icon keeps looping until
     * isStopAllAnimation is true.
     */
    protected void flyingLeftIconAnimation(final ImageView obj){
        Random rd = new Random();
        int minRd = rd.nextInt(180);
        obj.setY(minRd);
        obj.setX((getScreenWidth() + 50));
        ViewPropertyObjectAnimator.animate(obj).x(-200).setDuration(4000).addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                animation.cancel();
                if(!isStopAllAnimation) {
                    flyingLeftIconAnimation(obj);
                }
            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).start();

    }
    /**
     * The icon must be added to the container before its layout params are read, because addView
     * is what assigns them. The container then holds the icon.
     */
    protected ImageView createIcon(int resId, RelativeLayout container, int width, int height){
        ImageView icon = new ImageView(getContext());
        container.addView(icon);
        icon.requestLayout();
        icon.getLayoutParams().height = width;
        icon.getLayoutParams().width = height;
        icon.setImageResource(resId);
        return icon;
    }

    /**
     * ranIdx is uniform in 1 to 5, so the result is accept, cheers, lol, wink2 or dancing; for
     * example, 3 gives lol.
     */
    protected int randomIconFly(){
        int randomObject = 0;
        Random random = new Random();
        int ranIdx =random.nextInt(5) + 1;
        randomObject = R.mipmap.ok;
        switch (ranIdx){
            case 1: {
                randomObject = R.mipmap.accept;
                break;
            }

            case 2: {
                randomObject = R.mipmap.cheers;
                break;
            }

            case 3: {
                randomObject = R.mipmap.lol;
                break;
            }

            case 4: {
                randomObject = R.mipmap.wink2;
                break;
            }

            case 5: {
                randomObject = R.mipmap.dancing;
                break;
            }

            case 6: {
                randomObject = R.mipmap.tongue;
                break;
            }

            case 7: {
                randomObject = R.mipmap.trophy;
                break;
            }

            case 8: {
                randomObject = R.mipmap.heart;
                break;
            }

            case 10: {
                randomObject = R.mipmap.wink1;
                break;
            }

            case 11: {
                randomObject = R.mipmap.love;
                break;
            }

            case 12: {
                randomObject = R.mipmap.crowd;
                break;
            }

            case 13: {
                randomObject = R.mipmap.shy;
                break;
            }

            case 14: {
                randomObject = R.mipmap.kiss;
                break;
            }

            case 15: {
                randomObject = R.mipmap.laugh;
                break;
            }

            case 16: {
                randomObject = R.mipmap.mic;
                break;
            }
        }
        return randomObject;
    }
    /**
     * Even odds: a draw of 1 gives lrc_bg1 and a draw of 0 gives lrc_bg2.
     */
    public int randomBackground(){
        Random random = new Random();
        int bgNumber =random.nextInt(2);
        if(bgNumber == 1){
            return R.drawable.lrc_bg1;
        }
        return R.drawable.lrc_bg2;
    }

    /**
     * Decodes lrc_bg1 into a new full-size Bitmap on every call.
     */
    public Bitmap getBackgroundBitmapBlur(){
        Random random = new Random();
        int bgNumber =random.nextInt(5);
        return BitmapFactory.decodeResource(getResources(), R.drawable.lrc_bg1);
    }
    /**
     * Number of recorded segments. generateFileIndex raises it before building each path, and the
     * merge methods read record1 through this value.
     */
    private int fileNumber;

    public int fileNumber(){
        return fileNumber;
    }

    /**
     * Sets the counter directly; the next generateFileIndex call then yields the given value plus
     * one.
     */
    public void setFileNumber(int fileNumber){
        this.fileNumber = fileNumber ;
    }

    /**
     * Pre-increments fileNumber and returns the base directory plus "record" and the new value,
     * using .m4a when the output type is "audio" and .mp4 otherwise. For example, fileNumber 2 in
     * audio mode returns base + record3.m4a and leaves fileNumber at 3.
     */
    public String generateFileIndex(){
        return recordingActivity.getRecordOutPutType().equals("audio") ? (recordingActivity.getBaseDirectory() + "record" + (++fileNumber) +".m4a") : (recordingActivity.getBaseDirectory() + "record" + (++fileNumber) +".mp4");
    }
    /**
     * Joins record1.m4a through recordN.m4a into one new file and passes its path to complete.
     * With exactly one segment it returns record1.m4a at once, synchronously and without ffmpeg.
     */
    public void mergeRecordedFile(final CommandExecute complete){
        if(fileNumber == 1){
            complete.executed(recordingActivity.getBaseDirectory() + "record1.m4a");
        }
        else {
            List<String> fileStr = new ArrayList<>();
            String fileAudioStream = "";
            for (int i = 1; i <= fileNumber; i++) {
                fileStr.add("-i " + (recordingActivity.getBaseDirectory() + "record" + i + ".m4a"));
                // Builds the concat input labels from stream 0 of each input; for example, three
                // segments give [0:0][1:0][2:0].
                fileAudioStream = fileAudioStream + "[" + (i - 1) + ":0]";
            }

            // Must run after the loop and before executeString is built. It raises fileNumber from
            // N to N+1, so the output is recordN+1 and fileNumber - 1 in the concat count equals
            // N; with three segments the output is record4.m4a and the filter reads concat=n=3.
            final String output = generateFileIndex();
            File outFile = new File(output);
            // Removing any older file at the output path makes the later exists() check reflect
            // only this ffmpeg run.
            if(outFile.exists()){
                outFile.delete();
            }

            String executeString = TextUtils.join(" ", fileStr) + " -filter_complex " + fileAudioStream + "concat=n=" + (fileNumber - 1) + ":v=0:a=1[out] -map [out] -threads 5 -preset ultrafast -strict -2 " + output;
            runFFmpeg(getContext(),  executeString, new CommandExecute() {
                @Override
                public void executed(String response) {
                    // Switches to the UI thread before completing, because the failure path shows
                    // a toast and closes screens.
                    recordingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            File file = new File(output);
                            // The callback fires only if ffmpeg produced the output file; on
                            // failure the error is shown and the recording screens are closed.
                            if(file.exists()){
                                complete.executed(output);
                            } else {
                                mergeFailed();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Failure path shared by both merges: it stops the loading indicator, shows a not-found toast
     * and closes the current recording stack.
     */
    private void mergeFailed() {
        Util.getInstance().stopLoading();
        showToast("Không tìm thấy file vừa lưu");
        recordingActivity.finishCurrentStack();
    }

    /**
     * Video form of mergeRecordedFile, with the same numbering, deletion and completion rules
     * applied to .mp4 segments; a single segment returns record1.mp4 directly.
     */
    public void mergeRecordedVideoFile(final CommandExecute complete){
        if(fileNumber == 1){
            complete.executed(recordingActivity.getBaseDirectory() + "record1.mp4");
        }
        else {
            List<String> fileStr = new ArrayList<>();
            String fileAudioStream = "";
            for (int i = 1; i <= fileNumber; i++) {
                fileStr.add("-i " + (recordingActivity.getBaseDirectory() + "record" + i + ".mp4"));
                // Each input contributes stream 0 and stream 1, matching v=1:a=1; for example, two
                // segments give [0:0][0:1][1:0][1:1].
                fileAudioStream = fileAudioStream + "[" + (i - 1) + ":0][" + (i - 1) + ":1]";
            }
            // As in the audio merge, this raises fileNumber first, so concat=n=(fileNumber - 1)
            // counts the inputs.
            final String output = generateFileIndex();

            File outFile = new File(output);
            if(outFile.exists()){
                outFile.delete();
            }

            String executeString = TextUtils.join(" ", fileStr) + " -filter_complex " + fileAudioStream + "concat=n=" + (fileNumber - 1) + ":v=1:a=1[out] -map [out] -threads 5 -preset ultrafast -strict -2 " + output;
            runFFmpeg(getContext(),  executeString, new CommandExecute() {
                @Override
                public void executed(String response) {
                    recordingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            File file = new File(output);
                            if(file.exists()){
                                complete.executed(output);
                            } else {
                                mergeFailed();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Converts dp to px using the current display density; for example, 16 dp at density 2.0 gives
     * 32 px. It needs an attached context.
     */
    protected float convertToPx(float dp){
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    //lấy ngẫu nhiên text icon để flying
    protected int randomText(){
        int randomObject = R.drawable.fly_text_icon1;
        Random random = new Random();
        // ranIdx is uniform in 1 to 6, and each value selects the fly_text_icon drawable with the
        // same number.
        int ranIdx =random.nextInt(6) + 1;
        switch (ranIdx){
            case 1:
                randomObject = R.drawable.fly_text_icon1;
                break;
            case 2:
                randomObject = R.drawable.fly_text_icon2;
                break;
            case 3:
                randomObject = R.drawable.fly_text_icon3;
                break;
            case 4:
                randomObject = R.drawable.fly_text_icon4;
                break;
            case 5:
                randomObject = R.drawable.fly_text_icon5;
                break;
            case 6:
                randomObject = R.drawable.fly_text_icon6;
                break;
        }
        return randomObject;
    }
}
