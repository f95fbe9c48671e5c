/*
 * Backs a ListView with the given list of friends: count and items come straight from it, so the
 * list must not be null. getView inflates the search-user row only when no recycled row is
 * offered, and stores the looked-up name, avatar and follow views in a ViewHolder tag.
 */
package com.vb.karaandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vb.karaandroid.R;
import com.vb.karaandroid.object.FriendObject;

import java.util.List;

/**
 * ListView adapter for friend suggestions, one row per FriendObject in the user-row layout of the
 * search screen. FriendObject has no fields yet, so nothing is bound to the row.
 */
public class FindFriendAdapter extends BaseAdapter {

    Context context;
    List<FriendObject> listFriend;
    LayoutInflater inflater;

    public FindFriendAdapter(Context context, List<FriendObject> listFriend) {
        this.context = context;
        this.listFriend = listFriend;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Tracks the list directly, so callers must call notifyDataSetChanged after changing it.
        return listFriend.size();
    }

    @Override
    public Object getItem(int position) {
        return listFriend.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder, so the view lookups run only once per
        // inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_search_user, parent, false);
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            holder.imgAvatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
            holder.imgFollow = (ImageView) convertView.findViewById(R.id.imgFollow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class ViewHolder {
        TextView txtName;
        ImageView imgAvatar;
        ImageView imgFollow;
    }
}
