package com.vb.karaandroid.CustomView;

import android.app.Activity;

/**
 * Owns the camera preview of the sing screen and switches between front and back cameras.
 */
public class CameraView {
    private final MyCameraSurfaceView cameraSurfaceView;

    public CameraView(Activity activity) {
        cameraSurfaceView = new MyCameraSurfaceView(activity);
    }

    public MyCameraSurfaceView getCameraView() {
        return cameraSurfaceView;
    }

    /**
     * Swaps between the back and front cameras. If the surface is valid, the preview reopens at
     * once.
     */
    public void flipit() {
        cameraSurfaceView.switchCamera();
    }

    /** The sing screen only previews; no recorder is ever started, so there is nothing to free. */
    public void releaseMediaRecorder() {
    }

    /**
     * Frees the camera. It opens again only when the surface is created anew or the camera is
     * switched.
     */
    public void releaseCamera() {
        cameraSurfaceView.releaseCamera();
    }
}
