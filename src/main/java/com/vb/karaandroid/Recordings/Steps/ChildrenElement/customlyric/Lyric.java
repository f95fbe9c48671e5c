/*
 * Plain data holder for one lyric line: its text, display size, parsed format and timestamp. All
 * fields are public.
 */
package com.vb.karaandroid.Recordings.Steps.ChildrenElement.customlyric;

public class Lyric {
    public float textSize;
    public String lyricLine;
    public FormatLineLyric formatline;

    public long timestamp;


    public void setLyricLine(String line) {
        this.lyricLine = line;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
