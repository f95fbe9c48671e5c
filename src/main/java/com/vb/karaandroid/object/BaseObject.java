/*
 * Empty Serializable base that most of these model classes extend.
 */
package com.vb.karaandroid.object;

import java.io.Serializable;

public class BaseObject implements Serializable{
}
