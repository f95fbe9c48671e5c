/*
 * Shows a ranked list of users in a RecyclerView, one row per user with a rounded avatar, a name,
 * a point total and a rank number. The type string given at construction picks which point value
 * is shown: the weekly value for "week" and the total for anything else. The rank is the position
 * plus one, so the order of the caller's list is the ranking. Tapping a row opens a profile
 * fragment through the hosting activity and passes the user in a Bundle.
 */
package com.vb.karaandroid.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.makeramen.roundedimageview.RoundedImageView;
import com.vb.karaandroid.BaseActivity;
import com.vb.karaandroid.R;
import com.vb.karaandroid.object.SongObject;
import com.vb.karaandroid.object.User;
import com.vb.karaandroid.search.FragmentViewProfile;

import java.util.ArrayList;
import java.util.List;

public class RecyclePointsAdapter extends RecyclerView.Adapter<RecyclePointsAdapter.ViewHolder> {
    /**
     * Replaced by the constructor and by updateData with the caller's list itself, not a copy.
     */
    List<User> listUser = new ArrayList<>();
    Context context;
    /**
     * Values for type; only TYPE_WEEK is tested, so TYPE_FINAL and any other string show the total
     * points.
     */
    static final String TYPE_WEEK = "week";
    static final String TYPE_FINAL = "final";
    String type;

    /**
     * context must be a BaseActivity for row taps to work, and type must be non-null because every
     * bind calls equals on it.
     */
    public RecyclePointsAdapter(Context context, List<User> listUser, String type) {
        this.context = context;
        this.listUser = listUser;
        this.type = type;
    }

    @Override
    public RecyclePointsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_points, parent, false);
            return new RecyclePointsAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final User user = listUser.get(position);
        // Loads the avatar as a bitmap so the target can round it with a 10 px corner radius; on
        // failure the default avatar is decoded and set as the background with the same radius.
        Glide
                .with(context).load(user.getAvatarUrl())
                .asBitmap()
                .centerCrop()
                .error(context.getResources().getDrawable(R.mipmap.avatar_default))
                .into(new BitmapImageViewTarget(holder.imgAvatar) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(false);
                        circularBitmapDrawable.setCornerRadius(10);
                        holder.imgAvatar.setImageDrawable(circularBitmapDrawable);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), BitmapFactory.decodeResource(context.getResources(), R.mipmap.avatar_default));
                        circularBitmapDrawable.setCornerRadius(10);
                        holder.imgAvatar.setBackground(circularBitmapDrawable);
                    }
                });

        // A null or empty user name shows the fallback "Kara User".
        if (user.getUserName() != null && !user.getUserName().equals(""))
            holder.txtName.setText(user.getUserName());
        else holder.txtName.setText("Kara User");

        // With type "week" the weekly points getter is shown, otherwise the total, each turned
        // into text by concatenating with "".
        if(type.equals(TYPE_WEEK)) {
            holder.txtPoints.setText(user.getPepsiPoints() + "");
        } else {
            holder.txtPoints.setText(user.getTotalPoints() + "");
        }
        // Rank is one-based: position 0 shows "1", position 9 shows "10".
        holder.txtRank.setText((position + 1) + "");

        // Builds a Bundle holding the user under the key "user" and asks the activity to show a
        // new profile fragment; the final true argument goes to changeFragment as given.
        holder.layoutPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putSerializable("user", user);
                ((BaseActivity)context).changeFragment(new FragmentViewProfile(), args, true);
            }
        });
    }

    /**
     * Swaps in the new list reference and redraws every row.
     */
    public void updateData(List<User> listUser) {
        this.listUser = listUser;
        notifyDataSetChanged();
    }

    /**
     * Stops any animation left running on a row view when it is attached again.
     */
    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.itemView.clearAnimation();
    }

    /**
     * Using the position as the view type gives each row its own type, so a holder is reused only
     * for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return listUser.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView imgAvatar;
        LinearLayout layoutPoint;
        TextView txtName;
        TextView txtRank;
        TextView txtPoints;

        public ViewHolder(View itemView) {
            super(itemView);
            layoutPoint = (LinearLayout) itemView.findViewById(R.id.layoutPoint);
            imgAvatar = (RoundedImageView) itemView.findViewById(R.id.imgAvatar);
            txtRank = (TextView) itemView.findViewById(R.id.txtRank);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtPoints = (TextView) itemView.findViewById(R.id.txtPoints);
        }
    }

    public interface ItemClickListener {
        public void onItemClick(SongObject songObject);
    }
}
