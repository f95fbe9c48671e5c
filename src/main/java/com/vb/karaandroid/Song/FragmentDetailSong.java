/*
 * Shows the detail screen for one karaoke recording and controls its playback through the shared
 * MyMediaPlayer singleton. getData reads the fragment arguments in one of three shapes, chosen by
 * the "page" argument, and copies them into plain fields. setData then fills the views from those
 * fields and sets up playback: video goes through the TextureView, and anything else plays as
 * audio with a pulsing halo over a thumbnail and a blurred background. resume binds the seek bar
 * and play icon to the player, pause stops the halo loop, and onDestroy releases the player.
 * Clicks open share, comment, play/pause and an options sheet whose choices depend on whether the
 * current user owns the recording.
 */
package com.vb.karaandroid.Song;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.vb.karaandroid.BaseFragment;
import com.vb.karaandroid.ConnectData.AddFavoriteRecord;
import com.vb.karaandroid.ConnectData.Service;
import com.vb.karaandroid.CustomView.TextViewPlus;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.Enum.TSMessage;
import com.vb.karaandroid.MainActivity;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Recordings.RecordingActivity;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.comment.FragmentComment;
import com.vb.karaandroid.main.FragmentMain;
import com.vb.karaandroid.mediaPlayer.MyMediaPlayer;
import com.vb.karaandroid.myInterface.FragmentCallbacks;
import com.vb.karaandroid.myInterface.MediaPlayerListener;
import com.vb.karaandroid.object.FriendFeedObject;
import com.vb.karaandroid.object.HotRecordingObject;
import com.vb.karaandroid.object.SongObject;
import com.vb.karaandroid.object.User;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own view clicks through onClick, and receives image paths from the main activity
 * through FragmentCallbacks.onMsgFromMainToFragment.
 */
