/*
 * Ties the camera's lifetime to the surface. surfaceCreated opens the camera chosen by cameraId,
 * surfaceDestroyed frees it, and switchCamera flips the id and reopens.
 */
package com.vb.karaandroid.CustomView;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Portrait camera preview. The camera is opened when the surface appears, so the preview comes
 * back after releaseCamera() once the screen is shown again.
 */
public class MyCameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;

    public MyCameraSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    void openCamera() {
        // Returns early when a camera is already open or the surface is not yet valid. In that
        // case switchCamera only records the new id, and the next surfaceCreated opens that
        // camera.
        if (camera != null || getHolder().getSurface() == null || !getHolder().getSurface().isValid()) return;
        try {
            camera = Camera.open(cameraId);
            // Rotates the preview by 90 degrees for the portrait layout.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // A partly set-up camera is released and the field cleared, so a later openCamera can
            // try again.
            releaseCamera();
        }
    }

    void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    void switchCamera() {
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        releaseCamera();
        openCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null) return;
        // The preview is stopped before it is rebound to the changed surface, then restarted.
        camera.stopPreview();
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }
}
