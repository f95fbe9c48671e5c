/*
 * Empty class; unlike the other model types it does not extend BaseObject, so it is not
 * Serializable.
 */
package com.vb.karaandroid.object;

public class SongBookObject {
}
