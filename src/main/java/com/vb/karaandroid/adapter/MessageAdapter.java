package com.vb.karaandroid.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.vb.karaandroid.ConnectData.Service;
import com.vb.karaandroid.MainActivity;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.callback.Callback2;
import com.vb.karaandroid.chat.Chat;
import com.vb.karaandroid.object.ChatObject;
import com.vb.karaandroid.object.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MsgViewHolder> implements Filterable {

    List<ChatObject> listChatObject = new ArrayList<>();
    List<ChatObject> listChatObjectFilter = new ArrayList<>();
    Context context;

    public MessageAdapter(Context context, List<ChatObject> listNotification) {
        this.context = context;
        this.listChatObject = listNotification;

        this.listChatObjectFilter = new ArrayList<>(listNotification);
    }

    @Override
    public int getItemCount() {
        return listChatObjectFilter.size();
    }

    @Override
    public void onBindViewHolder(final MsgViewHolder holder, final int position) {
        final ChatObject chatObject = listChatObjectFilter.get(position);
        Util.getInstance().setImage(context, chatObject.getUser().getAvatarUrl(), holder.imgAvatar);
        Date createDate = chatObject.getCreateAt();
        if (createDate != null)
            holder.txtTime.setText(Util.getInstance().getHumanize(createDate));
        if (chatObject.getContent() != null)
            holder.txtContent.setText(chatObject.getContent());
        else
            holder.txtContent.setText("Gửi tin nhắn đến "+chatObject.getUser().getUserName());

        holder.txtName.setText(chatObject.getUser().getUserName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", chatObject.getUser());
                changeFragment(new Chat(), bundle, true);
            }
        });
        holder.imgFollow.setVisibility(View.VISIBLE);
        holder.imgFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final User me = User.getCurrentUser(context);
                me.getListFollowing().add(chatObject.getUser().getId());
                holder.imgFollow.setImageResource(R.mipmap.followed);
                holder.imgFollow.setClickable(false);
                Service.getInstance().follow(context, chatObject.getUser().
                        getId(), new Callback2() {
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
        if (User.getCurrentUser(context).getListFollowing().contains(chatObject.getUser().getId())) {
            holder.imgFollow.setImageResource(R.mipmap.followed);
            holder.imgFollow.setClickable(false);
        }
        else{
            holder.imgFollow.setImageResource(R.mipmap.follow);
            holder.imgFollow.setClickable(true);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public MsgViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_message, viewGroup, false);
        return new MsgViewHolder(itemView); }

    @Override
    public Filter getFilter() {

        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence contraint,
                                          FilterResults results) {

                listChatObjectFilter = (List<ChatObject>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<ChatObject> FilteredArrayNames = new ArrayList<>();

                // drop characters outside the Basic Multilingual Plane (e.g. emoji) before matching
                String key = constraint.toString().toLowerCase().replaceAll("[^\\u0000-\\uFFFF]", "");
                for (int i = 0; i < listChatObject.size(); i++) {
                    String dataNames = listChatObject.get(i).getUser().getUserName().replaceAll("[^\\u0000-\\uFFFF]", "");
                    if (dataNames.toLowerCase().startsWith(key)) {
                        FilteredArrayNames.add(listChatObject.get(i));
                    }
                }
                results.count = FilteredArrayNames.size();
                results.values = FilteredArrayNames;
                return results;
            }

        };
        return filter;

    }

    class MsgViewHolder extends RecyclerView.ViewHolder {
        ImageView imgAvatar, imgFollow;
        TextView txtContent, txtName, txtTime;

        public MsgViewHolder(View view) {
            super(view);
            imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
            txtContent = (TextView) view.findViewById(R.id.txtContent);
            txtName = (TextView) view.findViewById(R.id.txtName);
            txtTime = (TextView) view.findViewById(R.id.txtTime);
            imgFollow = (ImageView) view.findViewById(R.id.imgFollow);
        }

    }

    public void changeFragment(Fragment fragment, Bundle b, boolean addToBackStack) {
        ((MainActivity) context).changeFragment(fragment, b, addToBackStack);
    }

}
