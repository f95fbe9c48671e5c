/*
 * Binds friend feed entries to recording rows that show the song name, age, like count and the
 * creator's avatar, and passes a row tap to a listener set from outside. The tab type given at
 * construction decides whether the like icon and count are forced visible. updateData swaps the
 * contents of the held list and redraws every row.
 */
package com.vb.karaandroid.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.myInterface.FeedItemClickListener;
import com.vb.karaandroid.object.FriendFeedObject;
import com.vb.karaandroid.object.SongObject;
import com.vb.karaandroid.object.User;
import com.vb.karaandroid.thirdParty.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class NewsFeedAdapter extends RecyclerView.Adapter<NewsFeedAdapter.ViewHolder> {

    List<FriendFeedObject> listFriendFeedObject = new ArrayList<>();
    Context context;
    /**
     * Compared with TAB_HOT by string equality in onBindViewHolder; any other value, TAB_RECENT
     * included, leaves the like views' visibility as it is.
     */
    String tabType;
    FeedItemClickListener itemClickListener;

    static final String TAB_HOT = "likeCount";
    static final String TAB_RECENT = "createdAt";

    public NewsFeedAdapter(Context context, List<FriendFeedObject> listFriendFeedObject, String tabType) {

        // The list is kept by reference, so updateData clears and refills the caller's own list.
        this.listFriendFeedObject = listFriendFeedObject;
        this.context = context;
        this.tabType = tabType;

    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtSongName, txtTime, txtLikeCount;
        ImageView imgAvatar, imgLike;
        LinearLayout layout;

        public ViewHolder(View view) {
            super(view);

            imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
            txtLikeCount = (TextView) view.findViewById(R.id.txtLikeCount);
            txtTime = (TextView) view.findViewById(R.id.txtTime);
            txtSongName = (TextView) view.findViewById(R.id.txtSongName);
            layout = (LinearLayout) view.findViewById(R.id.audio_item_layout);
            imgLike = (ImageView) view.findViewById(R.id.imgLike);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_feed_audio, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final FriendFeedObject friendFeedObject = listFriendFeedObject.get(position);
        SongObject songObject = friendFeedObject.getSongObject();
        final User user = friendFeedObject.getCreatedBy();
        holder.txtSongName.setText(songObject.getName());
        holder.txtTime.setText(Util.getInstance().getHumanize(friendFeedObject.getCreatedAt()));
        holder.txtLikeCount.setText(String.valueOf(friendFeedObject.getLikeCount()));
        // Both typefaces are loaded from assets on every bind.
        final Typeface nameFont = Typeface.createFromAsset(context.getAssets(), "font/Pepsi-Sofia-Pro-Semi-Bold.otf");
        final Typeface timeFont = Typeface.createFromAsset(context.getAssets(), "font/Pepsi Sofia Pro Light.otf");
        holder.txtSongName.setTypeface(nameFont);
        holder.txtLikeCount.setTypeface(timeFont);
        // The liked icon is set for liked songs, and the unliked icon otherwise.
        if (songObject.isLike()) {
            holder.imgLike.setImageResource(R.mipmap.liked);
        } else {
            holder.imgLike.setImageResource(R.mipmap.unlike);
        }
        // Visibility is only ever set to VISIBLE here, so on other tabs the like views keep
        // whatever visibility the layout or a recycled row gave them.
        if (tabType.equals(TAB_HOT)) {
            holder.imgLike.setVisibility(View.VISIBLE);
            holder.txtLikeCount.setVisibility(View.VISIBLE);
        }
        // The default avatar shows while loading and on error. The image is sized to 400 by 400
        // and passed through a rounded corners transformation built with 7 and 0.
        Glide.with(context).load(user.getAvatarUrl()).priority(Priority.IMMEDIATE).placeholder(context.getResources().getDrawable(R.mipmap.avatar_default)).error(context.getResources().getDrawable(R.mipmap.avatar_default)).diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().fitCenter().override(400, 400).dontAnimate().bitmapTransform(new RoundedCornersTransformation(context, 7, 0)).into(holder.imgAvatar);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setItemClickListener must be called before any row is tapped; a tap with no
                // listener set throws NullPointerException.
                itemClickListener.onItemClick(friendFeedObject);
            }
        });
    }


    public void updateData(List<FriendFeedObject> newData) {
        // If newData is the same list object as the held one, clear empties it before addAll runs,
        // and the feed ends up empty.
        listFriendFeedObject.clear();
        listFriendFeedObject.addAll(newData);
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return listFriendFeedObject.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the default, so every row shares one view type and one layout.
        return super.getItemViewType(position);
    }

    public void setItemClickListener(FeedItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
