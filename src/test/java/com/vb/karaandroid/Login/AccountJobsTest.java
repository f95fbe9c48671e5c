package com.vb.karaandroid.Login;

import com.vb.karaandroid.JobTestBase;
import com.vb.karaandroid.R;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** Account jobs A1-A8, run from the launcher activity against the backend stand-in. */
public class AccountJobsTest extends JobTestBase {

    @Test
    public void launcherShowsIntro() {
        LoginActivity activity = open(LoginActivity.class);
        assertTrue(shown(activity, R.id.layoutContainer) instanceof FragmentIntro);
    }
}
