package com.vb.karaandroid.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.vb.karaandroid.thirdParty.Constants;
import com.vb.karaandroid.thirdParty.IconChat;

import java.util.HashMap;

/**
 * Emoji grid for the chat and comment boxes. One cell per key of Constants.listKeyIcon; a tap
 * inserts the key, e.g. "(kiss)", at the cursor of the target box, whose watcher turns it into an
 * image.
 */
public class IconAdapter extends BaseAdapter {

    Context context;
    EditText target;
    HashMap<String, Drawable> hashMapIcon;

    public IconAdapter(Context context, EditText target) {
        this.context = context;
        this.target = target;
        // Looked up by key, because the index order of IconChat's lists differs from listKeyIcon.
        hashMapIcon = new IconChat().getIconChat(context);
    }

    @Override
    public int getCount() {
        return Constants.listKeyIcon.length;
    }

    @Override
    public Object getItem(int position) {
        return Constants.listKeyIcon[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This cast works because this adapter only ever creates ImageViews, so every recycled
        // view is one.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // 40 dp cell height, for example 80 px at density 2. The width fills the grid column.
            int size = (int) (40 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        final String key = Constants.listKeyIcon[position];
        // A key missing from the map gives a null drawable and an empty cell.
        imageView.setImageDrawable(hashMapIcon.get(key));
        // The listener is set on every bind, so a recycled cell inserts its current key.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectionStart is -1 when the box has no cursor, so the key then goes at the
                // start. Selected text is kept, not replaced.
                int start = Math.max(target.getSelectionStart(), 0);
                target.getText().insert(start, key);
            }
        });
        return imageView;
    }
}
