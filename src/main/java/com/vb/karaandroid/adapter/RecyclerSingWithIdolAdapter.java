/*
 * Shows a list of hot duet recordings, each row pairing two users with a song and showing like and
 * play counts, and lets the user like a recording, open its comments or play it inline. Binding
 * wires three click handlers per row. The thumbnail handler stores the tapped row's play icon,
 * video view, record id and play-count view in adapter fields. setIconPlay and playMedia then
 * drive the shared MyMediaPlayer singleton. A listener registered in the constructor reads those
 * same fields whenever the player changes state, so the icon and video visibility follow whichever
 * row was tapped last.
 */
package com.vb.karaandroid.adapter;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vb.karaandroid.ConnectData.Service;
import com.vb.karaandroid.MainActivity;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Song.FragmentDetailSong;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.comment.FragmentComment;
import com.vb.karaandroid.main.FragmentMain;
import com.vb.karaandroid.mediaPlayer.MyMediaPlayer;
import com.vb.karaandroid.myInterface.MediaPlayerListener;
import com.vb.karaandroid.object.HotRecordingObject;
import com.vb.karaandroid.object.SongObject;

import java.util.ArrayList;
import java.util.List;

public class RecyclerSingWithIdolAdapter extends RecyclerView.Adapter<RecyclerSingWithIdolAdapter.ViewHolder> {

    /**
     * Replaced in the constructor by the caller's list, which is kept by reference rather than
     * copied.
     */
    List<HotRecordingObject> listHotRecording = new ArrayList<>();
    Context context;

    public RecyclerSingWithIdolAdapter(Context context, List<HotRecordingObject> listSongBookObject) {
        this.context = context;
        this.listHotRecording = listSongBookObject;
        // The listener is attached to the shared player rather than to a row; each callback uses
        // imgPlaying, videoPlaying, recordId and txtViewCount as they are at call time, and its
        // null checks make it skip the views while no row has been tapped.
        MyMediaPlayer.getInstance().setMediaPlayerListener(new MediaPlayerListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleteMedia() {
                if (imgPlaying != null)
                    imgPlaying.setImageResource(R.mipmap.play);
                if (videoPlaying != null)
                    videoPlaying.setVisibility(View.VISIBLE);
                // Hands the last tapped row's record id and play-count view to updateViewCount
                // each time playback completes.
                Util.getInstance().updateViewCount(context, recordId, txtViewCount);
            }

            @Override
            public void onChange(StatusMedia statusMedia) {
                // Pause, Stop and Release show the play icon and hide the video; every other
                // status is treated as playing and shows the pause icon and the video.
                if (statusMedia == StatusMedia.Pause || statusMedia == StatusMedia.Stop ||
                        statusMedia == StatusMedia.Release) {
                    if (imgPlaying != null)
                        imgPlaying.setImageResource(R.mipmap.play);
                    if (videoPlaying != null)
                        videoPlaying.setVisibility(View.GONE);
                } else {
                    if (imgPlaying != null)
                        imgPlaying.setImageResource(R.mipmap.ic_pause);
                    if (videoPlaying != null)
                        videoPlaying.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sing_with_idol, parent, false);

        ViewHolder viewHolder = new ViewHolder(rowView);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, and RecyclerView reuses a
        // holder only within its view type, so a holder is only ever bound at the position it was
        // created for and no holder is shared between rows.
        return position;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final HotRecordingObject hotRecordingObject = listHotRecording.get(position);

        // Captured once per bind, so the click handler below computes the new count from the value
        // at bind time, not from the object's current count.
        final int likeCount = hotRecordingObject.getLikeCount();

        holder.txtLikeCount.setText("" + hotRecordingObject.getLikeCount());
        holder.txtPlayCount.setText("" + hotRecordingObject.getViewCount());
        holder.txtSongName.setText(hotRecordingObject.getSongObject().getName());

        Util.getInstance().setImageSong(context, hotRecordingObject.getImgUrl(), holder.imgThumbnail);
        holder.txtTime.setText(Util.getInstance().getHumanize(hotRecordingObject.getUpdatedAt()));
        // The first user's avatar and name go to the views with the 2 suffix, and the second
        // user's go to the plain ones.
        Util.getInstance().setImage(context, hotRecordingObject.getUser().getAvatarUrl(), holder.imgAvatar2);
        Util.getInstance().setImage(context, hotRecordingObject.getUser2().getAvatarUrl(), holder.imgAvatar);

        holder.txtUserName2.setText(hotRecordingObject.getUser().getUserName());
        holder.txtUserName.setText(hotRecordingObject.getUser2().getUserName());

        holder.imgLike.setImageResource(hotRecordingObject.isLiked() ? R.mipmap.liked : R.mipmap.ic_heart_white);


        holder.layoutLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Service.getInstance().likeRecord(context, hotRecordingObject.getId());
                // Runs before setLiked, so isLiked() still gives the old state: an unliked
                // recording with 5 likes becomes 6, while an already liked one keeps 5.
                hotRecordingObject.setLikeCount(hotRecordingObject.isLiked() ? likeCount : likeCount + 1);
                hotRecordingObject.setLiked(true);
                holder.imgLike.setImageResource(hotRecordingObject.isLiked() ? R.mipmap.liked : R.mipmap.ic_heart_white);
                // Disables the row so a second tap cannot send another like; a later rebind keeps
                // it disabled because the object is now marked liked.
                holder.layoutLike.setClickable(false);

                holder.txtLikeCount.setText("" + (likeCount + 1));
            }
        });
        // A row already liked is not clickable, so the like request is sent at most once per bind
        // from this screen. This comes after setOnClickListener, which makes the view clickable.
        holder.layoutLike.setClickable(!hotRecordingObject.isLiked());

