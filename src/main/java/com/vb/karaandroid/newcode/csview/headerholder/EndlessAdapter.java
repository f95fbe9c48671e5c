package com.vb.karaandroid.newcode.csview.headerholder;

/**
 * Contract for an adapter that asks its listener for more data once a threshold is reached.
 */
public interface EndlessAdapter {

    void setOnEndlessListener(OnEndlessListener listener);

    void setEndlessThreshold(int threshold);

    int getEndlessThreshold();

    void setEndlessEnabled(boolean isEndlessEnabled);

    /**
     * The reset flag is passed by callers that want the endless state cleared before the next
     * load.
     */
    void onNext(boolean reset);

    void onNext();

    interface OnEndlessListener {
        /**
         * Called when endless adapter reached the threshold.
         * @param adapter caller adapter
         */
        void onReachThreshold(EndlessAdapter adapter);
    }

}
