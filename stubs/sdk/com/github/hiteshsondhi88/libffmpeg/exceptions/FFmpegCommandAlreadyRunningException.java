// Stand-in for FFmpegAndroid: FFmpegCommandAlreadyRunningException.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

/**
 * Checked exception that carries only a message.
 */
public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
