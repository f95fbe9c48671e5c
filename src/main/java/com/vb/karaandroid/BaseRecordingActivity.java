package com.vb.karaandroid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.vb.karaandroid.object.SongObject;
import com.vb.karaandroid.thirdParty.Constants;

/**
 * Base of the recording flow. It has its own action bar, so it does not extend BaseActivity; the
 * song and the joinFromFeed flag come in the intent extras.
 */
public abstract class BaseRecordingActivity extends FragmentActivity {
    private SongObject currentSong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourceLayout());
        initializeView();
    }

    public abstract int getResourceLayout();

    public abstract int setIdContainer();

    public abstract void initializeView();

    /**
     * Read once from the intent, so every step works on the same instance.
     */
    public SongObject getCurrentSong() {
        if (currentSong == null) {
            // This is null when the intent has no "song" extra. In that case the extra is read
            // again on every call.
            currentSong = (SongObject) getIntent().getSerializableExtra("song");
        }
        return currentSong;
    }

    public boolean isJoinFromFeed() {
        // A missing extra means the user did not join from the feed.
        return getIntent().getBooleanExtra(Constants.JOIN_FROM_FEED, false);
    }

    public void changeFragment(Fragment fragment, Bundle bundle, boolean isAnimation) {
        // The bundle replaces any arguments set on the fragment before.
        fragment.setArguments(bundle);
        // Both short overloads force the new instance, even if a fragment with the same tag
        // exists.
        changeFragment(fragment, true, isAnimation);
    }

    public void changeFragment(Fragment fragment, boolean isAnimation) {
        changeFragment(fragment, true, isAnimation);
    }

    /**
     * With forceReplace false a fragment already tagged with the same class name is shown again;
     * otherwise the new instance is used. The first fragment opens the stack and is not added to
     * the back stack, so Back on it leaves the activity.
     */
    public void changeFragment(Fragment fragment, boolean forceReplace, boolean isAnimation) {
        String tag = fragment.getClass().getSimpleName();
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment myFragment = fragmentManager.findFragmentByTag(tag);
        // The found instance keeps its own state and arguments. The passed fragment is then
        // dropped.
        if (!forceReplace && myFragment != null) {
            fragment = myFragment;
        }
        FragmentTransaction manager = fragmentManager.beginTransaction();
        if (isAnimation) {
            // The first pair animates forward navigation and the second pair animates popping with
            // Back.
            manager.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        }
        manager.replace(setIdContainer(), fragment, tag);
        // This check runs before the commit, so it sees the fragment currently in the container.
        // Only an empty container skips the back stack.
        if (fragmentManager.findFragmentById(setIdContainer()) != null) {
            manager.addToBackStack(tag);
        }
        // The commit can run after onSaveInstanceState without throwing. The change may then be
        // lost when the activity is restored.
        manager.commitAllowingStateLoss();
    }
}
