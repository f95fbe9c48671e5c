/*
 * Runs the scan flow for one song: the user scans the requested number of icons, or types a tag
 * line after the third failed scan, before the song's position and id go back to the caller.
 * changePage swaps the scan and tag-line fragments into the content area, while isScanning and
 * inputTagLine decide what the shared main and back buttons do. The fragments call back into
 * updateScanStatus, setMainButtonEnable, setMainButton and gotoInputTagLine. doFinishScan releases
 * the scan fragment's camera and ends with RESULT_OK or RESULT_CANCELED.
 */
package com.vb.karaandroid.main.scanLogo;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.main.songBook.SongBookPopup;

public class MainScanActivity extends AppCompatActivity implements View.OnClickListener {

    public PowerManager.WakeLock wakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_scan_logo);

        AppsFlyerLib.getInstance().sendDeepLinkData(this);

        Bundle bundle = getIntent().getExtras();
        // Missing extras default to one scan, position 0 and an empty song id; position and id are
        // only passed back in the result.
        numScanRequest = bundle.getInt("scanRequest", 1);
        songPosition = bundle.getInt("position", 0);
        songId = bundle.getString("songId", "");

        Typeface pageFont = Typeface.createFromAsset(getAssets(), "font/Pepsi-Sofia-Pro-Semi-Bold.otf");

        backButtonText = (TextView) findViewById(R.id.txtBack);
        backButtonText.setTypeface(pageFont);

        backButton = (LinearLayout) findViewById(R.id.backButton);
        mainButton = (ImageView) findViewById(R.id.imgMainButton);
        mainContainer = (LinearLayout) findViewById(R.id.main_content);

        fragmentScan = FragmentScanLogo.newInstance();

        mainButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        isScanning = true;
        changePage(fragmentScan);

        if (Util.getInstance().getShowSongBookPopup()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SongBookPopup popup = new SongBookPopup(MainScanActivity.this, android.R.style.Theme_Translucent);
                    popup.show();
                }
            }, 300);
        }

        // If creating the wake lock fails, the error is logged and wakeLock stays null.
        try {
            PowerManager pm = (PowerManager) getBaseContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        } catch (Exception e) {
            Log.e("Install wake lock : ", e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mainButton) {
            if (isScanning) {
                fragmentScan.onClickCaptureButton();
            } else {
                if (!inputTagLine) {
                    fragmentTagLine.doCheckTagLine();
                } else {
                    doFinishScan(true);
                }
            }
        } else if (v == backButton) {
            if (isScanning) {
                doFinishScan(false);
            } else {
                isScanning = true;
                mainButton.setImageDrawable(getResources().getDrawable(R.drawable.scan_button));
                changePage(fragmentScan);
                fragmentScan.showStatusText("Scan " + numScanRequest + " icon pepsi \u0111\u1ec3 m\u1edf kho\u00e1 b\u00e0i h\u00e1t");
            }
        }
    }

    int scanCount;
    int scanFailCount;

    /**
     * A new fragment each time clears any earlier entry, and resetting inputTagLine makes the main
     * button check again rather than finish.
     */
    public void gotoInputTagLine() {
        isScanning = false;
        fragmentTagLine = FragmentTagLine.newInstance();
        inputTagLine = false;
        changePage(fragmentTagLine);
    }

    /**
     * Releases the scan fragment's camera before finishing. Both outcomes return the song position
     * and id and differ only in the result code.
     */
    public void doFinishScan(boolean status) {
        if (fragmentScan.camera1 != null) {
            fragmentScan.camera1.stopPreview();
            fragmentScan.camera1.release();
            fragmentScan.camera1 = null;
        }

        if (status) {
            Intent i = new Intent();
            i.putExtra("position", songPosition);
            i.putExtra("songId", songId);
            setResult(RESULT_OK, i);
            try {
                if (camera1 != null) {
                    camera1.stopPreview();
                    camera1.release();
                }
            } catch (Exception e) {
            }

            finish();
        } else {
            Intent i = new Intent();
            i.putExtra("position", songPosition);
            i.putExtra("songId", songId);
            setResult(RESULT_CANCELED, i);
            try {
                if (camera1 != null) {
                    camera1.stopPreview();
                    camera1.release();
                }
            } catch (Exception e) {
            }
            finish();
        }
    }

    /**
     * On success, decrements the remaining count and finishes at zero; otherwise it loads a fresh
     * scan fragment, whose text shows the new count. With 3 requested, two successes leave 1 and a
     * third finishes. Failures are counted across the session, since success does not reset the
     * counter. The first two show a retry dialog that reloads the scan page; the third (count 3 >
     * 2) leads to the tag-line page and resets the count when OK is pressed.
     */
    public void updateScanStatus(boolean status) {
        if (status) {
            numScanRequest--;
            if (numScanRequest == 0) {
                doFinishScan(true);
            } else {
                fragmentScan = FragmentScanLogo.newInstance();
                changePage(fragmentScan);
            }
        } else {
            scanFailCount++;
            if (scanFailCount > 2) {
                new AlertDialog.Builder(this)
                        .setTitle("Scan th\u1ea5t b\u1ea1i !")
                        .setMessage("B\u1ea1n \u0111\u00e3 scan th\u1ea5t b\u1ea1i 3 l\u1ea7n vui l\u00f2ng nh\u1eadp tag line !")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                gotoInputTagLine();
                                scanFailCount = 0;
                            }
                        }).show();
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("Scan th\u1ea5t b\u1ea1i !")
                        .setMessage("B\u1ea1n \u0111\u00e3 scan th\u1ea5t b\u1ea1i !")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                fragmentScan = FragmentScanLogo.newInstance();
                                changePage(fragmentScan);
                            }
                        }).show();
            }
        }
    }

    /**
     * Exceptions are swallowed so the fragments' callbacks can call this without checks.
     */
    public void setMainButtonEnable(boolean status) {
        try {
            mainButton.setEnabled(status);
        } catch (Exception e) {

        }
    }

    public int getNumScanRequest() {
        return numScanRequest;
    }

    public void setMainButton(int iconId) {
        mainButton.setImageDrawable(getResources().getDrawable(iconId));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (isScanning) {
            doFinishScan(false);
        } else {
            isScanning = true;
            mainButton.setImageDrawable(getResources().getDrawable(R.drawable.scan_button));
            changePage(fragmentScan);
            fragmentScan.showStatusText("Scan " + numScanRequest + " icon pepsi \u0111\u1ec3 m\u1edf kho\u00e1 b\u00e0i h\u00e1t");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (camera1 != null) {
                camera1.stopPreview();
                camera1.release();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each switch adds a back-stack entry. The commit is asynchronous, so the new fragment's views
     * exist only after the transaction runs, not when this returns.
     */
    void changePage(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.layout_content, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    LinearLayout backButton;
    TextView backButtonText;
    LinearLayout mainContainer;
    ImageView mainButton;
    /**
     * True while the scan page is shown; decides what the main and back buttons do.
     */
    boolean isScanning;

    int numScanRequest;
    int songPosition;
    String songId;

    public Camera camera1;
    /**
     * Set to true by FragmentTagLine after a correct entry, and reset by gotoInputTagLine.
     */
    public boolean inputTagLine;

    FragmentScanLogo fragmentScan;
    FragmentTagLine fragmentTagLine;
}
