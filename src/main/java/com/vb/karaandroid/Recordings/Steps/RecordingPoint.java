/*
 * Final step after a take: shows the user's avatar over an animated background, computes a score,
 * stores it on the song, then moves on to RecordingChangeSound. initializeView calls
 * initializeVariable, which reads sec and duration from RecordingActivity, picks a GIF, wires the
 * action dialog's buttons and derives the point. It then starts a four-second countdown. A tap on
 * the main view or the end of the countdown switches to the next fragment. The shared isChanged
 * flag stops the countdown from switching again after a tap.
 */
package com.vb.karaandroid.Recordings.Steps;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.vb.karaandroid.BaseRecordingFragment;
import com.vb.karaandroid.CustomView.TextViewPlus;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Recordings.RecordingActivity;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.myInterface.MediaPlayerListener;
import com.vb.karaandroid.object.SongObject;
import com.vb.karaandroid.object.User;
import com.vb.karaandroid.thirdParty.VerticalSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Timer;

public class RecordingPoint extends BaseRecordingFragment implements View.OnClickListener, MediaPlayerListener {
    FrameLayout frmLyric;
    TextViewPlus txtVolumn, txtHelp, txtChangeSound;
    VerticalSeekBar vsb;
    public SongObject aSong;
    RecordingActivity recordingActivity = null;
    Context context;

    ImageView imgBackground;

    Dialog dlActions;

    Button btnRestart, btnQuit, btnSave, btnContinue;

    Timer t;
    /**
     * Both values are copied from RecordingActivity in initializeVariable and drive the score;
     * either one being zero selects the fallback score range.
     */
    int sec = 0, duration = 0;

    ImageView avatar;
    int icrNumber;

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_recording_solo_point;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initializeVariable() {
        avatar = (ImageView) myView().findViewById(R.id.imgAvatar);
        User user = User.getCurrentUser(getActivity());
        Util.getInstance().setImage(context, user.getAvatarUrl(), avatar);

        recordingActivity = (RecordingActivity)getActivity();
        // Hides the activity header so this screen shows without it.
        recordingActivity.setHeaderVisibility(View.GONE);

        recordingActivity.setRightTitleText("");

        sec = recordingActivity.sec;
        duration = recordingActivity.duration;

        // The dialog is built once and reused, and its four buttons live inside it, so they are
        // found through the dialog rather than through myView.
        dlActions = new Dialog(getContext(), R.style.Theme_D1NoTitleDim);
        dlActions.setContentView(R.layout.dialog_record_action);
        dlActions.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dlActions.setCanceledOnTouchOutside(true);

        FrameLayout rl = (FrameLayout) myView().findViewById(R.id.rlMainView);

        imgBackground = (ImageView) myView().findViewById(R.id.imgBackground);
        // The composer is lowercased, so matching against the lowercase names ignores case. Each
        // known composer has three GIFs, and any other composer falls back to the combined list of
        // twelve.
        String singer = recordingActivity.getSong().getComposer().toLowerCase();
        List<Integer> singerGif = new ArrayList<>();
        if (singer.equals("đông nhi")) {
            singerGif = Arrays.asList(R.drawable.gif_dn_1, R.drawable.gif_dn_2, R.drawable.gif_dn_3);
        } else if (singer.equals("isaac")) {
            singerGif = Arrays.asList(R.drawable.gif_is_1, R.drawable.gif_is_2, R.drawable.gif_is_3);
        } else if (singer.equals("monstar")) {
            singerGif = Arrays.asList(R.drawable.gif_ms_1, R.drawable.gif_ms_2, R.drawable.gif_ms_3);
        } else if (singer.equals("noo phước thịnh")) {
            singerGif = Arrays.asList(R.drawable.gif_no_1, R.drawable.gif_no_2, R.drawable.gif_no_3);
        }
        if(singerGif.size() > 0) {
            Random ran = new Random();
            // Loads a randomly chosen entry of the composer's list into the background as an
            // animated GIF.
            Glide.with(getActivity()).load(singerGif.get(ran.nextInt(singerGif.size()-1) + 1)).asGif().into(imgBackground);
        } else {
            Random ran = new Random();
            int[] gifList = {R.drawable.gif_ms_1, R.drawable.gif_ms_2, R.drawable.gif_ms_3,
                    R.drawable.gif_no_1, R.drawable.gif_no_2, R.drawable.gif_no_3,
                    R.drawable.gif_dn_1, R.drawable.gif_dn_2, R.drawable.gif_dn_3,
                    R.drawable.gif_is_1, R.drawable.gif_is_2, R.drawable.gif_is_3};
            // Same random load, drawn from the combined list for composers that have no list of
            // their own.
            Glide.with(getActivity()).load(gifList[ran.nextInt(gifList.length-1) + 1]).asGif().into(imgBackground);
        }

        btnRestart = (Button)dlActions.findViewById(R.id.btnRestart);
        btnRestart.setOnClickListener(this);

        btnQuit = (Button)dlActions.findViewById(R.id.btnQuit);
        btnQuit.setOnClickListener(this);

        btnSave = (Button)dlActions.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);

