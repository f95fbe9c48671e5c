/*
 * Shows comments, each with the commenter's name and avatar, a humanized update time and the
 * comment text. The text goes through the same icon substitution as chat messages: each occurrence
 * of a key from Constants.listKeyIcon is covered by a CenteredImageSpan holding that key's icon.
 * Rows are recycled through a ViewHolder kept in the view's tag.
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
import com.vb.karaandroid.object.CommentObject;
import com.vb.karaandroid.object.User;
import com.vb.karaandroid.thirdParty.CenteredImageSpan;
import com.vb.karaandroid.thirdParty.Constants;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<CommentObject> listCommentObject = new ArrayList<>();

    /**
     * The inflater is not set here; getView creates it the first time a row has to be inflated.
     */
    public CommentAdapter(Context context, List<CommentObject> listCommentObject) {
        this.context = context;
        this.listCommentObject = listCommentObject;
    }

    @Override
    public int getCount() {
        return listCommentObject.size();
    }

    @Override
    public Object getItem(int i) {
        return listCommentObject.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        CommentObject roomMessageObj = listCommentObject.get(i);
        User user = roomMessageObj.getUser();
        if (convertView == null) {
            holder = new ViewHolder();
            // Needed only when a new row is inflated; recycled rows skip this branch.
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_comment, parent, false);
            holder.txtComment = (TextView) convertView.findViewById(R.id.txtComment);
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
            holder.imgAvatar = (ImageView) convertView.findViewById(R.id.imgAvatar);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtName.setText(user.getUserName());
        holder.txtTime.setText(Util.getInstance().getHumanize(roomMessageObj.getUpdatedAt()));
        String value = roomMessageObj.getContent();
        SpannableString s = new SpannableString(value);
        // Key lookups run only when the text contains "(", so plain comments are shown as they
        // are.
        if(value.contains("(")){
            for (int j = 0; j < Constants.listKeyIcon.length; j++) {
                String key = Constants.listKeyIcon[j];
                int index = -1;
                String currentValue = key;
                // The search restarts at index + 1 after each match; a key of length 4 found at 0
                // and 4 yields spans over 0 to 4 and 4 to 8.
                while ((index = value.indexOf(currentValue, index + 1)) != -1) {

                    CenteredImageSpan span = new CenteredImageSpan(context, Constants.HASH_MAP_ICON.get(currentValue));
                    // INCLUSIVE_EXCLUSIVE means characters inserted at the start of the span would
                    // join it, while characters inserted at its end would not.
                    s.setSpan(span, index, index + currentValue.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        holder.txtComment.setText(s);
        Util.getInstance().setImage(context,user.getAvatarUrl(), holder.imgAvatar);
        return convertView;
    }

    /**
     * Caches the row's child views so they are looked up only once per inflated row.
     */
    static class ViewHolder {
        TextView txtComment;
        TextView txtName, txtTime;
        ImageView imgAvatar;
    }
}
