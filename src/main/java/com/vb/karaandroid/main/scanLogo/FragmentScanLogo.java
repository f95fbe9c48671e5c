/*
 * Shows a live camera preview, takes a photo when the host activity's main button is pressed, and
 * sends a scaled, Base64-encoded copy to a server-side label scan. onCreateView opens and
 * configures the camera through prepareCamera and registers the fragment as the surface callback.
 * After that, surfaceCreated, surfaceChanged and surfaceDestroyed reopen, restart and release that
 * same camera1 as the surface comes and goes. A capture flows through the JPEG picture callback
 * into doScanLogoOnServer, whose result goes back to the activity through updateScanStatus. The
 * host must be a MainScanActivity, since several methods cast getActivity() to it.
 */
package com.vb.karaandroid.main.scanLogo;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vb.karaandroid.ConnectData.Service;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.callback.ScanCallback;
import com.vb.karaandroid.main.FragmentMain;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentScanLogo extends Fragment implements SurfaceHolder.Callback, View.OnTouchListener {

    public static FragmentScanLogo newInstance() {
        FragmentScanLogo f = new FragmentScanLogo();

        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_logo, container, false);
        Typeface pageFont = Typeface.createFromAsset(getActivity().getAssets(), "font/Pepsi-Sofia-Pro-Semi-Bold.otf");
        overlay = (FrameLayout) view.findViewById(R.id.layout_overlay);
        txtSuccess = (TextView) view.findViewById(R.id.txtSuccess);
        txtSuccess.setTypeface(pageFont);
        // Reads the activity's remaining count, so the fresh instance created after each
        // successful scan shows how many are left; for example, 3 requested with one done gives 2.
        int numScanRequest = ((MainScanActivity) getActivity()).getNumScanRequest();
        txtSuccess.setText("Scan " + numScanRequest + " icon pepsi \u0111\u1ec3 m\u1edf kho\u00e1 b\u00e0i h\u00e1t");
        layout_camera = (LinearLayout) view.findViewById(R.id.layout_camera);
        getActivity().getWindow().setFormat(PixelFormat.UNKNOWN);
        surfaceView = new SurfaceView(getActivity());
        surfaceView = (SurfaceView) view.findViewById(R.id.surfaceViewMain);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The flag is static and may still be true from an earlier instance, so it is cleared
        // first; otherwise prepareCamera would skip opening this instance's camera.
        previewing = false;
        prepareCamera();
        return view;
    }

    /**
     * Opens the camera, picks a preview size and focus mode, binds the preview to the surface and
     * starts it, but only when no preview is running. Any failure, such as Camera.open failing or
     * an empty size list, is printed and leaves previewing false.
     */
    public void prepareCamera() {
        if (!previewing) {
            try {
                camera1 = Camera.open();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (camera1 != null) {
                try {

                    cameraSizeList = camera1.getParameters().getSupportedPreviewSizes();
                    Camera.Size cs = getCameraSize();
                    Camera.Parameters params = camera1.getParameters();
                    params.setPreviewSize(cs.width, cs.height);
                    // Continuous-video focus is preferred; when it is unsupported, focus is fixed,
                    // which is the case onTouch handles by setting a focus area before
                    // autofocusing.
                    if (params.getSupportedFocusModes().contains(
                            Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    } else {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                    }
                    camera1.setParameters(params);
                    surfaceView.getHolder().setFixedSize(cs.width, cs.height);
                    surfaceHolder = surfaceView.getHolder();
                    // Registering here hands later camera restarts and releases to the surface
                    // callbacks; a failure earlier in this block leaves them unregistered.
                    surfaceHolder.addCallback(this);
                    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                    surfaceView.setOnTouchListener(this);
                    camera1.setDisplayOrientation(90);
                    camera1.setPreviewDisplay(surfaceHolder);
                    camera1.startPreview();
                    previewing = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Disables the main button so another press cannot start a second capture while this one runs.
     * The server callback re-enables it, or the catch below does if takePicture throws.
     */
    public void onClickCaptureButton(){
        if(camera1!= null){
            try {
                ((MainScanActivity) getActivity()).setMainButtonEnable(false);
                camera1.takePicture(myShutterCallback,
                        myPictureCallback_RAW, myPictureCallback_JPG);
            }
            catch (Exception e){
                ((MainScanActivity) getActivity()).setMainButtonEnable(true);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera1 == null) {
            try {
                camera1 = Camera.open();
                Camera.Size cs = getCameraSize();
                Camera.Parameters params = camera1.getParameters();
                params.setPreviewSize(cs.width, cs.height);
                camera1.setParameters(params);
                camera1.setDisplayOrientation(90);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (previewing){
            camera1.stopPreview();
            previewing = false;
        }

        if (camera1 != null){
            try {
                Camera.Parameters params = camera1.getParameters();
                if (params.getSupportedFocusModes().contains(
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                } else {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                }
                camera1.setParameters(params);
                camera1.setPreviewDisplay(surfaceHolder);
                camera1.startPreview();
                previewing = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private void openCamera(){
        getActivity().getWindow().setFormat(PixelFormat.UNKNOWN);
        surfaceView = new SurfaceView(getActivity());
        surfaceView = (SurfaceView) FragmentMain.view.findViewById(R.id.surfaceViewMain);

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        if (!previewing){
            camera1 = Camera.open();
            if (camera1 != null){
                try {
                    camera1.setDisplayOrientation(90);

                    camera1.setPreviewDisplay(surfaceHolder);
                    camera1.startPreview();
                    previewing = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainScanActivity) getActivity()).wakeLock.acquire();
    }

    @Override
    public void onDestroy() {
        // Also clears the shared previewing flag, so the next instance's prepareCamera opens a
        // camera.
        super.onDestroy();
        ((MainScanActivity) getActivity()).wakeLock.release();
        if (camera1 != null) {
            camera1.stopPreview();
            camera1.release();
            camera1 = null;
            previewing = false;
        }
    }

    /**
     * Picks the supported preview size whose height-to-width ratio is closest to the camera
     * layout's height over the surface's width; the 0.8 factors cancel. With more than two
     * entries, a later size replaces the current one only if strictly closer, so ties keep the
     * earlier one. With one or two entries, the first is used. Example: a view ratio of 1.5 with
     * sizes 1280x720, 640x480 and 1920x1080 gives ratios 0.5625, 0.75 and 0.5625, and diffs
     * 0.9375, 0.75 and 0.9375, so 640x480 wins. An empty list makes get(0) throw.
     */
    private Camera.Size getCameraSize(){
        double viewRatio = ((double)layout_camera.getHeight()*0.8)/((double)surfaceView.getWidth()*0.8);
        Camera.Size size;
        if (cameraSizeList.size() > 2){
            size = cameraSizeList.get(0);
            // This is floating-point division, so a 720x1280 size gives 0.5625.
            double ratioSize = (double) size.height / size.width;

            for (int i = 1; i < cameraSizeList.size(); i++ ){
                double ratioTemp = (double) cameraSizeList.get(i).height / cameraSizeList.get(i).width;
                double diff = Math.abs(ratioSize - viewRatio);
                double diffTemp = Math.abs(ratioTemp - viewRatio);
                if (diff > diffTemp){
                    size = cameraSizeList.get(i);
                    ratioSize = (double) size.height / size.width;
                }
            }
        }
        else {
            size = cameraSizeList.get(0);
        }

        return size;
    }

    /**
     * Releasing the camera here means a surface that is destroyed and recreated comes back without
     * a camera. surfaceCreated then opens it again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera1 != null){
            camera1.stopPreview();
            camera1.release();
            camera1 = null;
            previewing = false;
        }
    }

    /**
     * Called by the activity when it returns to the scan page, to restore the instruction text and
     * make sure it is visible.
     */
    public void showStatusText(String content){
        txtSuccess.setText(content);
        txtSuccess.setVisibility(View.VISIBLE);
    }

    Camera.ShutterCallback myShutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
        }
    };

    Camera.PictureCallback myPictureCallback_RAW = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] arg0, Camera arg1) {

        }
    };

    /**
     * Decodes the JPEG bytes and takes the full frame with no matrix, so no rotation is applied,
     * before handing it to the server scan.
     */
    Camera.PictureCallback myPictureCallback_JPG = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] arg0, Camera arg1) {
            Bitmap bitmapPicture = BitmapFactory.decodeByteArray(arg0, 0, arg0.length);
            Bitmap correctBmp = Bitmap.createBitmap(bitmapPicture, 0, 0, bitmapPicture.getWidth(), bitmapPicture.getHeight(), null, true);
            doScanLogoOnServer(correctBmp);
        }
    };

    /**
     * Shows a loading indicator while the scan runs, and its callback re-enables the main button
     * that onClickCaptureButton disabled. Success shows the overlay for one second before
     * reporting; failure reports at once so the activity can count it.
     */
    void doScanLogoOnServer(Bitmap image){
        Bitmap scaledBitmap = Util.getInstance().scaleDown(image, 175, false);
        String base64Image = Util.getInstance().convertBitmapToBase64(scaledBitmap);
        Util.getInstance().showLoading(getActivity());
        Service.getInstance().scanLabel(getActivity(), base64Image, new ScanCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                Util.getInstance().stopLoading();
                // show success overlay
                overlay.setVisibility(View.VISIBLE);
                txtSuccess.setText("Scan th\u00e0nh c\u00f4ng !");
                Handler handler = new Handler();
                // Errors are ignored because the fragment may already be detached, which leaves
                // getActivity() null.
                try {
                    ((MainScanActivity) getActivity()).setMainButtonEnable(true);
                }
                catch (Exception e){

                }

                // After 1000 ms the activity is told of the success, which either finishes it or
                // replaces this fragment. The null check skips that step if the fragment was
                // detached in the meantime, but the overlay is still hidden.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (getActivity() != null) {
                            ((MainScanActivity) getActivity()).updateScanStatus(true);
                        }
                        overlay.setVisibility(View.GONE);
                    }
                },1000);
            }

            @Override
            public void onFail(String message) {
                Util.getInstance().stopLoading();
                ((MainScanActivity) getActivity()).setMainButtonEnable(true);
                ((MainScanActivity) getActivity()).updateScanStatus(false);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Log.d("down","focusing now");
            if(camera1 != null) {
                Camera.Parameters parameters = camera1.getParameters();
                if (!parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    int X = v.getWidth() / 2;
                    int Y = v.getHeight() / 2;
                    int height = 20;
                    int width = 20;
                    // This is the focus weight, and 1000 is the maximum Camera.Area accepts. The
                    // rect is mapped from view pixels to the camera's -1000..1000 coordinates.
                    int size = 1000;
                    // For a 1080-pixel-wide view, X is 540, so left is 520*2000/1080-1000 =
                    // 962-1000 = -38 and right is 560*2000/1080-1000 = 1037-1000 = 37 under
                    // integer division, a box about 75 units wide around the centre.
                    int left = (X - width) * 2000 / v.getWidth() - 1000;
                    int top = (Y - height) * 2000 / v.getHeight() - 1000;
                    int right = (X + width) * 2000 / v.getWidth() - 1000;
                    int bottom = (Y + height) * 2000 / v.getHeight() - 1000;
                    camera1.cancelAutoFocus();
                    if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
                    }
                    Rect targetFocusRect = new Rect(left, top, right, bottom);
                    final List<Camera.Area> focusList = new ArrayList<Camera.Area>();
                    Camera.Area focusArea = new Camera.Area(targetFocusRect, size);
                    focusList.add(focusArea);
                    parameters.setFocusAreas(focusList);
                    camera1.setParameters(parameters);
                }
                camera1.autoFocus(null);
            }
        }
        return true;
    }

    /**
     * Static, so one value is shared by every instance; prepareCamera and surfaceChanged set it
     * after starting a preview, and the release paths in this class clear it.
     */
    public static boolean previewing = false;
    /**
     * Public because MainScanActivity.doFinishScan stops, releases and clears it directly; null
     * means no camera is held.
     */
    public Camera camera1;
    LinearLayout layout_camera;
    boolean meteringAreaSupported;
    float focusAreaSize = 210;
    SurfaceHolder surfaceHolder;
    SurfaceView surfaceView;

    TextView txtSuccess;

    FrameLayout overlay;

    List<Camera.Size> cameraSizeList = new ArrayList<>();
}
