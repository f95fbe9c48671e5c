/*
 * Shows the intro screen with three entry buttons (sign up, log in, invite code) over chat icons
 * that fly across a band of the layout. On each resume, addView queues one ImageView per icon with
 * staggered random delays. Each icon then loops through a move, a scale-up, a fade-in and a
 * rocking rotation, and restarts after a random pause. The shared isPause flag stops these loops
 * from restarting while the fragment is paused. Resume hides the activity's inClue view, and a tap
 * on any of the buttons shows it again.
 */
package com.vb.karaandroid.Login;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vb.karaandroid.BaseActivity;
import com.vb.karaandroid.BaseLoginFragment;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.signup.FragmentSignUp;
import com.vb.karaandroid.thirdParty.Common;
import com.vb.karaandroid.thirdParty.IconChat;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FragmentIntro extends BaseLoginFragment implements View.OnClickListener {

    ImageView btnLogin;
    ImageView btnConnect;
    RelativeLayout relative;
    Handler handler = new Handler();
    List<Drawable> listIcon = new ArrayList<>();
    /**
     * widthView is how far each icon travels to the right, heightView is the height of the band it
     * can rise through, and widthImage is the side of each square icon, all in pixels.
     */
    int widthView,heightView,widthImage;
    ImageView imgInvite;
    int count = 0;
    Random random = new Random();

    // Re-adds the flying icons every 300ms once posted
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            addView();
            handler.postDelayed(this, 300);
        }
    };

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_intro;
    }

    @Override
    protected void initializeView() {
        // nextInt(10) gives 0 to 9, so the first icon waits 0 to 900 ms in steps of 100.
        timeDelay = random.nextInt(10) * 100;
        btnConnect= (ImageView) myView().findViewById(R.id.btnConnect);
        btnLogin = (ImageView) myView().findViewById(R.id.btnLogin);
        relative = (RelativeLayout) myView().findViewById(R.id.relative);
        imgInvite = (ImageView) myView().findViewById(R.id.imgInvite);

        heightView = (int) (getActivity().getResources().getDimension(R.dimen.size_190dp));
        // If WIDTH_SCREEN is 1080 and 80dp resolves to 240px, each icon moves 840px to the right.
        widthView = (int) (Common.WIDTH_SCREEN - getActivity().getResources().getDimension(R.dimen.size_80dp));
        widthImage = (int) (getActivity().getResources().getDimension(R.dimen.size_30dp));

        listIcon = new IconChat().getFlyIconWithBoder(getActivity());

        btnLogin.setOnClickListener(this);
        btnConnect.setOnClickListener(this);
        imgInvite.setOnClickListener(this);

    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        return new ActionBar[]{};
    }

    @Override
    public void onClick(View v) {
        if(v == btnConnect){
            changeFragment(new FragmentSignUp(),true);
        }else if(v == btnLogin){
            changeFragment(new FragmentLogin(),true);
        }else if(v== imgInvite){
            changeFragment(new FragmentInputInvite(),true);
        }
        ((BaseActivity)getActivity()).inClue.setVisibility(View.VISIBLE);
    }

    /**
     * Read by every animation listener; while true, no rotation or move loop starts again.
     */
    boolean isPause;
    @Override
    protected void resume() {
        super.resume();
        isPause = false;
        // Clears the pause flag before queuing icons so that the new loops can run; views added on
        // earlier resumes are not removed here.
        addView();

        ((BaseActivity)getActivity()).inClue.setVisibility(View.GONE);
    }

    @Override
    protected void pause() {
        super.pause();
        isPause = true;
    }

    /**
     * Set once in initializeView and only increased afterwards, so each later resume queues its
     * icons after all the delay built up by earlier calls.
     */
    long timeDelay ;
    public Context getApplicationContext() {
        return getContext();
    }
    /**
     * Queues one icon per drawable; each is added to relative and starts animating only when its
     * delayed runnable fires.
     */
    private void addView(){
        for(int i =0;i<listIcon.size();i++){
            final ImageView imageView = createImage();
            imageView.setImageDrawable(listIcon.get(i));
            final int height ;
            // The index picks a vertical target, and a negative translationY means up: i=0 rises
            // half the band, i=1 moves level, i=2 rises the full band, and i=3 repeats the pattern
            // of i=0.
            switch (i%3){
                case 0 : height = - (heightView /2);break;
                case 1 : height = 0 ; break;
                case 2: height = - heightView; break;
                default: height = 0;
            }
            // The runnable captures this icon's final height and view, so a later change to
            // timeDelay does not affect it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    relative.addView(imageView);
                    animation(imageView,widthView,height);
                }
            },timeDelay);
            // Delays add up: with a start of 300 and draws of 5 and 0, icons 0, 1 and 2 appear at
            // 300, 800 and 800 ms.
            timeDelay += random.nextInt(10) * 100;
        }
    }
    /**
     * The layout params carry no rules, so RelativeLayout puts each icon at its top-left corner,
     * and the animation's translation moves it from there.
     */
    private ImageView createImage(){
        ImageView imageView = new ImageView(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(layoutParams);
        imageView.getLayoutParams().width = widthImage;
        imageView.getLayoutParams().height = widthImage;
        return imageView;
    }

    /**
     * Runs the move and the scale-up together over 4000 ms, rocks the icon between -30 and 30
     * degrees, and when the move ends, waits 0 to 900 ms before starting the next round.
     */
    private void animation(final ImageView img,int width,int height){

        long DELAY = 4000;

        final ObjectAnimator moveX = ObjectAnimator.ofFloat(img,"translationX",width);
        final ObjectAnimator moveY = ObjectAnimator.ofFloat(img,"translationY",height);
        moveY.setDuration(DELAY);
        moveX.setDuration(DELAY);

        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(img,"scaleX",2);
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(img,"scaleY",2);

        scaleX.setDuration(DELAY);
        scaleY.setDuration(DELAY);


        // The fade-in only starts in the restart runnable, so the first round shows the icon fully
        // opaque and later rounds fade it in over 1 s.
        final ObjectAnimator alpha = ObjectAnimator.ofFloat(img,View.ALPHA,0,1);
        alpha.setDuration(1000);

        final ObjectAnimator rotation1 = ObjectAnimator.ofFloat(img,"rotation",-30,30);
        final ObjectAnimator rotation2 = ObjectAnimator.ofFloat(img,"rotation",30,-30);
        rotation1.setDuration(800);
        // This later call overrides the 800 ms, so each half-swing takes 500 ms and a full swing
        // back and forth takes 1 s.
        rotation1.setDuration(500);
        rotation2.setDuration(500);

        // Started before its listener is attached; the listener still receives the end of this
        // run.
        rotation1.start();

        rotation1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The two rotations start each other in turn; a pause breaks the chain, and only a
                // restart of the move starts it again.
                if(!isPause){
                    rotation2.start();

                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        rotation2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(!isPause){
                    rotation1.start();

                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        moveX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Runs on every start of moveX, including restarts, so the doubling in size keeps
                // pace with the move each round.
                scaleY.start();
                scaleX.start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This local delay shadows the field, so the pause between rounds is a fresh 0 to
                // 900 ms and does not add to the stagger used by addView.
                final long timeDelay = random.nextInt(10) *100;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isPause){
                            alpha.start();
                            rotation1.start();
                            moveX.start();
                            moveY.start();

                        }

                    }
                },timeDelay);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // moveY has no listener; it stays in step only because the same runnable starts it
        // together with moveX.
        moveX.start();
        moveY.start();

    }

}
