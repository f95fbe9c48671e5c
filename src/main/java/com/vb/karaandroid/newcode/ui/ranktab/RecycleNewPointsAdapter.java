/*
 * RecyclerView adapter for ranking rows. Each row shows an avatar, a name, a points value and a
 * rank. The constructor's type picks which points field is displayed. Rows come from BaseAdapter's
 * mItems, and a tap on a row goes to BaseAdapter's click listener, which NewPointsFragment sets to
 * itself.
 */
package com.vb.karaandroid.newcode.ui.ranktab;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.datasource.source.models.ResponseRankItem;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Recordings.Steps.ChildrenElement.customlyric.BaseAdapter;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.object.SongObject;

public class RecycleNewPointsAdapter extends BaseAdapter<ResponseRankItem, RecycleNewPointsAdapter.ViewHolder> {

    Context context;
    static final String TYPE_WEEK = "week";
    String type;

    public RecycleNewPointsAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public RecycleNewPointsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_points, parent, false);
        return new RecycleNewPointsAdapter.ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final RecycleNewPointsAdapter.ViewHolder holder, final int position) {
        final ResponseRankItem item = mItems.get(position);
        Util.getInstance().setImage(context, item.avatarUrl, holder.imgAvatar);
        // Only an exact empty string gets the "<Unknown name>" placeholder; a name made of spaces
        // is shown as it is.
        if ("".equals(item.username)) {
            holder.txtName.setText("<Unknown name>");
        } else {
            holder.txtName.setText(item.username);
        }
        // A type of exactly "pepsi" shows pepsiPoints, and any other type, such as "total-pepsi",
        // shows totalPoints. The int cast drops any fraction, so 12.9 shows as "12".
        holder.txtPoints.setText(type.equals("pepsi") ? "" + (int) item.pepsiPoints : "" + (int) item.totalPoints);
        // The rank is the list position plus one, so it follows the server's order: the first row
        // shows "1".
        holder.txtRank.setText("" + (position + 1));
        // The whole layoutPoint area responds to taps. It reports the position and item captured
        // when this row was bound.
        holder.layoutPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListenerClick.onClickItemRecyc(position, item);
            }
        });
    }

    /**
     * Clears any animation left on a recycled row view before it is shown again.
     */
    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.itemView.clearAnimation();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgAvatar;
        TextView txtName, txtPoints, txtRank;
        LinearLayout layoutPoint;

        public ViewHolder(View view) {
            super(view);
            layoutPoint = view.findViewById(R.id.layoutPoint);
            imgAvatar = view.findViewById(R.id.imgAvatar);
            txtRank = (TextView) view.findViewById(R.id.txtRank);
            txtName = (TextView) view.findViewById(R.id.txtName);
            txtPoints = (TextView) view.findViewById(R.id.txtPoints);
        }
    }

    public interface ItemClickListener {
        void onItemClick(SongObject song);
    }
}
