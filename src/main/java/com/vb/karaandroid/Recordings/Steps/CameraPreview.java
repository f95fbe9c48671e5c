/*
 * Shows a live camera preview on a SurfaceView, sized to its parent view and turned to match the
 * display rotation. The constructor registers the view as its own surface callback and records the
 * screen size. When the surface is created or changed, the code picks a preview size, resizes the
 * view, attaches the holder and starts the preview. refreshCamera stops the preview, swaps in a
 * camera, reapplies orientation and restarts it. changeFilterEffect cycles through the color
 * effects that setCamera collects, and stop releases the camera.
 */
package com.vb.karaandroid.Recordings.Steps;

import android.content.Context;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vb.karaandroid.Recordings.RecordingActivity;

import java.io.IOException;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder mHolder;
    private Camera mCamera;
    private RecordingActivity mActivity;
    private Camera.Size mPreviewSize;
    /**
     * Read once in the constructor from the display metrics; only screenWidth feeds the height
     * calculation.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Position in effects; setCamera resets it to 0.
     */
    int currentEffectIndex;
    List<Camera.Size> sizes;
    List<String> effects;
    private VideoRecording mFragment;
    /**
     * Last orientation in degrees passed to setDisplayOrientation; static, so it is shared by all
     * previews and readable from other classes.
     */
    public static int angle = 0;


    public CameraPreview(Context context, Camera camera, RecordingActivity activity) {
        super(context);
        mActivity = activity;
        mCamera = camera;
        mHolder = getHolder();
        mHolder.addCallback(this);
        // Push-buffer surfaces were required for camera preview on old platform versions; newer
        // versions ignore this call.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;
    }

    // Update surface size dynamically
    private void updateCameraSize() {
        // Skips resizing until a camera is set, the view is attached and the parent has been laid
        // out with a non-zero height.
        if(mCamera==null || this.getParent()==null)
            return;
        View sv = (View) this.getParent();
        int vH = sv.getHeight();
        int vW = sv.getWidth();
        if(vH<=0)
            return;

        Camera.Parameters parameter = mCamera.getParameters();
        sizes = parameter.getSupportedPreviewSizes();
        Camera.Size result = getOptimalPreviewSize(sizes,vW,vH);
        parameter.setPreviewSize(result.width, result.height);
        mCamera.setParameters(parameter);

        // Scale preserve width to ensure that screen have actually size width or less.
        float scale = (float) result.height / result.width;
        if (scale < 1) {
            scale = (float) result.width / result.height;
        }
        int h = (int) (screenWidth * scale);

        // Half the overflow becomes a negative top margin, so the preview is cropped equally at
        // top and bottom. With h = 1920 and vH = 1500, pos = 210 and the margin is -210.
        int pos = (h - vH)/2;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        lp.setMargins(0, -pos, 0, 0);
        this.setLayoutParams(lp);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, now tell the camera where to draw the preview.
        try {
            // With no camera the surface is left empty; an IOException from setPreviewDisplay is
            // only logged.
            if(mCamera!=null) {
                updateCameraSize();
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            }
        } catch (IOException e) {
            Log.d(VIEW_LOG_TAG, "Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // empty. Take care of releasing the Camera preview in your activity.
    }

    public void changeFilterEffect() {
        if(effects==null)
            return;
        Camera.Parameters parameter = mCamera.getParameters();
        currentEffectIndex++;
        if(currentEffectIndex==effects.size())
            currentEffectIndex = 0;
        parameter.setColorEffect(effects.get(currentEffectIndex));
        mCamera.setParameters(parameter);
    }

    public void refreshCamera(Camera camera) {
        // Without a surface there is nothing to attach the preview to, so the camera is left
        // unchanged.
        if (mHolder.getSurface() == null){
            // preview surface does not exist
            return;
        }
        // stop preview before making changes
        try {
            mCamera.stopPreview();
        } catch (Exception e){
            // ignore: tried to stop a non-existent preview
        }

        setCamera(camera);
        try {
            if(mCamera!=null) {
                Display display = mActivity.getWindowManager().getDefaultDisplay();
                // Each display rotation maps to a preview angle: 0 gives 90, 90 gives 0, 180 gives
                // 270, 270 gives 180, and any other value gives 90. The result is kept in the
                // static angle.
                switch (display.getRotation()) {
                    case Surface.ROTATION_0: angle = 90; break;
                    case Surface.ROTATION_90: angle = 0; break;
                    case Surface.ROTATION_180: angle = 270; break;
                    case Surface.ROTATION_270: angle = 180; break;
                    default: angle = 90; break;
                }
                mCamera.setDisplayOrientation(angle);
            }
            updateCameraSize();
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (Exception e){
            Log.d(VIEW_LOG_TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

    // Picks the last supported size whose aspect ratio matches the first one
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        // sizes must be non-empty. For [1920x1080, 640x480, 1280x720], the first ratio is 1.777;
        // 640x480 (1.333) is skipped and 1280x720 matches exactly, so it is returned.
        Camera.Size optimalSize = sizes.get(0);
        float correctscreenRatio = (float) optimalSize.width / optimalSize.height;
        for (int i = 0 ; i < sizes.size() ; i++) {
            Camera.Size size = sizes.get(i);
            float ratio = (float) size.width / size.height;
            if (ratio == correctscreenRatio) {
                optimalSize = sizes.get(i);
            }
        }
        return optimalSize;
    }



    /**
     * refreshCamera is passed the current camera, so it stops, resets the effect list and index,
     * reapplies orientation and restarts the preview at the new surface size.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if(mCamera==null)
            return;
        updateCameraSize();
        refreshCamera(mCamera);
    }

    public void setCamera(Camera camera) {
        //method to set a camera instance
        mCamera = camera;
        Camera.Parameters parameter = camera.getParameters();
        effects = parameter.getSupportedColorEffects();
        parameter.setColorEffect(Camera.Parameters.EFFECT_NONE);
        // Starting at 0 means the next changeFilterEffect applies the second supported effect.
        currentEffectIndex = 0;

    }


    public void setmFragment(VideoRecording mFragment) {
        this.mFragment = mFragment;
    }

    /**
     * Clearing mCamera makes later surface callbacks return early instead of using a released
     * camera.
     */
    public void stop() {
        if(mCamera!=null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
