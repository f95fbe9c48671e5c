/*
 * Provides a base pager fragment that inflates its layout and runs initializeView() on each
 * onCreateView, unless isRefresh() is overridden to return false and a cached view exists. Views
 * are cached in a static map keyed by the subclass's simple name, so all instances of one subclass
 * share one entry. Lifecycle callbacks are forwarded to the resume() and pause() hooks. onUpdate()
 * redraws the host activity's action bar from setTitle() and setIconActionBar(), then calls
 * update() after a delay. Every delegate method casts the activity to MainActivity.
 */
package com.vb.karaandroid;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.callback.UpdatePagerFragment;
import com.vb.karaandroid.main.FragmentMain;
import com.vb.karaandroid.thirdParty.CustomSharedPreferences;

import java.util.HashMap;

public abstract class BaseFragmentPager extends Fragment implements UpdatePagerFragment{
    public static CustomSharedPreferences customSharedPreferences;
    protected static MainActivity mainActivity;

    private View view;
    /**
     * Shared by every subclass. Because isRefresh() defaults to true, a cached view is reused only
     * by subclasses that return false there.
     */
    static HashMap<String,View> listViewFragment=new HashMap<>();
    String key;
    FragmentStatePagerAdapter pagerAdapter;

    @Override
    public abstract Context getContext();
    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
    }
    protected abstract String setTitle();
    protected abstract ActionBar[] setIconActionBar();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated on every call, even when the cached view is returned, so in that case this view
        // is built and dropped and myView() is pointed at the cached view that is shown.
        view=inflater.inflate(getResourceLayout(),container,false);

        // The simple class name is the key, so two instances of the same subclass read and
        // overwrite one cache entry. onUpdate() also logs this key.
        key= getClass().getSimpleName();

        View result;
        if(isRefresh() || listViewFragment.get(key)==null){
            // Runs inside onCreateView, before onViewCreated assigns the static
            // customSharedPreferences and mainActivity, so here the subclass sees them as an
            // earlier fragment left them.
            initializeView();
            listViewFragment.put(key,view);
            result=view;
        }
        else{
            view= listViewFragment.get(key);
            result= view;
        }
        return result;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Both fields are static, so each fragment's onViewCreated replaces the values seen by all
        // subclasses.
        customSharedPreferences = new CustomSharedPreferences(getActivity());
        mainActivity=(MainActivity)getActivity();
        Log.e("viewcreated","BaseFragmentPager");
    }

    @Override
    public void onResume() {
        super.onResume();
        resume();
    }
    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    protected void resume(){
    }
    protected void pause()
    {

    }
    protected abstract void initializeView();
    protected abstract int getResourceLayout();

    protected boolean isRefresh() {
        return true;
    }

    public void showToast(String msg)
    {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
    public void changeFragment(Fragment fragment, Bundle b, boolean anim)
    {
      ((MainActivity)getActivity()).changeFragment(fragment,b,anim);
    }
    public void changeFragment(Fragment fragment, boolean anim)
    {
        ((MainActivity)getActivity()).changeFragment(fragment,anim);
    }
    /** bắt đầu chạy seekbar **/
    public void showSeekBar(String pageName)
    {
        ((MainActivity)getActivity()).showSeekBar(pageName);
    }
    /** bắt đầu hiện chi tiết bài hát **/
    public void showSongDetail(FragmentMain.SeekBarClickListener listener)
    {
        ((MainActivity)getActivity()).showSongDetail(listener);
    }
    public View myView()
    {
        return view;
    }
    @Override
    public void onUpdate() {
        Log.e("update","BaseFragmentPager  "+key);
        MainActivity frm = (MainActivity) getContext();
        frm.restartAllIcon();
        // setIconActionBar() is called again on every pass, so it must return the same icons each
        // time. Icons it does not list stay hidden after restartAllIcon().
        for (int i = 0; i < setIconActionBar().length; i++) {
            ActionBar type = setIconActionBar()[i];
            frm.setVisibleIconMenu(type, true);
        }

        frm.setTitle(setTitle());

        // The Handler binds to the calling thread's looper, so update() runs on that thread 350 ms
        // later, after the title and icons are set.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                update();
            }
        }, 350);
    }
    protected abstract void update();
}
