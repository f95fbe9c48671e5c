/*
 * Downloads a URL on a background thread with OkHttp and reports byte progress to a ProgressBar.
 * On HTTP 200 the URL's text is read line by line through java.net.URL into the result field. The
 * OkHttp body is then read in 4096-byte chunks only to count bytes and publish progress.
 * onProgressUpdate hands the collected text to the subclass's onDone once the downloaded count
 * equals the total. Any other status code, or an IOException, makes doInBackground return an empty
 * string.
 */
package com.vb.karaandroid.ConnectData;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class AsyncDownloader extends AsyncTask<Void, Long, String> {
    private String url;
    /**
     * This field is the text that onProgressUpdate passes to onDone. The local variable of the
     * same name in doInBackground only becomes the task's return value.
     */
    String result = "";
    InputStream inputStream = null;
    ProgressBar progressBar;

    public AsyncDownloader(String url, ProgressBar progressBar) {
        this.url = url;
        this.progressBar = progressBar;
    }

    /**
     * Left empty, so the string returned by doInBackground is not used here. The text reaches
     * callers only through onDone.
     */
    @Override
    protected void onPostExecute(String result) {
    }

    @Override
    protected String doInBackground(Void... v) {

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = client.newCall(request);
        String result = "";
        try {
            Response response = call.execute();

            if(response.code() == 200){
                try {
                    inputStream = response.body().byteStream();
                    new InputStreamReader(inputStream);

                    // the text content is read through a separate connection to the same url
                    URL link = new URL(url);
                    BufferedReader breader = new BufferedReader(
                            new InputStreamReader(link.openStream()));
                    String buff = "";
                    try {
                        while ((buff = breader.readLine()) != null) {
                            // Whitespace-only lines are dropped and every kept line gets CRLF. For
                            // example, lines "a", " ", "b" give "a\r\nb\r\n".
                            if (!buff.trim().equals(""))
                                this.result += buff + "\r\n";
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    byte[] bytes = new byte[4096];
                    long downloadedBytes = 0;
                    // contentLength is -1 when the server sends no length. If it is 0, this first
                    // update already has equal values and triggers onDone at once.
                    long totalBytes = response.body().contentLength();
                    publishProgress(downloadedBytes, totalBytes);

                    boolean isContinue = true;
                    int readBytes;
                    while (isContinue && (readBytes = inputStream.read(bytes)) != -1) {
                        downloadedBytes += readBytes;
                        publishProgress(downloadedBytes, totalBytes);
                        // Cancellation is checked after each chunk is counted, so at most the
                        // chunk in progress is read after cancel.
                        if (isCancelled()) {
                            isContinue = false;
                        }
                    }
                    // With an unknown length (-1), no update in the loop can have equal values.
                    // This final update, with the downloaded count as both values, is then what
                    // lets onDone run. It is skipped after cancellation.
                    if (totalBytes < 0 && isContinue) {
                        publishProgress(downloadedBytes, downloadedBytes);
                    }
                    result = this.result;

                } catch (IOException ioe) {
                    result = "";
                } finally {
                    if (inputStream != null) {
                    }
                }
            } else {
                result = "";
            }

        } catch (IOException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        // Both Long values are narrowed to int, and the completion test below compares these int
        // values.
        progressBar.setMax(values[1].intValue());
        progressBar.setProgress(values[0].intValue());
        // Equal values mean complete. For example, publishProgress(8192, 8192) calls onDone with
        // the text in the result field, on the UI thread, where AsyncTask runs onProgressUpdate.
        if (values[0].intValue() == values[1].intValue()) {
            onDone(result);
        }
        Log.e("progress", values[0].intValue() + " max: "+ values[1].intValue());
    }

    public abstract void onDone(String str);
}
