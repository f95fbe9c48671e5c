/*
 * Subclasses the Play services instance ID listener service, adding nothing.
 */
package com.vb.karaandroid;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDService extends InstanceIDListenerService {
}
