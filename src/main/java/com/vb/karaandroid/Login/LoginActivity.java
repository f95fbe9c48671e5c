/*
 * Hosts the login and sign-up fragments in layoutContainer and picks the first one from the saved
 * "isLogin" value. "edit" resumes profile editing and "genres" resumes genre selection. Any other
 * value resets the flag to "LoginActivity", replaces the current user with an empty User and shows
 * the intro. Start-up also clears FragmentMain's static view and passes deep-link data to
 * AppsFlyer.
 */
package com.vb.karaandroid.Login;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.vb.karaandroid.BaseActivity;
import com.vb.karaandroid.R;
import com.vb.karaandroid.main.FragmentMain;
import com.vb.karaandroid.music.FragmentFavoriteGenre;
import com.vb.karaandroid.object.User;
import com.vb.karaandroid.profile.FragmentEditProfile;

/**
 * <p>
 * Đăng nhập và đăng ký.
 */
public class LoginActivity extends BaseActivity {
    /**
     * True for three seconds after the first back press on the intro; a second press in that
     * window closes the activity.
     */
    private Boolean exit = false;


    @Override
    public int getResourceLayout() {
        return R.layout.activity_login;
    }

    @Override
    public int setIdContainer() {
        return R.id.layoutContainer;
    }

    @Override
    public void initializeView() {
        String page = customSharedPreferences.getString("isLogin");
        switch (page) {
            case "edit":
                changeFragment(new FragmentEditProfile(), true);
                break;
            case "genres":
                changeFragment(new FragmentFavoriteGenre(),true);
                break;
            default:
                // Resets the stored flag, so an interrupted sign-up that left no known value
                // always starts again from the intro.
                customSharedPreferences.setString("isLogin", "LoginActivity");
                User.getCurrentUser(this).setCurrentUser(new User());
                changeFragment(new FragmentIntro(), false);
                break;
        }
        //Reset lại view ở fragment main
        FragmentMain.view = null;

        AppsFlyerLib.getInstance().sendDeepLinkData(this);


    }

    @Override
    public void onBackPressed() {
        // Back is intercepted only when a fragment tagged "FragmentIntro" exists and is visible;
        // otherwise the default back handling runs.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("FragmentIntro");
        if (fragment != null) {
            if (fragment.isVisible()) {
                if (exit) {
                    finish();
                } else {
                    Toast.makeText(this, "Bấm back lần nữa để thoát", Toast.LENGTH_SHORT).show();
                    exit = true;
                    // Clears the flag after 3000 ms: a press at 0 s shows the toast, a press at 2
                    // s closes the activity, and a press at 4 s would show the toast again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exit = false;
                        }
                    }, 3000);
                }
            }else {
                super.onBackPressed();


            }
        } else {
            super.onBackPressed();
        }


    }
}
