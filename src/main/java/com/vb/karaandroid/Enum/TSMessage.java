/*
 * Names message kinds; the login screens pass SUCCESS or ERROR to showTSMessage.
 */
package com.vb.karaandroid.Enum;

public enum TSMessage {
    SUCCESS,
    WARNING,
    ERROR,
    MESSAGE
}
