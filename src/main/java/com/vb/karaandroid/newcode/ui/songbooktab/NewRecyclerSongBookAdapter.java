/*
 * Binds a list of ResponseGenres items into item_song_book rows, showing each song's name,
 * composer and thumbnail. The items, context and click listener are held by the BaseAdapter
 * parent; NewListSongBookFragment fills them through updateItems, setContext and
 * setItemRecyclerClickListener. A tap on a row's sing text hands the position and the item back to
 * that listener.
 */
package com.vb.karaandroid.newcode.ui.songbooktab;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.datasource.source.models.ResponseGenres;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Recordings.Steps.ChildrenElement.customlyric.BaseAdapter;
import com.vb.karaandroid.Util;

class NewRecyclerSongBookAdapter extends BaseAdapter<ResponseGenres, NewRecyclerSongBookAdapter.ViewHolder> {

    private static final int FOOTER_VIEW = 1;

    public NewRecyclerSongBookAdapter() {
    }


    @Override
    public NewRecyclerSongBookAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER_VIEW) {
            return null;
        }

        // Inflates without attaching to the parent, because RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_song_book, parent, false);

        return new ViewHolder(v);
    }

    /**
     * Binding is skipped for out-of-range positions and null items. The position and item are
     * captured as final values, so the click reports what was bound in this call.
     */
    @Override
    public void onBindViewHolder(NewRecyclerSongBookAdapter.ViewHolder holder, final int position) {
        if (mItems.size() > 0 && position < mItems.size()) {
            final ResponseGenres item = mItems.get(position);
            if (item != null) {
                holder.txtName.setText(item.name);

                holder.txtComposer.setText(item.composer);
                // mContext must be set before any row binds, because the image loader receives it.
                Util.getInstance().setImageSong(mContext, item.imgUrl, holder.imgThumbnail);

                holder.txtSing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListenerClick.onClickItemRecyc(position, item);
                    }
                });
            }
        }
    }


    /**
     * Counts only song items; this adapter adds no extra rows of its own.
     */
    @Override
    public int getItemCount() {
        return mItems.size();
    }


    /**
     * Looks up every child view once when the holder is created, so binding does not search the
     * layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        TextView txtSing;

        TextView txtName;

        TextView txtComposer;

        ImageView imgPlay;

        ImageView imgThumbnail;

        FrameLayout frameLayoutItem;

        Button btnScanLogo;

        public ViewHolder(View view) {
            super(view);

            txtSing = (TextView) view.findViewById(R.id.txtSing);
            txtName = (TextView) view.findViewById(R.id.txtName);
            txtComposer = (TextView) view.findViewById(R.id.txtComposer);
            imgPlay = (ImageView) view.findViewById(R.id.imgPlay);
            imgThumbnail = (ImageView) view.findViewById(R.id.imgThumbnail);
            frameLayoutItem = (FrameLayout) view.findViewById(R.id.frameLayoutItem);
            btnScanLogo = (Button) view.findViewById(R.id.btnScanLogo);
        }
    }

    /**
     * Extends ViewHolder, so the song-row lookups also run on its view in addition to the three
     * load-state layouts.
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

}
