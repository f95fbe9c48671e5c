/*
 * Captures microphone PCM on a background thread and streams it to a file that gets its WAV header
 * only once capture ends. startRecording sets up the AudioRecord, the optional noise suppressor
 * and the writer thread. The writer loops while the volatile recording flag is set; stopRecording
 * clears the flag, joins the writer so the header gets written, then releases the recorder and
 * suppressor. SetOutPutFile must be called before startRecording, because the writer thread opens
 * outputFile itself.
 */
package com.vb.karaandroid.thirdParty;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.NoiseSuppressor;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records the microphone, with the platform noise suppressor when there is one, into one file
 * (a 16-bit mono 44.1 kHz WAV, whatever its name). One instance records one segment.
 */
public class NS_Recorder {
    private static final int RATE = 44100;
    /**
     * Two bytes per 16-bit mono sample gives 88200 bytes per second, used both as the WAV byte
     * rate and for pacing the loop.
     */
    private static final int BYTES_PER_SECOND = RATE * 2;
    private String outputFile;
    private AudioRecord audioRecord;
    private NoiseSuppressor noiseSuppressor;
    private Thread writer;
    private volatile boolean recording;

    public void SetOutPutFile(String path) {
        outputFile = path;
    }

    public void startRecording() {
        // The buffer is at least 4096 bytes even when the platform minimum is smaller; a negative
        // error code from getMinBufferSize is also replaced by 4096.
        final int bufferSize = Math.max(4096, AudioRecord.getMinBufferSize(RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (NoiseSuppressor.isAvailable()) {
            // The suppressor is bound to this recorder's audio session, so it can only be created
            // after the AudioRecord; create may return null, hence the check.
            noiseSuppressor = NoiseSuppressor.create(audioRecord.getAudioSessionId());
            if (noiseSuppressor != null) noiseSuppressor.setEnabled(true);
        }
        audioRecord.startRecording();
        // The flag is set before the writer starts, so its loop does not exit on the first check.
        recording = true;
        writer = new Thread(new Runnable() {
            @Override
            public void run() {
                writeFile(bufferSize);
            }
        }, "NS_Recorder");
        writer.start();
    }

    private void writeFile(int bufferSize) {
        try (RandomAccessFile out = new RandomAccessFile(outputFile, "rw")) {
            // Truncates any earlier content, then reserves 44 zero bytes for the header, which is
            // filled in after the loop once the data length is known.
            out.setLength(0);
            out.write(new byte[44]);
            byte[] buffer = new byte[bufferSize];
            long total = 0, start = System.currentTimeMillis();
            while (recording) {
                int n = audioRecord.read(buffer, 0, buffer.length);
                // A negative count is an AudioRecord error code; breaking out still lets the
                // header be written for what was captured.
                if (n < 0) break;
                out.write(buffer, 0, n);
                total += n;
                // read() blocks in real time on a device; where it returns at once, keep pace.
                long ahead = total * 1000 / BYTES_PER_SECOND - (System.currentTimeMillis() - start);
                // For example, 88200 bytes written after 400 ms of wall time gives ahead = 1000 -
                // 400 = 600 ms of sleep.
                if (ahead > 0) Thread.sleep(ahead);
            }
            // Seeks back to overwrite the placeholder; total counts only PCM bytes, not the
            // header.
            out.seek(0);
            out.write(wavHeader(total));
        } catch (IOException | InterruptedException e) {
            Log.e("NS_Recorder", "recording failed", e);
        }
    }

    private static byte[] wavHeader(long dataLength) {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8: the 36 header bytes after it plus the data, so
        // 88200 data bytes give 88236.
        b.put("RIFF".getBytes()).putInt((int) (36 + dataLength)).put("WAVE".getBytes());
        // A 16-byte fmt chunk: format 1 (PCM), 1 channel, sample rate, byte rate, block align 2
        // and 16 bits per sample.
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(BYTES_PER_SECOND).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt((int) dataLength);
        return b.array();
    }

    /** Stops and finishes the file; does nothing if recording never started or already stopped. */
    public void stopRecording() {
        if (!recording) return;
        recording = false;
        try {
            // Waits for the writer to leave its loop and write the header before the recorder is
            // stopped and released, so read() is never called on a released AudioRecord.
            writer.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
        if (noiseSuppressor != null) noiseSuppressor.release();
    }
}
