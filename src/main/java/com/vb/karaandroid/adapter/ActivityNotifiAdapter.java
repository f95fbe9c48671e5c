package com.vb.karaandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vb.karaandroid.R;

import java.util.List;

/**
 * List adapter for the activity tab of the notifications, twin of InvitiesNotifiAdapter. Rows are
 * inflated and their holders cached, but no data is bound to them yet.
 */
public class ActivityNotifiAdapter extends BaseAdapter {

    Context context;
    List<String> listActivity;
    LayoutInflater inflater;

    public ActivityNotifiAdapter(Context context, List<String> listActivity) {
        this.context = context;
        this.listActivity = listActivity;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Fixed placeholder count, as in InvitiesNotifiAdapter; the list is not read.
        return 15;
    }

    @Override
    public Object getItem(int position) {
        // The item is the position itself, not an entry of listActivity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Recycled rows get their holder back from the tag. New rows inflate item_activity against
        // the parent for layout params without attaching, as a ListView requires.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_activity, viewGroup, false);
            holder.txtName = (TextView) view.findViewById(R.id.txtName);
            holder.txtContent = (TextView) view.findViewById(R.id.txtContent);
            holder.imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // No field is set, so every row shows the layout's own defaults.
        return view;
    }

    public class ViewHolder {
        TextView txtName;
        TextView txtContent;
        ImageView imgAvatar;
    }
}
