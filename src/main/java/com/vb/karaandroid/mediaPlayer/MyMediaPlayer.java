/*
 * Wraps one Android MediaPlayer behind a process-wide shared instance and offers several ways to
 * build it: a path prepared asynchronously, a content Uri prepared synchronously for the recording
 * screen, a music stream, and a video drawn onto a TextureView surface. Each setup installs
 * prepared and completion listeners, and some also add an error listener. These start playback,
 * switch the optional play/pause icon, notify the MediaPlayerListener and begin a one-second
 * Handler loop that pushes the current position into a registered ProgressBar. updateSeekBar
 * drives a SeekBar the same way. release() removes the stored progress loop, frees the native
 * player and clears the URL, so later calls see a null player.
 */
package com.vb.karaandroid.mediaPlayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.vb.karaandroid.BaseActivity;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Recordings.RecordingActivity;
import com.vb.karaandroid.myInterface.MediaPlayerListener;

import java.io.IOException;
import java.util.Date;

public class MyMediaPlayer {

    /**
     * Shared instance handed out by getInstance. reNewIntance replaces it and reLeaseIntance
     * clears it, so callers holding an older reference keep using the old object and its player.
     */
    static MyMediaPlayer myMediaPlayer;
    /**
     * The single player every method acts on. It is null before setup and after release(). start,
     * getAudioSessionId, SetVolume and setSurface call it directly, so they need a set-up player.
     */
    MediaPlayer mediaPlayer;
    /**
     * Set by the URL-based setups and reset to empty by release(), which only calls stop() when
     * this is non-empty.
     */
    String fileUrl="";
    ProgressBar progressBar;
    MediaPlayerListener mediaPlayerListener;
    /**
     * Source of the latest path or Uri setup, read later by getDurationFile.
     */
    String current_file_path;
    /**
     * Video dimensions, recorded when the video player reports it is prepared.
     */
    float mVideoHeight, mVideoWidth;
    /***
     * Handler for updating SeekBar runnable
     */
    private Handler mHandler = new Handler();
    /**
     * Optional play/pause icon. It switches to pause on start and play(), and back to play on
     * pause, stop and music completion.
     */
    ImageView imgPlaySeekBar;
    /**
     * True once a prepared listener has started playback; false after release or when a setup
     * replaces the player.
     */
    boolean isStart;
    /**
     * Set true by the music and video prepared listeners and cleared again in updateSeekBar.
     */
    boolean isPreparedPlayer = false;
    /**
     * Latest progress loop from setUpListener. It is kept so a new run can remove the old one and
     * release() can cancel it.
     */
    private Runnable progressRunnable;
    /**
     * Latest SeekBar loop from updateSeekBar, kept so a new run removes the earlier one.
     */
    private Runnable seekBarRunnable;
    /**
     * Screen that setUpListener's prepared callback asks whether to start the player itself or
     * hand off to startPlayAndRecordingAudio.
     */
    private RecordingActivity recordingActivity;

    /**
     * Creates the instance lazily on first call. Being synchronized, two threads cannot each
     * create their own.
     */
    public static synchronized MyMediaPlayer getInstance(){
        if(myMediaPlayer==null){
            myMediaPlayer = new MyMediaPlayer();
        }
        return myMediaPlayer;
    }

    /**
     * Swaps in an outside player without releasing the one already held.
     */
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public MediaPlayer getMediaPlayer(){
        return mediaPlayer;
    }

    public int getAudioSessionId(){
        return mediaPlayer.getAudioSessionId();
    }

    public void setMediaPlayerListener(MediaPlayerListener mediaPlayerListener){
        this.mediaPlayerListener = mediaPlayerListener;
    }


    /**
     * Replaces the shared instance with a fresh one; the previous object's player is not released
     * here.
     */
    public static synchronized MyMediaPlayer reNewIntance(){
        myMediaPlayer = new MyMediaPlayer();
        return myMediaPlayer;
    }



