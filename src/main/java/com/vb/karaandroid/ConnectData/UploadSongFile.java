/*
 * Sends a recorded audio file to a server as a multipart POST on a background thread and turns the
 * server's JSON reply into a callback. doInBackground writes several text parts: the beat and
 * sing-with file names when chosen, the effect number and an Android flag. It then streams the
 * file in chunks and publishes a percentage, which onProgressUpdate passes to the recording
 * activity. The last line the server returns is parsed by onPostExecute, which calls onDone or
 * onFail; subclasses supply both. The constructor stores settings and sends nothing, so the caller
 * must still execute the task.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.util.Log;

import com.vb.karaandroid.Recordings.RecordingActivity;
import com.vb.karaandroid.object.SongObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public abstract class UploadSongFile extends AsyncTask<Void, Integer, String> {
    String pathFile, urlString;
    /**
     * Read only by addFormField; doInBackground writes its parts without a charset.
     */
    String charset;
    /**
     * Sent as decimal text in the "audioEffect" part.
     */
    int songeffect;
    /**
     * Supplies the song, beat path, output type and audio service from the background thread, and
     * receives progress updates on the UI thread.
     */
    RecordingActivity recordingActivity;
    public UploadSongFile(RecordingActivity recordingActivity, String pUrl, String pPathFile, int songEffect) {
        urlString = pUrl;
        pathFile = pPathFile;
        songeffect = songEffect;
        charset = "UTF-8";
        this.recordingActivity = recordingActivity;
        doFileUpload();
    }

    public abstract void onDone(String url);

    private void doFileUpload() {
    }

    public abstract void onFail(String message);

    /**
     * Builds one text part from the given separators: boundary line, Content-Disposition and
     * Content-Type headers, a second boundary line, then the value and a newline. The
     * recordingActivity argument is not read.
     */
    public void addFormField(RecordingActivity recordingActivity, DataOutputStream output, String boundary, String name, String value, String newLine,String dash) throws IOException {
        output.writeBytes( dash+ boundary + newLine);
        output.writeBytes("Content-Disposition: form-data; name=\"" + name + "\";" + newLine);
        output.writeBytes(    "Content-Type: text/plain; charset=" + charset + newLine);
        output.writeBytes( dash + boundary + newLine);
        output.writeBytes(value);
        output.writeBytes(newLine);
    }

    @Override
    protected String doInBackground(Void... params) {
        // Stays "" whenever writing the request fails, and onPostExecute turns that into onFail.
        String serverResponse = "";
        HttpURLConnection httpUrlConnection = null;
        String lineEnd = "\r\n";
        String dash = "--";
        // Must match the boundary declared in the Content-Type header and the closing line written
        // after the file data.
        String boundary = "*****";
        int maxBufferSize = 1*1024*1024;
        try {
            // The file is opened before any connection, so a missing file throws
            // FileNotFoundException while httpUrlConnection is still null.
            File file = new File(pathFile);
            FileInputStream fileInputStream = new FileInputStream(file);
            URL url = new URL(urlString);
            httpUrlConnection = (HttpURLConnection) url.openConnection();

            httpUrlConnection.setDoInput(true);
            // Output must be enabled before getOutputStream, which is what opens the connection
            // and starts the POST body.
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setUseCaches(false);

            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
            httpUrlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            DataOutputStream request = new DataOutputStream(
                    httpUrlConnection.getOutputStream());

            SongObject song = recordingActivity.getSong();
            String pathStringRecordWith = "";
            String pathStringBeat = "";
            AudioManager audioManager = (AudioManager) recordingActivity.getSystemService(Context.AUDIO_SERVICE);
            // With a wired headset or Bluetooth A2DP, a song with an original record id sends its
            // sing-with URL and otherwise the beat file. Without one, only the sing-with URL can
            // be sent and the beat part is never written.
            if (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn()) {
                if (song.getOrgRecordId() != null)
                    pathStringRecordWith = song.getRecordSingWithUrl();
                else
                pathStringBeat = recordingActivity.getBeatFile();
            } else {
                if (song.getOrgRecordId() != null)
                    pathStringRecordWith = song.getRecordSingWithUrl();
            }
            //-----------------Add beat file---------------------------------------------
            if (!pathStringBeat.equals("")) {
                // Only the name is sent, not the content: for ".../beats/song1.mp3" getName gives
                // "song1.mp3", the text after the last slash.
                File fileToUpload = new File(pathStringBeat);
                request.writeBytes(dash + boundary + lineEnd);
                request.writeBytes("Content-Disposition: form-data; name=\""
                        + "beat" + "\";"
                        + lineEnd);
                // A blank line ends the part headers; what follows is the part value.
                request.writeBytes(lineEnd);
                request.writeBytes("" + fileToUpload.getName());
                request.writeBytes(lineEnd);
            }
            //----------------Add recordwith file---------------------------------------------
            if (!pathStringRecordWith.equals("")){
                File fileToUpload = new File(pathStringRecordWith);
                request.writeBytes(dash + boundary + lineEnd);
                request.writeBytes("Content-Disposition: form-data; name=\""
                        + "singWith" + "\";"
                        + lineEnd);
                request.writeBytes(lineEnd);
                request.writeBytes("" + fileToUpload.getName());
                request.writeBytes(lineEnd);
            }

            //---------------add effect name----------------------------------------------
            request.writeBytes(dash + boundary + lineEnd);
            request.writeBytes("Content-Disposition: form-data; name=\""
                    + "audioEffect" + "\";" + lineEnd);
            request.writeBytes(lineEnd);
            // An effect of 3 is sent as the text "3".
            request.writeBytes("" + songeffect);
            request.writeBytes(lineEnd);
            //-----------------tell server it is from android ----------------------------------
            request.writeBytes(dash + boundary + lineEnd);
            request.writeBytes("Content-Disposition: form-data; name=\""
                    + "fromAndroid" + "\";" + lineEnd);
            request.writeBytes(lineEnd);
            request.writeBytes( "true");
            request.writeBytes(lineEnd);
            //------------add audio file--------------------------------------------------
            request.writeBytes(dash + boundary + lineEnd);
            // The filename header carries the local path exactly as passed to the constructor.
            String filename = pathFile;
            if (recordingActivity.getRecordOutPutType().equals("audio")) {
            }
            request.writeBytes("Content-Disposition: form-data; name=\"uploadfile\";"
                    + "filename=\"" + filename +"\"" + lineEnd);
            request.writeBytes(lineEnd);
            // create a buffer of maximum size
            int bytesAvailable = fileInputStream.available();
            // The buffer is allocated once at this first size and never grows, so later chunks use
            // at most the same length.
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            byte[] buffer = new byte[bufferSize];
            // read file and write it into form...
            int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            // Example for a 3,000,000-byte file: chunks of 1,048,576, 1,048,576 and 902,848 bytes
            // publish 34, 69 and 100. The long product keeps total*100 from overflowing int.
            long total = 0;
            long lenghtOfFile = file.length();
            // When available() reaches 0, the next read asks for 0 bytes and returns 0, which ends
            // the loop.
            while (bytesRead > 0) {
                total += bytesRead;
                request.write(buffer, 0, bufferSize);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                publishProgress((int) ((total * 100) / lenghtOfFile));
            }
            // send multipart form data necesssary after file data...
            request.writeBytes(lineEnd);
            // The boundary with a trailing "--" marks the end of the whole multipart body.
            request.writeBytes(dash + boundary + dash+lineEnd);
            Log.e("Debug", "File is written");
            fileInputStream.close();
            request.flush();
            request.close();
        } catch (MalformedURLException ex) {
            Log.e("Debug", "error: " + ex.getMessage(), ex);
            // The URL is built before openConnection, so there is no connection to disconnect
            // here.
            return serverResponse;
        } catch (IOException ioe) {
            Log.e("Debug", "error: " + ioe.getMessage(), ioe);
            if (httpUrlConnection != null) httpUrlConnection.disconnect();
            return serverResponse;
        }

        // Runs only after the whole request was written; an error above returns "" at once, and
        // onPostExecute reports it through onFail.
        try {
            //-----------------------get the server response-----------------------------------------
            DataInputStream inputStream;
            // This waits for the server's reply and throws for an error HTTP status, leaving
            // serverResponse as "".
            inputStream = new DataInputStream(httpUrlConnection.getInputStream());
            String line = "";
            while ((line = inputStream.readLine()) != null) {
                // Each line overwrites the last, so the JSON must be on the reply's final line.
                serverResponse = line;
                Log.e("Debug", "Server Response " + line);
            }
            inputStream.close();
        } catch (Exception ex) {
            Log.e("Debug", "error: " + ex.getMessage(), ex);
        } finally {
            // Runs on success and failure alike, so the connection is released on both paths.
            if (httpUrlConnection != null) httpUrlConnection.disconnect();
        }
        return serverResponse;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            // An empty result throws JSONException here, so onFail is called.
            JSONObject resObj = new JSONObject(result);
            // A missing errorCode throws JSONException and ends in onFail. optString gives "" when
            // a key is absent.
            int error = resObj.getInt("errorCode");
            if (error != 0) {
                String error_msg = resObj.optString("errorMessage");
                onFail(error_msg);
            } else {
                String url_son = resObj.optString("result");
                onDone(url_son);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onFail(e.getMessage());
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Runs on the UI thread. Once the task is cancelled, the activity's progress is stopped
        // instead of updated.
        if (!isCancelled()) {
            // An exact class match, so a subclass of RecordingActivity gets no progress updates.
            if (recordingActivity.getClass().equals(RecordingActivity.class)) {
                // Float division: the percentage becomes a fraction from 0 to 1.
                recordingActivity.setMainProgress(values[0] / 100f);
            }
        } else {
            recordingActivity.stopMainProgress();
        }
    }
}
