package com.vb.karaandroid;

import com.vb.karaandroid.object.SongObject;
import com.vb.karaandroid.sing.FragmentCreateSing;

/**
 * Hosts the older sing flow. The song comes in the "song" extra; the steps read and fill it, and
 * the last step returns RESULT_OK to the caller.
 */
public class SingActivity extends BaseActivity {
    public SongObject songObject;
    public String lyricUrl;

    @Override
    public int getResourceLayout() {
        // Same frame as the login screen: the shared action bar and one fragment container.
        return R.layout.activity_login;
    }

    @Override
    public int setIdContainer() {
        return R.id.layoutContainer;
    }

    @Override
    public void initializeView() {
        // The "song" extra is required, because its lyric URL is read straight away.
        songObject = (SongObject) getIntent().getSerializableExtra("song");
        lyricUrl = songObject.getLyricUrl();
        // Relative lyric paths get the song host, as in the recording flow.
        if (lyricUrl != null && !lyricUrl.contains("http")) {
            lyricUrl = "http://songs.example" + lyricUrl;
        }
        changeFragment(new FragmentCreateSing(), false);
    }
}
