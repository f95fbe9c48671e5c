/*
 * Runs a multipart upload on AsyncTask's background thread and reads the server's JSON reply on
 * the main thread. doInBackground opens a POST connection and lets writeFields add the text parts.
 * It then streams the file part in 8 KB chunks while publishing percent progress, closes the
 * multipart body and reads the reply. onPostExecute calls onDone with the result field when
 * errorCode is 0, and onFail otherwise.
 */
package com.vb.karaandroid.ConnectData;

import android.os.AsyncTask;
import android.util.Log;

import com.vb.karaandroid.thirdParty.Constants;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one file as a multipart POST under the "uploadfile" field; the server answers
 * {errorCode, errorMessage, result} with the stored file's URL in result.
 */
public abstract class UploadFile extends AsyncTask<Void, Integer, String> {
    /**
     * These are the multipart framing pieces: each part opens with DASH + BOUNDARY + LINE_END and
     * the body ends with DASH + BOUNDARY + DASH. BOUNDARY must match the one in the Content-Type
     * header.
     */
    static final String LINE_END = "\r\n";
    static final String DASH = "--";
    static final String BOUNDARY = "*****";
    String urlString, pathFile;

    public UploadFile(String url, String filePath) {
        urlString = url;
        pathFile = filePath;
    }

    public abstract void onDone(String result);

    public abstract void onFail(String error);

    /**
     * Writes the text fields sent before the file; this class sends none.
     */
    void writeFields(DataOutputStream request) throws IOException {
    }

    /**
     * Writes one complete text part. The value is sent as UTF-8 bytes, while the header lines go
     * through writeBytes, which keeps only the low byte of each char.
     */
    void writeField(DataOutputStream request, String name, String value) throws IOException {
        request.writeBytes(DASH + BOUNDARY + LINE_END);
        request.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END);
        request.writeBytes(LINE_END);
        request.write(value.getBytes("UTF-8"));
        request.writeBytes(LINE_END);
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            File file = new File(pathFile);
            connection = (HttpURLConnection) new URL(urlString).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
            DataOutputStream request = new DataOutputStream(connection.getOutputStream());
            writeFields(request);
            request.writeBytes(DASH + BOUNDARY + LINE_END);
            request.writeBytes("Content-Disposition: form-data; name=\"" + Constants.UPLOAD_FILE + "\";"
                    + "filename=\"" + file.getName() + "\"" + LINE_END);
            request.writeBytes(LINE_END);
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            long total = 0;
            int bytesRead;
            // Example: for a 20000-byte file the first 8192-byte read publishes 8192 * 100 / 20000
            // = 40, then 81, then 100. total is a long, so total * 100 cannot overflow for large
            // files.
            while ((bytesRead = fileInputStream.read(buffer)) > 0) {
                request.write(buffer, 0, bytesRead);
                total += bytesRead;
                publishProgress((int) (total * 100 / file.length()));
            }
            fileInputStream.close();
            // The file bytes need a trailing line break before the closing delimiter, whose extra
            // trailing dashes mark the end of the body.
            request.writeBytes(LINE_END);
            request.writeBytes(DASH + BOUNDARY + DASH + LINE_END);
            request.flush();
            request.close();

            // Statuses of 400 and up are read from the error stream, so the server's JSON error
            // body still reaches onPostExecute.
            InputStream inputStream = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            reader.close();
            return response.toString();
        } catch (IOException e) {
            Log.e("UploadFile", "error: " + e.getMessage(), e);
            // An empty result is not valid JSON, so onPostExecute reports it as "Upload failed".
            return "";
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            JSONObject resObj = new JSONObject(result);
            // A missing errorCode defaults to -1 and so counts as failure; a missing errorMessage
            // or result arrives as an empty string.
            if (resObj.optInt("errorCode", -1) == 0) {
                onDone(resObj.optString("result"));
            } else {
                onFail(resObj.optString("errorMessage"));
            }
        } catch (JSONException e) {
            onFail("Upload failed");
        }
    }
}
