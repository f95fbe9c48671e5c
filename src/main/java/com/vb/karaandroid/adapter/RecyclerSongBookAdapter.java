/*
 * Lists the songs of a song book. Tapping a row previews the song's audio on the shared
 * MyMediaPlayer, the sing text opens the recording screen, and a song with a positive scan label
 * gets a button that opens the logo scanner. Both screens are started for a result through
 * MainActivity, with request codes 2 and 63. The tracked play icon lives in a static field, shared
 * by every instance of this adapter and by the player listener registered in the constructor. A
 * partial bind with a SongObject payload only hides the scan button.
 */
package com.vb.karaandroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vb.karaandroid.MainActivity;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Recordings.RecordingActivity;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.main.scanLogo.MainScanActivity;
import com.vb.karaandroid.mediaPlayer.MyMediaPlayer;
import com.vb.karaandroid.myInterface.MediaPlayerListener;
import com.vb.karaandroid.object.SongObject;

import java.util.ArrayList;
import java.util.List;

public class RecyclerSongBookAdapter extends RecyclerView.Adapter<RecyclerSongBookAdapter.ViewHolder> {
    /**
     * Request code used when the scan screen is started for a result.
     */
    static final int REQUEST_CODE_SCAN_LOGO = 63;
    List<SongObject> listSongBookObject = new ArrayList<>();
    final Context context;
    static ImageView oldImgPlay;
    String idSelect = "";

