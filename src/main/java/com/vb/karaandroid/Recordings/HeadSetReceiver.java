package com.vb.karaandroid.Recordings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells the listener when the wired headset is plugged in or out. The sticky broadcast that
 * arrives on every registration repeats the known state, so it raises no alert.
 */
public class HeadSetReceiver extends BroadcastReceiver {
    public interface HeadSetListener {
        void onChangedHeadSetState();
    }

    private HeadSetListener listener;
    private boolean isPluggedIn;

    public HeadSetReceiver(HeadSetListener listener, boolean isPluggedIn) {
        this.listener = listener;
        // This must be the real state at construction time. Otherwise the first sticky broadcast
        // counts as a change.
        this.isPluggedIn = isPluggedIn;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // Only state 1 means plugged in. A state of 0, or a missing extra (-1), counts as
            // unplugged.
            boolean pluggedIn = intent.getIntExtra("state", -1) == 1;
            if (pluggedIn != isPluggedIn) {
                isPluggedIn = pluggedIn;
                listener.onChangedHeadSetState();
            }
        }
    }
}
