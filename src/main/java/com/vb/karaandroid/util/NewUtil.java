package com.vb.karaandroid.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

public class NewUtil {

    /**
     * True only when an active network exists and is connected; false when there is none.
     */
    public static boolean checkConnectivity(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the device has no active network, hence the null check below.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Tells the user there is no network. Callers post this, so the context may already be gone;
     * then nothing is shown. The view is the screen the message belongs to.
     */
    public static void toastShow(Context context, View view) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, "Không có kết nối mạng", Toast.LENGTH_SHORT).show();
    }
}
