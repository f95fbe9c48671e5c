/*
 * A full-screen dialog showing the current user's point breakdown, with a toggle between weekly
 * and all-time figures. onCreate inflates the layout and starts the avatar and info blocks at zero
 * scale. It starts GetMyRank to fill the rank and GetProfile, whose success calls setPoint, then
 * plays zoom_in and scales both blocks to full size when it ends. setPoint reads the cached
 * current user and chooses fields by isWeek. Every click ends in setPoint, after either flipping
 * isWeek or, for the background, shrinking the blocks and dismissing after 250 ms.
 */
package com.vb.karaandroid.pepsipoints;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vb.karaandroid.ConnectData.GetMyRank;
import com.vb.karaandroid.ConnectData.GetProfile;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.object.User;

public class PopUpMyPoint extends Dialog implements View.OnClickListener {
    /**
     * Set only by the (Activity, int) constructor. onCreate and setPoint both use it, so the other
     * constructors leave it null.
     */
    private Activity activity;
    TextView txtTotalPoint, txtKaraPoint, txtInvitePoint, txtLikePoint, txtScanPoint, txtPlayPoint,txtMyRank,txtWeekPoint,txtMonthPoints;
    /**
     * Starts in weekly mode. The week and month labels switch it in onClick.
     */
    boolean isWeek = true;
    RelativeLayout  layoutAvatar;
    LinearLayout layoutBackground,layoutInfo;
    public PopUpMyPoint(Activity context, int i) {
        super(context, i);
        this.activity = context;
    }

    public PopUpMyPoint(Context context) {
        super(context);
    }

    protected PopUpMyPoint(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(getWindow().FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_my_point);
        // Called after setContentView so the dialog window fills the screen in both directions.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        ImageView imgAvatar = (ImageView) findViewById(R.id.imgAvatar);
        txtTotalPoint = (TextView) findViewById(R.id.txtTotalPoint);
        txtKaraPoint = (TextView) findViewById(R.id.txtKaraPoint);
        txtInvitePoint = (TextView) findViewById(R.id.txtInvitePoint);
        txtLikePoint = (TextView) findViewById(R.id.txtLikePoint);
        txtScanPoint = (TextView) findViewById(R.id.txtScanPoint);
        txtPlayPoint = (TextView) findViewById(R.id.txtPlayPoint);
        txtMyRank = (TextView)findViewById(R.id.txtMyRank);
        txtWeekPoint = (TextView)findViewById(R.id.txtWeekPoint);
        txtMonthPoints = (TextView)findViewById(R.id.txtMonthPoints);
        Util.getInstance().setImage(getContext(), User.getCurrentUser(getContext()).getAvatarUrl(), imgAvatar);

        layoutBackground = (LinearLayout) findViewById(R.id.layoutBackground);
        layoutAvatar = (RelativeLayout)findViewById(R.id.relativeAvatar);
        // Zero scale hides the avatar and info blocks until the zoom animation ends and scales
        // them up.
        layoutAvatar.setScaleX(0);
        layoutAvatar.setScaleY(0);

        layoutInfo = (LinearLayout) findViewById(R.id.layoutInfo);
        layoutInfo.setScaleX(0);
        layoutInfo.setScaleY(0);

        String apiUrl = "http://points-api.example/v2/user/rank";
        new GetMyRank(getContext(),apiUrl){
            @Override
            public void onDone(int MyRank) {
                // The rank is written as text. On failure the field keeps whatever the layout
                // shows.
                txtMyRank.setText(""+MyRank);
            }

            @Override
            public void onFail(String error) {

            }
        }.run();

        new GetProfile(getContext(), "http://points-api.example/v2/user/profile") {
            @Override
            public void onSuccess(User user) {
                // The user passed in is not used. setPoint reads User.getCurrentUser again, so the
                // figures shown are whatever that returns after the fetch. Until then, or if the
                // fetch fails, the point fields stay at their layout values until a click.
                setPoint();
            }

            @Override
            public void onFail(String error) {
                Log.d("dialog", error);
            }
        }.run();

        Animation animationLayout = AnimationUtils.loadAnimation(activity, R.anim.zoom_in);
        animationLayout.setAnimationListener(new Animation.AnimationListener() {
            @Override    public void onAnimationStart(Animation animation) {
                Log.d("popup", "onAnimationStart");
            }
            // Grows both blocks to scale 1 with ViewPropertyAnimator, after the view animation has
            // finished.
            @Override    public void onAnimationEnd(Animation animation) {
                Log.d("popup", "onAnimationEnd");
                layoutInfo.animate().scaleX(1);
                layoutInfo.animate().scaleY(1);
                layoutAvatar.animate().scaleX(1);
                layoutAvatar.animate().scaleY(1);

            }
            @Override    public void onAnimationRepeat(Animation animation) {
                Log.d("popup", "onAnimationRepeat");
            }
        });

        // The same Animation instance, with its listener, drives both blocks.
        layoutInfo.startAnimation(animationLayout);
        layoutAvatar.startAnimation(animationLayout);

        txtWeekPoint.setOnClickListener(this);
        txtMonthPoints.setOnClickListener(this);
        layoutBackground.setOnClickListener(this);

    }

    /**
     * Week mode colours the week label yellow and shows getPepsiPoints as the total with the
     * week-only scan, invite, sing and social values. All-time mode swaps the colours and shows
     * getTotalPoints with the overall values.
     */
    private void setPoint() {
        User user = User.getCurrentUser(activity);
        if (isWeek) {
            txtWeekPoint.setTextColor(getContext().getResources().getColor(R.color.yellow));
            txtMonthPoints.setTextColor(getContext().getResources().getColor(R.color.black));
            txtTotalPoint.setText("" + user.getPepsiPoints());
            txtScanPoint.setText("" + user.getWeekScanPoints());
        } else {
            txtWeekPoint.setTextColor(getContext().getResources().getColor(R.color.black));
            txtMonthPoints.setTextColor(getContext().getResources().getColor(R.color.yellow));
            txtTotalPoint.setText("" + user.getTotalPoints());
            txtScanPoint.setText("" + user.getScanPoints());
        }

        txtInvitePoint.setText(isWeek ? "" + user.getWeekInvitePoints() : "" + user.getInvitePoints());
        txtKaraPoint.setText(isWeek ? "" + user.getWeekSingPoints() : "" + user.getSingPoints());
        txtLikePoint.setText(isWeek ? "" + user.getWeekSocialPoints() : "" + user.getSocialPoints());
        // Play points are the same in both modes.
        txtPlayPoint.setText("" + user.getPlayPoints());

    }

    /**
     * A background tap shrinks both blocks to zero and dismisses after 250 ms, so the shrink can
     * be seen before the dialog closes. Every branch, including an unknown view, still runs
     * setPoint at the end.
     */
    @Override    public void onClick(View view) {
        if (view == txtWeekPoint) {
            isWeek = true;
        } else if (view == layoutBackground) {
            layoutInfo.animate().scaleX(0);
            layoutInfo.animate().scaleY(0);
            layoutAvatar.animate().scaleX(0);
            layoutAvatar.animate().scaleY(0);
            Handler handle = new Handler();
            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PopUpMyPoint.this.dismiss();
                }
            }, 250);

        } else if (view == txtMonthPoints) {
            isWeek = false;
        }
        setPoint();
    }
}
