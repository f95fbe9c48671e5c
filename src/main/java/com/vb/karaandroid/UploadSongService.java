/*
 * Runs one song upload per intent on IntentService's worker thread. It wraps the file from the
 * intent in a progress-reporting multipart part and hands it, with the stored token, to
 * UploadPresenter. Progress updates notification 0, and the presenter's result callbacks finish
 * that notification. Those callbacks also broadcast the ResponseUploadSong locally on
 * "message_progress", with failures reported after a 3-second delay. The notification fields set
 * in onHandleIntent are used by every later callback, so they must be set before the upload
 * starts.
 */
package com.vb.karaandroid;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.example.datasource.repository.DataRepository;
import com.example.datasource.repository.DataRepositoryFactory;
import com.example.datasource.source.models.ResponseUploadSong;
import com.example.datasource.source.models.UploadSong;
import com.vb.karaandroid.uploadsong.ProgressRequestBody;
import com.vb.karaandroid.uploadsong.Upload;
import com.vb.karaandroid.uploadsong.UploadPresenter;
import com.vb.karaandroid.uploadsong.UploadSongView;

import java.io.File;

import okhttp3.MultipartBody;

public class UploadSongService extends IntentService implements UploadSongView, ProgressRequestBody.UploadCallbacks {
    private int totalFileSize = 100;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private UploadPresenter mUploadPresenter;

    public UploadSongService() {
        super("Upload Song");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The extra keys "UPLOADSONG" and "FILEPATH" must match the ones used by the code that
        // starts this service.
        UploadSong song = intent.getParcelableExtra("UPLOADSONG");
        String mFile_Path = intent.getStringExtra("FILEPATH");
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_download)
                .setContentTitle("Upload")
                .setContentText("Upload File")
                .setAutoCancel(true);
        // ID 0 is used by every notify and cancel in this class, so each update replaces the same
        // notification.
        notificationManager.notify(0, notificationBuilder.build());
        MultipartBody.Part file = getMultiPartFile(mFile_Path);
        initUpload(file, song);
    }
    /**
     * The form field is named "uploadfile" and carries the file's own name. ProgressRequestBody
     * gets this service as its callback, so onProgressUpdate receives its percentages.
     */
    private MultipartBody.Part getMultiPartFile(String filePath) {
        File file = new File(filePath);

        ProgressRequestBody requestfile = new ProgressRequestBody(file, this);
        MultipartBody.Part body = MultipartBody.Part.createFormData("uploadfile", file.getName(), requestfile);
        return body;
    }

    /**
     * Hàm khởi tạo file upload
     *
     * @param file file cần upload
     * @param song thông tin bài hát
     */
    private void initUpload(MultipartBody.Part file, UploadSong song) {
        // The saved token is read through Util and given to the repository factory, so the upload
        // request carries it.
        String token = Util.getInstance().getToken(getApplicationContext());
        DataRepository dataRe = DataRepositoryFactory.createDataRepository(this, token);
        // The presenter keeps this service as its view, so upload results return through
        // showSuccessUploadIndicator and showErrorUploadIndicator.
        mUploadPresenter = new UploadPresenter(dataRe, this, getApplicationContext());
        mUploadPresenter.uploadSongFile(file, song);
    }

    /**
     * Hàm cập nhật thông báo tiến độ upload
     *
     * @param upload dữ liệu tiến đô của quá trình upload
     */
    private void sendNotification(Upload upload) {
        // The maximum is 100, so the percentage maps directly onto the bar. For example, 42 draws
        // the bar at 42/100 with the text "Uploading...42 %".
        notificationBuilder.setProgress(100, upload.getProgress(), false);
        notificationBuilder.setContentText("Uploading..." + upload.getProgress() + " %");
        notificationManager.notify(0, notificationBuilder.build());
    }

    private void sendIntent(ResponseUploadSong responseUploadSong) {
        // Success and error broadcasts use the same action and extra key. Receivers tell them
        // apart by errcode in the ResponseUploadSong.
        Intent intent = new Intent("message_progress");
        intent.putExtra("RESPON_UP", responseUploadSong);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendIntentError(ResponseUploadSong responseUploadSong) {
        Intent intent = new Intent("message_progress");
        intent.putExtra("RESPON_UP", responseUploadSong);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void showIndicator() {

    }

    @Override
    public void hideIndicator() {

    }

    @Override
    public void showSuccessUploadIndicator(final ResponseUploadSong responseUploadSong) {
        // errcode 0 completes at once. Any other code is reported 3000 ms later through
        // onUpLoadError.
        if (responseUploadSong.errcode == 0) {
            onUpLoadComplete(responseUploadSong);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onUpLoadError(responseUploadSong);
                }
            }, 3000);
        }
    }

    @Override
    public void showErrorUploadIndicator(String error) {
        Toast.makeText(getApplicationContext(), "onError upload service", Toast.LENGTH_LONG).show();
        // Builds a response with errcode 500 and the error text, so that transport failures use
        // the same error path and broadcast format as server-reported failures.
        final ResponseUploadSong resup = new ResponseUploadSong();
        resup.result = "";
        resup.errcode = 500;
        resup.errMessage = error;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onUpLoadError(resup);
            }
        }, 3000);
    }

    private void onUpLoadComplete(ResponseUploadSong responseUploadSong) {
        Upload upload = new Upload();
        upload.setProgress(100);
        sendIntent(responseUploadSong);
        // Cancelling and then notifying re-posts notification 0. setProgress(0, 0, false) removes
        // the progress bar, leaving only the final text.
        notificationManager.cancel(0);
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setContentText("Upload completed");
        notificationManager.notify(0, notificationBuilder.build());
    }

    private void onUpLoadError(ResponseUploadSong res) {
        Upload up = new Upload();
        up.setProgress(0);
        sendIntentError(res);
        notificationManager.cancel(0);
        notificationBuilder.setProgress(0, 0, false);
        // Shows the errMessage carried by the response, e.g. "Upload: " followed by the server's
        // or presenter's error text.
        notificationBuilder.setContentText("Upload: " + res.errMessage);
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Clears the upload notification when the app's task is removed from recents.
        notificationManager.cancel(0);
    }

    @Override
    public void onProgressUpdate(int percentage) {
        // The percentage is passed on unchanged to update the notification bar and text.
        Upload up = new Upload();
        up.setProgress(percentage);
        sendNotification(up);
    }

    @Override
    public void onError() {
    }

    @Override
    public void onFinish() {
    }
}
