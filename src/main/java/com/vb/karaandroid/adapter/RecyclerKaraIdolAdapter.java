/*
 * Shows a ranked list of hot recordings. Each row has a rank, like and play counts, song name,
 * thumbnail, time and uploader, plus like, comment and play controls. Binding fills each row and
 * wires its clicks: like calls the service and updates the row in place, and comment opens the
 * comment screen. A thumbnail tap saves that row's play icon, video view, play-count label and
 * record id into adapter fields, then calls setIconPlay, which toggles the loaded file or starts a
 * new one through playMedia. The listener registered on the MyMediaPlayer singleton in the
 * constructor reads the same fields, so it keeps the last tapped row's icon and video view in step
 * with playback.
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

public class RecyclerKaraIdolAdapter extends RecyclerView.Adapter<RecyclerKaraIdolAdapter.ViewHolder> {
    /**
     * The constructor replaces this initial list with the caller's list itself, not a copy, so
     * getItemCount and binding always read the caller's current contents.
     */
    List<HotRecordingObject> listHotRecording = new ArrayList<>();
    Context context;

    /**
     * The context must be a MainActivity, because the click handlers cast it to that type to
     * change fragments and drive the seek bar.
     */
    public RecyclerKaraIdolAdapter(Context context, List<HotRecordingObject> listHotRecordingObject) {
        this.context = context;
        this.listHotRecording = listHotRecordingObject;
        // These callbacks act only on the row last tapped for playback, through the shared fields
        // below. Those fields stay null until the first thumbnail tap, hence every null check.
        MyMediaPlayer.getInstance().setMediaPlayerListener(new MediaPlayerListener() {
            @Override
            public void onCompleteMedia() {
                // On completion the icon returns to play but the video view is made visible,
                // whereas a pause, stop or release hides it.
                if(imgPlaying!=null) imgPlaying.setImageResource(R.mipmap.play);
                if(videoPlaying != null) videoPlaying.setVisibility(View.VISIBLE);

                // Refreshes the play count of the record that just finished, writing into the
                // label captured from that row when it was tapped.
                Util.getInstance().updateViewCount(context, recordId, txtViewCount);
            }

            @Override
            public void onChange(MediaPlayerListener.StatusMedia status) {
                // Pause, Stop and Release all count as not playing and remove the video view from
                // layout with GONE. Every other status is treated as playing.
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
    public RecyclerKaraIdolAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_first_pepsipoint, parent, false);
        return new RecyclerKaraIdolAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerKaraIdolAdapter.ViewHolder holder, int position) {
        final HotRecordingObject hotRecordingObject = listHotRecording.get(position);

        // Pads one-digit ranks with a zero: position 0 shows "01", position 8 shows "09", and
        // position 9 shows "10" with no padding.
        holder.txtRank.setText(position >= 9 ? (position + 1) + "" : "0" + (position + 1));
        holder.txtLikeCount.setText(hotRecordingObject.getLikeCount() + "");
        holder.txtPlayCount.setText(hotRecordingObject.getViewCount() + "");
        holder.txtSongName.setText(hotRecordingObject.getSongObject().getName());
        Util.getInstance().setImageSong(context, hotRecordingObject.getImgUrl(), holder.imgThumbnail);
        // The time label is the humanized form of the record's updatedAt value, as produced by
        // Util.
        holder.txtTime.setText(Util.getInstance().getHumanize(hotRecordingObject.getUpdatedAt()));

        Util.getInstance().setImage(context, hotRecordingObject.getUser().getAvatarUrl(), holder.imgAvatar);
        holder.txtUserName.setText(hotRecordingObject.getUser().getUserName());

        //like
        // This is captured at bind time. The click handler below adds one to this snapshot rather
        // than to the current count.
        int likeCount = hotRecordingObject.getLikeCount();
        // A record already liked shows the liked heart; all others show the white heart.
        holder.imgLike.setImageResource(hotRecordingObject.isLiked() ? R.mipmap.liked : R.mipmap.ic_heart_white);
        holder.layoutLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The like request goes out first, and the row is then updated locally without
                // waiting for any reply.
                Service.getInstance().likeRecord(context, hotRecordingObject.getId());
                // A liked row is made unclickable after this listener is set, so isLiked() is
                // false here. Were it true, the count would be left unchanged and not bumped twice.
                hotRecordingObject.setLikeCount(hotRecordingObject.isLiked() ? likeCount : likeCount + 1);
                hotRecordingObject.setLiked(true);
                holder.imgLike.setImageResource(hotRecordingObject.isLiked() ? R.mipmap.liked : R.mipmap.ic_heart_white );
                holder.layoutLike.setClickable(false);
                // The label uses the bind-time snapshot, so a row bound with 5 likes shows 6 after
                // a tap, the same value stored on the object above.
                holder.txtLikeCount.setText((likeCount + 1) + "");
            }
        });
        // setOnClickListener makes a view clickable, so this call must come after it for a liked
        // row to end up unclickable.
        holder.layoutLike.setClickable(!hotRecordingObject.isLiked());

        //comment
        holder.layoutComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comment screen receives the song name under "name" and the record id under
                // "id".
                Bundle bundle = new Bundle();
                bundle.putString("name", hotRecordingObject.getSongObject().getName());
                bundle.putString("id", hotRecordingObject.getId());
                ((MainActivity) context).changeFragment(new FragmentComment(), bundle, false);
            }
        });

        //play
        final String fileType = hotRecordingObject.getFileType();
        // A tap stores this row's views and id in adapter fields before setIconPlay runs, because
        // setIconPlay and playMedia read videoPlaying from the field.
        holder.layoutThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the row's video view for video rows and null for any other row.
                videoPlaying = fileType.equals("video") ? holder.videoView : null;
                // The label and id are kept for the completion callback, which refreshes this
                // row's view count when playback ends.
                txtViewCount = holder.txtPlayCount;
                recordId = hotRecordingObject.getId();
                setIconPlay(hotRecordingObject, holder.imgPlay);
            }
        });
    }

    /**
     * Views and id of the row last tapped for playback. The tap handler writes them, and
     * setIconPlay, playMedia and the player callbacks read them.
     */
    ImageView imgPlaying;
    TextureView videoPlaying;
    TextView txtViewCount;
    String recordId = "";
    /**
     * If the record's URL equals the player's current URL, this pauses when playing and resumes
     * otherwise. A different URL is loaded through playMedia, which receives the videoPlaying
     * value the tap handler just set, and the seek bar is then shown for it.
     */
    private void setIconPlay(final HotRecordingObject hotRecordingObject, final ImageView imageView) {
        final String fileUrl = hotRecordingObject.getFileUrl();
        final String imgUrl = hotRecordingObject.getImgUrl();
        final String nameSong = hotRecordingObject.getSongObject().getName();
        final String name = hotRecordingObject.getUser().getUserName();

        // The old row's icon is reset before imgPlaying is reassigned, so the previously tapped
        // row stops showing a pause icon.
        if (imgPlaying != null) imgPlaying.setImageResource(R.mipmap.play);
        imgPlaying = imageView;
        // Matching by URL means tapping the row whose file is already loaded pauses or resumes it
        // instead of setting it up again.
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
            // The pause icon is set as soon as setup is requested. The seek bar then receives the
            // thumbnail URL, uploader name and song name.
            imgPlaying.setImageResource(R.mipmap.ic_pause);

            ((MainActivity) context).setDetailSeekBar(imgUrl, name, nameSong);
            ((MainActivity) context).showSeekBar("FragmentKaraIdol");
            ((MainActivity) context).showSongDetail(new FragmentMain.SeekBarClickListener() {
                @Override
                public void itemClick() {
                    // Tapping the seek bar's detail area opens FragmentDetailSong with the record
                    // under "record" and the string "FragmentKaraIdol" under "page".
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("record", hotRecordingObject);
                    bundle.putSerializable("page", "FragmentKaraIdol");
                    ((MainActivity) context).changeFragment(new FragmentDetailSong(), bundle, true);
                }
            });
        }
    }

    /**
     * Audio goes straight to setUpMediaPlayer with no view. Any other type makes the TextureView
     * visible and prepares video on the UI thread once a SurfaceTexture exists.
     */
    private void playMedia(final HotRecordingObject hotRecord, final TextureView videoView) {
        // "audio" is the only type played without a surface; every other value, including "video",
        // takes the TextureView branch.
        if(hotRecord.getFileType().equals("audio")) {
            MyMediaPlayer.getInstance().setUpMediaPlayer(context, null, hotRecord.getFileUrl());
        } else {
            // This relies on videoPlaying being set by the tap handler. A non-"audio" row whose
            // file type is also not "video" leaves the field null.
            videoPlaying.setVisibility(View.VISIBLE);
            ((MainActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                        @Override
                        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                            // Each time a surface becomes available, the video player is set up
                            // with that surface and the record's URL.
                            MyMediaPlayer.getInstance().setUpVideoMediaPlayer(context, hotRecord.getFileUrl(), videoView, surfaceTexture);
                        }
                        @Override
                        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {}
                        @Override
                        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) { return false; }
                        @Override
                        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {}
                    });
                    // The listener fires only when a surface becomes available, so a surface that
                    // already exists is used at once through this direct call.
                    if(videoView.isAvailable()) MyMediaPlayer.getInstance().setUpVideoMediaPlayer(context, hotRecord.getFileUrl(), videoView, videoView.getSurfaceTexture());
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so a holder is recycled only
        // for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the caller's list held by reference.
        return listHotRecording.size();
    }

    /**
     * Looks up the row's child views once at inflation, so each bind avoids repeated findViewById
     * searches.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgThumbnail;
        public TextView txtRank;
        public TextView txtSongName;
        public TextView txtPlayCount;
        public TextView txtLikeCount;
        public TextView txtCommentCount;
        public TextView txtTime;
        public TextView txtUserName;
        public ImageView imgAvatar;
        public ImageView imgPlay;
        public TextureView videoView;
        public FrameLayout layoutThumbnail;
        public ImageView imgLike;
        public LinearLayout layoutComment;
        public LinearLayout layoutLike;

        public ViewHolder(View view) {
            super(view);
            imgThumbnail = (ImageView) view.findViewById(R.id.imgThumbnail);
            txtRank = (TextView) view.findViewById(R.id.txtRank);
            txtSongName = (TextView) view.findViewById(R.id.txtSongName);
            txtPlayCount = (TextView) view.findViewById(R.id.txtPlayCount);
            txtCommentCount = (TextView) view.findViewById(R.id.txtCommentCount);
            txtLikeCount = (TextView) view.findViewById(R.id.txtLikeCount);
            txtTime = (TextView) view.findViewById(R.id.txtTime);
            txtUserName = (TextView) view.findViewById(R.id.txtUserName);
            imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
            imgPlay = (ImageView) view.findViewById(R.id.imgPlay);
            videoView = (TextureView) view.findViewById(R.id.video);
            layoutThumbnail = (FrameLayout) view.findViewById(R.id.layoutThumbnail);
            imgLike = (ImageView) view.findViewById(R.id.imgLike);
            layoutComment = (LinearLayout)view.findViewById(R.id.layoutComment);
            layoutLike = (LinearLayout)view.findViewById(R.id.layoutLike);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
    }

    public interface ItemClickListener {
        public void onItemClick(SongObject songObject);
    }
}
