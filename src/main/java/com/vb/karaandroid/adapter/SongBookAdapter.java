/*
 * List adapter for a song book: each row shows a song's name, composer and thumbnail, a play area
 * and a "sing" button. Tapping the row toggles a single playing selection, tracked by idSelect and
 * the last play icon in oldImgPlay, and reports the song to the ItemClickListener. Tapping sing
 * stops the shared media player and starts RecordingActivity for that song as a result-returning
 * activity of MainActivity, so the context given to the constructor must be a MainActivity.
 */
package com.vb.karaandroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vb.karaandroid.MainActivity;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Recordings.RecordingActivity;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.mediaPlayer.MyMediaPlayer;
import com.vb.karaandroid.object.SongObject;
import com.vb.karaandroid.object.User;

import java.util.ArrayList;
import java.util.List;

public class SongBookAdapter extends BaseAdapter {

    List<SongObject> listSongBookObject = new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    ImageView oldImgPlay;
    ItemClickListener itemClickListener;
    /**
     * Id of the song marked as playing; the empty string means none.
     */
    String idSelect = "";
    User currentUser;


    public SongBookAdapter(Context context, List<SongObject> listSongBookObject) {
        this.context = context;
        this.listSongBookObject = listSongBookObject;
        inflater = LayoutInflater.from(context);
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    @Override
    public int getCount() {
        return listSongBookObject.size();
    }

    @Override
    public Object getItem(int position) {
        return listSongBookObject.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        final ViewHolder holder;
        final SongObject songObject = listSongBookObject.get(position);
        //===================================
        if (convertview == null) {
            holder = new ViewHolder();
            // Row inflation with a null parent ignores the root's XML layout parameters.
            convertview = inflater.inflate(R.layout.item_search_song, null);
            holder.txtSing = (TextView) convertview.findViewById(R.id.txtSing);
            holder.txtName = (TextView) convertview.findViewById(R.id.txtName);
            holder.txtComposer = (TextView) convertview.findViewById(R.id.txtComposer);
            holder.imgPlay = (ImageView) convertview.findViewById(R.id.imgPlay);
            holder.imgThumbnail = (ImageView) convertview.findViewById(R.id.imgThumbnail);
            holder.frameLayoutItem = (FrameLayout) convertview.findViewById(R.id.frameLayoutItem);
            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        //===================================
        holder.txtName.setText(songObject.getName());
        holder.txtComposer.setText(songObject.getComposer());
        // getView never sets the imgPlay icon, so a row's play or pause icon only changes through
        // the click handler below.
        Util.getInstance().setImageSong(context, songObject.getImgUrl(), holder.imgThumbnail);
        // Same toggle as a playing switch: tapping the selected song again clears idSelect and
        // shows play; tapping another resets the old icon first and then pauses the new one, with
        // the icon chosen before idSelect is updated.
        holder.frameLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oldImgPlay != null)
                    oldImgPlay.setImageResource(R.mipmap.play);
                oldImgPlay = holder.imgPlay;
                oldImgPlay.setImageResource(!idSelect.equals(songObject.getId()) ? R.mipmap.ic_pause : R.mipmap.play);
                idSelect = idSelect.equals(songObject.getId()) ? "" : songObject.getId();
                // setItemClickListener must be called before the first tap, or this throws a
                // NullPointerException.
                itemClickListener.onItemClick(songObject);
            }
        });
        holder.txtSing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is stopped before leaving so the preview does not keep running under
                // the recording screen.
                MyMediaPlayer.getInstance().stop();
                Intent mIntent = new Intent((MainActivity) context, RecordingActivity.class);
                Bundle mBundle = new Bundle();
                // The song and its idol flag travel as serializable extras under the keys "song"
                // and "joinFromFeed"; request code 2 is what MainActivity's onActivityResult will
                // receive back.
                mBundle.putSerializable("song", songObject);
                mBundle.putSerializable("joinFromFeed", songObject.isIdol());
                mIntent.putExtras(mBundle);
                ((MainActivity) context).startActivityForResult(mIntent, 2);
            }
        });
        return convertview;
    }
    static class ViewHolder {
        TextView txtSing;
        ImageView imgThumbnail;
        FrameLayout frameLayoutItem;
        ImageView imgPlay;
        TextView txtName;
        TextView txtComposer;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(SongObject songBookObject);
    }

}
