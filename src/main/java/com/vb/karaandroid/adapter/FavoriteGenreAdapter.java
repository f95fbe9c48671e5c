/*
 * Shows genre names as buttons, one per string in the given list, and inflates a row only when no
 * recycled view is passed in.
 */
package com.vb.karaandroid.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.vb.karaandroid.R;

import java.util.ArrayList;

public class FavoriteGenreAdapter extends BaseAdapter {
    /**
     * Holds only the button of the row bound most recently; each getView call overwrites it.
     */
    Button btnName;
    ArrayList<String> arrayFavoriteMusic;
    Context context;
    LayoutInflater inflater;

    public FavoriteGenreAdapter(FragmentActivity fragment, ArrayList<String> arrayListFavorite) {
        // The inflater comes from the activity's system service; this constructor does not set the
        // context field.
        this.inflater = (LayoutInflater) fragment.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arrayFavoriteMusic = arrayListFavorite;
    }

    @Override
    public int getCount() {
        return arrayFavoriteMusic.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayFavoriteMusic.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the parent's layout params are not applied to the
            // row's root view.
            convertView = inflater.inflate(R.layout.item_listview_favorite_genre, null);
        }
        btnName = (Button) convertView.findViewById(R.id.btnName);
        // The button is looked up again on every call, because no holder is kept in the view's
        // tag.
        btnName.setText(arrayFavoriteMusic.get(position));
        return convertView;
    }
}
