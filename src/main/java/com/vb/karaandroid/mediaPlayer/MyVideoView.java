package com.vb.karaandroid.mediaPlayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.vb.karaandroid.thirdParty.StretchVideoView;

/**
 * Holds a single shared StretchVideoView, created once and returned as the same instance on each
 * call.
 */
public class MyVideoView {

    static MyVideoView myVideoView;
    StretchVideoView videoView;

    public MyVideoView(){
    }
    public static synchronized MyVideoView getInstance(){
        if(myVideoView==null){
            myVideoView = new MyVideoView();
        }
        return myVideoView;
    }

    /**
     * setVideoView(Context) must be called first, or videoView is null here. Playback starts
     * automatically once the video is prepared.
     */
    public void setVideoView(String url){
        Uri uri = Uri.parse(url);
        videoView.setVideoURI(uri);
        videoView.requestFocus();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
            }
        });
    }

    public void setVideoView(Context context){
        // Each call replaces the previous view. It is made on the application context, so the
        // shared instance keeps no screen alive. The layout params assume a FrameLayout parent
        // that fills it.
        videoView = new StretchVideoView(context.getApplicationContext());
        videoView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public VideoView getVideoView(){
        return videoView;
    }
}