    public boolean isStart(){
        return isStart;
    }
    public MyMediaPlayer(){

    }
    /**
     * Reuses any existing player: reset() returns it to idle so setDataSource is allowed again.
     * prepareAsync returns at once, and the prepared callback from setUpListener starts playback
     * later. That callback casts the context to RecordingActivity.
     */
    public void setUpMediaPlayer(Context context,String songPath){
        Log.e("songPath",songPath);
        // An existing player is reset before reuse, so it accepts a new data source.
        if(mediaPlayer!=null){
            mediaPlayer.reset();
            if(!mediaPlayer.isPlaying()){
            }
        }else{
            mediaPlayer = new MediaPlayer();
        }

        try {
            mediaPlayer.setDataSource(songPath);
            mediaPlayer.prepareAsync();
            // Recorded only when setDataSource and prepareAsync did not throw.
            current_file_path = songPath;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e){
            e.printStackTrace();
        }

        setUpListener(context);

    }

    public void setUpMediaPlayerByFile(Context context,Uri songUri){
        // This cast limits the overload to the recording screen; any other context throws
        // ClassCastException here.
        recordingActivity = (RecordingActivity) context;
        if(mediaPlayer!=null){
            // The old player is released rather than reset, and a new one is built on every call.
            mediaPlayer.release();
            isStart = false;
        }
        mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(context,songUri);
            // Synchronous prepare blocks the calling thread until the Uri source is ready. An
            // IOException is only printed, leaving the new, unprepared player in place.
            mediaPlayer.prepare();
            current_file_path = songUri.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        setUpListener(context);

    }

    /**
     * Always builds a new player for a music stream. Its own prepared listener starts playback,
     * and its completion listener notifies the listener and resets the icon.
     */
    public void setUpMediaPlayer(Context context,SeekBar seekBar,String songUrl){
        try {
            Log.e("songUrl setUpMediaP",songUrl);
            fileUrl = songUrl;

            if(mediaPlayer!=null){
                // Any old player is torn down here before a new one is created.
                mediaPlayer.reset();
                mediaPlayer.release();
                isStart = false;
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(songUrl);
            // On Android N and later the usage and content type are given as AudioAttributes;
            // older versions fall back to the music stream type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                );
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    // The flags are set before start() and onStart(), so a listener calling
                    // isStart() already sees true.
                    isStart = true;
                    isPreparedPlayer = true;
                    mediaPlayer.start();
                    if(imgPlaySeekBar!=null){
                        imgPlaySeekBar.setImageResource( R.mipmap.ic_pause);
                    }

                    if(mediaPlayerListener !=null){
                        mediaPlayerListener.onStart();
                    }

                    // update progress bar
                    if(progressBar!=null){
                        // The max is the duration in milliseconds, so positions map directly. For
                        // example, a 180000 ms track at 90000 ms fills half the bar.
                        if(mediaPlayer!=null) progressBar.setMax(mediaPlayer.getDuration());
                        ((BaseActivity)context).runOnUiThread(new Runnable() {
                            // Reposts itself on mHandler every second. Unlike setUpListener's loop
                            // it is not stored in progressRunnable, so release() does not remove
                            // it; the null check skips the position read once the player is gone.
                            public void run() {
                                try {
                                    if (mediaPlayer != null) {
                                        int mCurrentPosition = mediaPlayer.getCurrentPosition();
                                        progressBar.setProgress(mCurrentPosition);
                                    }

                                    // Running this thread after 1 seconds
                                    mHandler.postDelayed(this, 1000);
                                }catch (Exception ex){

                                }
                            }
                        });
                    }
                }
            });


