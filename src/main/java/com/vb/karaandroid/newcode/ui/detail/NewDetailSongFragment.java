/*
 * A detail screen fragment that only supplies its layout; newInstance packs one
 * ResponseKaraIdolItem into the arguments, and mapView and initData do nothing.
 */
package com.vb.karaandroid.newcode.ui.detail;

import android.os.Bundle;
import android.view.View;

import com.example.datasource.source.models.ResponseKaraIdolItem;
import com.vb.karaandroid.R;
import com.vb.karaandroid.newcode.NewBaseFragment;

public class NewDetailSongFragment extends NewBaseFragment {

    public static final String TAG = NewDetailSongFragment.class.getSimpleName();

    /**
     * The item goes into the argument Bundle under the key "RESPONSE_FEED_ITEM", so any reader of
     * the arguments must use that exact key and read it as a Parcelable.
     */
    public static NewDetailSongFragment newInstance(ResponseKaraIdolItem responseKaraIdolItem) {
        NewDetailSongFragment frag = new NewDetailSongFragment();
        Bundle args = new Bundle();
        args.putParcelable("RESPONSE_FEED_ITEM", responseKaraIdolItem);
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected int getResourcesLayout() {
        return R.layout.fragment_new_detail_song;
    }

    @Override
    protected void mapView(View view) {

    }

    @Override
    protected void initData() {

    }
}
