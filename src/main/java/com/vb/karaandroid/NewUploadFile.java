/*
 * Uploads one recorded audio file as a multipart POST through Ion, together with a JSON text part.
 * The constructor works out the file and the optional sing-with name. doUploadFile builds the
 * request and reports upload progress and the string reply through the caller's callbacks.
 */
package com.vb.karaandroid;

import android.content.Context;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.builder.Builders;
import com.vb.karaandroid.object.SongObject;

import java.io.File;

public class NewUploadFile {
    private Context context;
    private String url;
    private int songeffect;
    private File file;
    private String filePath;
    private SongObject songobject;
    private String singWith;

    public NewUploadFile(Context context, String url, String filePath, int songeffect,SongObject songobject) {
        this.context = context;
        this.url = url;
        this.filePath = filePath;
        this.file = new File(filePath);
        this.songeffect = songeffect;
        this.songobject = songobject;
        // Only the last path segment is kept: /sdcard/rec/duet.m4a gives duet.m4a. With no
        // sing-with recording, singWith stays null and the JSON leaves that key out.
        if(songobject.getRecordSingWithUrl() != null) {
            File fileSingWith = new File(songobject.getRecordSingWithUrl());
            singWith = fileSingWith.getName();
        }
    }

    public void doUploadFile(FutureCallback<String> futureCallback, ProgressCallback callback) {
        Util.getInstance().getToken(context);
        JsonObject json = new JsonObject();
        json.addProperty("audioEffect", songeffect);
        json.addProperty("fromAndroid", "true");
        if(singWith != null) {
            json.addProperty("singWith", singWith);
        }
        json.addProperty("uploadfile", filePath);

        // The call returns at once. The JSON goes as a text part named json, beside the file part
        // named audio.
        Ion.with(context).load("POST", url).uploadProgress(callback)
                .setMultipartFile("audio", file)
                .setMultipartParameter("json", json.toString())
                .asString()
                .setCallback(futureCallback);
    }
}
