/*
 * Marker annotation for visibility ints; SOURCE retention means it is discarded at compile time.
 */
package com.vb.karaandroid.newcode.csview.headerholder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)

public @interface Visibility {
}
