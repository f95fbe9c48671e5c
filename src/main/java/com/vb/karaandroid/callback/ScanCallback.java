/*
 * Callback1 that delivers a JSONObject on success or a String on failure.
 */
package com.vb.karaandroid.callback;

import org.json.JSONObject;

public interface ScanCallback extends Callback1<JSONObject, String> {

}
