/*
 * Drives the song upload screen. uploadSongFile shows the view's indicator and runs
 * UploadSongUserCase with the multipart file and the song details. The inner observer hides the
 * indicator, then passes either the server response or the error message to the view. stop
 * disposes the use case; create and start do nothing.
 */
package com.vb.karaandroid.uploadsong;

import android.content.Context;

import com.example.datasource.repository.DataRepository;
import com.example.datasource.source.models.ResponseUploadSong;
import com.example.datasource.source.models.UploadSong;
import com.example.datasource.source.usercases.UploadSongUserCase;
import com.vb.karaandroid.base.BasePresenter;

import io.reactivex.observers.DisposableObserver;

import okhttp3.MultipartBody;

public class UploadPresenter implements BasePresenter {
    private UploadSongView mView;
    private Context mContext;
    private UploadSongUserCase uploadSongUserCase;

    public UploadPresenter(DataRepository dataRepository, UploadSongView view, Context context) {
        mView = view;
        mContext = context;
        uploadSongUserCase = new UploadSongUserCase(dataRepository);
    }

    @Override
    public void create() {

    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        // Disposes the use case when the presenter stops, so an upload still in flight should not
        // call back into a view that has gone.
        uploadSongUserCase.dispose();
    }

    /**
     * Sends the file with the song's details; the view hears the answer on the main thread.
     */
    public void uploadSongFile(MultipartBody.Part file, UploadSong song) {
        mView.showIndicator();
        // Each call builds a new observer, so every upload reports through its own subscription.
        uploadSongUserCase.execute(new UploadSongObserver(), new UploadSongUserCase.RequestValue(file, song));
    }

    private class UploadSongObserver extends DisposableObserver<ResponseUploadSong> {

        @Override
        public void onNext(ResponseUploadSong responseUploadSong) {
            mView.hideIndicator();
            mView.showSuccessUploadIndicator(responseUploadSong);
        }

        @Override
        public void onError(Throwable throwable) {
            mView.hideIndicator();
            // Only the throwable's message reaches the view, and getMessage can be null when the
            // throwable carries none.
            mView.showErrorUploadIndicator(throwable.getMessage());
        }

        @Override
        public void onComplete() {

        }
    }
}
