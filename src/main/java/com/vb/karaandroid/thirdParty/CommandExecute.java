/*
 * Callback interface whose single method receives a URI string.
 */
package com.vb.karaandroid.thirdParty;

public interface CommandExecute {
    void executed(String uri);
}
