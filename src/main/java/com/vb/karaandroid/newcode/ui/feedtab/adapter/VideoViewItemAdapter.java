/*
 * Shows video items in a grid, followed by one footer row that reports paging state. The row count
 * is always one more than the data, and the footer sits at position mItems.size(), which
 * getItemViewType marks so that onCreateViewHolder inflates the footer layout there. Each item
 * cell is sized square from the screen width and shows icons and text chosen by the tab type given
 * at construction. Taps on its image go to the inherited mListenerClick. The footer holder is kept
 * in vhLoadMore so the public show methods can switch its layouts later, and footerState lets a
 * later bind restore that choice.
 */
package com.vb.karaandroid.newcode.ui.feedtab.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.datasource.source.models.ResponseKaraIdolItem;
import com.vb.karaandroid.CustomView.TextViewPlus;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Recordings.Steps.ChildrenElement.customlyric.BaseAdapter;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.thirdParty.RoundedCornersTransformation;

import java.util.List;

public class VideoViewItemAdapter extends BaseAdapter<ResponseKaraIdolItem, RecyclerView.ViewHolder> {
    /**
     * When tabType equals this value, cells show the like count with the love icon. Any other
     * value shows the humanized creation time with the time icon.
     */
    static final String TAB_HOT = "likeCount";
    String tabType;
    public VideoViewItemAdapter(String tabType){
        this.tabType = tabType;
    }
    /**
     * View type of the footer row; onCreateViewHolder treats every other type as an item cell.
     */
    private static final int FOOTER_VIEW = 1;

    public interface OnLoadMoreListener {
        void onLoadMoregetPosListener(int pos, int size);
    }

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Holder from the most recent footer bind; it stays null until the footer has been bound once.
     */
    private FooterViewHolder vhLoadMore;
    /**
     * Set true when any item cell is bound and not cleared anywhere in this class. While it is
     * false, the footer keeps all three layouts hidden.
     */
    private boolean isShow = false;
    /**
     * The footer state set by the methods below (0 loading, 1 nothing more, 2 network error); a
     * bind shows it again, and new items set it back to loading.
     */
    private int footerState;

