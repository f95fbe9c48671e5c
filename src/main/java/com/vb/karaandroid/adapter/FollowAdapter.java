/*
 * RecyclerView adapter for a list of users; each row shows a name, an avatar and a follow icon.
 * isFollower selects the mode. In follower mode the icon reflects the current user's following
 * list and can be tapped to follow. Otherwise every row shows followed and is not clickable.
 * Tapping the follow icon updates the row at once and calls Service.follow, and tapping the row
 * opens FragmentViewProfile for that user through MainActivity, so the context must be a
 * MainActivity.
 */
package com.vb.karaandroid.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vb.karaandroid.ConnectData.Service;
import com.vb.karaandroid.MainActivity;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.callback.Callback2;
import com.vb.karaandroid.object.User;
import com.vb.karaandroid.search.FragmentViewProfile;

import java.util.ArrayList;
import java.util.List;

public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.FollowHolder> {
    List<User> listFollow = new ArrayList<>();
    Context context;
    /**
     * True when the list holds followers, whose follow state has to be checked; false when it
     * holds users the current user already follows.
     */
    boolean isFollower;

    public FollowAdapter(Context context, List<User> listFollow, boolean isFollower) {
        this.context = context;
        this.listFollow = listFollow;
        this.isFollower = isFollower;
    }

    @Override
    public int getItemCount() {
        return listFollow.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public FollowAdapter.FollowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the parent's layout params apply
        // and RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_follow, parent, false);
        FollowHolder rcv = new FollowHolder(v);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final FollowHolder holder, final int position) {
        final User user = listFollow.get(position);
        holder.txtName.setText(user.getUserName());
        Util.getInstance().setImage(context,user.getAvatarUrl(), holder.imgAvatar);
        // Set again on every bind, replacing the listener left from the holder's previous
        // position.
        holder.imgFollow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                User.getCurrentUser(context).getListFollowing().add(user.getId());
                // The icon switches and stops taking clicks before the request is sent, so a
                // second tap cannot send another follow while the first is pending.
                holder.imgFollow.setImageResource(R.mipmap.followed);
                holder.imgFollow.setClickable(false);
                // A failed request restores the icon; preferences are saved only on success.
                Service.getInstance().follow(context, user.getId(), new Callback2() {
                    @Override
                    public void onSuccess() {
                        User me = User.getCurrentUser(context);
                        me.getListFollowing().add(user.getId());
                        ((MainActivity) context).customSharedPreferences.setObject("user", me);
                    }

                    @Override
                    public void onFail(Object error) {
                        holder.imgFollow.setImageResource(R.mipmap.follow);
                        holder.imgFollow.setClickable(true);
                    }
                });


            }
        });
        // Runs after the listener is set and resets both the icon and clickability on every bind,
        // since a recycled holder keeps whatever state its last user left.
        if (isFollower) {
            List<String> arrayFollowing = User.getCurrentUser(context).getListFollowing();
            if (arrayFollowing.contains(user.getId())) {
                holder.imgFollow.setImageResource(R.mipmap.followed);
                holder.imgFollow.setClickable(false);
            } else {
                holder.imgFollow.setImageResource(R.mipmap.follow);
                holder.imgFollow.setClickable(true);
            }
        } else {
            // In following mode every listed user is already followed, so the icon is fixed and
            // cannot be tapped.
            holder.imgFollow.setImageResource(R.mipmap.followed);
            holder.imgFollow.setClickable(false);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The user is handed to the profile fragment as a Serializable under the "user"
                // key.
                bundle.putSerializable("user", listFollow.get(position));
                changeFragment(new FragmentViewProfile(), bundle, true);

            }
        });
    }

    class FollowHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        ImageView imgAvatar;
        ImageView imgFollow;

        public FollowHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            imgAvatar = (ImageView) itemView.findViewById(R.id.imgAvatar);
            imgFollow = (ImageView) itemView.findViewById(R.id.imgFollow);

        }
    }

    /**
     * Forwards to MainActivity, with addToBack passed on unchanged.
     */
    public void changeFragment(Fragment fragment, Bundle bundle, boolean addToBack) {
        ((MainActivity) context).changeFragment(fragment, bundle, addToBack);
    }
}
