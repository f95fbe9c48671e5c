/*
 * Two-outcome callback whose success carries no value while failure carries one of the given type.
 */
package com.vb.karaandroid.callback;

public interface Callback2<T1> {

        void onSuccess();

        void onFail(T1 object2);
    }
