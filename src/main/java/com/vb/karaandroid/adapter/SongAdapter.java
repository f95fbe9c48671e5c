/*
 * List adapter for a user's recordings: each row shows name, play and like counts, a humanized
 * update time, a thumbnail and, for video recordings, a video frame. One row at a time can be
 * "selected" as playing; idSelect remembers its song id and oldImageStatus the play icon view last
 * switched to pause. A click on a row toggles that selection, resets the previous icon and reports
 * the song to the ItemClickListener, and pauseMedia lets the owner clear the selection from
 * outside.
 */
package com.vb.karaandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.object.SongObject;

import java.util.ArrayList;
import java.util.List;

public class SongAdapter extends BaseAdapter {

    List<SongObject> listSongObject = new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    ItemClickListener itemClickListener;
    /**
     * Id of the song shown as playing; the empty string means none is selected.
     */
    String idSelect = "";
    int positionSelect = -1;
    /**
     * Play icon view of the row last marked as selected; it is a recycled view, so it may by now
     * display a different song.
     */
    ImageView oldImageStatus;


    public SongAdapter(Context context, List<SongObject> listSongObject) {
        this.context = context;
        this.listSongObject = listSongObject;
    }

    @Override
    public int getCount() {
        return listSongObject.size();
    }

    @Override
    public Object getItem(int position) {
        return listSongObject.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        final SongObject songObject = listSongObject.get(position);
        final ViewHolder holder;
        //===================================
        if (convertview == null) {
            holder = new ViewHolder();
            // The inflater is created lazily on the first inflation instead of in the constructor.
            inflater = LayoutInflater.from(context);
            // Inflating with a null parent means the root's layout parameters from the XML are not
            // applied.
            convertview = inflater.inflate(R.layout.item_list_record, null);
            holder.imgThumbnail = (ImageView) convertview.findViewById(R.id.imgThumbnail);
            holder.imgPlay = (ImageView) convertview.findViewById(R.id.imgPlay);
            holder.txtName = (TextView) convertview.findViewById(R.id.txtName);
            holder.txtViewCount = (TextView) convertview.findViewById(R.id.txtViewCount);
            holder.txtLikeCount = (TextView) convertview.findViewById(R.id.txtLikeCount);
            holder.layoutItemRecord = (LinearLayout) convertview.findViewById(R.id.layoutItemRecord);
            holder.txtTime = (TextView) convertview.findViewById(R.id.txtTime);
            holder.layoutVideoFrame = (RelativeLayout) convertview.findViewById(R.id.layoutVideoFrame);
            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        //===================================
        String name = songObject.getName();
        int viewCount = songObject.getTotalPlay();
        int likeCount = songObject.getTotalLike();
        // The file style is compared as an exact, case-sensitive "video", and getFileStyle must
        // not return null or equals throws.
        boolean isVideo = songObject.getFileStyle().equals("video");
        songObject.getFileUrl();
        // With no image URL the thumbnail is left untouched, so a recycled row keeps whatever
        // image it had before.
        if (songObject.getImgUrl() != null) {
            Util.getInstance().setImageSong(context, songObject.getImgUrl(), holder.imgThumbnail);
        }
        holder.txtName.setText(name);
        holder.txtLikeCount.setText("" + likeCount);
        holder.txtViewCount.setText("" + viewCount);
        holder.txtTime.setText(Util.getInstance().getHumanize(songObject.getUpdatedAt()));
        //Kiem tra xem ban thu co phai la video
        holder.layoutVideoFrame.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        // Selection is reapplied on each bind; when the selected song's row is rebound,
        // oldImageStatus is pointed at its current icon view so later resets hit the visible row.
        boolean isSelected = idSelect.equals(songObject.getId());
        holder.imgPlay.setImageResource(isSelected ? R.mipmap.ic_pause : R.mipmap.play);
        if (isSelected)
            oldImageStatus = holder.imgPlay;
        // Toggle trace: with nothing selected, tapping song A sets A's icon to pause and idSelect
        // to A's id; tapping A again sets the icon back to play and idSelect to ""; tapping B
        // while A is selected first resets A's icon to play, then pauses B and selects B.
        holder.layoutItemRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oldImageStatus != null)
                    oldImageStatus.setImageResource(R.mipmap.play);
                positionSelect = position;
                oldImageStatus = holder.imgPlay;
                // The new icon is chosen before idSelect changes, so it compares against the
                // previous selection.
                oldImageStatus.setImageResource(!idSelect.equals(songObject.getId()) ? R.mipmap.ic_pause : R.mipmap.play);
                idSelect = idSelect.equals(songObject.getId()) ? "" : songObject.getId();
                // setItemClickListener must have been called before any tap, otherwise this call
                // throws a NullPointerException.
                itemClickListener.onItemClick(songObject);
            }
        });
        return convertview;
    }
    static class ViewHolder {
        LinearLayout layoutItemRecord;
        ImageView imgThumbnail;
        ImageView imgPlay;
        TextView txtName;
        TextView txtViewCount;
        TextView txtLikeCount;
        TextView txtTime;
        RelativeLayout layoutVideoFrame;
    }

    /**
     * Requires that some row has already been selected, by a click or by binding the selected row,
     * because oldImageStatus is dereferenced without a null check.
     */
    public void pauseMedia() {
        oldImageStatus.setImageResource(R.mipmap.play);
        idSelect = "";
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(SongObject songObject);
    }
}
