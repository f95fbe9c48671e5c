/*
 * Shows a feed of recordings, one row per FriendFeedObject, with the song name and composer, a
 * thumbnail, view, like and comment counts, and a description. At most one row at a time is marked
 * as playing. positionSelect holds that row's position for later binds, and oldImageStatus holds
 * the icon view now showing pause, so a tap elsewhere can reset it. Thumbnail taps move the
 * playing mark and notify the ItemClickListener; taps on the like area call likeRecord with the
 * song's id. getView only inflates or recycles the row and leaves all binding to initializeView.
 */
package com.vb.karaandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vb.karaandroid.ConnectData.Service;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.object.CommentObject;
import com.vb.karaandroid.object.FriendFeedObject;
import com.vb.karaandroid.object.SongObject;

import java.util.ArrayList;
import java.util.List;

public class FriendFeedAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<FriendFeedObject> listFriendFeedObject = new ArrayList<>();
    /**
     * -1 means no row is selected, so every row shows the play icon until a thumbnail is tapped.
     */
    int positionSelect = -1;
    ItemClickListener itemClickListener;
    /**
     * Kept so the next thumbnail tap can switch this icon back to play before marking the new row.
     */
    ImageView oldImageStatus;

    public FriendFeedAdapter(Context context, List<FriendFeedObject> listFriendFeedObject) {
        this.listFriendFeedObject = listFriendFeedObject;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listFriendFeedObject.size();
    }

    @Override
    public Object getItem(int i) {
        return listFriendFeedObject.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_friend_feed, null);
            holder.imgStatus = (ImageView) convertView.findViewById(R.id.imgStatus);
            holder.imgSong = (ImageView) convertView.findViewById(R.id.imgAvatar);
            holder.frameLayoutThumbnail = (FrameLayout) convertView.findViewById(R.id.frameLayoutThumbnail);
            holder.txtSongName = (TextView) convertView.findViewById(R.id.txtSongName);
            holder.txtViewCount = (TextView) convertView.findViewById(R.id.txtViewCount);
            holder.txtLikeCount = (TextView) convertView.findViewById(R.id.txtLikeCount);
            holder.txtCommentCount = (TextView) convertView.findViewById(R.id.txtCommentCount);
            holder.txtDescription = (TextView) convertView.findViewById(R.id.txtComposer);
            holder.layoutLike = (LinearLayout) convertView.findViewById(R.id.layoutLike);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        initializeView(i, holder);
        return convertView;
    }

    /**
     * Callback for thumbnail taps; it receives no position or item.
     */
    public interface ItemClickListener {
        public void onItemClick();
    }

    /**
     * Must be called before any thumbnail is tapped, because the click handler calls the listener
     * without a null check.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    static class ViewHolder {
        TextView txtSongName, txtViewCount, txtLikeCount, txtCommentCount, txtDescription;
        ImageView imgStatus, imgSong;
        FrameLayout frameLayoutThumbnail;
        LinearLayout layoutLike;
    }

    private void initializeView(final int i, final ViewHolder holder) {
        FriendFeedObject friendFeedObject = listFriendFeedObject.get(i);
        final SongObject songObject = friendFeedObject.getSongObject();
        // Decided from positionSelect on each bind, so a recycled row shows pause only at the
        // selected position; with positionSelect 3, row 3 shows pause and row 5 shows play.
        if (positionSelect == i) {
            holder.imgStatus.setImageResource(R.mipmap.ic_pause);
        } else {
            holder.imgStatus.setImageResource(R.mipmap.play);
        }
        holder.frameLayoutThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null only until the first thumbnail tap.
                if (oldImageStatus != null) {
                    oldImageStatus.setImageResource(R.mipmap.play);
                }
                // Stored so that rows bound later, for example after scrolling, show the right
                // icon.
                positionSelect = i;

                oldImageStatus = holder.imgStatus;

                oldImageStatus.setImageResource(R.mipmap.ic_pause);
                itemClickListener.onItemClick();
            }
        });
        // Declared final so the like listener can capture it.
        final String recordId = songObject.getId();
        String composer = songObject.getComposer();
        String name = songObject.getName();
        String imgUrl = friendFeedObject.getImgUrl();
        int viewCount = friendFeedObject.getViewCount();
        int likeCount = friendFeedObject.getLikeCount();
        List<CommentObject> listComment = friendFeedObject.getListComment();

        holder.txtSongName.setText(name +" - " + composer);
        // The "" + prefix turns the count into a String; passing the int straight to setText would
        // be read as a resource id.
        holder.txtLikeCount.setText(""+likeCount);
        holder.txtViewCount.setText(""+viewCount);
        holder.txtDescription.setText(friendFeedObject.getDescription());
        // The comment count is the size of the comment list carried by the feed object.
        holder.txtCommentCount.setText("" + listComment.size());
        // Without a URL no image is loaded and the thumbnail view is left as it is.
        if (imgUrl != null) {
            Util.getInstance().setImageSong(context,imgUrl, holder.imgSong);
        }
        holder.layoutLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a like for the song's id; nothing on the row changes here.
                Service.getInstance().likeRecord(context, recordId);
            }
        });
    }
}
