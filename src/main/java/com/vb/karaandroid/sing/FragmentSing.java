/*
 * Shows one song and starts the sing flow from it. The song arrives as a Serializable under the
 * song argument. Tapping the solo option starts SingActivity with that song, using request code
 * 90.
 */
package com.vb.karaandroid.sing;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.vb.karaandroid.BaseFragment;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.SingActivity;
import com.vb.karaandroid.object.SongObject;

public class FragmentSing extends BaseFragment implements View.OnClickListener {

    LinearLayout layoutSolo;
    String title;
    SongObject songObject;

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_sing;
    }

    @Override
    protected void initializeView() {
        // The title is a fixed string, not taken from songObject.
        title = "Sau tat ca";
        Log.d("title", title);
        layoutSolo = (LinearLayout) myView().findViewById(R.id.layoutSolo);
        songObject = (SongObject) getArguments().getSerializable("song");
        layoutSolo.setOnClickListener(this);
    }

    @Override
    protected String setTitle() {
        return title;
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        // The action bar shows only a back icon.
        ActionBar[] actionBar = {ActionBar.BACK};
        return actionBar;
    }

    @Override
    public void onClick(View v) {
        if (v == layoutSolo) {
            Intent intent = new Intent(getActivity(), SingActivity.class);
            intent.putExtra("song", songObject);
            // The request goes through the host activity, so the result arrives in the activity's
            // onActivityResult with code 90, not in this fragment's.
            getActivity().startActivityForResult(intent, 90);
        }
    }
}