        btnContinue = (Button)dlActions.findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(this);

        // The score comes from rate = duration / sec (integer division) and remainder = sec /
        // (duration % sec), with remainder set to 1 when the division is exact. When rate is 0
        // (sec greater than duration), no branch matches and the score stays 40.
        Random random = new Random();
        int temp = 40;
        if(sec > 0 && duration > 0) {
            int rate = duration / sec;
            int remainder = (duration % sec == 0) ? 1 : (sec / (duration % sec));
            // For example, sec 50 and duration 200 give rate 4, so the score is 20..29. Sec 60 and
            // duration 200 give rate 3, so it is 20..59.
            if (rate >= 4) {
                temp = random.nextInt(10) + 20;
            } else if (rate == 3) {
                temp = random.nextInt(40) + 20;
            } else if (rate == 2 && remainder > 2) {
                temp = random.nextInt(15) + 60;
            } else if (rate == 2 && remainder <= 2) {
                temp = random.nextInt(10) + 75;
            } else if (rate == 1) {
                temp = random.nextInt(15) + 85;
            }
        } else {
            // Without both values, the score is 60..99.
            temp = random.nextInt(40) + 60;
        }

        final int point = temp;
        SongObject song = ((RecordingActivity)getActivity()).getSong();
        // The score is kept on the song object that the activity returns, where other code using
        // that object can read it.
        song.setPoint(point);

        // Reset before the listener is set and before initializeView starts the countdown, so the
        // new countdown does not see the flag from an earlier visit.
        isChanged = false;
        Util.getInstance().stopLoading();
        // Tapping anywhere on the main view skips the wait. The flag it sets stops the countdown
        // from switching fragments a second time.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChanged = true;
                ((RecordingActivity)getActivity()).changeFragment(new RecordingChangeSound(), true);
            }
        });
    }

    boolean isChanged;
    @Override
    protected void initializeView() {
        context = getContext();
        initializeVariable();

        // Runs 4000 ms with 1000 ms ticks; only onFinish acts, and only if no tap has already
        // switched fragments.
        new CountDownTimer(4000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (!isChanged) {
                    recordingActivity.changeFragment(new RecordingChangeSound(), true);
                }
            }
        }.start();
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        return new ActionBar[0];
    }

    @Override
    protected void onClickBack() {
        // Back closes the whole recording activity instead of popping a fragment.
        getActivity().finish();
    }

    @Override
    public void onCompleteMedia() {

    }

    @Override
    public void onClick(View v) {
        if(v == txtHelp){
            // Full-screen guide dialog; tapping its content view dismisses it.
            final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(R.layout.dialog_guide);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

            RelativeLayout rl=(RelativeLayout) dialog.findViewById(R.id.rlHelpView);
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        else if(v == txtVolumn){
            // Small dialog 100 pixels wide, pinned to the bottom right. Its window attributes are
            // set before the content view and before show.
            Dialog dialog = new Dialog(getContext());
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = 100;
            wlp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            window.setAttributes(wlp);
            dialog.setContentView(R.layout.dialog_volumn_bar);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
        else if(v == txtChangeSound) {
            dlActions.show();
        }
        else if(v == btnContinue) {
            dlActions.dismiss();
        }
        else if(v == btnQuit) {
            // finish runs in finally, so the activity closes even if dismissing the dialog throws.
            try {
                dlActions.dismiss();
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                getActivity().finish();
            }
        }
        else if(v == btnRestart) {
            dlActions.dismiss();

            // Restart dismisses the dialog first, then switches to RecordingStart through this
            // fragment's own changeFragment.
            changeFragment(new RecordingStart(), true);
        }
        else if(v == btnSave) {
            // Save leads to the same next screen, RecordingChangeSound, that the countdown and the
            // main-view tap open.
            dlActions.dismiss();

            ((RecordingActivity)getActivity()).changeFragment(new RecordingChangeSound(), true);
        }
    }

    @Override
    public void onChange(StatusMedia statusMedia) {

    }

    public Context getApplicationContext() {
        // Returns the fragment's host context from getContext, not the application object.
        return (getContext());
    }
}
