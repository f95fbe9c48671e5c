package com.vb.karaandroid.thirdParty;

/**
 * One timed row of an lrc file: "[01:02.50]text" gives strTime "01:02.50", time 62500 ms.
 */
public class LrcRow implements Comparable<LrcRow> {
    public String strTime;
    public long time;
    public String content;

    public LrcRow(String strTime, long time, String content) {
        this.strTime = strTime;
        this.time = time;
        this.content = content;
    }

    /**
     * Orders by time only; two rows with the same time compare as equal whatever their text.
     */
    @Override
    public int compareTo(LrcRow another) {
        return Long.compare(time, another.time);
    }
}
