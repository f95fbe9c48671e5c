/*
 * List adapter that shows users as rows with a name, an avatar and a follow button. getView reuses
 * rows through a ViewHolder stored in the view tag, then on each bind sets the follow icon from
 * the current user's following list and attaches a click handler. Tapping follow marks the row as
 * followed at once, sends a follow request through Service and keeps or reverts that state
 * depending on the callback. The context must be a MainActivity, because the success path casts it
 * to reach its shared preferences.
 */
package com.vb.karaandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vb.karaandroid.ConnectData.Service;
import com.vb.karaandroid.MainActivity;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.callback.Callback2;
import com.vb.karaandroid.object.User;

import java.util.ArrayList;
import java.util.List;

public class SearchUserAdapter extends BaseAdapter {

    /**
     * The empty list assigned here is replaced by the constructor's argument, which is kept by
     * reference.
     */
    List<User> listUser = new ArrayList<>();
    Context context;
    /**
     * Created once in the constructor and reused for every row inflation.
     */
    LayoutInflater inflater;

    public SearchUserAdapter(Context context, List<User> listUser) {
        this.context = context;
        this.listUser = listUser;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listUser.size();
    }

    @Override
    public Object getItem(int position) {
        return listUser.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable if the list changes order.
        return position;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        final User user = listUser.get(position);
        final ViewHolder holder;
        //===================================
        if (convertview == null) {
            holder = new ViewHolder();
            convertview = (View) inflater.inflate(R.layout.item_search_user, parent, false);
            holder.txtName = (TextView) convertview.findViewById(R.id.txtName);
            holder.imgAvatar = (ImageView) convertview.findViewById(R.id.imgAvatar);
            holder.imgFollow = (ImageView) convertview.findViewById(R.id.imgFollow);
            holder.imgFollow.setVisibility(View.VISIBLE);
            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        // A fresh listener is attached on every bind so that it captures this position's user and
        // holder, replacing the one left by the row's previous item.
        holder.imgFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon shows the follow before the request and is restored if it fails; only on
                // success is the current user saved to preferences.
                final User me = User.getCurrentUser(context);
                // The id is appended to the following list of the user object fetched here, and
                // that same object is what the success callback saves.
                me.getListFollowing().add(user.getId());
                holder.imgFollow.setImageResource(R.mipmap.followed);
                holder.imgFollow.setClickable(false);
                // The follow request is asynchronous; until a callback arrives the button stays
                // non-clickable, which blocks a second tap from sending a duplicate request.
                Service.getInstance().follow(context, user.getId(), new Callback2() {
                    @Override
                    public void onSuccess() {
                        ((MainActivity) context).customSharedPreferences.setObject("user", me);
                    }

                    @Override
                    public void onFail(Object errorMessage) {
                        holder.imgFollow.setImageResource(R.mipmap.follow);
                        holder.imgFollow.setClickable(true);
                    }
                });
            }
        });
        // The icon and clickability are reset on every bind from the current user's following
        // list, checked with contains on the id, so a recycled row never keeps another user's
        // follow state.
        if (User.getCurrentUser(context).getListFollowing().contains(user.getId())) {
            holder.imgFollow.setImageResource(R.mipmap.followed);
            holder.imgFollow.setClickable(false);
        } else {
            holder.imgFollow.setImageResource(R.mipmap.follow);
            holder.imgFollow.setClickable(true);
        }
        //===================================
        holder.txtName.setText(user.getUserName());
        // The avatar URL is passed through as is, unlike other adapters that prefix a host.
        Util.getInstance().setImage(context, user.getAvatarUrl(), holder.imgAvatar);
        return convertview;
    }

    static class ViewHolder {
        TextView txtName;
        ImageView imgAvatar;
        ImageView imgFollow;
    }

}
