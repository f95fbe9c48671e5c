/*
 * Loads the songs for a set of genres through GetSongBookGenresUserCase and reports back to a
 * SongBookGenresView. getDataGenres shows the indicator and executes the use case with a new
 * observer on each call. The observer hides the indicator on either outcome. On success it
 * normalises each result in place and then calls ShowData; on failure it calls onError.
 */
package com.vb.karaandroid.newcode.ui.songbooktab;

import android.content.Context;

import com.example.datasource.repository.DataRepository;
import com.example.datasource.source.models.BaseResponse;
import com.example.datasource.source.models.RequestGenres;
import com.example.datasource.source.models.ResponseGenres;
import com.example.datasource.source.usercases.GetSongBookGenresUserCase;
import com.vb.karaandroid.base.BasePresenter;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

public class SongBookGenresPresenter implements BasePresenter {
    private Context mContext;
    private SongBookGenresView mView;
    private GetSongBookGenresUserCase getSongBookGenresUserCase;

    public SongBookGenresPresenter(Context context, DataRepository repository, SongBookGenresView view) {
        this.mContext = context;
        mView = view;
        getSongBookGenresUserCase = new GetSongBookGenresUserCase(repository);
    }

    @Override
    public void create() {

    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    public void getDataGenres(RequestGenres res) {
        mView.showIndicator();
        GetSongBookGenresUserCase.RequestValue resVa = new GetSongBookGenresUserCase.RequestValue(res);
        getSongBookGenresUserCase.execute(new SongBookGenresObserver(), resVa);
    }

    private class SongBookGenresObserver extends DisposableObserver<BaseResponse<ResponseGenres>> {

        @Override
        public void onNext(BaseResponse<ResponseGenres> resGen) {
            mView.hideIndicator();
            // A null response hides the indicator but neither shows data nor calls onError; when
            // the response is present, its results list must be non-null.
            if (resGen != null) {
                ArrayList<ResponseGenres> results = resGen.results;
                int size = results.size();
                for (int i = 0; i < size; i++) {
                    // Image paths come back relative to the server root
                    results.get(i).imgUrl = "http://songbook.example" + results.get(i).imgUrl;
                    // Fall back to the nested song details when the flat fields are missing
                    if (results.get(i).name == null) {
                        // Whenever name is null, song must be non-null, or this copy throws.
                        results.get(i).name = results.get(i).song.name;
                        results.get(i).composer = results.get(i).song.composer;
                        results.get(i).genre = results.get(i).song.genre;
                        results.get(i).songUrl = results.get(i).song.songUrl;
                        results.get(i).lyricUrl = results.get(i).song.lyricUrl;
                        results.get(i).beatUrl = results.get(i).song.beatUrl;

                    }
                }
                // The list patched in place above is the one passed on.
                mView.ShowData(resGen.results);
            }
        }

        @Override
        public void onError(Throwable e) {
            mView.hideIndicator();
            mView.onError();
        }

        @Override
        public void onComplete() {

        }
    }

}
