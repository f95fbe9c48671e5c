package com.vb.karaandroid.uploadsong;

/**
 * Progress of an upload in percent, shown in the upload notification.
 */
public class Upload {
    /**
     * Whole percent, 0 to 100; 0 until set.
     */
    private int progress;

    public Upload() {
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
