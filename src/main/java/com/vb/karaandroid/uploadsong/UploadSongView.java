package com.vb.karaandroid.uploadsong;

import com.example.datasource.source.models.ResponseUploadSong;
import com.vb.karaandroid.base.BaseView;

public interface UploadSongView extends BaseView {
    /**
     * Receives the server's answer; errcode 0 means the file was stored and result holds its URL.
     */
    void showSuccessUploadIndicator(ResponseUploadSong responseUploadSong);

    /**
     * Receives the failure's message as the presenter passes it on; it can be null.
     */
    void showErrorUploadIndicator(String error);
}
