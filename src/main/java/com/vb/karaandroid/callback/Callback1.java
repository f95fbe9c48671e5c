/*
 * Generic two-outcome callback: a success value of one type, a failure value of another.
 */
package com.vb.karaandroid.callback;

public interface Callback1<T1, T2> {

        void onSuccess(T1 object1);

        void onFail(T2 object2);
    }