    public void setOnLoadMoreListener(OnLoadMoreListener mListenerLoadMore) {
        this.onLoadMoreListener = mListenerLoadMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == FOOTER_VIEW) {
            View footerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.load_more_in_recycler, parent, false);
            vh = new FooterViewHolder(footerView);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_video, parent, false);
            DisplayMetrics displayMetrics = Util.getDisplayMetrics(parent.getContext());
            int height = displayMetrics.widthPixels;
            // The screen width ends up in height. Example: a 1080 px wide screen gives (1080 - 30)
            // / 2 = 525, so each cell is 525 by 525 and two fit in a row with 30 px to spare.
            int width = (height - 30) / 2;
            // The cast needs the inflated view to carry grid layout params, so the list must use a
            // GridLayoutManager.
            GridLayoutManager.LayoutParams ll = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            ll.width = width;
            ll.height = width;
            view.setLayoutParams(ll);
            vh = new VideoViewItemAdapter.ViewHolder(view);
        }
        return vh;
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so an empty list still has one row: the footer at position
        // 0.
        return mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == mItems.size() ? FOOTER_VIEW : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Position mItems.size() is the footer, so only smaller positions bind item data.
        if (mItems.size() > 0) {
            if (position < mItems.size()) {
                final ResponseKaraIdolItem item = mItems.get(position);
                if (holder instanceof VideoViewItemAdapter.ViewHolder) {
                    isShow = true;
                    VideoViewItemAdapter.ViewHolder viewHolder = (VideoViewItemAdapter.ViewHolder) holder;

                    // Any image URL containing .gif gets the gif badge; every other URL gets the
                    // play badge.
                    if (item.imgUrl.contains(".gif")) {
                        Glide.with(mContext).load(R.drawable.gif_icon).into(viewHolder.imgThumbnailType);
                    } else {
                        Glide.with(mContext).load(R.drawable.play_icon).into(viewHolder.imgThumbnailType);
                    }

                    if (tabType.equals(TAB_HOT)) {
                        Glide.with(mContext).load(R.drawable.love_icon).into(viewHolder.imgLike);
                        viewHolder.txtLikeCount.setText("" + item.likeCount);
                    } else {
                        Glide.with(mContext).load(R.drawable.time_icon).into(viewHolder.imgLike);
                        viewHolder.txtLikeCount.setText(Util.getInstance().getHumanize(item.createdAt));
                    }

                    viewHolder.txtSongName.setText(item.song.name);
                    loadImageView((ViewHolder) holder, item);
                    // position and item are captured from this bind, so a tap reports the values
                    // that were bound here.
                    viewHolder.imgSong.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListenerClick.onClickItemRecyc(position, item);
                        }
                    });
                }
            }
        }

        if (holder instanceof VideoViewItemAdapter.FooterViewHolder) {
            // Keeping this holder lets showNothingLoadMore and setErrorNetworkLoadMore change the
            // footer later without a rebind.
            vhLoadMore = (VideoViewItemAdapter.FooterViewHolder) holder;
            // The loading state is drawn first, then the nothing or error state set earlier is
            // shown again when the footer scrolls back in.
            if (isShow) {
                vhLoadMore.layoutLoadMore.setVisibility(View.VISIBLE);
                vhLoadMore.layoutNothingLoadMore.setVisibility(View.INVISIBLE);
                vhLoadMore.layoutErrorNetwork.setVisibility(View.INVISIBLE);
            } else {
                vhLoadMore.layoutLoadMore.setVisibility(View.INVISIBLE);
                vhLoadMore.layoutNothingLoadMore.setVisibility(View.INVISIBLE);
                vhLoadMore.layoutErrorNetwork.setVisibility(View.INVISIBLE);
            }
            // With isShow false, restoring state 2 still leaves everything hidden, because
            // setErrorNetworkLoadMore hides all three layouts again in that case.
            if (footerState == 1) showNothingLoadMore();
            else if (footerState == 2) setErrorNetworkLoadMore();
        }
    }

    @Override
    public void addItems(List<ResponseKaraIdolItem> items) {
        // Only the stored state is reset here; a footer already on screen keeps its look until it
        // is bound again.
        footerState = 0;
        super.addItems(items);
    }

    /**
     * Loads three images into a cell. The creator's avatar is cropped at 400 by 400 with corner
     * radius 5 and uses the default avatar as placeholder and error image. The item image gets
     * radius 10, uses bg_song as fallback and has its transformed result cached on disk. The
     * transparentblue drawable gets radius 12 and goes into imgBur.
     */
    private void loadImageView(final ViewHolder holder, ResponseKaraIdolItem item) {
        Glide.with(mContext)
                .load(item.createBy.avatarUrl)
                .priority(Priority.IMMEDIATE)
                .override(400, 400)
                .centerCrop()
                .dontAnimate()
                .placeholder(mContext.getResources().getDrawable(R.mipmap.avatar_default))
                .error(mContext.getResources().getDrawable(R.mipmap.avatar_default))
                .skipMemoryCache(false)
                .bitmapTransform(new RoundedCornersTransformation(mContext, 5, 0))
                .into(holder.imgAvatar);

        Glide.with(mContext)
                .load(item.imgUrl)
                .placeholder(mContext.getResources().getDrawable(R.drawable.bg_song))
                .error(mContext.getResources().getDrawable(R.drawable.bg_song))
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .skipMemoryCache(false)
                .centerCrop()
                .bitmapTransform(new RoundedCornersTransformation(mContext, 10, 0))
                .into(holder.imgSong);

        Glide.with(mContext)
                .load(R.drawable.transparentblue)
                .bitmapTransform(new RoundedCornersTransformation(mContext, 12, 0))
                .into(holder.imgBur);
    }

    /**
     * Looks up a cell's views once when the holder is created, so each bind reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextViewPlus txtLikeCount;
        ImageView imgSong;
        ImageView imgAvatar;
        TextViewPlus txtSongName;
        ImageView imgLike;
        ImageView imgBur;
        ImageView imgThumbnailType;

        public ViewHolder(View view) {
            super(view);
            imgAvatar = (ImageView) view.findViewById(R.id.img_avatar);
            imgSong = (ImageView) view.findViewById(R.id.imgSong);
            txtLikeCount = (TextViewPlus) view.findViewById(R.id.txtLikeCount);
            txtSongName = (TextViewPlus) view.findViewById(R.id.txtSongName);
            imgLike = (ImageView) view.findViewById(R.id.imgLike);
            imgBur = (ImageView) view.findViewById(R.id.img_bur);
            imgThumbnailType = (ImageView) view.findViewById(R.id.imgThumbnailType);
        }
    }

    /**
     * Holds the loading, nothing-more and network-error layouts; the state methods show at most
     * one of them.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutLoadMore;
        LinearLayout layoutNothingLoadMore;
        LinearLayout layoutErrorNetwork;

        public FooterViewHolder(View view) {
            super(view);
            layoutLoadMore = (LinearLayout) view.findViewById(R.id.layout_load_more);
            layoutNothingLoadMore = (LinearLayout) view.findViewById(R.id.layout_nothing_load_more);
            layoutErrorNetwork = (LinearLayout) view.findViewById(R.id.layout_error_network);
        }
    }

    /**
     * Records state 1 and shows only the nothing-more layout. It uses vhLoadMore directly, so the
     * footer must have been bound before this is called.
     */
    public void showNothingLoadMore() {
        footerState = 1;
        vhLoadMore.layoutLoadMore.setVisibility(View.INVISIBLE);
        vhLoadMore.layoutErrorNetwork.setVisibility(View.INVISIBLE);
        vhLoadMore.layoutNothingLoadMore.setVisibility(View.VISIBLE);
    }

    public void setErrorNetworkLoadMore() {
        // The state is recorded even when no footer has been bound yet, so the next footer bind
        // shows it.
        footerState = 2;
        if (vhLoadMore != null) {
            vhLoadMore.layoutLoadMore.setVisibility(View.INVISIBLE);
            vhLoadMore.layoutNothingLoadMore.setVisibility(View.INVISIBLE);
            vhLoadMore.layoutErrorNetwork.setVisibility(View.VISIBLE);
            // If no item cell has been bound yet, the error layout just shown is hidden again, so
            // an empty list shows a blank footer instead of the error.
            if (!isShow) {
                vhLoadMore.layoutLoadMore.setVisibility(View.INVISIBLE);
                vhLoadMore.layoutNothingLoadMore.setVisibility(View.INVISIBLE);
                vhLoadMore.layoutErrorNetwork.setVisibility(View.INVISIBLE);
            }
        }
    }
}
