/*
 * Adapts a list of ResponseKaraIdolItem to a RecyclerView with one extra footer row after the last
 * item. Each data row shows the song name, humanized creation time, like count and a rounded
 * avatar loaded by Glide, and reports clicks to mListenerClick with its position. The footer
 * holder is remembered in vhLoadMore when bound, so showNothingLoadMore and
 * setErrorNetworkLoadMore can switch it between its loading, nothing-more and network-error
 * layouts. Binding a data row sets isShow, which decides whether the footer shows anything.
 */
package com.vb.karaandroid.newcode.ui.feedtab.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.example.datasource.source.models.ResponseKaraIdolItem;
import com.vb.karaandroid.CustomView.TextViewPlus;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Recordings.Steps.ChildrenElement.customlyric.BaseAdapter;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.thirdParty.RoundedCornersTransformation;

public class AudioViewItemAdapter extends BaseAdapter<ResponseKaraIdolItem,
        RecyclerView.ViewHolder> {

    /**
     * View type of the trailing footer row; data rows use the type returned by the base class.
     */
    private static final int FOOTER_VIEW = 1;
    /**
     * When tabType equals this value, rows also show the like icon and the like count.
     */
    private static final String TAB_HOT = "likeCount";
    private FooterViewHolder vhLoadMore;
    /**
     * Set when a data row is bound and not cleared in this class; until then the footer keeps all
     * three of its layouts hidden.
     */
    private boolean isShow = false;
    private String  tabType;

    public AudioViewItemAdapter(String Tab) {
        this.tabType =Tab;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView       imgAvatar;
        TextViewPlus    txtLikeCount;
        TextView        txtTime;
        TextViewPlus    txtSongName;
        LinearLayout    layout;
        ImageView       imgLike;

        public ViewHolder(View view) {
            super(view);
            imgAvatar       = (ImageView)       view.findViewById(R.id.imgAvatar);
            txtLikeCount    = (TextViewPlus)    view.findViewById(R.id.txtLikeCount);
            txtTime         = (TextView)        view.findViewById(R.id.txtTime);
            txtSongName     = (TextViewPlus)    view.findViewById(R.id.txtSongName);
            layout          = (LinearLayout)    view.findViewById(R.id.audio_item_layout);
            imgLike         = (ImageView)       view.findViewById(R.id.imgLike);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == FOOTER_VIEW) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_in_recycler, parent, false);
            holder = new FooterViewHolder(rootView);
        } else {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio, parent, false); //Inflating the layout
            holder = new ViewHolder(rootView);
        }
        return holder;
    }

    @Override
    public  int getItemCount() {
        // One extra row for the footer: 3 items give 4 rows, and an empty list still gives the
        // footer row.
        return mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at index mItems.size(), for example position 3 when there are 3 items.
        return (position == mItems.size()) ? FOOTER_VIEW : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Skips the footer position, which equals mItems.size() and has no item.
        if (mItems.size() > 0 && position < mItems.size()) {
            if (holder instanceof ViewHolder) {
                isShow = true;
                ViewHolder viewHolder = (ViewHolder) holder;
                final ResponseKaraIdolItem item = mItems.get(position);
                (viewHolder).txtSongName.setText(item.song.name);
                (viewHolder).txtTime.setText(Util.getInstance().getHumanize(item.createdAt));
                (viewHolder).txtLikeCount.setText(String.valueOf(item.likeCount));
                // Only ever sets the views visible; other tabs keep the layout's own visibility,
                // and since tabType is fixed per adapter, recycled rows stay consistent.
                if(tabType.equals(TAB_HOT)){
                    viewHolder.imgLike.setVisibility(View.VISIBLE);
                    viewHolder.txtLikeCount.setVisibility(View.VISIBLE);
                }

                loadImageView(viewHolder, item);

                viewHolder.layout.setOnClickListener(new View.OnClickListener() {

                    @Override

                    public void onClick(View v) {
                        // Passes the position captured at bind time together with the item bound
                        // at that moment.
                        mListenerClick.onClickItemRecyc(position, item);
                    }
                });
            }
        }
        if (holder instanceof FooterViewHolder) {
            vhLoadMore = (FooterViewHolder) holder;

            // Before any data row has been bound, the footer shows none of its layouts.
            if (isShow) {
                vhLoadMore.layoutLoadMore.setVisibility(View.VISIBLE);
                vhLoadMore.layoutNothingLoadMore.setVisibility(View.INVISIBLE);
                vhLoadMore.layoutErrorNetwork.setVisibility(View.INVISIBLE);
            } else {
                vhLoadMore.layoutLoadMore.setVisibility(View.INVISIBLE);
                vhLoadMore.layoutNothingLoadMore.setVisibility(View.INVISIBLE);
                vhLoadMore.layoutErrorNetwork.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Extends ViewHolder, so its constructor also looks up the data-row ids in the footer layout;
     * those fields are null where the footer layout lacks them.
     */
    private class FooterViewHolder extends ViewHolder {

        LinearLayout layoutLoadMore;
        LinearLayout layoutNothingLoadMore;
        LinearLayout layoutErrorNetwork;

        public FooterViewHolder(View itemView) {
            super(itemView);
            layoutLoadMore = (LinearLayout) itemView.findViewById(R.id.layout_load_more);
            layoutNothingLoadMore = (LinearLayout) itemView.findViewById(R.id.layout_nothing_load_more);
            layoutErrorNetwork = (LinearLayout) itemView.findViewById(R.id.layout_error_network);
        }
    }

    /**
     * The footer must have been bound first, since vhLoadMore is used here without a null check.
     */
    public void showNothingLoadMore() {
        vhLoadMore.layoutLoadMore.setVisibility(View.INVISIBLE);
        vhLoadMore.layoutErrorNetwork.setVisibility(View.INVISIBLE);
        vhLoadMore.layoutNothingLoadMore.setVisibility(View.VISIBLE);
    }

    public void setErrorNetworkLoadMore() {
        // Does nothing until the footer has been bound.
        if (vhLoadMore != null) {
            vhLoadMore.layoutLoadMore.setVisibility(View.INVISIBLE);
            vhLoadMore.layoutNothingLoadMore.setVisibility(View.INVISIBLE);
            vhLoadMore.layoutErrorNetwork.setVisibility(View.VISIBLE);
            // With no data row bound yet, the error layout is hidden again, so an empty list shows
            // a blank footer.
            if (!isShow) {
                vhLoadMore.layoutLoadMore.setVisibility(View.INVISIBLE);
                vhLoadMore.layoutNothingLoadMore.setVisibility(View.INVISIBLE);
                vhLoadMore.layoutErrorNetwork.setVisibility(View.INVISIBLE);
            }
        }
    }

        /**
         * Loads the creator's avatar at 400x400 with a rounded-corner transform, showing
         * avatar_default while loading and on failure.
         */
        private void loadImageView(final ViewHolder holder, final ResponseKaraIdolItem item) {
        Glide.with(mContext)
                .load(item.createBy.avatarUrl)
                .priority(Priority.IMMEDIATE)
                .fitCenter()
                .centerCrop()
                .dontAnimate()
                .placeholder(mContext.getResources().getDrawable(R.mipmap.avatar_default))
                .error(mContext.getResources().getDrawable(R.mipmap.avatar_default))
                .override(400, 400)
                .skipMemoryCache(false)
                .bitmapTransform(new RoundedCornersTransformation(mContext, 7, 0))
                .into(holder.imgAvatar);
    }
}