        holder.layoutComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the song name and recording id to the comment screen.
                Bundle bundle = new Bundle();
                bundle.putString("name", hotRecordingObject.getSongObject().getName());
                bundle.putString("id", hotRecordingObject.getId());
                ((MainActivity)context).changeFragment(new FragmentComment(), bundle, false);
            }
        });

        final String fileType = hotRecordingObject.getFileType();
        holder.layoutThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the row's video view for video rows and null for any other row.
                videoPlaying = fileType.equals("video") ? holder.videoView : null;
                // Remembered so the completion callback can pass this row's id and play-count view
                // to updateViewCount.
                recordId = hotRecordingObject.getId();
                txtViewCount = holder.txtPlayCount;
                setIconPlay(hotRecordingObject, holder.imgPlay);
            }
        });

    }

    /**
     * Resets the previously tracked row's icon to play, then tracks this row's icon. If the
     * recording's file is the one already loaded in the shared player, it toggles between pause
     * and resume. Otherwise it starts the recording and fills the bottom seek bar for it.
     */
    private void setIconPlay(final HotRecordingObject recordObject, ImageView imgPlay) {
        String fileUrl = recordObject.getFileUrl();
        String imgUrl = recordObject.getImgUrl();
        String nameSong = recordObject.getSongObject().getName();
        String name = recordObject.getUser().getUserName();
        if (imgPlaying != null)
            imgPlaying.setImageResource(R.mipmap.play);
        imgPlaying = imgPlay;

        // Comparing URLs lets repeated taps on the same row pause or resume without reloading: the
        // first tap on A starts A, the second pauses it and the third resumes it.
        if (fileUrl.equals(MyMediaPlayer.getInstance().getFileUrl())) {
            if (MyMediaPlayer.getInstance().isPlaying()) {
                MyMediaPlayer.getInstance().pause();
                imgPlaying.setImageResource(R.mipmap.play);
                if (videoPlaying != null)
                    videoPlaying.setVisibility(View.GONE);
            } else {
                MyMediaPlayer.getInstance().play();
                imgPlaying.setImageResource(R.mipmap.ic_pause);
                if (videoPlaying != null)
                    videoPlaying.setVisibility(View.VISIBLE);
            }
        } else {
            // For a different file, the new media is set up. The seek bar then gets the thumbnail,
            // the first user's name and the song name, and tapping its detail opens
            // FragmentDetailSong with the record and the same page tag the seek bar was shown
            // with.
            playMedia(recordObject, videoPlaying);
            imgPlaying.setImageResource(R.mipmap.ic_pause);
            ((MainActivity) context).setDetailSeekBar(imgUrl, name, nameSong);
            ((MainActivity) context).showSeekBar("FragmentKaraIdol");
            ((MainActivity) context).showSongDetail(new FragmentMain.SeekBarClickListener() {
                @Override
                public void itemClick() {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("record", recordObject);
                    bundle.putSerializable("page", "FragmentKaraIdol");
                    ((MainActivity) context).changeFragment(new FragmentDetailSong(), bundle, true);
                }
            });
        }
    }

    /**
     * Audio is loaded straight into the player without a view; any other type needs the row's
     * TextureView surface, so its setup waits until that surface becomes available.
     */
    private void playMedia(final HotRecordingObject recordObject, TextureView videoPlaying1) {
        if (recordObject.getFileType().equals("audio"))
            MyMediaPlayer.getInstance().setUpMediaPlayer(context, null, recordObject.getFileUrl());
        else {
            // Made visible before the listener is attached, so the TextureView can be drawn and
            // create the surface the listener waits for.
            videoPlaying.setVisibility(View.VISIBLE);
            final TextureView videoView = videoPlaying1;
            ((MainActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                        @Override
                        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                            // Player setup happens only here, once the surface exists, using the
                            // view captured above and the surface this callback provides.
                            MyMediaPlayer.getInstance().setUpVideoMediaPlayer(context, recordObject.getFileUrl(), videoView, surface);
                        }

                        @Override
                        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                        }

                        @Override
                        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                            // Returning false tells the TextureView not to release the
                            // SurfaceTexture itself when the surface is destroyed.
                            return false;
                        }

                        @Override
                        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                        }
                    });
                }
            });
        }

    }

    // inner class to hold a reference to each item of RecyclerView

    public static class ViewHolder extends RecyclerView.ViewHolder {

        // init the item view's
        ImageView imgThumbnail, imgLike, imgAvatar, imgAvatar2, imgPlay;
        LinearLayout layoutComment, layoutLike;
        FrameLayout layoutThumbnail;
        TextView txtSongName, txtPlayCount, txtLikeCount, txtCommentCount, txtTime, txtUserName, txtUserName2;
        TextureView videoView;

        /**
         * Looks up every child view once per inflated row, so binding does not search the layout
         * again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            imgThumbnail = (ImageView) itemView.findViewById(R.id.imgThumbnail);

            txtSongName = (TextView) itemView.findViewById(R.id.txtSongName);
            txtPlayCount = (TextView) itemView.findViewById(R.id.txtPlayCount);
            txtCommentCount = (TextView) itemView.findViewById(R.id.txtCommentCount);
            txtLikeCount = (TextView) itemView.findViewById(R.id.txtLikeCount);
            txtTime = (TextView) itemView.findViewById(R.id.txtTime);
            txtUserName = (TextView) itemView.findViewById(R.id.txtUserName);
            txtUserName2 = (TextView) itemView.findViewById(R.id.txtUserName2);

            imgAvatar = (ImageView) itemView.findViewById(R.id.imgAvatar);
            imgAvatar2 = (ImageView) itemView.findViewById(R.id.imgAvatar2);

            imgPlay = (ImageView) itemView.findViewById(R.id.imgPlay);
            videoView = (TextureView) itemView.findViewById(R.id.video);

            layoutThumbnail = (FrameLayout) itemView.findViewById(R.id.layoutThumbnail);
            layoutComment = (LinearLayout) itemView.findViewById(R.id.layoutComment);
            layoutLike = (LinearLayout) itemView.findViewById(R.id.layoutLike);
            imgLike = (ImageView) itemView.findViewById(R.id.imgLike);
        }
    }

    /**
     * These fields hold the views and id of the last tapped row and are shared by the thumbnail
     * handler, setIconPlay, playMedia and the player listener; they stay null, or empty for the
     * id, until the first thumbnail tap.
     */
    ImageView imgPlaying;
    TextView txtViewCount;
    TextureView videoPlaying;
    String recordId = "";
    int viewCount;

    public void setItemClickListener(ItemClickListener itemClick) {
    }

    // get data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return listHotRecording.size();
    }


    public interface ItemClickListener {
        void onItemClick(SongObject songObject);
    }
}
