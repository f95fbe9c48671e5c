/*
 * Abstract base for fragments hosted by SingActivity that can keep one inflated view per fragment
 * class. onCreateView copies the song object and lyric URL from the activity. It then either runs
 * initializeView on a fresh view and caches that view, or reuses the cached view and calls
 * onUpdate. onDestroy drops the cache entry when the activity is going away.
 */
package com.vb.karaandroid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.vb.karaandroid.object.SongObject;
import com.vb.karaandroid.thirdParty.CustomSharedPreferences;

import java.util.HashMap;

public abstract class BaseSingFragment extends Fragment {


    private View view;
    protected SingActivity singActivity;
    public static CustomSharedPreferences customSharedPreferences;

    protected abstract int getResourceLayout();

    protected abstract void initializeView();
    public SongObject songObject;
    public String songUrl;


    /**
     * Static cache keyed by simple class name, so one view per fragment class is reused while
     * its activity lives.
     */
    static HashMap<String, View> listView = new HashMap<String, View>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(getResourceLayout(), container, false);
        singActivity = (SingActivity)getActivity();
        key = this.getClass().getSimpleName();
        songUrl = ((SingActivity)getActivity()).lyricUrl;
        songObject = ((SingActivity)getActivity()).songObject;
        // The view is rebuilt when nothing is cached, when the cached view belongs to another
        // activity, or when isRefresh() is true. Because isRefresh returns true by default, a
        // cached view is reused only in subclasses that override it.
        if(listView.get(key) == null || listView.get(key).getContext() != getActivity() || isRefresh()){
            customSharedPreferences = new CustomSharedPreferences(getActivity());
            initializeView();
            listView.put(this.getClass().getSimpleName(), view);
            Log.e("save view", "run");
        }
        else{
            view = listView.get(key);
            onUpdate();
        }

        return view;
    }
    String key = "";
    protected void onUpdate(){

    }
    protected boolean isRefresh(){
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The entry survives a plain fragment destroy while its activity stays. It is removed when
        // the activity is gone, finishing or being recreated for a configuration change.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isChangingConfigurations()) {
            listView.remove(key);
        }
    }

    public void showToast(String message){
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
    public void changeFragment(Fragment fragment, Bundle bundle, boolean isAnimation){
        ((SingActivity)getActivity()).changeFragment(fragment, bundle,isAnimation);
    }
    public void changeFragment(Fragment fragment, boolean isAnimation){
        ((SingActivity)getActivity()).changeFragment(fragment, isAnimation);
    }

    public View myView(){
        return view;
    }

}
