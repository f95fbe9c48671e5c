/*
 * Abstract base for screens hosted in MainActivity that caches each screen's root view in a static
 * map keyed by class simple name and wires the shared action bar on every resume. onCreateView
 * either reuses the cached view and calls onUpdate, or inflates fresh, runs initializeView and
 * caches the result; isRefresh decides, and its default of true always rebuilds. onResume clears
 * the bar, shows the icons from setIconActionBar, routes back, sing and save clicks to
 * removeFragment, onSingClick and onSaveClick, sets the title and then calls resume. Most other
 * methods forward to MainActivity by casting getActivity, so the host must be that class.
 */
package com.vb.karaandroid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.Enum.TSMessage;
import com.vb.karaandroid.main.FragmentMain;
import com.vb.karaandroid.myInterface.ActionBarClickListener;
import com.vb.karaandroid.thirdParty.CustomSharedPreferences;

import java.util.HashMap;
import java.util.List;

/**
 * BaseFragment cha cua tat ca cac Fragment.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * khai bao bien toan cuc
     */
    private View view;
    /**
     * Static and replaced on every fresh initialization, so all fragments share the instance made
     * by the most recent one.
     */
    public static CustomSharedPreferences customSharedPreferences;
    String key = "";
    /**
     * Shared by every fragment and keyed by class simple name, so two instances of one class share
     * a single cached view.
     */
    static HashMap<String, View> listView = new HashMap<>();
    protected MainActivity mainActivity;

    /**
     * A new view is always inflated first, then discarded when the cached one is used.
     * mainActivity is assigned only after initializeView or onUpdate, so neither may rely on it
     * the first time a fragment is created.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(getResourceLayout(), container, false);
        key = getClass().getSimpleName();
        if (listView.get(key) != null && !isRefresh()) {
            view = listView.get(key);
            onUpdate();
        } else {
            customSharedPreferences = new CustomSharedPreferences(getActivity());
            initializeView();
            listView.put(getClass().getSimpleName(), view);
            Log.e("save view", "run");
        }
        mainActivity = (MainActivity) getActivity();
        return view;
    }

    public void clearAllPage() {
        listView.clear();
    }

    /**
     * phuong thuc cai dat cho fragment
     */
    protected abstract void initializeView();

    protected abstract int getResourceLayout();

    protected abstract ActionBar[] setIconActionBar();

    protected abstract String setTitle();

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).restartAllIcon();
        setActionBar(setIconActionBar());
        ((MainActivity) getActivity()).setOnActionBarClickListener(new ActionBarClickListener() { // set actionbar click
            @Override
            public void onBackClickListener() {
                removeFragment();
            }

            @Override
            public void onSingClickListener() {
                onSingClick();
            }

            @Override
            public void onSaveClickListener() {
                onSaveClick();
            }
        });
        Log.e("onResume", key);
        ((MainActivity) getActivity()).setTitle(setTitle());
        resume();
    }

    protected void removeKey() {
        listView.remove(key);
    }

    /**
     * Finds the fragment by the class-name tag that changeFragment used, removes it and drops its
     * cached view; if none is found, the cache entry stays.
     */
    protected void removeFragment() {
        Fragment fragment = mainActivity.getSupportFragmentManager().findFragmentByTag(key);
        if (fragment != null) {
            mainActivity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            listView.remove(key);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    /**
     * Removes every fragment except the first in the manager's list: with four fragments, indices
     * 3, 2 and 1 are removed and index 0 stays.
     */
    protected void removeAfterView() {
        List<Fragment> listFragment = getFragmentManager().getFragments();
        if (listFragment.size() > 1) {
            for (int i = listFragment.size() - 1; i >= 1; i--) {
                mainActivity.getSupportFragmentManager().beginTransaction().remove(listFragment.get(i)).commit();
            }
        }
    }

    public void setActionBar(ActionBar[] actionBar) {
        for (int i = 0; i < actionBar.length; i++) {
            ActionBar type = actionBar[i];
            mainActivity.setVisibleIconMenu(type, true);
        }
    }

    protected void resume() {

    }

    protected void pause() {

    }

    protected void onSingClick() {

    }

    protected void onSaveClick() {

    }

    protected void showTSMessage(TSMessage tsMessage, String content) {
        ((MainActivity) getActivity()).showTSMessage(tsMessage, content);
    }

    /**
     * Returning false lets onCreateView reuse the cached view and call onUpdate instead of
     * initializeView.
     */
    protected boolean isRefresh() {
        return true;
    }

    protected void onUpdate() {

    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void changeFragment(Fragment fragment, Bundle bundle, boolean isAnimation) {
        ((MainActivity) getActivity()).changeFragment(fragment, bundle, isAnimation);
    }

    public void changeaddFragment(Fragment fragment, Bundle bundle, boolean isAnimation) {
        ((MainActivity) getActivity()).changeaddFragment(fragment, bundle, isAnimation);
    }

    public void changeFragment(Fragment fragment, boolean isAnimation) {
        ((MainActivity) getActivity()).changeFragment(fragment, isAnimation);

    }

    public void showSeekBar(String pageName) {
        ((MainActivity) getActivity()).showSeekBar(pageName);
    }

    public void showSongDetail(FragmentMain.SeekBarClickListener seekBarClickListener) {
        ((MainActivity) getActivity()).showSongDetail(seekBarClickListener);
    }

    public View myView() {
        return view;
    }
    public void setLayoutMenu(RecyclerView recyclerView) {
        ((MainActivity) getActivity()).setLayoutMenu(recyclerView);
    }
    public void setDetailSeekBar(String imgUrl, String name, String nameSong) {
        ((MainActivity) getActivity()).setDetailSeekBar(imgUrl, name, nameSong);
    }

    public void setImgPlaySeekBar(boolean isPlay) {
        ((MainActivity) getActivity()).setImgPlaySeekBar(isPlay);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("onDestroy", "run");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void onActionBarAddNewClick(){

    }
    public void onActionBarRecycleClick(){

    }
}
