/*
 * Forwards an activity result (request code, result code, data intent) to the implementer.
 */
package com.vb.karaandroid.myInterface;

import android.content.Intent;

public interface ScanLogoListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
