/*
 * Provides a second pager fragment base with the same per-subclass view cache as
 * BaseFragmentPager, but in its own static map, plus clearAllPage() to empty it. Its MainActivity
 * reference is per instance: it is set in onAttach() and again in onViewCreated(). The
 * changeFragment and seekbar helpers call through that field instead of casting getActivity().
 * onUpdate() only schedules the subclass's update() after 400 ms and leaves the action bar to the
 * subclass. Lifecycle callbacks are forwarded to the resume() and pause() hooks.
 */
package com.vb.karaandroid;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.Enum.TSMessage;
import com.vb.karaandroid.callback.UpdatePagerFragment;
import com.vb.karaandroid.main.FragmentMain;
import com.vb.karaandroid.thirdParty.CustomSharedPreferences;

import java.util.HashMap;

public abstract class BaseFragmentPager2 extends Fragment implements UpdatePagerFragment {
    protected MainActivity mainActivity;

    public static CustomSharedPreferences customSharedPreferences;

    private View view;
    /**
     * This map is separate from BaseFragmentPager's, so the two bases never share cached views.
     * Entries stay until clearAllPage() runs.
     */
    static HashMap<String, View> listViewFragment = new HashMap<>();
    String key;

    protected abstract String setTitle();

    protected abstract ActionBar[] setIconActionBar();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The simple class name is the key, so all instances of one subclass share one cached
        // view.
        key = getClass().getSimpleName();

        View result;
        if (isRefresh() || listViewFragment.get(key) == null) {
            // Inflated only when the view will be built. On a cache hit, view takes the cached
            // view, so myView() returns it there.
            view = inflater.inflate(getResourceLayout(), container, false);
            initializeView();
            listViewFragment.put(key, view);
            result = view;
        } else {
            view = listViewFragment.get(key);
            result = view;
        }
        return result;
    }

    /**
     * After this call, each subclass's next onCreateView inflates its layout and runs
     * initializeView(), even when isRefresh() returns false.
     */
    public static void clearAllPage() {
        listViewFragment.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        customSharedPreferences = new CustomSharedPreferences(getActivity());
        mainActivity = (MainActivity) getActivity();
        Log.e("viewcreated", "BaseFragmentPager");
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

    protected void resume() {

    }

    protected void pause() {

    }

    protected abstract void initializeView();

    protected abstract int getResourceLayout();

    protected boolean isRefresh() {
        return true;
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    protected void showTSMessage(TSMessage tsMessage, String content){
        ((MainActivity)getActivity()).showTSMessage(tsMessage, content);
    }
    /**
     * bắt đầu chạy seekbar
     **/
    public void showSeekBar(String pageName) {
        ((MainActivity) getActivity()).showSeekBar(pageName);
    }

    /**
     * bắt đầu hiện chi tiết bài hát
     **/
    public void showSongDetail(FragmentMain.SeekBarClickListener listener) {
        ((MainActivity) getActivity()).showSongDetail(listener);
    }

    public void changeFragment(Fragment fragment, Bundle b, boolean anim) {
        // Goes through the field assigned in onAttach(). That field is null until the fragment is
        // attached.
        mainActivity.changeFragment(fragment, b, anim);
    }

    public void changeFragment(Fragment fragment, boolean anim) {
        mainActivity.changeFragment(fragment, anim);
    }

    /**
     * bat dau hien thong tin len seekbar
     **/
    public void setDetailSeekBar(String imgUrl, String name, String nameSong) {
        // Passes the image URL and both names unchanged to the activity's seekbar display.
        mainActivity.setDetailSeekBar(imgUrl, name, nameSong);
    }

    /**
     * doi tu pause sang play
     **/
    public void setImgPlaySeekBar(boolean isPlay) {
        mainActivity.setImgPlaySeekBar(isPlay);
    }

    public View myView() {
        return view;
    }

    @Override
    public void onUpdate() {
      // The Handler uses the calling thread's looper, so update() runs on that thread 400 ms after
      // onUpdate() is called.
      new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
              update();
          }
      }, 400);
    }
    protected abstract void update();
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("Activity create", "BaseFragmentPager2");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e("onAttach", "BaseFragmentPager2");
        // Assigned at attach time, so the helpers that use mainActivity work before onViewCreated
        // assigns it again from getActivity().
        mainActivity = (MainActivity) context;
    }
}