    public RecyclerSongBookAdapter(Context context, List<SongObject> listSongBookObject) {
        this.listSongBookObject = listSongBookObject;
        this.context = context;
        // Registered on the shared player; when playback completes, the tracked row's icon is
        // reset to play.
        MyMediaPlayer.getInstance().setMediaPlayerListener(new MediaPlayerListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleteMedia() {
                if (oldImgPlay != null)
                    oldImgPlay.setImageResource(R.mipmap.play);
            }

            @Override
            public void onChange(StatusMedia statusMedia) {
                // Only Release and Pause reset the tracked icon; other status changes, including
                // Stop, leave it as it is.
                if (statusMedia.equals(StatusMedia.Release) || statusMedia.equals(StatusMedia.Pause))
                    if (oldImgPlay != null)
                        oldImgPlay.setImageResource(R.mipmap.play);
            }
        });
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_song_book, parent, false);

        ViewHolder viewHolder = new ViewHolder(rowView);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position, List<Object> payloads) {
        // Only the first payload is checked. When it is a SongObject, the row keeps its content
        // and just hides the scan button, for example after notifyItemChanged(position, song). Any
        // other payload list falls back through super to the full two-argument bind.
        if (payloads != null && !payloads.isEmpty() && payloads.get(0) instanceof SongObject) {
            holder.btnScanLogo.setVisibility(View.GONE);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final SongObject songObject = listSongBookObject.get(position);

        holder.txtName.setText(songObject.getName());
        holder.txtComposer.setText(songObject.getComposer());

        // The button font is loaded from the app assets on every bind.
        Typeface tabFont = Typeface.createFromAsset(context.getAssets(), "font/Pepsi-Sofia-Pro-Semi-Bold.otf");
        holder.btnScanLogo.setTypeface(tabFont);

        Util.getInstance().setImageSong(context, songObject.getImgUrl(), holder.imgThumbnail);

        holder.frameLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldImgPlay = holder.imgPlay;
                setIconPlay(songObject, holder.imgPlay);
            }
        });

        holder.txtSing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failure while releasing the player is ignored, so the recording screen still
                // opens.
                try {
                    MyMediaPlayer.getInstance().release();
                } catch (Exception e) {

                }
                Intent mIntent = new Intent((MainActivity) context, RecordingActivity.class);
                Bundle mBundle = new Bundle();

                // joinFromFeed carries the song's idol flag, and the result returns to
                // MainActivity with request code 2.
                mBundle.putSerializable("song", songObject);
                mBundle.putSerializable("joinFromFeed", songObject.isIdol());

                mIntent.putExtras(mBundle);
                ((MainActivity) context).startActivityForResult(mIntent, 2);
            }
        });

        final String songId = songObject.getId();

        // Hidden by default because a recycled holder may still show the button from a song that
        // had a scan label.
        holder.btnScanLogo.setVisibility(View.GONE);
        final int scanLogoNumber = songObject.getScanLabel();
        if (scanLogoNumber > 0) {
            String label;

            // A single scan gives a label without a number; for a count of 3, the same text gets
            // "3 " inserted after its first word.
            if (scanLogoNumber == 1) {
                 label = "Scan biểu tượng\nPepsi để hát";
            } else {
                 label = "Scan " + scanLogoNumber + " biểu tượng\nPepsi để hát";
            }
            holder.btnScanLogo.setText(label);
            holder.btnScanLogo.setVisibility(View.VISIBLE);
            holder.btnScanLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent((MainActivity) context, MainScanActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("scanRequest", scanLogoNumber);
                    // The position is the one at bind time and is sent along with the song id and
                    // the required scan count.
                    bundle.putInt("position", position);
                    bundle.putString("songId", songId);
                    intent.putExtras(bundle);
                    ((MainActivity) context).startActivityForResult(intent, REQUEST_CODE_SCAN_LOGO);
                }
            });
        }
    }

    // get data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return listSongBookObject.size();
    }

    // inner class to hold a reference to each item of RecyclerView
    public static class ViewHolder extends RecyclerView.ViewHolder {

        // init the item view's
        ImageView imgThumbnail;
        ImageView imgPlay;
        TextView txtSing, txtName, txtComposer;
        FrameLayout frameLayoutItem;
        Button btnScanLogo;

        public ViewHolder(View itemView) {
            super(itemView);
            txtSing = (TextView) itemView.findViewById(R.id.txtSing);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtComposer = (TextView) itemView.findViewById(R.id.txtComposer);
            imgPlay = (ImageView) itemView.findViewById(R.id.imgPlay);
            imgThumbnail = (ImageView) itemView.findViewById(R.id.imgThumbnail);

            frameLayoutItem = (FrameLayout) itemView.findViewById(R.id.frameLayoutItem);
            btnScanLogo = (Button) itemView.findViewById(R.id.btnScanLogo);
        }
    }

    ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClick) {
        this.itemClickListener = itemClick;
    }

    /**
     * For the song already loaded in the player, it pauses or resumes. Otherwise it loads the
     * song's audio with no video view, shows the pause icon and fills the seek bar with the
     * thumbnail, an empty user name and the song name. The tracked icon is reset to play before
     * this row's icon replaces it.
     */
    private void setIconPlay(SongObject songObject, ImageView imgPlay) {
        String fileUrl = songObject.getSongUrl();
        String imgUrl = songObject.getImgUrl();
        String nameSong = songObject.getName();
        if (oldImgPlay != null)
            oldImgPlay.setImageResource(R.mipmap.play);
        oldImgPlay = imgPlay;

        if (fileUrl.equals(MyMediaPlayer.getInstance().getFileUrl())) {
            if (MyMediaPlayer.getInstance().isPlaying()) {
                MyMediaPlayer.getInstance().pause();
                oldImgPlay.setImageResource(R.mipmap.play);
            } else {
                MyMediaPlayer.getInstance().play();
                oldImgPlay.setImageResource(R.mipmap.ic_pause);
            }
        } else {
            MyMediaPlayer.getInstance().setUpMediaPlayer(context, null, fileUrl);
            oldImgPlay.setImageResource(R.mipmap.ic_pause);

            ((MainActivity) context).setDetailSeekBar(imgUrl, "", nameSong);
            ((MainActivity) context).showSeekBar("FragmentSongBook");
        }
    }

    /**
     * Redraws every row from the list held since construction.
     */
    public void updateData(List<SongObject> songObjectList) {
        notifyDataSetChanged();
    }


    public interface ItemClickListener {
        void onItemClick(SongObject songObject);
    }
}
