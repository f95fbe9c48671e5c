/*
 * Shows a list of strings, held in the inherited mItems, using the platform's one-line list item,
 * with one name per row.
 */
package com.vb.karaandroid.newcode.ui.profiletab;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vb.karaandroid.Recordings.Steps.ChildrenElement.customlyric.BaseAdapter;

/**
 * Adapter for the profile's recordings list; each row shows one recording name.
 */
class NewRecordingAdapter extends BaseAdapter<String, NewRecordingAdapter.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // simple_list_item_1 is the framework layout whose TextView has the id android.R.id.text1,
        // which the ViewHolder looks up.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.txtName.setText(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        // The count is the inherited list's size, with no extra rows added.
        return mItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;

        ViewHolder(View view) {
            super(view);
            // Looked up once per holder, so binding only has to set the text.
            txtName = (TextView) view.findViewById(android.R.id.text1);
        }
    }
}
