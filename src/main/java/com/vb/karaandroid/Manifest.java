/*
 * Holds the app's C2D_MESSAGE permission name as a constant string.
 */
package com.vb.karaandroid;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String C2D_MESSAGE="com.vb.karaandroid.permission.C2D_MESSAGE";
	}
}