public class FragmentDetailSong extends BaseFragment implements View.OnClickListener, FragmentCallbacks {
    public static final String TAG = FragmentDetailSong.class.getSimpleName();
    ImageView imgPlay;
    TextView txtDescription;
    TextView txtTime;
    TextView txtTimeSong, txtRightName, txtLeftName;
    TextView txtName2;
    LinearLayout txtFt;
    ImageView imgLeftAvatar;
    ImageView imgRightAvatar;
    LinearLayout layout_rightAvatar, layout_leftAvatar, layout_rightWrap, layout_leftWrap, layout_centerAvatar;
    /**
     * Recording id, used for liking, comments, favorites and the edit screen.
     */
    String id;
    String songName;
    String userName;
    /**
     * Counts are copied once in getData; a like updates only the label and the source object,
     * never this field.
     */
    int likeCount;
    int viewCount;
    int commentCount;
    ImageView imgLike;
    String avatarUrl;
    String description;
    /**
     * minute and seconds hold the zero-padded mm and ss parts that the seek bar listeners write on
     * each progress change.
     */
    String minute;
    String userId;
    String fileType;
    LinearLayout layoutLike;
    ImageView imgAvatar;
    /**
     * Shown as a humanized relative time in txtTime.
     */
    Date updatedAte;
    String shareUrl;
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    private LoginManager loginManager;
    boolean isLike;
    String seconds;
    TextureView textureView;
    /**
     * Chooses which argument shape getData reads, and turns off the like button for
     * "FragmentKaraIdol".
     */
    String page;
    String fileUrl;
    RelativeLayout layoutPulseHalo;
    String imgUrl;
    SeekBar seekBar;
    ImageView imgBackground;
    /**
     * At most one of hotRecordingObject and friendFeedObject is set, depending on page; songObject
     * is set on every page.
     */
    HotRecordingObject hotRecordingObject;
    FriendFeedObject friendFeedObject;
    LinearLayout layoutShare;
    LinearLayout layoutComment;
    LinearLayout layoutReport;
    ImageView imgThumbnail;
    RelativeLayout layoutBackground;
    SongObject songObject;
    TextViewPlus txtSongDescription;
    /**
     * Sent to the edit screen so it opens with the recording's current visibility.
     */
    boolean isPublic;
    TextView txtCommentCount, txtViewCount, txtLikeCount;

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_detail_song;
    }

    /**
     * Every view must be looked up before setData runs, because setData writes to them straight
     * away; click listeners are registered only after the data is shown.
     */
    @Override
    protected void initializeView() {
        txtName2 = (TextView) myView().findViewById(R.id.txtName2);
        imgAvatar = (ImageView) myView().findViewById(R.id.imgAvatar);
        layout_centerAvatar = (LinearLayout) myView().findViewById(R.id.layout_center_avatar);
        txtLeftName = (TextView) myView().findViewById(R.id.txt_leftName2);
        imgLeftAvatar = (ImageView) myView().findViewById(R.id.imgLeftAvatar);
        layout_leftAvatar = (LinearLayout) myView().findViewById(R.id.layout_left_avatar);
        txtRightName = (TextView) myView().findViewById(R.id.txt_rightName2);
        imgRightAvatar = (ImageView) myView().findViewById(R.id.imgRightAvatar);
        layout_rightAvatar = (LinearLayout) myView().findViewById(R.id.layout_right_avatar);
        txtFt = (LinearLayout) myView().findViewById(R.id.txtFt);
        txtDescription = (TextView) myView().findViewById(R.id.txtComposer);
        imgLike = (ImageView) myView().findViewById(R.id.imgLike);
        layoutLike = (LinearLayout) myView().findViewById(R.id.layoutLike);
        txtLikeCount = (TextView) myView().findViewById(R.id.txtLikeCount);
        txtViewCount = (TextView) myView().findViewById(R.id.txtViewCount);
        txtCommentCount = (TextView) myView().findViewById(R.id.txtCommentCount);
        seekBar = (SeekBar) myView().findViewById(R.id.seekBar);
        imgThumbnail = (ImageView) myView().findViewById(R.id.imgThumbnail);
        imgBackground = (ImageView) myView().findViewById(R.id.imgBackground);
        layoutPulseHalo = (RelativeLayout) myView().findViewById(R.id.layoutPulseHalo);
        layoutShare = (LinearLayout) myView().findViewById(R.id.layoutShare);
        layoutComment = (LinearLayout) myView().findViewById(R.id.layoutComment);
        txtTimeSong = (TextView) myView().findViewById(R.id.txtTimeSong);
        txtTime = (TextView) myView().findViewById(R.id.txtTime);
        imgPlay = (ImageView) myView().findViewById(R.id.imgPlay);
        layoutReport = (LinearLayout) myView().findViewById(R.id.layoutReport);
        layoutBackground = (RelativeLayout) myView().findViewById(R.id.layoutBackground);
        textureView = (TextureView) myView().findViewById(R.id.textureView);
        txtSongDescription = (TextViewPlus) myView().findViewById(R.id.txtSongDescription);
        layout_rightWrap = (LinearLayout) myView().findViewById(R.id.avatar_rightWrap);
        layout_leftWrap = (LinearLayout) myView().findViewById(R.id.avatar_leftWrap);
        setData();
        layoutShare.setOnClickListener(this);
        layoutComment.setOnClickListener(this);
        imgPlay.setOnClickListener(this);
        layoutReport.setOnClickListener(this);
        ((MainActivity) getActivity()).setColorActionBar(Color.parseColor("#002872"));
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }

    /**
     * The CallbackManager is created once per fragment instance so that onActivityResult can pass
     * results on to it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();

    }

    /**
     * Stops and releases the shared player before opening the recording screen so the current
     * recording stops playing; any exception from the player is swallowed so the launch still
     * happens.
     */
    @Override
    protected void onSingClick() {
        super.onSingClick();
        try {
            MyMediaPlayer.getInstance().stop();
            MyMediaPlayer.getInstance().release();
            MyMediaPlayer.reLeaseIntance();
        } catch (Exception e) {

        }
        Intent mIntent = new Intent((MainActivity) getContext(), RecordingActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("song", songObject);
        // Tells RecordingActivity that it was opened from a song detail and not from the feed.
        mBundle.putSerializable("joinFromFeed", false);
        mIntent.putExtras(mBundle);
        ((MainActivity) getContext()).startActivityForResult(mIntent, 2);
    }

    /**
     * Runs on first view setup and again from onUpdate; when textureView or fileType is null,
     * nothing is shown and no playback is set up.
     */
    private void setData() {
        getData(getArguments());
        if (textureView != null) {
            if (fileType != null) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                }
                // Only the exact string "video" uses the TextureView path; any other file type is
                // handled as audio.
                if (fileType.equals("video")) {
                    textureView.setVisibility(View.VISIBLE);
                    textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                        @Override
                        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                            if (MyMediaPlayer.getInstance().isStart()) {
                                MyMediaPlayer.getInstance().setSurface(textureView, surface);
                            } else {
                                MyMediaPlayer.getInstance().setUpVideoMediaPlayer(getActivity(), fileUrl, textureView, surface);
                            }
                        }

                        @Override
                        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                        }

                        @Override
                        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

                            return false;

                        }

                        @Override
                        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                        }
                    });
                } else {
                    // The audio player is set up only when it has not started yet, so running
                    // setData again does not restart playback.
                    setPulseHalo();
                    if (textureView != null) {
                        textureView.setVisibility(View.GONE);
                    }
                    if (!MyMediaPlayer.getInstance().isStart()) {
                        MyMediaPlayer.getInstance().setUpMediaPlayer(getActivity(), null, fileUrl);
                    }
                    imgThumbnail.setVisibility(View.VISIBLE);
                    Util.getInstance().setImageSong(getActivity(), imgUrl, imgThumbnail);
                    Util.getInstance().blurImage(getActivity(), imgUrl, imgBackground);
                }
                Util.getInstance().setImage(getActivity(), avatarUrl, imgAvatar);
                txtDescription.setText(description);
                txtName2.setText(userName);
                txtLikeCount.setText(likeCount + "");
                txtViewCount.setText(viewCount + "");
                txtCommentCount.setText(commentCount + "");
                txtTime.setText(Util.getInstance().getHumanize(updatedAte));
                txtSongDescription.setText(description);
                try {
                    // For a duet, meaning a record whose original has a creator with a non-blank
                    // username, the single centred avatar is swapped for two avatars: the original
                    // creator on the left and this recording's user on the right. If the original
                    // record or its creator is null, the chained calls throw, the exception is
                    // caught, and the single-avatar layout stays.
                    if (songObject.getOrgRecord().getCreatedBy().getUserName().trim().length() > 0) {
                        Util.getInstance().setImage(getActivity(), songObject.getOrgRecord().getCreatedBy().getAvatarUrl(), imgLeftAvatar);
                        layout_leftWrap.setVisibility(View.INVISIBLE);
                        txtLeftName.setText(songObject.getOrgRecord().getCreatedBy().getUserName());
                        layout_leftAvatar.setVisibility(View.VISIBLE);
                        Util.getInstance().setImage(getActivity(), avatarUrl, imgRightAvatar);
                        layout_rightWrap.setVisibility(View.INVISIBLE);
                        txtRightName.setText(userName);
                        layout_rightAvatar.setVisibility(View.VISIBLE);
                        layout_centerAvatar.setVisibility(View.GONE);
                        txtFt.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On the KaraIdol page the like icon and its click handler are never set up.
                if (!page.equals("FragmentKaraIdol")) {
                    imgLike.setImageResource(isLike ? R.mipmap.liked : R.mipmap.unlike);
                    // The click handler is attached only when the recording is not liked yet; once
                    // it has been clicked it turns itself off, so the like request is sent only
                    // once.
                    if (!isLike) {
                        layoutLike.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Service.getInstance().likeRecord(getActivity(), id);
                                // The like is recorded on the source object for this page; with
                                // likeCount 5 the object's total and the label both become 6,
                                // while likeCount stays 5.
                                if (page.equals("FragmentRecordings")) {
                                    songObject.setTotalLike(isLike ? likeCount : likeCount + 1);
                                    songObject.setLike(true);
                                    isLike = true;
                                } else {
                                    friendFeedObject.setLikeCount(friendFeedObject.isLike() ? likeCount : likeCount + 1);
                                    friendFeedObject.setLike(true);
                                    isLike = true;
                                }
                                imgLike.setImageResource(R.mipmap.liked);
                                // Stops further clicks so a second like request cannot be sent.
                                layoutLike.setClickable(false);
                                txtLikeCount.setText((likeCount + 1) + "");
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Runs the halo loop; both the start in setPulseHalo and the removal in pause use this same
     * handler and runnable.
     */
    Handler handler = new Handler();
    int count = 0;
    /**
     * Time in milliseconds between new halo rings.
     */
    final long timeDelay = 1000;

    /**
     * Starts the halo loop at once; the runnable then schedules itself again.
     */
    private void setPulseHalo() {
        handler.post(runnable);
    }

    // Adds a pulsing halo ring and reschedules itself every timeDelay ms
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Once the fragment is detached, getActivity returns null, no new ring is added and
            // the loop stops scheduling itself.
            if (getActivity() != null) {
                final ImageView imageView = new ImageView(getActivity());
                imageView.setImageResource(R.mipmap.pulsehalo);
                // Each ring fills layoutPulseHalo, and the pulse animation scales and fades it.
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                final Animation pulse = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse);
                imageView.startAnimation(pulse);
                pulse.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Removal is posted as a later message, so it does not happen inside the
                        // animation callback of the view being removed.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                layoutPulseHalo.removeView(imageView);
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                layoutPulseHalo.addView(imageView);
                Log.e("start animation", "run");
                // Schedules the next ring; pause removes this callback to stop the loop.
                handler.postDelayed(runnable, timeDelay);
            }
        }
    };

    /**
     * Reads the arguments again and refills the screen.
     */
    @Override
    protected void onUpdate() {
        super.onUpdate();
        setData();
    }


    /**
     * textureView is cleared so that any later setData call does nothing; the shared player is
     * released only if it still holds a media player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        textureView = null;
        if (MyMediaPlayer.getInstance().getMediaPlayer() != null) {
            MyMediaPlayer.getInstance().release();
        }
    }

    /**
     * For audio recordings, dims and hides the seek bar of the fragment tagged "FragmentMain" when
     * this view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!fileType.equals("video")) {
            FragmentMain fragmentMain = (FragmentMain) getFragmentManager().findFragmentByTag("FragmentMain");
            if (fragmentMain != null) {
                if (fragmentMain.layoutSeekBar != null) {
                    fragmentMain.layoutSeekBar.setAlpha(0.5f);
                    fragmentMain.hideSeekBar();
                }
            }
        }
    }

    /**
     * Binds the seek bar to the player and formats the position, given in milliseconds, as mm:ss.
     * For 75500 ms there are 75 whole seconds, giving minute "01" and seconds "15", so "01:15".
     * Minutes are not capped, so 3600000 ms shows "60:00".
     */
    @Override
    protected void resume() {
        super.resume();
        MyMediaPlayer.getInstance().updateSeekBar(getActivity(), seekBar, new MyMediaPlayer.SeekBarListener() {
            @Override
            public void onChange(int currentTime) {
                minute = (currentTime / 1000) / 60 < 10 ? "0" + (currentTime / 1000) / 60 : "" + (currentTime / 1000) / 60;
                seconds = ((currentTime / 1000) - ((currentTime / 1000) / 60) * 60) < 10 ? ("0" + (currentTime / 1000 - ((currentTime / 1000) / 60) * 60)) : ("" + ((currentTime / 1000) - ((currentTime / 1000) / 60) * 60));
                txtTimeSong.setText(minute + ":" + seconds);
            }
        });
        // Keeps the play button icon in step with the player: pause icon while playing, play icon
        // when paused or finished.
        MyMediaPlayer.getInstance().setMediaPlayerListener(new MediaPlayerListener() {
            @Override
            public void onCompleteMedia() {
                if (imgPlay != null) {
                    imgPlay.setImageResource(R.mipmap.play_button);
                }
            }

            @Override
            public void onChange(StatusMedia statusMedia) {
                if (imgPlay != null) {
                    // Statuses other than Play and Pause leave the icon unchanged.
                    switch (statusMedia) {
                        case Play:
                            imgPlay.setImageResource(R.mipmap.pause_button);
                            break;
                        case Pause:
                            imgPlay.setImageResource(R.mipmap.play_button);
                            break;
                    }
                }
            }

            @Override
            public void onStart() {
                // The icon change and the seek bar binding are in separate try blocks, so a
                // failure in the first one does not skip the second.
                try {
                    imgPlay.setImageResource(R.mipmap.pause_button);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Binds the seek bar again when playback starts, using the same mm:ss
                    // formatting as resume.
                    MyMediaPlayer.getInstance().updateSeekBar(getActivity(), seekBar, new MyMediaPlayer.SeekBarListener() {
                        @Override
                        public void onChange(int currentTime) {
                            minute = (currentTime / 1000) / 60 < 10 ? "0" + (currentTime / 1000) / 60 : "" + (currentTime / 1000) / 60;
                            seconds = ((currentTime / 1000) - ((currentTime / 1000) / 60) * 60) < 10 ? ("0" + (currentTime / 1000 - ((currentTime / 1000) / 60) * 60)) : ("" + ((currentTime / 1000) - ((currentTime / 1000) / 60) * 60));
                            txtTimeSong.setText(minute + ":" + seconds);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected boolean isRefresh() {
        return false;
    }

    /**
     * Removes all halo rings now on screen and cancels the pending runnable; both steps are
     * skipped when the halo layout was never found.
     */
    @Override
    protected void pause() {
        super.pause();
        if (layoutPulseHalo != null) {
            layoutPulseHalo.removeAllViews();
            handler.removeCallbacks(runnable);
        }

    }

    /**
     * The action bar title is the song name taken from the arguments.
     */
    @Override
    protected String setTitle() {
        return songName;
    }

    /**
     * The action bar shows the DOWN and SING icons.
     */
    @Override
    protected ActionBar[] setIconActionBar() {
        ActionBar[] actionBar = {ActionBar.DOWN, ActionBar.SING};
        return actionBar;
    }

    /**
     * Works out which view was clicked by comparing it with the stored view fields.
     */
    @Override
    public void onClick(View v) {
        if (v == layoutShare) {
            // Share sheet: index 0 copies shareUrl to the clipboard, and index 1 opens a Facebook
            // share dialog, but only when Util.checkFBApp4Share returns true.
            ActionSheet.createBuilder(getActivity(), getFragmentManager())
                    .setCancelButtonTitle("Thoát")
                    .setOtherButtonTitles("Copy link", "Chia sẻ Facebook")
                    .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
                @Override
                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                }

                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                    switch (index) {
                        case 0:
                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("KaraIdol", shareUrl);
                            clipboard.setPrimaryClip(clip);
                            break;
                        case 1:
                            if (Util.checkFBApp4Share(getContext(), getView())) {
                                // When the image URL is just one of the two bare site addresses, a
                                // default recording image is used for the share preview instead.
                                if (imgUrl.equals("http://karaoke-app.example") || imgUrl.equals("http://karaoke-site.example")) {
                                    imgUrl = "http://karaoke-app.example/files/default_record_img.png";
                                }
                                String title = Util.renderShareTitle(getActivity(), songObject);
                                ShareLinkContent content = new ShareLinkContent.Builder()
                                        .setContentUrl(Uri.parse(shareUrl))
                                        .setContentTitle(title)
                                        .setImageUrl(Uri.parse(imgUrl))
                                        .setContentDescription(description != null ? description : "")
                                        .build();
                                ShareDialog shareDialog = new ShareDialog(getActivity());
                                shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                            }
                            break;
                    }
                }
            }).show();
        } else if (v == layoutComment) {
            // The comment screen gets the song name and the recording id.
            Bundle bundle = new Bundle();
            bundle.putSerializable("name", songName);
            bundle.putSerializable("id", id);
            changeFragment(new FragmentComment(), bundle, true);
        } else if (v == imgPlay) {
            // Toggles playback; the icon is then updated by the MediaPlayerListener set in resume.
            if (MyMediaPlayer.getInstance().isPlaying()) {
                MyMediaPlayer.getInstance().pause();
            } else {
                MyMediaPlayer.getInstance().play();
            }
        } else if (v == layoutReport) {
            // The owner of the recording gets an edit and download menu; other users get a
            // favorite menu. Ownership is decided by comparing userId with the current user's id.
            if (userId.equals(User.getCurrentUser(getActivity()).getId())) {
                ActionSheet.createBuilder(getActivity(), getFragmentManager())
                        .setCancelButtonTitle("Thoát")
                        .setOtherButtonTitles("Tùy chỉnh thumbnail và caption", "Tải bản thu về máy", "Báo xấu bài hát")
                        .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        switch (index) {
                            case 0:
                                // Opens the edit screen after a 100 ms delay, passing the current
                                // description, image URL, visibility and record id; any exception
                                // while switching is caught.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("description", description);
                                            bundle.putString("imgUrl", imgUrl);
                                            bundle.putBoolean("isPublic", isPublic);
                                            bundle.putString("recordId", id);
                                            changeFragment(new FragmentUpdateRecord(), bundle, true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 100);
                                break;
                            case 1:
                                // Downloads the recording from songObject; the download is done by
                                // Util.
                                Util.downloadToApp(getContext(), getView(), songObject);
                                break;
                        }
                    }
                }).show();
            } else {
                ActionSheet.createBuilder(getActivity(), getFragmentManager())
                        .setCancelButtonTitle("Thoát")
                        .setOtherButtonTitles("Thêm vào danh sách yêu thích", "Báo xấu bài hát")
                        .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        switch (index) {
                            case 0:
                                // The favorite request body holds only recordId and is posted by
                                // AddFavoriteRecord; success shows a confirmation message and
                                // failure is ignored.
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("recordId", id);
                                    new AddFavoriteRecord(getActivity(), "http://karaoke-app.example/v2/record/fav", jsonObject) {
                                        @Override
                                        public void onDone() {
                                            showTSMessage(TSMessage.SUCCESS, "Đã lưu thành công");
                                        }

                                        @Override
                                        public void onFail(String message) {

                                        }
                                    }.run();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                break;
                        }
                    }
                }).show();
            }
        }

    }


    /**
     * Passes activity results on to the Facebook CallbackManager created in onCreate.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Downloads and decodes an image over a blocking HTTP connection; the result is null when an
     * IOException occurs or the stream cannot be decoded. Being network I/O, it cannot run on
     * Android's main thread.
     */
    public static Bitmap getBitmapFromURL(String src) {
        Bitmap myBitmap = null;
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            myBitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {

        }
        return myBitmap;
    }

    /**
     * Copies the fields for the page named in the "page" argument into the fragment; when page is
     * null, every field keeps its old value. The comment count is the size of the comment list, so
     * an empty list gives 0.
     */
    private void getData(Bundle bundle) {
        page = getArguments().getString("page");
        if (page != null) {
            // Reads a SongObject stored under "song"; the like state and the counts come from its
            // totals.
            if (page.equals("FragmentRecordings")) {
                songObject = (SongObject) bundle.getSerializable("song");
                id = songObject.getId();
                isPublic = songObject.isPublic();

                songName = songObject.getName();
                userId = songObject.getCreatedBy().getId();
                shareUrl = songObject.getShareUrl();
                description = songObject.getDescription();

                userName = songObject.getCreatedBy().getUserName();
                avatarUrl = songObject.getCreatedBy().getAvatarUrl();
                likeCount = songObject.getTotalLike();
                viewCount = songObject.getTotalPlay();
                commentCount = songObject.getListComment().size();
                updatedAte = songObject.getUpdatedAt();
                isLike = songObject.isLike();
                imgUrl = songObject.getImgUrl();
                fileType = songObject.getFileStyle();
                fileUrl = songObject.getFileUrl();
            } else if (page.equals("FragmentKaraIdol")) {
                // Reads a HotRecordingObject stored under "record"; isLike is not read here, and
                // the song's public flag and name come from its nested SongObject.
                hotRecordingObject = (HotRecordingObject) bundle.getSerializable("record");
                id = hotRecordingObject.getId();
                songObject = hotRecordingObject.getSongObject();
                isPublic = hotRecordingObject.getSongObject().isPublic();
                songName = hotRecordingObject.getSongObject().getName();
                userId = hotRecordingObject.getUser().getId();
                description = hotRecordingObject.getDescription();
                userName = hotRecordingObject.getUser().getUserName();
                avatarUrl = hotRecordingObject.getUser().getAvatarUrl();
                likeCount = hotRecordingObject.getLikeCount();
                viewCount = hotRecordingObject.getViewCount();
                shareUrl = hotRecordingObject.getShareUrl();
                commentCount = hotRecordingObject.getListComment().size();
                updatedAte = hotRecordingObject.getUpdatedAt();
                imgUrl = hotRecordingObject.getImgUrl();
                fileType = hotRecordingObject.getFileType();
                fileUrl = hotRecordingObject.getFileUrl();
            } else {
                // Any other page reads a FriendFeedObject, also stored under "song", so the caller
                // must store the type that matches the page it names.
                friendFeedObject = (FriendFeedObject) getArguments().getSerializable("song");
                id = friendFeedObject.getId();
                isPublic = friendFeedObject.isPublic();
                songObject = friendFeedObject.getSongObject();
                shareUrl = friendFeedObject.getShareUrl();
                description = friendFeedObject.getDescription();
                userId = friendFeedObject.getCreatedBy().getId();
                userName = friendFeedObject.getCreatedBy().getUserName();
                avatarUrl = friendFeedObject.getCreatedBy().getAvatarUrl();
                likeCount = friendFeedObject.getLikeCount();
                viewCount = friendFeedObject.getViewCount();
                commentCount = friendFeedObject.getListComment().size();
                updatedAte = friendFeedObject.getUpdatedAt();
                isLike = friendFeedObject.isLike();
                songName = friendFeedObject.getSongObject().getName();
                imgUrl = friendFeedObject.getImgUrl();
                fileType = friendFeedObject.getFileType();
                fileUrl = friendFeedObject.getFileUrl();

            }
        }
    }

    /**
     * Receives an image path, puts the site host in front of it, and shows the result as both the
     * blurred background and the thumbnail.
     */
    @Override
    public void onMsgFromMainToFragment(String strValue) {
        Util.getInstance().setImageSong(mainActivity, "http://karaoke-app.example" + strValue, imgBackground);
        Util.getInstance().setImageSong(mainActivity, "http://karaoke-app.example" + strValue, imgThumbnail);
    }
}
