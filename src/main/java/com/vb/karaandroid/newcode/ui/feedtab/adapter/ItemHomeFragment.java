/*
 * Base for home-tab fragments: it carries four public listener fields, each filled by its own
 * setter by whoever creates the fragment, and requires subclasses to set up the shared toolbar
 * through setToolbar. changeFragment forwards fragment switches to the hosting NewMainActivity.
 */
package com.vb.karaandroid.newcode.ui.feedtab.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.vb.karaandroid.newcode.NewBaseFragment;
import com.vb.karaandroid.newcode.NewMainActivity;
import com.vb.karaandroid.newcode.ui.OnFeedFragmentInteractionListener;
import com.vb.karaandroid.newcode.ui.OnRankFragmentInteractionListener;
import com.vb.karaandroid.newcode.ui.OnSongBookFragmentInteractionListener;

public abstract class ItemHomeFragment<T> extends NewBaseFragment {
    /**
     * Null until setWithItemClickListener is called; subclasses that forward clicks depend on it
     * being set.
     */
    public OnInteractionWithItemListener<T> withItemClickListener;

    public void setWithItemClickListener(OnInteractionWithItemListener<T> withItemClickListener) {
        this.withItemClickListener = withItemClickListener;
    }

    /**
     * Casts the host activity, so this works only while the fragment is attached to a
     * NewMainActivity.
     */
    public void changeFragment(FragmentManager manager, Fragment fragment, int Framid, String tag, boolean isAnim) {
        ((NewMainActivity) getActivity()).changeFragment(manager, fragment, Framid, tag, isAnim);
    }

    public OnSongBookFragmentInteractionListener<T> mListenerSongBookInterraction;

    public void setListenerSongBookInterraction(OnSongBookFragmentInteractionListener<T> mListenerSongBookInterraction) {
        this.mListenerSongBookInterraction = mListenerSongBookInterraction;
    }

    public OnFeedFragmentInteractionListener<T> mListenerFeedInterraction;

    public void setListenerFeedFragInterraction(OnFeedFragmentInteractionListener<T> mListenerInterraction) {
        this.mListenerFeedInterraction = mListenerInterraction;
    }

    public OnRankFragmentInteractionListener<T> mListenerRankInterraction;

    public void setListenerRankFragInterraction(OnRankFragmentInteractionListener<T> mListenerInterraction) {
        this.mListenerRankInterraction = mListenerInterraction;
    }

    /**
     * Receives the host's toolbar container so each tab can show its own toolbar views and title.
     */
    public abstract void setToolbar(ViewGroup mainLayout, String title);
}
