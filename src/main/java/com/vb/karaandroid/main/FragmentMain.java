/*
 * Hosts the main tabbed screen: five tabs swap child fragments into layoutContainer2, while a
 * player bar at the bottom shows the current song from MyMediaPlayer. init wires the views once
 * per inflated tree, loads the friend feed and marks tab 1; onClick then sends each tab tap
 * through setMenuBarSelected, the action-bar color and changeFragment, and toggles playback for
 * the play button. Public methods showSeekBar, setDetailSeekBar, setImgPlaySeekBar and
 * showSongDetail let callers drive the bar, and its touch listener turns a left swipe into a
 * dismissal through hideSeekBar. The inflated view and the current fragment tag are static fields,
 * so every instance shares them until onDestroy clears the view.
 */
package com.vb.karaandroid.main;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.vb.karaandroid.Enum.TypeChangeFragment;
import com.vb.karaandroid.MainActivity;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.main.friendFeed.FragmentFriendFeed;
import com.vb.karaandroid.main.hotRecording.FragmentPepsiPointRanking;
import com.vb.karaandroid.main.profile.FragmentProfile;
import com.vb.karaandroid.main.songBook.FragmentSongBook;
import com.vb.karaandroid.mediaPlayer.MyMediaPlayer;
import com.vb.karaandroid.myInterface.FragmentCallbacks;
import com.vb.karaandroid.pepsipoints.FragmentPepsiPoints;
import com.vb.karaandroid.thirdParty.Common;

import java.util.List;

/**
 * Implements FragmentCallbacks so the activity can push a song image path into the player bar, and
 * View.OnClickListener for the tabs, the play button and imgDown.
 */
public class FragmentMain extends Fragment implements View.OnClickListener, FragmentCallbacks {
    /**
     * Static, holds the inflated view tree of the current instance until it is destroyed.
     */
    public static View view = null;
    LinearLayout layoutEarth, layoutPhone, layoutBell, layoutVoice, layoutProfile, layoutContainer, layoutContainerSeekBar, layoutSeekBarDetail;
    LinearLayout layoutSongDetail, layoutSing;
    public LinearLayout layoutSeekBar;
    /**
     * numPage is the tab (1 to 5) picked by the latest tap and currentPage the one shown before
     * it; they start at 1 and 3, so the first tap's slide direction is judged against 3.
     */
    int numPage = 1;
    int currentPage = 3;
    ImageView imgSongBook, imgHotRecord, imgDown, imgSeekBar, imgPlaySeekBar, imgLike, imgProfile, imgFriendFeed, imgNotification;
    TextView txtName, txtNameSong, lblFeedName, lblRankingName, lblSingName, lblRulesName, lblPersonalName;
    Animation slideUp, slideDown;
    FrameLayout layoutPlaySeekBar, layoutMenu;
    int heightContainerSeekBar;
    ProgressBar progressBar;
    View shadowView;
    Fragment mFragment = null;
    /**
     * Simple class name of the fragment last passed to changeFragment; being static, it is shared
     * by all instances.
     */
    static String tag;
    static boolean isShowSeekBar;
    /**
     * Set by showSeekBar; only while it is true can a short tap on the player bar reach
     * seekBarClickListener.
     */
    boolean isClickSeekBar;
    SeekBarClickListener seekBarClickListener;
    /**
     * 1.7 dp expressed in pixels for this screen, computed in init.
     */
    float px;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One fifth of Common.WIDTH_SCREEN, matching the five tabs.
        widthItem = Common.WIDTH_SCREEN / 5;
        // The root view is inflated once per instance and reused across its view recreations
        if (view != null && layoutEarth != null) {
        } else {
            // A new instance has layoutEarth null, so it always inflates and initializes here even
            // when another instance left the static view set.
            view = inflater.inflate(R.layout.fragment_main_v2, container, false);
            init(view);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).setColorActionBar(Color.WHITE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void showSeekBar(String pageName) {
        // Hands the bar's progress bar to the shared player so it can show playback progress, then
        // slides the bar up over 300 ms.
        MyMediaPlayer.getInstance().setUpProgressBar(progressBar);
        layoutSeekBar.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInUp).duration(300).playOn(layoutSeekBar);
        // Names are compared by exact string equality; only these four make the bar tappable, and
        // any other name turns taps off.
        if (pageName.equals("FragmentFriendFeed") || pageName.equals("FragmentRecordings")
                || pageName.equals("FragmentPepsiPointRanking") || pageName.equals("FragmentKaraIdol")) {
            isClickSeekBar = true;
        } else {
            isClickSeekBar = false;
        }
    }

