package com.vb.karaandroid.ConnectData;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Uploads a recording for a preview mix: as UploadFile, plus the beat to merge with it in the
 * "beat" field. The server answers with the preview's URL.
 */
public abstract class UploadPreviewFile extends UploadFile {
    String mergeBeat;

    public UploadPreviewFile(String url, String filePath, String mergeBeat) {
        super(url, filePath);
        this.mergeBeat = mergeBeat;
    }

    @Override
    void writeFields(DataOutputStream request) throws IOException {
        // This is written before the file part, because doInBackground calls writeFields first.
        // mergeBeat must not be null.
        writeField(request, "beat", mergeBeat);
    }
}
