/*
 * Callbacks through which SongBookGenresPresenter delivers a genre's loaded songs or reports a
 * failed load.
 */
package com.vb.karaandroid.newcode.ui.songbooktab;

import com.example.datasource.source.models.ResponseGenres;
import com.vb.karaandroid.base.BaseView;

import java.util.ArrayList;

public interface SongBookGenresView extends BaseView {
    public void ShowData(ArrayList<ResponseGenres> results);

    public void onError();
}
