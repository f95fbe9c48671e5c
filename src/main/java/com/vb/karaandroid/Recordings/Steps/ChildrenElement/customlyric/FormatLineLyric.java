package com.vb.karaandroid.Recordings.Steps.ChildrenElement.customlyric;

/**
 * A lyric line split by LyricAdapter: the text to show and the colour its singer prefix picks.
 */
public class FormatLineLyric {
    /**
     * Text of one lyric line as it is to be shown.
     */
    public String contentLine;
    /**
     * Colour as a packed int, the form Android's Color values take.
     */
    public int color;
}
