/*
 * Shows a vertical scrolling list of invites in a RecyclerView, built by InvitePagerAdapter from
 * the listItems field. The caller must fill listItems before the view is initialised, because the
 * adapter receives the list only once, in initializeView. Back pops one fragment from the back
 * stack.
 */
package com.vb.karaandroid.Recordings.Steps.ChildrenElement;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.vb.karaandroid.BaseRecordingFragment;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Recordings.RecordingActivity;
import com.vb.karaandroid.adapter.InvitePagerAdapter;
import com.vb.karaandroid.object.InviteObject;

import java.util.List;

public class InviteList extends BaseRecordingFragment {
    /**
     * Public and set from outside; it is handed to the adapter as is, so whatever it holds when
     * initializeView runs is what the list shows.
     */
    public List<InviteObject> listItems;
    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_recording_invites_child;
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        return new ActionBar[0];
    }

    @Override
    protected void initializeView() {
        RecyclerView rv = (RecyclerView) myView().findViewById(R.id.rv_recycler_view);
        // Fixed size tells RecyclerView that item changes will not resize the view itself, which
        // lets it skip some layout passes.
        rv.setHasFixedSize(true);

        // The adapter gets the hosting RecordingActivity, so this fragment has to sit inside that
        // activity or the cast fails.
        InvitePagerAdapter adapter = new InvitePagerAdapter((RecordingActivity) getActivity(), listItems);
        rv.setAdapter(adapter);
        // A LinearLayoutManager lays the items out as a vertical list by default, and the
        // RecyclerView needs one before it can display any rows.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
    }

    public Context getApplicationContext() {
        return getContext();
    }

    @Override
    protected void onClickBack() {
        getFragmentManager().popBackStackImmediate();
    }
}
