/*
 * Shows chat messages in two layouts, one for the user's own messages and one for the other
 * party's, chosen by each ChatObject's type. Each message text becomes a SpannableString in which
 * every occurrence of a key from Constants.listKeyIcon is drawn as its icon from
 * Constants.HASH_MAP_ICON. updateReceiptsList refills the held list in place and tells the list
 * view to redraw.
 */
package com.vb.karaandroid.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.object.ChatObject;
import com.vb.karaandroid.object.User;
import com.vb.karaandroid.thirdParty.CenteredImageSpan;
import com.vb.karaandroid.thirdParty.Constants;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<ChatObject> listChatObject = new ArrayList<>();

    public ChatAdapter(Context context, List<ChatObject> listChatObject) {
        this.context = context;
        this.listChatObject = listChatObject;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Clears and refills the list object the adapter was built with, so any caller holding a
     * reference to that list sees the new contents too.
     */
    public void updateReceiptsList(List<ChatObject> newlist) {
        listChatObject.clear();
        listChatObject.addAll(newlist);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listChatObject.size();
    }

    @Override
    public Object getItem(int i) {
        return listChatObject.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ChatObject roomChat = listChatObject.get(i);
        User user = roomChat.getUser();
        // With two view types, the list view passes only a convertView that was inflated for the
        // same type, so a recycled view always has the matching layout.
        int type = getItemViewType(i);
        if (convertView == null) {
            holder = new ViewHolder();
            if (type == 1) {
                convertView = inflater.inflate(R.layout.item_my_chat, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.item_friend_chat, parent, false);
            }
            holder.txtContent = (TextView) convertView.findViewById(R.id.txtContent);
            holder.imgAvatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String value = roomChat.getContent();
        SpannableString s = new SpannableString(value);
        // The icon keys are searched for only when the text contains "(", so messages without one
        // skip the search.
        if(value.contains("(")){
            for (int j = 0; j < Constants.listKeyIcon.length; j++) {
                String key = Constants.listKeyIcon[j];
                int index = -1;
                String currentValue = key;
                // Each search starts one past the previous match, so every occurrence is found,
                // overlapping ones included; a key of length 3 found at 2 and 7 gets spans over 2
                // to 5 and 7 to 10.
                while ((index = value.indexOf(currentValue, index + 1)) != -1) {

                    CenteredImageSpan span = new CenteredImageSpan(context, Constants.HASH_MAP_ICON.get(currentValue));
                    // The span draws the icon over the key's characters, while the underlying text
                    // stays unchanged.
                    s.setSpan(span, index, index + currentValue.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        holder.txtContent.setText(s);

        Util.getInstance().setImage(context,user.getAvatarUrl(), holder.imgAvatar);

        return convertView;
    }

    /**
     * Must return 0 or 1 to stay within getViewTypeCount; 1 selects item_my_chat and any other
     * value selects item_friend_chat.
     */
    @Override
    public int getItemViewType(int i) {
        return listChatObject.get(i).getType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    static class ViewHolder {
        TextView txtContent;
        ImageView imgAvatar;
    }
}