            // Here completion always notifies, with no prepared or error guard.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if(mediaPlayerListener!=null){
                        mediaPlayerListener.onCompleteMedia();
                    }
                    if(imgPlaySeekBar!=null){
                        imgPlaySeekBar.setImageResource(R.mipmap.play);
                    }
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * No null or state check, so the player must already be prepared or paused.
     */
    public void start(){
        mediaPlayer.start();
    }

    /**
     * Shared by the path and Uri setups. One-element arrays serve as mutable flags because
     * anonymous classes can only capture effectively final locals, and each call gets fresh flags.
     */
    private void setUpListener(Context context){

        final boolean[] isprepared = {false};
        final boolean[] isError = {false};
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer player) {
                try {

                // Marks this preparation so the completion listener will accept one completion.
                isprepared[0] = true;
                    if(recordingActivity == null){
                        recordingActivity = (RecordingActivity) context;
                    }
                isStart = true;
                Log.d("PLAYER_START_TIME",new Date().toString());
                    // On the recording screen's first start, the activity starts playback together
                    // with audio recording; otherwise the player starts directly.
                    if(!recordingActivity.isFirstStart){
                        mediaPlayer.start();
                }else{
                    recordingActivity.startPlayAndRecordingAudio();
                }
                if(imgPlaySeekBar!=null){
                    imgPlaySeekBar.setImageResource( R.mipmap.ic_pause);
                }
                if(mediaPlayerListener !=null){
                    mediaPlayerListener.onStart();
                }

                // update progress bar
                if(progressBar!=null){
                    if(mediaPlayer!=null) progressBar.setMax(mediaPlayer.getDuration());

                    ((BaseActivity)context).runOnUiThread(new Runnable() {

                        public void run() {
                            try {
                                // Each run removes the previously stored loop and stores itself.
                                // Only one progress loop stays scheduled, and release() can cancel
                                // it.
                                mHandler.removeCallbacks(progressRunnable);
                                progressRunnable = this;
                                if (mediaPlayer != null) {
                                    int mCurrentPosition = mediaPlayer.getCurrentPosition();
                                    progressBar.setProgress(mCurrentPosition);
                                }

                                // Running this thread after 1 seconds
                                mHandler.postDelayed(this, 1000);
                            }catch (Exception ex){

                            }
                        }
                    });
                }
                }catch (Exception ex){

                }
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion is forwarded at most once per preparation and never after an error;
                // clearing the prepared flag blocks a second notification.
                if(mediaPlayerListener!=null && isprepared[0] && !isError[0]){
                    mediaPlayerListener.onCompleteMedia();
                    isprepared[0] = false;
                }
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                isError[0] = true;
                // Returning false makes MediaPlayer call the completion listener next; the error
                // flag lets that listener ignore it.
                return false;
            }
        });
    }

    /*
    MediaPlayer that plays the background video
     */
    public void setUpVideoMediaPlayer(Context context,String songUrl,TextureView textureView,SurfaceTexture surfaceTexture){
        // A new Surface is wrapped around the given SurfaceTexture on each call.
        Surface surface = new Surface(surfaceTexture);
        fileUrl = songUrl;
        final boolean[] isrepared = {false};
        final boolean[] isError = {false};
        try {
            Log.e("songUrl ",songUrl);
            if(mediaPlayer!=null){
                // An old player is stopped if playing and then released. Then a new player is
                // always created for this surface.
                if(mediaPlayer.isPlaying()) mediaPlayer.stop();
                mediaPlayer.release();
                isStart = false;
                mediaPlayer = null;
            }
            mediaPlayer = new MediaPlayer();
            // The surface is attached before the data source and preparation, so decoded frames go
            // to the TextureView.
            mediaPlayer.setSurface(surface);
            mediaPlayer.setDataSource(fileUrl);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);


            // Each reported size change rescales the TextureView through updateTextureViewSize.
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    updateTextureViewSize(textureView, width, height);
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    isPreparedPlayer = true;
                    isrepared[0] = true;
                    isStart = true;
                    mediaPlayer.start();
                    // Dimensions are read only after preparation, when the player knows them.
                    mVideoHeight = player.getVideoHeight();
                    mVideoWidth = player.getVideoWidth();
                    if(imgPlaySeekBar!=null){
                        imgPlaySeekBar.setImageResource( R.mipmap.ic_pause);
                    }

                    if(mediaPlayerListener !=null){
                        mediaPlayerListener.onStart();
                    }

                    // update progress bar
                    if(progressBar!=null){
                        if(mediaPlayer!=null) progressBar.setMax(mediaPlayer.getDuration());
                        ((BaseActivity)context).runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    if (mediaPlayer != null) {
                                        int mCurrentPosition = mediaPlayer.getCurrentPosition();
                                        progressBar.setProgress(mCurrentPosition);
                                    }

                                    // Running this thread after 1 seconds
                                    mHandler.postDelayed(this, 1000);
                                }catch (Exception ex){

                                }
                            }
                        });
                    }
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false lets MediaPlayer go on to call the completion listener.
                    isError[0] = true;
                    return false;
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Notifies only when the wrapper's position is not 0 and the player was
                    // prepared. It then clears the prepared flag and sets the error flag, so a
                    // repeat does not notify twice.
                    if(getCurrentPosition()!=0) {
                            if (mediaPlayerListener != null && isrepared[0]) {
                            isrepared[0] = false;
                            isError[0] = true;
                            mediaPlayerListener.onCompleteMedia();

                            // Frees the player right after completion, which also clears fileUrl
                            // and nulls the field.
                            release();
                        }
                    }
                }
            });
            mediaPlayer.prepareAsync();


        }catch (Exception ex){
            ex.printStackTrace();
        }


    }

    /**
     * Checks only for null, then reports Pause and shows the play icon.
     */
    public void pause(){
        if(mediaPlayer!=null){
            mediaPlayer.pause();
            if(mediaPlayerListener !=null){
                mediaPlayerListener.onChange(MediaPlayerListener.StatusMedia.Pause);
            }
            if(imgPlaySeekBar!=null){
                imgPlaySeekBar.setImageResource(R.mipmap.play);
            }
        }

    }

    /**
     * Acts only when not already playing. It tries to attach noise suppression, gain control and
     * echo cancelling to the session; a failure is logged and playback still starts.
     */
    public void play(){
        if(mediaPlayer!=null && !mediaPlayer.isPlaying()){

            try{

            NoiseSuppressor.create(mediaPlayer.getAudioSessionId());
            AutomaticGainControl.create(mediaPlayer.getAudioSessionId());
            AcousticEchoCanceler.create(mediaPlayer.getAudioSessionId());

            }catch (Exception ex){
                Log.e("NoiseSuppressor : ",ex.toString());
            }

            mediaPlayer.start();
            if(mediaPlayerListener != null){
                 mediaPlayerListener.onChange(MediaPlayerListener.StatusMedia.Play);
            }
            if(imgPlaySeekBar!=null){
                imgPlaySeekBar.setImageResource(R.mipmap.ic_pause);
            }
        }
    }

    /**
     * Returns the position from inside the try while playing; otherwise it falls through to a
     * direct read of the player.
     */
    public int getCurrentPosition(){
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                return mediaPlayer.getCurrentPosition();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return mediaPlayer.getCurrentPosition();
    }

    /**
     * Returns 0 when there is no player or the read throws.
     */
    public int getPosition(){
        try {
            if(mediaPlayer!=null){
                return mediaPlayer.getCurrentPosition();
            }
        }catch (Exception ex){
            Log.e("My Media play : ",ex.toString());
        }
        return 0;
    }

    public String getFileUrl(){
        return fileUrl;
    }

    /**
     * Returns false when there is no player or the query throws.
     */
    public boolean isPlaying(){
        boolean result = false;

        try {
            if(mediaPlayer!=null){
                result = mediaPlayer.isPlaying();
            }
        }catch (Exception ex){
            Log.e("My Media play : ",ex.toString());
        }
        return result;
    }

    /**
     * Order: cancel the stored progress loop, stop only URL-based playing players, reset, detach
     * the surface, free the native player, then notify Release and clear the fields. Any exception
     * is swallowed.
     */
    public void release(){
        try {
            mHandler.removeCallbacks(progressRunnable);

            if(mediaPlayer != null){
                if(!fileUrl.equals("")){
                    if(mediaPlayer.isPlaying()) mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.setSurface(null);
                mediaPlayer.release();
                isStart = false;
                if(mediaPlayerListener!=null){
                    mediaPlayerListener.onChange(MediaPlayerListener.StatusMedia.Release);
                }
                fileUrl = "";
                mediaPlayer = null;
            }
        }catch (Exception ex){
        }
    }

    public void setUpProgressBar(ProgressBar progressBar){
        this.progressBar = progressBar;
    }

    public void setImgPlaySeekBar(ImageView imgPlaySeekBar){
        this.imgPlaySeekBar = imgPlaySeekBar;
    }

    /**
     * Sets the SeekBar max to the duration, starts a one-second loop that replaces any earlier
     * one, and installs a change listener. The context is cast to Activity.
     */
    public void updateSeekBar(Context context, SeekBar seekBar, SeekBarListener seekBarListener){

        try {

            if(!isStart){
            }
            if(mediaPlayer != null) {
                    isPreparedPlayer = false;

            if (seekBar != null) {
                seekBar.setMax(mediaPlayer.getDuration());
            }
            }
            // update progress bar
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    // Same replace-and-store pattern as the progress loop, so repeated calls keep
                    // one SeekBar loop.
                    mHandler.removeCallbacks(seekBarRunnable);
                    seekBarRunnable = this;
                    if (mediaPlayer != null) {
                        try {
                            int mCurrentPosition = mediaPlayer.getCurrentPosition();
                            if (seekBar != null) {
                                seekBar.setProgress(mCurrentPosition);

                            }
                        }catch (Exception ex){
                            ex.getMessage();
                        }
                    }

                        // Running this thread after 1 seconds
                        mHandler.postDelayed(this, 1000);

                }
            });

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBarView, int progress, boolean fromUser) {
                    /**
                     * Up date view when move seekbar
                     */
                    seekBarListener.onChange(progress);


                    // Only user drags seek. The loop's own setProgress arrives with fromUser
                    // false, so it is reported to seekBarListener without seeking back. A paused
                    // player is resumed through play() before the seek.
                    if (mediaPlayer != null && fromUser) {
                        if (!mediaPlayer.isPlaying()) {
                            play();
                        }
                        mediaPlayer.seekTo(progress);

                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }catch (Exception ex){
            ex.getMessage();
        }

    }

    /**
     * The value goes straight to MediaPlayer.seekTo, which takes milliseconds.
     */
    public void seekTo(int sec){
        if(mediaPlayer!=null)mediaPlayer.seekTo(sec);
    }

    public void stop(){
        try {
            // Acts only while playing. After stop() the player must be prepared again before it
            // can start.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                if(mediaPlayerListener !=null){
                    mediaPlayerListener.onChange(MediaPlayerListener.StatusMedia.Stop);
                }
                if(imgPlaySeekBar!=null){
                    imgPlaySeekBar.setImageResource(R.mipmap.play);
                }
            }
        }catch (Exception ex){
            Log.e("MediaPlayer",ex.getMessage());
        }

    }

    /**
     * Returns -1 when no player exists; otherwise the duration in milliseconds.
     */
    public int getDuration(){
        if(mediaPlayer!=null)  return mediaPlayer.getDuration();
        else return -1;
    }

    public void SetVolume(float leftVol,float rightVol){
        mediaPlayer.setVolume(leftVol,rightVol);
    }

    /**
     * Reads the duration metadata in milliseconds from the last recorded source. Long.parseLong
     * throws if that metadata is absent.
     */
    public long getDurationFile(){
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        metaRetriever.setDataSource(current_file_path);
        return Long.parseLong(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    }


    /**
     * Attaches a new surface to the current player and rescales the view on each size change; the
     * player must exist.
     */
    public void setSurface(TextureView textureView, SurfaceTexture surfaceTexture){
        Surface surface = new Surface(surfaceTexture);
        mediaPlayer.setSurface(surface);

        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                updateTextureViewSize(textureView, width, height);
            }
        });
    }

    private void updateTextureViewSize(TextureView textureView, int videoWidth, int videoHeight) {

        int width = textureView.getWidth();
        int height = textureView.getHeight();

        // keep the horizontal scale and stretch vertically so the video keeps its aspect ratio
        float scaleX = 1f;
        // The scale is worked out from the video width and height passed in. Example: a
        // 1080x1920 view showing 1920x1080 video gives 1080/1920 * (1080/1920), about 0.316.
        if (videoWidth == 0 || videoHeight == 0) return;
        // A video whose aspect ratio matches the view gives 1. For example, a 1920x1080 view with
        // 1280x720 video gives 720/1080 * (1920/1280) = 1.0.
        float scaleY = (float) videoHeight / height * (width / (float) videoWidth);

        int pivotPointX = width / 2;
        int pivotPointY = height / 2;

        Matrix matrix = new Matrix();
        // Scaling about the view centre keeps the picture vertically centred. With scaleY 0.316 on
        // a 1920-pixel-tall view, a band of about 607 pixels sits around y = 960.
        matrix.setScale(scaleX, scaleY, pivotPointX, pivotPointY);

        textureView.setTransform(matrix);
    }

    /**
     * Receives every progress change, whether made by the user or by the update loop.
     */
    public interface SeekBarListener{
        public void onChange(int progress);
    }

    /**
     * Drops the shared reference only; the player it held is not released.
     */
    public static void reLeaseIntance(){
            myMediaPlayer = null;
    }
}
