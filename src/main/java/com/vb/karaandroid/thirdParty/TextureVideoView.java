/*
 * Plays a video file into a TextureView through a MediaPlayer held by one shared instance.
 * getInstance creates the view lazily and release tears it down. setVideoPath replaces the player
 * and starts asynchronous preparation. The prepared flag gates every call that needs a prepared
 * player, and startWhenPrepared carries a start() request until onPrepared runs. The surface
 * listener attaches the player to the texture's Surface whenever both exist, so the view may
 * appear on screen before or after a path is set.
 */
package com.vb.karaandroid.thirdParty;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * The app's single video preview: a TextureView playing one MediaPlayer, shown at the video's
 * aspect ratio inside the space it is given. The player is created by setVideoPath and prepared
 * in the background; start() before it is ready starts it once ready, and queries before then
 * answer as for an empty player.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * The static reference keeps the view, and through it its context, alive until release() is
     * called.
     */
    private static TextureVideoView instance;
    private MediaPlayer mediaPlayer;
    private MediaPlayer.OnCompletionListener completionListener;
    private Surface surface;
    private boolean prepared, startWhenPrepared;

    private TextureVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public static TextureVideoView getInstance(Context context) {
        if (instance == null) instance = new TextureVideoView(context);
        return instance;
    }

    /** Frees the player, takes the view off screen and drops the instance. */
    public static void release() {
        if (instance == null) return;
        if (instance.mediaPlayer != null) instance.mediaPlayer.release();
        instance.mediaPlayer = null;
        instance.prepared = false;
        ViewGroup parent = (ViewGroup) instance.getParent();
        if (parent != null) parent.removeView(instance);
        // After this, the next getInstance builds a new view with a fresh surface listener.
        instance = null;
    }

    public void setVideoPath(String path) {
        // Only one player is held at a time; the old one is released before its replacement is
        // made.
        if (mediaPlayer != null) mediaPlayer.release();
        prepared = false;
        startWhenPrepared = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // The video size is known now, so measurement can switch to the aspect-fitted
                // size.
                requestLayout();
                // Starts only if start() was called during preparation and no pause() or stop()
                // has cleared the request since.
                if (startWhenPrepared) mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null) completionListener.onCompletion(mp);
            }
        });
        // If the texture is already available, the new player draws to it at once; otherwise
        // onSurfaceTextureAvailable attaches it later.
        if (surface != null) mediaPlayer.setSurface(surface);
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            // On a bad path the player stays unprepared, so start() only records the request and
            // the queries keep returning their empty values.
            Log.e("TextureVideoView", "cannot play " + path, e);
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void start() {
        if (prepared) mediaPlayer.start();
        else startWhenPrepared = mediaPlayer != null;
    }

    public void play() {
        start();
    }

    public void pause() {
        startWhenPrepared = false;
        if (isPlaying()) mediaPlayer.pause();
    }

    public void stop() {
        startWhenPrepared = false;
        if (prepared) {
            mediaPlayer.stop();
            prepared = false;
            // A stopped MediaPlayer needs a new prepare before start or seekTo; prepared stays
            // false until onPrepared runs again.
            mediaPlayer.prepareAsync();
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public void seekTo(int msec) {
        if (prepared) mediaPlayer.seekTo(msec);
    }

    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        // -1 signals an unknown duration before preparation.
        return prepared ? mediaPlayer.getDuration() : -1;
    }

    public int getAudioSessionId() {
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec), height = getDefaultSize(0, heightMeasureSpec);
        if (prepared && mediaPlayer.getVideoWidth() > 0 && mediaPlayer.getVideoHeight() > 0) {
            int vw = mediaPlayer.getVideoWidth(), vh = mediaPlayer.getVideoHeight();
            // Shrinks whichever side is too long for the video's ratio; a 1080x1080 space with a
            // 1920x1080 video compares 1080*1080 <= 1080*1920, so height becomes 1080*1080/1920 =
            // 607.
            if (width * vh <= height * vw) height = width * vh / vw;
            else width = height * vw / vh;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaPlayer != null) mediaPlayer.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) mediaPlayer.setSurface(null);
        // The player was detached above, before its Surface is released here.
        surface.release();
        surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
