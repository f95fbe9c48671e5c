/*
 * Shows a full-screen popup with no title bar, in which a cancel text runs the zoom_in_text
 * animation and an image zooms in shortly after creation. The two views share one click handler: a
 * tap on either shrinks the image to zero scale and then dismisses the dialog after a short delay,
 * so the shrink can play first. Each constructor only forwards to Dialog and keeps the given
 * context.
 */
package com.vb.karaandroid.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.vb.karaandroid.R;

public class DialogStarting extends Dialog implements View.OnClickListener {
    TextView txtCancel;
    ImageView layoutPopup;
    Context context;

    public DialogStarting(Context context) {
        super(context);
        this.context = context;
    }

    public DialogStarting(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected DialogStarting(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_popup_starting);
        // Makes the dialog window fill the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        txtCancel = (TextView) findViewById(R.id.txtCancel);
        layoutPopup = (ImageView) findViewById(R.id.layoutPopup);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in_text);
        txtCancel.startAnimation(animation);
        txtCancel.setOnClickListener(this);
        layoutPopup.setOnClickListener(this);

        // The image zoom starts 100 ms after onCreate; when it ends, the image's scale is animated
        // to exactly 1 on both axes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animationLayout = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
                layoutPopup.startAnimation(animationLayout);
                animationLayout.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        layoutPopup.animate().scaleX(1);
                        layoutPopup.animate().scaleY(1);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }, 100);
    }
    @Override
    public void onClick(View v) {
        if (v == txtCancel) {

        }
        // Any click, on the text or the image, shrinks the image on both axes; dismiss waits 250
        // ms so the shrink can be seen first.
        layoutPopup.animate().scaleY(0);
        layoutPopup.animate().scaleX(0);
        //Cancel dialog

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 250);
    }
}
