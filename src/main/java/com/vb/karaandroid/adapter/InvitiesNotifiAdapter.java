/*
 * Supplies rows for a list view of invitation notifications and reuses inflated rows through a
 * holder stored in each view's tag.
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

import java.util.List;

public class InvitiesNotifiAdapter extends BaseAdapter {

    Context context;
    List<String> listIntivies;
    LayoutInflater inflater;

    public InvitiesNotifiAdapter(Context context, List<String> listIntives) {
        this.context = context;
        this.listIntivies = listIntives;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count is fixed at 15 whatever the size of the string list, while getItem still
        // indexes that list directly.
        return 15;
    }

    @Override
    public Object getItem(int position) {
        return listIntivies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder hoder;
        // A row is inflated and its views looked up only when no recycled view is offered.
        // Otherwise the holder saved in the tag is reused, which keeps findViewById out of the
        // scrolling path.
        if (view == null) {
            hoder = new ViewHolder();
            // Inflated with no parent, so the root's layout_ attributes are not applied against
            // the list.
            view = inflater.inflate(R.layout.item_list_invities_notifi, null);

            hoder.txtName = (TextView) view.findViewById(R.id.txtName);
            hoder.imgUser = (ImageView) view.findViewById(R.id.imgUserName);
            hoder.imgSong = (ImageView) view.findViewById(R.id.imgAvatar);
            hoder.txtNameSong = (TextView) view.findViewById(R.id.txtNameSong);
            view.setTag(hoder);
        } else {
            hoder = (ViewHolder) view.getTag();
        }
        return view;
    }

    public class ViewHolder {
        TextView txtName;
        TextView txtNameSong;
        ImageView imgUser;
        ImageView imgSong;
    }
}
