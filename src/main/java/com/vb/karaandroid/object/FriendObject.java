/*
 * Empty serializable model type extending BaseObject, with no fields.
 */
package com.vb.karaandroid.object;

public class FriendObject extends BaseObject {
}
