/*
 * Provides a base for fragments hosted in a BaseActivity. It inflates a fresh layout and runs
 * initializeView() on every onCreateView, with no view cache. On each resume it rebuilds the
 * activity's action bar icons and title and routes the save and continue buttons to the
 * onSaveClick() and onContinueClick() hooks, then calls resume(). Subclasses supply the title,
 * icons and layout and override those hooks.
 */
package com.vb.karaandroid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.Enum.TSMessage;
import com.vb.karaandroid.myInterface.ActionBarClickListener;
import com.vb.karaandroid.thirdParty.CustomSharedPreferences;

public abstract class BaseLoginFragment extends Fragment {
    public static CustomSharedPreferences customSharedPreferences;

    private View view;
    protected abstract String setTitle();
    protected abstract ActionBar[] setIconActionBar();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The field is static, so each creation replaces the instance seen by every login
        // fragment.
        customSharedPreferences = new CustomSharedPreferences(getActivity());
        view=inflater.inflate(getResourceLayout(),container,false);

        initializeView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseActivity frm = (BaseActivity) getActivity();
        frm.restartAllIcon();
        // setIconActionBar() is called again on each pass. Icons it does not list stay hidden
        // after restartAllIcon().
        for (int i = 0; i < setIconActionBar().length; i++) {
            ActionBar type = setIconActionBar()[i];
            frm.setVisibleIconMenu(type, true);
        }
        //set chức năng hot listening
        frm.setOnActionBarClickListener(new ActionBarClickListener() {
            @Override
            public void onBackClickListener() {

            }
            @Override
            public void onSingClickListener() {

            }
            @Override
            public void onSaveClickListener() {
                onSaveClick();
            }
            });
        frm.setContinueClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinueClick();
            }
        });
        frm.setTitle(setTitle());
        // resume() runs last, after the action bar, title and click handlers are set for this
        // fragment.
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
    protected void onContinueClick()
    {

    }
    protected void onSaveClick()
    {

    }
    protected void showTSMessage(TSMessage tsMessage, String content){
        ((BaseActivity)getActivity()).showTSMessage(tsMessage, content);
    }
    protected abstract void initializeView();
    protected abstract int getResourceLayout();

    public void showToast(String msg)
    {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
    public void changeFragment(Fragment fragment, Bundle b, boolean anim)
    {
      ((BaseActivity)getActivity()).changeFragment(fragment,b,anim);
    }
    public void changeFragment(Fragment fragment, boolean anim)
    {
        // Does nothing when the fragment is null or the activity is gone, and swallows any
        // exception from the switch, so a failed change raises no error. The three-argument
        // overload has neither guard.
        try {
            if (fragment != null && getActivity() != null) {
                ((BaseActivity) getActivity()).changeFragment(fragment, anim);
            }
        } catch (Exception e) {

        }
    }

    public View myView()
    {
        return view;
    }
}
