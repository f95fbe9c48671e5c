/*
 * Streams a file as an OkHttp request body in 2048-byte chunks. Progress goes to UploadCallbacks
 * through a Handler bound to the main looper, so listener methods run on the UI thread. writeTo
 * reads the file and writes each chunk to the sink. After each chunk it turns the bytes sent so
 * far into a whole percent of the file length and posts an update only when that percent changes.
 * After the last chunk it posts onFinish; on an I/O failure it posts onError and rethrows.
 */
package com.vb.karaandroid.uploadsong;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * File request body that reports the upload progress, in whole percent, on the main thread.
 */
public class ProgressRequestBody extends RequestBody {
    private static final int BUFFER_SIZE = 2048;
    private final File mFile;
    private final UploadCallbacks mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }

    public ProgressRequestBody(File file, UploadCallbacks listener) {
        mFile = file;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("multipart/form-data");
    }

    @Override
    public long contentLength() {
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = mFile.length();
        byte[] buffer = new byte[BUFFER_SIZE];
        long uploaded = 0;
        int lastPercent = -1;
        FileInputStream in = new FileInputStream(mFile);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                // Whole percent of bytes sent so far. For a 5000-byte file the chunks give
                // 2048*100/5000 = 40, then 81, then 100. A zero-length file never enters the loop,
                // so this division is not reached for it.
                final int percent = (int) (uploaded * 100 / total);
                // Several chunks can round to the same percent, so posting only on change keeps
                // the main thread from getting repeated identical updates.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onProgressUpdate(percent);
                        }
                    });
                }
            }
            // Posted only after the whole file has been written to the sink without an
            // IOException.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onFinish();
                }
            });
        } catch (IOException e) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onError();
                }
            });
            // Rethrowing lets OkHttp fail the call as well; the listener has already had onError
            // posted.
            throw e;
        } finally {
            in.close();
        }
    }
}
