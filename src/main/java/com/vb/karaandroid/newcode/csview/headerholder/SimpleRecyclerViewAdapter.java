/*
 * Presents another adapter's items between an added header at position 0 and a footer at the last
 * position. Positions are shifted by one in both directions: view types and binding go to the base
 * adapter at position - 1, and the base adapter's change events are sent on at position + 1 by an
 * observer registered in the constructor. Subclasses supply the header and footer holders.
 */
package com.vb.karaandroid.newcode.csview.headerholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps an adapter with one header row before its items and one footer row after them. A null
 * header or footer holder gives an empty row. Changes in the wrapped adapter are passed on,
 * shifted past the header.
 */
public abstract class SimpleRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These two values are reserved for the header and footer, so the base adapter's view types
     * must differ from them, or its rows would be treated as header or footer.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private final RecyclerView.Adapter mBaseAdapter;

    public SimpleRecyclerViewAdapter(RecyclerView.Adapter baseAdapter) {
        mBaseAdapter = baseAdapter;
        // The observer is registered for the wrapper's whole lifetime, and through it the base
        // adapter keeps a reference to this wrapper.
        mBaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Base position 3 becomes wrapper position 4, after the header.
                notifyItemRangeChanged(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Sent as single-item moves, each shifted by one: 2 items moved from 0 to 5 become
                // moves 1→6 and 2→7.
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + 1 + i, toPosition + 1 + i);
                }
            }
        });
    }

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(LayoutInflater inflater, ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateFooterViewHolder(LayoutInflater inflater, ViewGroup parent);

    @Override
    public int getItemCount() {
        // Always two more than the base count, so an empty base adapter still shows the header at
        // 0 and the footer at 1.
        return mBaseAdapter.getItemCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // Checked after position 0, so with an empty base the header takes 0 and the footer is at
        // 1.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return mBaseAdapter.getItemViewType(position - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEADER) {
            holder = onCreateHeaderViewHolder(inflater, parent);
        } else if (viewType == TYPE_FOOTER) {
            holder = onCreateFooterViewHolder(inflater, parent);
        } else {
            return mBaseAdapter.onCreateViewHolder(parent, viewType);
        }
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return holder != null ? holder : new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Header and footer holders are never bound; base rows are bound at position - 1, so
        // wrapper row 1 binds base item 0.
        if (type != TYPE_HEADER && type != TYPE_FOOTER) {
            mBaseAdapter.onBindViewHolder(holder, position - 1);
        }
    }
}
