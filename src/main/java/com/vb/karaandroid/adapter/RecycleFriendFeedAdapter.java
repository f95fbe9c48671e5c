/*
 * Binds a list of feed entries to a RecyclerView of cards, each showing a song name, the creator's
 * avatar, a song image, a type icon and either a like count or a relative time. The constructor
 * keeps the caller's list and a tab key, and onBindViewHolder reads one entry per position and
 * loads every image through Glide. Positions 0 and 3 get their own padding, and position 0 also
 * rounds the song bitmap in a custom target. Taps on the song image or the info row go to the
 * listener from setItemClickListener, which must be set before the first tap. updateData refills
 * the same list on the calling thread's message loop and then redraws every row.
 */
package com.vb.karaandroid.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.makeramen.roundedimageview.RoundedImageView;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.main.friendFeed.NewsFeedTab;
import com.vb.karaandroid.myInterface.FeedItemClickListener;
import com.vb.karaandroid.object.FriendFeedObject;
import com.vb.karaandroid.object.SongObject;
import com.vb.karaandroid.object.User;
import com.vb.karaandroid.thirdParty.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class RecycleFriendFeedAdapter
        extends RecyclerView.Adapter<RecycleFriendFeedAdapter.ViewHolder>
        implements NewsFeedTab.ItemTouchHelperAdapter {

    /**
     * Values compared with tabType in onBindViewHolder: TAB_HOT shows the like count with a heart
     * icon, and any other value shows the humanized creation time with a clock icon.
     */
    static final String TAB_RECENT = "createdAt";
    static final String TAB_HOT = "likeCount";

    /**
     * View type codes; getItemViewType only ever returns TYPE_SPAN_NOMA, so every row uses the one
     * layout inflated in onCreateViewHolder.
     */
    static final int TYPE_SPAN_NOMA = 0;
    static final int TYPE_SPAN_COLS = 1;
    static final int TYPE_SPAN_ROWS = 2;

    /**
     * The constructor replaces this with the caller's own list, and updateData clears and refills
     * that same object, so the caller's list changes along with the adapter.
     */
    List<FriendFeedObject> listFriendFeedObject = new ArrayList<>();
    Context context;
    FeedItemClickListener itemClickListener;
    /**
     * Must be non-null, because onBindViewHolder calls equals on it for every row.
     */
    String tabType;

    public RecycleFriendFeedAdapter(Context context, List<FriendFeedObject> listFriendFeedObject, String type) {
        this.listFriendFeedObject = listFriendFeedObject;
        this.context = context;
        this.tabType = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so its layout params apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_feed_normal, parent, false);

        // Clears any animation on the new row view before it is wrapped in a holder.
        v.setAnimation(null);
        // The holder gets the parent's context, which it uses to load typefaces from the assets.
        ViewHolder vhItem = new ViewHolder(parent.getContext(), v);
        return vhItem;
    }

    @Override
    public void onBindViewHolder(final RecycleFriendFeedAdapter.ViewHolder holder, final int position) {

        // Reads the entry, its song, creator and image URL; the song, creator and imgUrl are
        // dereferenced below, so an entry with any of them null fails here.
        final FriendFeedObject friendFeedObject = listFriendFeedObject.get(position);
        SongObject songObject = friendFeedObject.getSongObject();
        User user = friendFeedObject.getCreatedBy();
        String imgUrl = friendFeedObject.getImgUrl();
        String fileType = friendFeedObject.getFileType();
        String fileUrl = friendFeedObject.getFileUrl();

        // A URL containing ".gif" anywhere, e.g. "x.gif?size=2", gets the gif overlay icon, and
        // any other URL gets the play icon.
        if (imgUrl.contains(".gif")){
            Glide.with(context).load(R.drawable.gif_icon).into(holder.imgThumbnailType);
        } else {
            Glide.with(context).load(R.drawable.play_icon).into(holder.imgThumbnailType);
        }

        holder.txtSongName.setText(songObject.getName());
        // Position 0 pads the song image with 4 px sides plus the top and bottom dimensions, and
        // rounds the song bitmap in its own target instead of with a Glide transform.
        if (position == 0) {
            int left = (int) context.getResources().getDimension(R.dimen.left);
            int top = (int) context.getResources().getDimension(R.dimen.top);
            int right = (int) context.getResources().getDimension(R.dimen.right);
            int bottom = (int) context.getResources().getDimension(R.dimen.bottom);
            holder.imgBur.setPadding(2, 0, 2, 0);
            holder.imgSong.setPadding(4, top, 4, bottom);

            // Avatar load: the default avatar covers both the wait and a failed load, and the
            // image is cropped and given 5 px rounded corners.
            Glide.with(context)
                    .load(user.getAvatarUrl())
                    .priority(Priority.IMMEDIATE)
                    .placeholder(context.getResources().getDrawable(R.mipmap.avatar_default))
                    .error(context.getResources().getDrawable(R.mipmap.avatar_default))
                        .fitCenter()
                        .centerCrop()
                        .dontAnimate()
                        .bitmapTransform(new RoundedCornersTransformation(context,5,0))
                        .into(holder.imgAvatar);

            // asBitmap makes Glide hand a decoded Bitmap to the target below, which setResource
            // needs to build a RoundedBitmapDrawable.
            Glide.with(context).load(imgUrl).asBitmap()
                    .priority(Priority.IMMEDIATE)
                    .placeholder(context.getResources().getDrawable(R.drawable.bg_song))
                    .error(context.getResources().getDrawable(R.drawable.bg_song))
                    .fitCenter()
                    .centerCrop()
                    .dontAnimate()
                    .into(new BitmapImageViewTarget(holder.imgSong) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Wraps the loaded bitmap with a 10 px corner radius and shows it as
                            // the image drawable.
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(false);
                            circularBitmapDrawable.setCornerRadius(10);
                            holder.imgSong.setImageDrawable(circularBitmapDrawable);
                        }

                        // On failure, decodes the default avatar and sets it as the view's
                        // background with the same 10 px radius.
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), BitmapFactory.decodeResource(context.getResources(), R.mipmap.avatar_default));
                            circularBitmapDrawable.setCornerRadius(10);
                            holder.imgSong.setBackground(circularBitmapDrawable);
                        }
                    });
        } else if (position == 3) {
            int left = (int) context.getResources().getDimension(R.dimen.left);
            int top = (int) context.getResources().getDimension(R.dimen.top);
            int right = (int) context.getResources().getDimension(R.dimen.right);
            int bottom = (int) context.getResources().getDimension(R.dimen.bottom);
            holder.imgBur.setPadding(2, 0, 2, 2);
            holder.imgSong.setPadding(left, top, right, bottom);

            Glide.with(context)
                    .load(user.getAvatarUrl())
                    .priority(Priority.IMMEDIATE)
                    .placeholder(context.getResources().getDrawable(R.mipmap.avatar_default))
                    .error(context.getResources().getDrawable(R.mipmap.avatar_default))
                    .fitCenter()
                    .centerCrop()
                    .dontAnimate()
                    .bitmapTransform(new RoundedCornersTransformation(context,5,0))
                    .into(holder.imgAvatar);

            Glide.with(context)
                    .load(imgUrl)
                    .priority(Priority.IMMEDIATE)
                    .placeholder(context.getResources().getDrawable(R.drawable.bg_song))
                    .error(context.getResources().getDrawable(R.drawable.bg_song))
                    .fitCenter().centerCrop().dontAnimate()
                    .bitmapTransform(new RoundedCornersTransformation(context,10,0))
                    .into(holder.imgSong);
        } else {
            // Every other position keeps the holder's current padding and uses the same avatar and
            // song image loads as position 3.
            Glide.with(context)
                    .load(user.getAvatarUrl())
                    .priority(Priority.IMMEDIATE)
                    .placeholder(context.getResources().getDrawable(R.mipmap.avatar_default))
                    .error(context.getResources().getDrawable(R.mipmap.avatar_default))
                    .fitCenter()
                    .centerCrop()
                    .dontAnimate()
                    .bitmapTransform(new RoundedCornersTransformation(context,5,0))
                    .into(holder.imgAvatar);

            Glide.with(context)
                    .load(imgUrl)
                    .priority(Priority.IMMEDIATE)
                    .placeholder(context.getResources().getDrawable(R.drawable.bg_song))
                    .error(context.getResources().getDrawable(R.drawable.bg_song))
                    .fitCenter()
                    .centerCrop()
                    .dontAnimate()
                    .bitmapTransform(new RoundedCornersTransformation(context,10,0))
                    .into(holder.imgSong);
        }

        // The tab key decides the second field: for TAB_HOT a like count of 12 shows as "12",
        // otherwise getHumanize turns the creation time into a relative label.
        if (tabType.equals(TAB_HOT)) {
            Glide.with(context).load(R.drawable.love_icon).into(holder.imgLike);
            holder.txtLikeCount.setText("" + friendFeedObject.getLikeCount());
        } else {
            Glide.with(context).load(R.drawable.time_icon).into(holder.imgLike);
            holder.txtLikeCount.setText(Util.getInstance().getHumanize(friendFeedObject.getCreatedAt()));
        }

        // Draws the overlay image behind the row text with 12 px rounded corners.
        Glide.with(context)
                .load(R.drawable.transparentblue)
                .bitmapTransform(new RoundedCornersTransformation(context, 12, 0))
                .into(holder.imgBur);

        // The song image and the info row both call onVideoClick with the entry captured for this
        // bind, so each tap reports the entry shown when the row was bound.
        holder.imgSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onVideoClick(friendFeedObject);

            }
        });
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onVideoClick(friendFeedObject);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listFriendFeedObject.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All items share the same layout
        return TYPE_SPAN_NOMA;
    }

    /**
     * Posts the swap to the Looper of the thread that calls this, so it needs a thread with a
     * Looper, and the clear, refill and redraw happen together on a later pass of that loop.
     */
    public void updateData(final List<FriendFeedObject> newData) {
        Handler uiHandler = new Handler();
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                listFriendFeedObject.clear();
                listFriendFeedObject.addAll(newData);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Reports every drag as not moved and never reorders the list.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return false;
    }

    public void setItemClickListener(FeedItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Caches the row's child views so binding skips repeated lookups, and sets the two text
     * typefaces once per holder.
     */
    public static class ViewHolder
            extends RecyclerView.ViewHolder {
        ImageView imgAvatar;
        RoundedImageView imgSong;
        TextView txtLikeCount;
        TextView txtSongName;
        ImageView imgLike;
        LinearLayout layout;
        ImageView imgBur;
        ImageView imgThumbnailType;

        public ViewHolder(Context context, View itemView) {
            super(itemView);
            imgAvatar = (ImageView) itemView.findViewById(R.id.imgAvatar);
            imgSong = (RoundedImageView) itemView.findViewById(R.id.imgSong);
            txtLikeCount = (TextView) itemView.findViewById(R.id.txtLikeCount);
            txtSongName = (TextView) itemView.findViewById(R.id.txtSongName);
            imgLike = (ImageView) itemView.findViewById(R.id.imgLike);
            layout = (LinearLayout) itemView.findViewById(R.id.lnrInfor);
            imgBur = (ImageView) itemView.findViewById(R.id.img_bur);
            imgThumbnailType = (ImageView) itemView.findViewById(R.id.imgThumbnailType);

            // Typefaces are loaded from the assets each time a holder is built; a missing font
            // file throws here.
            Typeface fontSongName = Typeface.createFromAsset(context.getAssets(), "font/Pepsi-Sofia-Pro-Semi-Bold.otf");
            Typeface fontLikeCount = Typeface.createFromAsset(context.getAssets(), "font/Pepsi Sofia Pro Light.otf");
            txtSongName.setTypeface(fontSongName);
            txtLikeCount.setTypeface(fontLikeCount);
        }
    }
}
