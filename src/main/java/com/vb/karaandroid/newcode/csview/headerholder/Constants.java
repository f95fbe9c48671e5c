/*
 * Defines the HEADER and FOOTER choice used by MultiStateAdapter's overloads.
 */
package com.vb.karaandroid.newcode.csview.headerholder;

public class Constants {
    public enum Type {
        HEADER, FOOTER
    }
}
