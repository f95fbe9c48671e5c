/*
 * Empty model class that declares no fields or methods.
 */
package com.vb.karaandroid.newcode.models;

public class VideoHR {
}