    public void setDetailSeekBar(String imgUrl, String name, String nameSong) {
        Util.getInstance().setImageSong(getActivity(), imgUrl, imgSeekBar);
        txtName.setText(name);
        txtNameSong.setText(nameSong);
    }

    public void setImgPlaySeekBar(boolean isPlay) {
        imgPlaySeekBar.setImageResource(isPlay ? R.mipmap.ic_pause : R.mipmap.play);
    }

    public void showSongDetail(SeekBarClickListener seekBarClickListener) {
        // Only stores the listener; it fires from the bar's touch listener on a short tap while
        // isClickSeekBar is true.
        this.seekBarClickListener = seekBarClickListener;
    }

    /**
     * Collapses the song detail in three timed steps on the calling thread's looper: at 150 ms the
     * detail hides and the bar shows, a 300 ms animation pushes the container down, and at 450 ms
     * the bar itself is hidden.
     */
    private void hideSongDetail() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutSeekBarDetail.setVisibility(View.GONE);
                layoutSeekBar.setVisibility(View.VISIBLE);
            }
        }, 150);

        // Read once before the animation starts, so the container moves by the detail's height at
        // the moment of the tap.
        final int height = layoutSongDetail.getHeight();
        Log.e("height2", "" + height);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutSeekBar.setVisibility(View.GONE);
            }
        }, 450);

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The top margin grows linearly with interpolated time: for a height of 400, time
                // 0.5 gives 200 and time 1 gives 400; the same params object from init is set
                // again each frame so the layout is redone.
                paramsSeekbar.topMargin = (int) (height * interpolatedTime);
                layoutContainerSeekBar.setLayoutParams(paramsSeekbar);
            }
        };
        animation.setDuration(300);
        layoutContainerSeekBar.startAnimation(animation);
    }

    /**
     * Layout params of layoutContainerSeekBar, taken in init; its parent must be a RelativeLayout
     * or the cast there throws.
     */
    RelativeLayout.LayoutParams paramsSeekbar;
    public void removeSeekBar() {
        // Empties the detail container; layoutSeekBar itself is left as it is.
        layoutSongDetail.removeAllViews();
    }

    private void addSongDetail() {
    }

    /**
     * Resets every icon, then marks the one for numPage, indexed 0 to 4; any other value leaves
     * all five in their plain state.
     */
    public void setIconSelectPage(int numPage) {
        resetOldIconSelect();
        switch (numPage) {
            case 0:
                imgFriendFeed.setImageResource(R.mipmap.ic_earth_back);
                break;
            case 1:
                imgHotRecord.setImageResource(R.mipmap.ic_headphone_back);
                break;
            case 2:
                imgSongBook.setImageResource(R.mipmap.ic_voice_black);
                break;
            case 3:
                imgNotification.setImageResource(R.mipmap.ic_bell_back);
                break;
            case 4:
                imgProfile.setImageResource(R.mipmap.ic_human_back);
                break;
        }
    }

    public void resetOldIconSelect() {
        imgFriendFeed.setImageResource(R.mipmap.ic_earth);
        imgHotRecord.setImageResource(R.mipmap.ic_headphone);
        imgNotification.setImageResource(R.mipmap.ic_bell);
        imgProfile.setImageResource(R.mipmap.ic_human);
        imgSongBook.setImageResource(R.mipmap.ic_voice);
    }

    private void setAnimSwipeSeekBar() {
        layoutSeekBar.setOnTouchListener(new View.OnTouchListener() {
            // This state lives across events: mX is the finger's x at ACTION_DOWN and distance the
            // last horizontal offset from it.
            float mX = 0;
            float mAlpha = 1;
            float distance = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("tranlatrionX", "" + v.getTranslationX());
                        // Stores the view-relative x, while ACTION_MOVE below measures against the
                        // screen-relative raw x.
                        mX = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Swiping left slides the bar out and fades it
                        distance = event.getRawX() - mX;
                        Log.e("distance", "" + distance);
                        if (distance < 0) {
                            // Alpha falls by the fraction of the width dragged: on a 1000 px bar a
                            // drag of -400 gives alpha 0.6 and shifts the bar 400 px left; past
                            // the full width alpha is clamped to 0, and rightward drags change
                            // nothing.
                            mAlpha = 1 + distance / v.getWidth();
                            v.setTranslationX(distance);
                            if (mAlpha < 0) {
                                mAlpha = 0;
                            }
                            v.setAlpha(mAlpha);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Release settles the bar first; a last offset under 15 px in either
                        // direction then counts as a tap on the bar.
                        hideSeekBar();

                        if(Math.abs(distance) < 15 && isClickSeekBar && seekBarClickListener != null) {
                            seekBarClickListener.itemClick();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // Cancel runs the same tap check, but before settling the bar.
                        if(Math.abs(distance) < 15 && isClickSeekBar && seekBarClickListener != null) {
                            seekBarClickListener.itemClick();
                        }
                        hideSeekBar();
                        break;
                }
                // Consumes every event so the bar receives the whole gesture.
                return true;
            }
        });
    }

    /**
     * Settles the bar by its current alpha: below 0.7 the shared player is released, the friend
     * feed selection is cleared and the bar slides one measured width to the left, otherwise it
     * slides back to 0. Alpha returns to 1 from 0.5 up and falls to 0 below, so alpha 0.6 slides
     * out while turning opaque and alpha 0.3 slides out and fades.
     */
    public void hideSeekBar() {
        if (layoutSeekBar.getAlpha() < 0.7) {
            MyMediaPlayer.getInstance().release();
            FragmentFriendFeed.idSelect = "";
            FragmentFriendFeed.feedObject = null;
        }
        float withSeekBar = layoutSeekBar.getMeasuredWidth();
        // Both animate() calls act on the view's single ViewPropertyAnimator, so translation and
        // alpha run together.
        layoutSeekBar.animate().translationX(layoutSeekBar.getAlpha() >= 0.7 ? 0 : -withSeekBar);
        layoutSeekBar.animate().alpha(layoutSeekBar.getAlpha() >= 0.5 ? 1 : (float) 0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 300);
    }

    /**
     * Releases the shared player and clears the friend feed selection without moving or hiding the
     * bar.
     */
    public void closeSeekBar() {
        MyMediaPlayer.getInstance().release();
        FragmentFriendFeed.idSelect = "";
        FragmentFriendFeed.feedObject = null;
    }

    /**
     * Runs only when the view tree is freshly inflated, so listeners, the first fragment and the
     * tab style are set up once per tree.
     */
    private void init(View view) {
        layoutEarth = (LinearLayout) view.findViewById(R.id.layoutEarth);
        layoutPhone = (LinearLayout) view.findViewById(R.id.layoutPhone);
        layoutBell = (LinearLayout) view.findViewById(R.id.layoutBell);
        layoutMenu = (FrameLayout) view.findViewById(R.id.layoutMenu);
        layoutVoice = (LinearLayout) view.findViewById(R.id.layoutVoice);
        layoutProfile = (LinearLayout) view.findViewById(R.id.layoutProfile);
        layoutContainer = (LinearLayout) view.findViewById(R.id.layoutContainer2);
        layoutSeekBarDetail = (LinearLayout) view.findViewById(R.id.layoutSeekBarDetail);
        layoutSing = (LinearLayout) view.findViewById(R.id.layoutSing);
        layoutSongDetail = (LinearLayout) view.findViewById(R.id.layoutSongDetail);
        layoutContainerSeekBar = (LinearLayout) view.findViewById(R.id.layoutContainerSeekBar);
        imgSongBook = (ImageView) view.findViewById(R.id.imgSongBook);
        imgHotRecord = (ImageView) view.findViewById(R.id.imgHotRecord);
        imgSeekBar = (ImageView) view.findViewById(R.id.imgSeekBar);
        imgPlaySeekBar = (ImageView) view.findViewById(R.id.imgPlaySeekBar);
        imgLike = (ImageView) view.findViewById(R.id.imgLike);
        txtNameSong = (TextView) view.findViewById(R.id.txtNameSong);
        txtName = (TextView) view.findViewById(R.id.txtName);
        imgDown = (ImageView) view.findViewById(R.id.imgDown);
        imgProfile = (ImageView) view.findViewById(R.id.imgProfile);
        imgFriendFeed = (ImageView) view.findViewById(R.id.imgFriendFeed);
        imgNotification = (ImageView) view.findViewById(R.id.imgNotification);
        layoutSeekBar = (LinearLayout) view.findViewById(R.id.layoutSeekBar);
        slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        slideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
        layoutPlaySeekBar = (FrameLayout) view.findViewById(R.id.layoutPlaySeekBar);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        lblFeedName = (TextView) view.findViewById(R.id.lblFeedName);
        lblRankingName = (TextView) view.findViewById(R.id.lblRankingName);
        lblSingName = (TextView) view.findViewById(R.id.lblSingName);
        lblRulesName = (TextView) view.findViewById(R.id.lblRuleName);
        lblPersonalName = (TextView) view.findViewById(R.id.lblPersonalName);
        shadowView = view.findViewById(R.id.shadow_layout_img);

        // Loads the tab-label typeface from the app's assets; createFromAsset throws if the file
        // is missing.
        Typeface tabFont = Typeface.createFromAsset(getActivity().getAssets(), "font/Pepsi-Sofia-Pro-Semi-Bold.otf");
        lblFeedName.setTypeface(tabFont);
        lblRankingName.setTypeface(tabFont);
        lblSingName.setTypeface(tabFont);
        lblRulesName.setTypeface(tabFont);
        lblPersonalName.setTypeface(tabFont);
        // A zero-length slide-out moves the bar off screen at once, so the first showSeekBar can
        // slide it in from below.
        YoYo.with(Techniques.SlideOutDown).duration(0).playOn(layoutSeekBar);
        layoutSeekBar.setVisibility(View.GONE);
        // Kept for hideSongDetail, which changes its top margin frame by frame.
        paramsSeekbar = ((RelativeLayout.LayoutParams) layoutContainerSeekBar.getLayoutParams());
        layoutBell.setOnClickListener(this);
        layoutPhone.setOnClickListener(this);
        layoutEarth.setOnClickListener(this);
        layoutVoice.setOnClickListener(this);
        layoutProfile.setOnClickListener(this);
        layoutPlaySeekBar.setOnClickListener(this);
        imgDown.setOnClickListener(this);

        setAnimSwipeSeekBar();

        // The shared player switches this play/pause icon itself.
        MyMediaPlayer.getInstance().setImgPlaySeekBar(imgPlaySeekBar);

        mFragment = new FragmentFriendFeed();
        // The feed is shown first without animation; the tag set next matches what changeFragment
        // already stored.
        changeFragment(mFragment, false, null);
        tag = "FragmentFriendFeed";
        px = convertDpToPixel(1.7f, getContext());
        // Styles tab 1 to match the feed just loaded.
        setMenuBarSelected(1);
    }

    /**
     * Divides by density relative to 160 dpi and truncates: at 480 dpi the factor is 3, so 95 px
     * gives 31 dp.
     */
    public static int convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int dp = (int) (px / (metrics.densityDpi / 160f));
        return dp;
    }

    /**
     * Multiplies by the same factor without rounding: 1.7 dp at 480 dpi gives 5.1 px.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Swaps the child container to a fragment of the given class, tagged by its simple class name,
     * and adds a back-stack entry on every call; commit is asynchronous, so the swap happens later
     * on the main thread.
     */
    public void changeFragment(Fragment fragment, boolean isAnimation, TypeChangeFragment typeChangeFragment) {
        String tag = fragment.getClass().getSimpleName();
        FragmentMain.tag = tag;
        Fragment fragmentReplace;
        // Reuse an already added fragment of the same class if there is one
        Fragment myFragment = getChildFragmentManager().findFragmentByTag(tag);
        if (myFragment != null) {
            fragmentReplace = myFragment;
        } else {
            fragmentReplace = fragment;
        }
        getChildFragmentManager().beginTransaction().replace(R.id.layoutContainer2, fragmentReplace, tag).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null).commit();
    }

    public void setLayoutMenu(RecyclerView recyclerView) {
    }

    int widthItem;

    @Override
    public void onClick(View v) {
        if (v == imgDown) {
            hideSongDetail();
        } else if (v == layoutSing) {

        } else if (v == layoutPlaySeekBar) {
            // Toggles the shared player by its current state.
            if (MyMediaPlayer.getInstance().isPlaying()) {
                MyMediaPlayer.getInstance().pause();
            } else {
                MyMediaPlayer.getInstance().play();
            }
        } else {
            try {
                // Cleared first, so a view that matches no tab leaves it null; changeFragment then
                // throws on it and the catch below absorbs that.
                mFragment = null;
                // Tab 1 uses a white action bar; tabs 2 to 5 share one fixed color.
                if (v == layoutEarth) {
                    setMenuBarSelected(1); // set style when 1 item is selected
                    numPage = 1;
                    ((MainActivity) getActivity()).setColorActionBar(Color.WHITE);
                    mFragment = new FragmentFriendFeed();
                } else if (v == layoutPhone) {
                    setMenuBarSelected(2); // set style when 2 item is selected
                    numPage = 2;
                    ((MainActivity) getActivity()).setColorActionBar(Color.parseColor("#002872"));
                    mFragment = new FragmentPepsiPointRanking();
                } else if (v == layoutVoice) {
                    setMenuBarSelected(3); // set style when 3 item is selected
                    numPage = 3;
                    ((MainActivity) getActivity()).setColorActionBar(Color.parseColor("#002872"));
                    mFragment = new FragmentSongBook();
                } else if (v == layoutBell) {
                    setMenuBarSelected(4); // set style when 4 item is selected
                    numPage = 4;
                    ((MainActivity) getActivity()).setColorActionBar(Color.parseColor("#002872"));
                    mFragment = new FragmentPepsiPoints();
                } else if (v == layoutProfile) {
                    setMenuBarSelected(5); // set style when 5 item is selected
                    numPage = 5;
                    ((MainActivity) getActivity()).setColorActionBar(Color.parseColor("#002872"));
                    mFragment = new FragmentProfile();
                }
            } catch (Exception e) {
            }
            try {
                // Slide direction comes from comparing tab numbers: from tab 2, tapping tab 5
                // gives RIGHT_LEFT and tapping tab 1 gives LEFT_RIGHT; equal numbers also give
                // LEFT_RIGHT.
                changeFragment(mFragment, true, numPage > currentPage ? TypeChangeFragment.RIGHT_LEFT : TypeChangeFragment.LEFT_RIGHT);
                // Updated only after changeFragment returns, so a switch that throws keeps the old
                // page number.
                currentPage = numPage;
                List<Fragment> listFragment = getChildFragmentManager().getFragments();
                for (int i = 0; i < listFragment.size() - 1; i++) {
                    getChildFragmentManager().beginTransaction().remove(listFragment.get(i));
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onMsgFromMainToFragment(String imgUrl) {
        // The path from the activity is appended to a fixed media host prefix and loaded into the
        // bar's image.
        Util.getInstance().setImageSong(getActivity(), "http://media-host.example" + imgUrl, imgSeekBar);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared view so a later instance inflates a new tree.
        view = null;
        Log.e("onDestroy Main", "run");
    }

    /**
     * Draws label itemCode (1 to 5) in white and the rest in one dark color, then swaps the
     * shadowView background.
     */
    private void setMenuBarSelected(final int itemCode) {
        lblFeedName.setTextColor(itemCode == 1 ? Color.WHITE : Color.parseColor("#003965"));
        lblRankingName.setTextColor(itemCode == 2 ? Color.WHITE : Color.parseColor("#003965"));
        lblSingName.setTextColor(itemCode == 3 ? Color.WHITE : Color.parseColor("#003965"));
        lblRulesName.setTextColor(itemCode == 4 ? Color.WHITE : Color.parseColor("#003965"));
        lblPersonalName.setTextColor(itemCode == 5 ? Color.WHITE : Color.parseColor("#003965"));

        if (itemCode == 1) {
            // For tab 1 the background changes after 300 ms on the main looper; the getActivity()
            // check skips it if the fragment was detached meanwhile, since getResources() needs an
            // attached fragment.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(getActivity() != null) {
                        shadowView.setBackground(getResources().getDrawable(R.drawable.shadow_image_black));
                    }
                }
            }, 300);
        } else {
            shadowView.setBackground(getResources().getDrawable(R.drawable.shadow_image_2));
        }
    }

    /**
     * Callback for a tap on the player bar, registered through showSongDetail.
     */
    public interface SeekBarClickListener {
        void itemClick();
    }
}
