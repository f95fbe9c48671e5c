/*
 * Downloads one URL to a local file in the background and skips the network when the file already
 * exists. The constructor fixes the target path. Progress percentages go to RecordingActivity's
 * main progress bar and to the optional inProgress callback, and afterDownload receives the path
 * when the task ends. Partial files are deleted on cancel or error, so callers should check that
 * the file exists.
 */
package com.vb.karaandroid;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.vb.karaandroid.Recordings.RecordingActivity;
import com.vb.karaandroid.thirdParty.CommandExecute;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileFromURL extends AsyncTask<String, String, String> {
    private String outputName;
    public CommandExecute inProgress;
    public CommandExecute afterDownload;
    public Activity activity;

    /**
     * The default target is cacheDir/kara/name, or the activity's base directory plus name under
     * RecordingActivity. Any double slash is then collapsed to one.
     */
    public DownloadFileFromURL(Activity activity, String name, CommandExecute cmd){

        outputName = activity.getBaseContext().getCacheDir().toString() + "/kara/" + name;
        if(activity.getClass().equals(RecordingActivity.class)){
            outputName = ((RecordingActivity)activity).getBaseDirectory().toString() + name;
        }
        outputName = outputName.replace("//", "/");
        outputName.replace("http://songs.example", "");
        this.activity = activity;
        this.afterDownload = cmd;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... f_url) {
        File checkFile = new File(outputName);
        // An existing file counts as already downloaded, with no size or content check.
        if(!checkFile.exists()) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();

                int lenghtOfFile = conection.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                OutputStream output = new FileOutputStream(outputName);

                byte data[] = new byte[1024 * 4];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    if(isCancelled()) {
                        break;
                    }
                    total += count;
                    // Percent of the reported content length; for example, 2048 bytes of 8192
                    // publishes "25".
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();

                output.close();
                input.close();
                // After a cancel the loop stops early, so the incomplete file is removed here.
                if(isCancelled()) {
                    File checkFile1 = new File(outputName);
                    if (checkFile1.exists()) {
                        checkFile1.delete();
                        Log.i("Delete ", "Crashing file deleted");
                    }
                }
            } catch (Exception e) {
                Log.e("Error: ", "Message on download:" + e.getMessage());
                File failedFile = new File(outputName);
                if (failedFile.exists()) {
                    failedFile.delete();
                }
            }

            // Returns null on every path, so the outcome shows only in the file.
            return null;
        }
        else{
            return null;
        }
    }
    @Override
    protected void onProgressUpdate(String... progress) {
        if(!isCancelled()) {
            // RecordingActivity takes a fraction; for example, "25" becomes 0.25.
            if (activity.getClass().equals(RecordingActivity.class)) {
                ((RecordingActivity) activity).setMainProgress(Float.parseFloat(progress[0]) / 100);
            }
            if (inProgress != null) {
                inProgress.executed(progress[0]);
            }
        }
        else if (activity.getClass().equals(RecordingActivity.class)) {
            ((RecordingActivity) activity).stopMainProgress();
        }
    }
    @Override
    protected void onPostExecute(String file_url) {
        if(activity.getClass().equals(RecordingActivity.class)) {
            ((RecordingActivity) activity).stopMainProgress();
        }
        // Called with the same path for success, failure and skipped downloads alike. After a
        // cancel it is not called, and onCancelled runs instead.
        afterDownload.executed(outputName);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (activity.getClass().equals(RecordingActivity.class)) {
            ((RecordingActivity) activity).stopMainProgress();
        }
    }
}
