/*
 * Names four request kinds: POST, GET, PUT and file upload.
 */
package com.vb.karaandroid.Enum;

public enum ServiceType {
    POST,
    GET,
    PUT,
    UPLOAD_FILE
}
