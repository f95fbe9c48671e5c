/*
 * Lists recommended recordings, each row with avatar, uploader, song name, like and play counts,
 * time and thumbnail, plus like, comment and play controls. Binding fills a row and wires its
 * clicks, sending likes to the service and opening the comment screen. A thumbnail tap saves the
 * row's play icon, video view, count label and record id into adapter fields, then calls
 * setIconPlay, which toggles the loaded file or starts a new one through playMedia. The callbacks
 * registered on the MyMediaPlayer singleton in the constructor read those same fields to keep the
 * tapped row in step with playback.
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

public class RecyclerRecommened extends RecyclerView.Adapter<RecyclerRecommened.ViewHolder> {

    /**
     * The constructor replaces this with the caller's list, not a copy, so the adapter always
     * reflects that list's contents.
     */
    List<HotRecordingObject> listHotRecording = new ArrayList<>();
    Context context;

    /**
     * Handlers cast the context to MainActivity to change fragments and control the seek bar, so
     * it must be that activity.
     */
    public RecyclerRecommened(Context context, List<HotRecordingObject> listHotRecordingObject) {
        this.context = context;
        this.listHotRecording = listHotRecordingObject;

        // Callbacks act on the last tapped row via the shared fields below. Before any tap those
        // fields are null, which the checks guard against.
        MyMediaPlayer.getInstance().setMediaPlayerListener(new MediaPlayerListener() {
            @Override
            public void onCompleteMedia() {
                // Completion resets the icon to play but makes the video view visible, while a
                // pause, stop or release hides it.
                if(imgPlaying!=null) imgPlaying.setImageResource(R.mipmap.play);
                if(videoPlaying != null) videoPlaying.setVisibility(View.VISIBLE);

                // Asks Util to refresh the finished record's view count into the play-count label
                // saved at tap time.
                Util.getInstance().updateViewCount(context, recordId, txtViewCount);
            }

            @Override
            public void onChange(MediaPlayerListener.StatusMedia status) {
                // Any status outside Pause, Stop and Release is treated as playing and shows the
                // pause icon and the video view.
                if(status == MediaPlayerListener.StatusMedia.Pause || status == MediaPlayerListener.StatusMedia.Stop || status == MediaPlayerListener.StatusMedia.Release ) {
                    if(imgPlaying!=null) imgPlaying.setImageResource(R.mipmap.play);
                    if(videoPlaying!=null) videoPlaying.setVisibility(View.GONE);
                } else {
                    if(imgPlaying != null) imgPlaying.setImageResource(R.mipmap.ic_pause);
                    if(videoPlaying != null) videoPlaying.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the item_hot_recording layout; attachToRoot is false since RecyclerView
        // adds the view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_hot_recording, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerRecommened.ViewHolder holder, int position) {
        final HotRecordingObject hotRecordingObject = listHotRecording.get(position);
        Util.getInstance().setImage(context, hotRecordingObject.getUser().getAvatarUrl(), holder.imgAvatar);
        holder.txtLikeCount.setText(hotRecordingObject.getLikeCount() + "");
        holder.txtPlayCount.setText(hotRecordingObject.getViewCount() + "");
        holder.txtSongName.setText(hotRecordingObject.getSongObject().getName());
        holder.txtUserName.setText(hotRecordingObject.getUser().getUserName());
        holder.txtTime.setText(Util.getInstance().getHumanize(hotRecordingObject.getUpdatedAt()));
        Util.getInstance().setImageSong(context, hotRecordingObject.getImgUrl(), holder.imgThumbnail);

        //like
        int likeCount = hotRecordingObject.getLikeCount();
        // Liked records show the liked heart; all others show the unlike image.
        holder.imgLike.setImageResource(hotRecordingObject.isLiked() ? R.mipmap.liked : R.mipmap.unlike);
        holder.layoutLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The server is told about the like first, and the row then updates locally
                // without waiting for a reply.
                Service.getInstance().likeRecord(context, hotRecordingObject.getId());
                // isLiked() is true here only if the row stayed clickable while liked.
                // setClickable is called after setOnClickListener so a liked row stays
                // unclickable. Otherwise the count is kept, not incremented again.
                hotRecordingObject.setLikeCount(hotRecordingObject.isLiked() ? likeCount : likeCount + 1);
                hotRecordingObject.setLiked(true);
                holder.imgLike.setImageResource(hotRecordingObject.isLiked() ? R.mipmap.liked : R.mipmap.unlike);
                holder.layoutLike.setClickable(false);
                // The label shows the bind-time count plus one, so a record bound with 12 likes
                // reads 13, the same value stored on the object.
                holder.txtLikeCount.setText((likeCount + 1) + "");
            }
        });
        // This must follow setOnClickListener, which makes the view clickable, so that an already
        // liked row is switched back to unclickable.
        holder.layoutLike.setClickable(!hotRecordingObject.isLiked());

        final String fileType = hotRecordingObject.getFileType();
        //comment
        holder.layoutComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FragmentComment receives the song name as "name" and the record id as "id".
                Bundle bundle = new Bundle();
                bundle.putString("name", hotRecordingObject.getSongObject().getName());
                bundle.putString("id", hotRecordingObject.getId());
                ((MainActivity) context).changeFragment(new FragmentComment(), bundle, false);
            }
        });

        //play
        holder.layoutThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the row's video view for video rows and null for any other row.
                videoPlaying = fileType.equals("video") ? holder.videoView : null;
                // The label and id are kept for the completion callback. The row's views must be
                // stored before setIconPlay, which reads videoPlaying from the field.
                txtViewCount = holder.txtPlayCount;
                recordId = hotRecordingObject.getId();
                setIconPlay(hotRecordingObject, holder.imgPlay);
            }
        });
    }
    /**
     * State of the last tapped row. The thumbnail handler writes it, and setIconPlay, playMedia
     * and the player callbacks read it.
     */
    ImageView imgPlaying;
    TextureView videoPlaying;
    TextView txtViewCount;
    String recordId = "";
    /**
     * Compares the record's URL with the player's current one. If they are equal, it pauses when
     * playing and resumes otherwise. If they differ, it loads the record through playMedia, shows
     * the pause icon and sets up the seek bar with thumbnail, uploader and song name.
     */
    private void setIconPlay(final HotRecordingObject hotRecordingObject, final ImageView imageView) {
        final String fileUrl = hotRecordingObject.getFileUrl();
        final String imgUrl = hotRecordingObject.getImgUrl();
        final String nameSong = hotRecordingObject.getSongObject().getName();
        final String name = hotRecordingObject.getUser().getUserName();

        // The reset happens before reassignment, so the previously tapped row stops showing a
        // pause icon.
        if (imgPlaying != null) imgPlaying.setImageResource(R.mipmap.play);
        imgPlaying = imageView;
        // Matching by URL lets a second tap on the loaded row pause or resume it instead of
        // setting the player up again.
        if(fileUrl.equals(MyMediaPlayer.getInstance().getFileUrl())) {
            if (MyMediaPlayer.getInstance().isPlaying()) {
                MyMediaPlayer.getInstance().pause();
                imgPlaying.setImageResource(R.mipmap.play);
                if(videoPlaying!=null) videoPlaying.setVisibility(View.GONE);
            } else {
                MyMediaPlayer.getInstance().play();
                imgPlaying.setImageResource(R.mipmap.ic_pause);
                if(videoPlaying!=null) videoPlaying.setVisibility(View.VISIBLE);
            }
        } else {
            //set up media player.
            playMedia(hotRecordingObject, videoPlaying);
            // The pause icon is set as soon as setup is requested.
            imgPlaying.setImageResource(R.mipmap.ic_pause);

            ((MainActivity) context).setDetailSeekBar(imgUrl, name, nameSong);
            ((MainActivity) context).showSeekBar("FragmentKaraIdol");
            ((MainActivity) context).showSongDetail(new FragmentMain.SeekBarClickListener() {
                @Override
                public void itemClick() {
                    // The detail screen gets the whole record under "record" and the string
                    // "FragmentKaraIdol" under "page".
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("record", hotRecordingObject);
                    bundle.putSerializable("page", "FragmentKaraIdol");
                    ((MainActivity) context).changeFragment(new FragmentDetailSong(), bundle, true);
                }
            });
        }
    }

    /**
     * Audio goes straight to setUpMediaPlayer with a null view. Any other type shows the
     * TextureView and prepares video on the UI thread.
     */
    private void playMedia(final HotRecordingObject hotRecord, final TextureView videoView) {
        if(hotRecord.getFileType().equals("audio")) {
            MyMediaPlayer.getInstance().setUpMediaPlayer(context, null, hotRecord.getFileUrl());
        } else {
            // This reads the videoPlaying field, not the videoView argument; the caller passes
            // that same field, so both refer to the tapped row's view.
            videoPlaying.setVisibility(View.VISIBLE);
            ((MainActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An existing surface is used immediately, since onSurfaceTextureAvailable is
                    // not called for a surface that is already available.
                    if (videoView.isAvailable()) {
                        MyMediaPlayer.getInstance().setUpVideoMediaPlayer(context, hotRecord.getFileUrl(), videoView, videoView.getSurfaceTexture());
                    }
                    // The listener covers a surface that becomes available later, setting up the
                    // player with that surface and the record's URL.
                    videoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                        @Override
                        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                            MyMediaPlayer.getInstance().setUpVideoMediaPlayer(context, hotRecord.getFileUrl(), videoView, surfaceTexture);
                        }
                        @Override
                        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {}
                        // Returning false from onSurfaceTextureDestroyed leaves releasing the
                        // SurfaceTexture to the app rather than to TextureView.
                        @Override
                        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) { return false; }
                        @Override
                        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {}
                    });
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position means a holder is recycled only for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        // The count is read straight from the caller's list.
        return listHotRecording.size();
    }

    /**
     * Caches the row's child views at inflation, so each bind avoids repeated findViewById
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgAvatar;
        public ImageView imgThumbnail;
        public TextView txtUserName;
        public TextView txtSongName;
        public TextView txtPlayCount;
        public TextView txtLikeCount;
        public TextView txtCommentCount;
        public TextView txtTime;
        public ImageView imgLike;
        public LinearLayout layoutComment;
        public LinearLayout layoutLike;
        public FrameLayout layoutThumbnail;
        public ImageView imgPlay;
        public TextureView videoView;

        public ViewHolder(View view) {
            super(view);
            imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
            imgThumbnail = (ImageView) view.findViewById(R.id.imgThumbnail);
            txtUserName = (TextView) view.findViewById(R.id.txtUserName);
            txtSongName = (TextView) view.findViewById(R.id.txtSongName);
            txtPlayCount = (TextView) view.findViewById(R.id.txtPlayCount);
            txtLikeCount = (TextView) view.findViewById(R.id.txtLikeCount);
            txtCommentCount = (TextView) view.findViewById(R.id.txtCommentCount);
            txtTime = (TextView) view.findViewById(R.id.txtTime);
            imgLike = (ImageView) view.findViewById(R.id.imgLike);
            layoutComment = (LinearLayout)view.findViewById(R.id.layoutComment);
            layoutLike = (LinearLayout)view.findViewById(R.id.layoutLike);
            layoutThumbnail = (FrameLayout)view.findViewById(R.id.layoutThumbnail);
            imgPlay = (ImageView) view.findViewById(R.id.imgPlay);
            videoView = (TextureView) view.findViewById(R.id.video);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
    }

    public interface ItemClickListener {
        public void onItemClick(SongObject song);
    }
}
