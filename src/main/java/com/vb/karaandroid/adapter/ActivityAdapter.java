/*
 * Shows a list of notifications, one row per NotificationObject, with the sender's name, avatar,
 * content, humanized update time and a follow icon. getView reuses rows through a ViewHolder kept
 * in the view's tag, and picks the follow icon from the current user's following list. Tapping the
 * icon of a user not yet followed marks the row as followed, adds that id to the current user's
 * list and asks Service to follow. The success callback writes the user into MainActivity's shared
 * preferences, so the adapter's context must be a MainActivity.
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
import com.vb.karaandroid.object.NotificationObject;
import com.vb.karaandroid.object.User;

import java.util.ArrayList;
import java.util.List;

public class ActivityAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    /**
     * The constructor replaces this with the caller's own list, so the adapter reads that same
     * list object and does not copy it.
     */
    List<NotificationObject> listNotification = new ArrayList<>();

    public ActivityAdapter(Context context, List<NotificationObject> listNotificatiom) {
        this.context = context;
        this.listNotification = listNotificatiom;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listNotification.size();
    }

    @Override
    public Object getItem(int i) {
        return listNotification.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row positions double as item ids.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final NotificationObject notificationObject = listNotification.get(i);
        final User user = notificationObject.getUser();
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once and stored in the tag; recycled rows take the holder back
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_activity, parent, false);
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            holder.txtContent = (TextView) convertView.findViewById(R.id.txtContent);
            holder.imgAvatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
            holder.imgFollow = (ImageView) convertView.findViewById(R.id.imgFollow);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtName.setText(user.getUserName());
        holder.txtContent.setText(notificationObject.getContent());
        Util.getInstance().setImage(context, user.getAvatarUrl(), holder.imgAvatar);
        holder.txtTime.setText(Util.getInstance().getHumanize(notificationObject.updateAt()));
        // Checked on every bind because a recycled row may still show the icon of the user it
        // showed before.
        List<String> arrayFollowing = User.getCurrentUser(context).getListFollowing();
        if (arrayFollowing.contains(user.getId())) {
            holder.imgFollow.setImageResource(R.mipmap.followed);
        } else {
            holder.imgFollow.setImageResource(R.mipmap.follow);

        }
        holder.imgFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read again at tap time rather than reusing the list from bind time, so a follow
                // made from another row after this row was bound is taken into account.
                List<String> arrayFollowing = User.getCurrentUser(context).getListFollowing();
                if (!arrayFollowing.contains(user.getId())) {
                    holder.imgFollow.setImageResource(R.mipmap.followed);
                    // call service follow
                    final User me = User.getCurrentUser(context);
                    // The id goes into the in-memory list before the request returns, so rows
                    // bound afterwards already show this user as followed.
                    me.getListFollowing().add(user.getId());
                    Service.getInstance().follow(context, user.getId(), new Callback2() {
                        // On success the updated user is saved under the "user" key, which keeps
                        // the stored copy in step with the in-memory following list.
                        @Override
                        public void onSuccess() {

                            ((MainActivity) context).customSharedPreferences.setObject("user", me);
                        }

                        @Override
                        public void onFail(Object error) {

                        }
                    });
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views so that findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        TextView txtName;
        TextView txtContent;
        TextView txtTime;
        ImageView imgAvatar;
        ImageView imgFollow;
    }
}
