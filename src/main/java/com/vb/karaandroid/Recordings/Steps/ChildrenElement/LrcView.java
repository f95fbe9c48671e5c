package com.vb.karaandroid.Recordings.Steps.ChildrenElement;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.vb.karaandroid.Recordings.Steps.ChildrenElement.customlyric.Lyric;
import com.vb.karaandroid.thirdParty.DefaultLrcBuilder;
import com.vb.karaandroid.thirdParty.LrcRow;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lyric area of the recording screens. It parses the lrc text, follows the playback time given to
 * updateTime and, on each new line, tells the listener (which scrolls the row list) and wipes the
 * line in highlight colour across the LyricOverView lying over the top row. Listener calls are
 * made on the UI thread, whatever thread updateTime runs on.
 */
public class LrcView extends FrameLayout {
    private static final String FONT = "font/Sofia_Pro_Semi_Bold.otf";
    private static final int HIGHLIGHT_COLOR = 0xFFFFD200;
    /**
     * How long the last line stays highlighted, since no following line marks its end.
     */
    private static final long LAST_LINE_MS = 3000;
    // Blank rows after the last line, so the last lines can still scroll up to the top row.
    private static final int EXTRA_ROWS = 3;

    public interface OnListenerYCoordinate {
        void onListenerYCoordinate(float y);

        void onListenerCurrentLine(int index);
    }

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnListenerYCoordinate listener;
    private List<LrcRow> rows = new ArrayList<>();
    private LyricOverView overView;
    private Typeface typeface;
    private int screenWidth;
    private float textSize;
    private int currentLine = -1;
    /**
     * heightPending is set by loadLrc and cleared once the listener has been told the height.
     */
    private boolean heightPending, expanded;

    public LrcView(Context context) {
        super(context);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LrcView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListenerYCoordinate(OnListenerYCoordinate listener) {
        this.listener = listener;
        // A listener set after loading still receives the height.
        notifyHeight();
    }

    /** Parses the lyrics and picks a text size (px) at which the longest line fits screenWidth. */
    public void loadLrc(InputStream in, int screenWidth, LyricOverView overView) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads to the end of the stream. The stream is not closed here.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        rows = new DefaultLrcBuilder().getLrcRows(out.toString("UTF-8"));
        this.screenWidth = screenWidth;
        this.overView = overView;
        currentLine = -1;
        typeface = Typeface.createFromAsset(getContext().getAssets(), FONT);
        paint.setTypeface(typeface);
        // The starting size is 20sp, converted to pixels.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
        float maxWidth = screenWidth * 0.9f;
        for (LrcRow row : rows) {
            paint.setTextSize(textSize);
            float w = paint.measureText(displayText(row.content));
            // The size shrinks in proportion, and each row is measured at the already reduced
            // size, so the final size fits every row. For example, screenWidth 1000 gives maxWidth
            // 900, and a 1200px line at 60px shrinks the size to 45px.
            if (w > maxWidth) textSize = textSize * maxWidth / w;
        }
        paint.setTextSize(textSize);
        heightPending = true;
        notifyHeight();
    }

    public List<Lyric> conVertToListModel() {
        List<Lyric> list = new ArrayList<>();
        for (LrcRow row : rows) list.add(lyric(row.content, row.time));
        // The padding rows exist only in the list model, with timestamps no playback time reaches.
        // updateTime only steps through rows.
        for (int i = 0; i < EXTRA_ROWS; i++) list.add(lyric("", Long.MAX_VALUE));
        return list;
    }

    private Lyric lyric(String line, long time) {
        Lyric lyric = new Lyric();
        lyric.setLyricLine(line);
        lyric.setTimestamp(time);
        lyric.textSize = textSize;
        return lyric;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getHeightLrc() {
        return getHeight();
    }

    /** The highlighted line is the top row of the list, so the overlay is one row high. */
    public void setOverViewLyric(float rowHeight, int rowCount) {
        overView.getLayoutParams().height = (int) rowHeight;
        overView.requestLayout();
    }

    /** Aligns the overlay text with the row text, which sits topPadding below the row's top. */
    public void setHeighItemOverView(int topPadding) {
        // setPadding is skipped when the padding is unchanged, which avoids an extra layout pass.
        if (overView != null && overView.getPaddingTop() != topPadding) {
            overView.setPadding(0, topPadding, 0, 0);
        }
    }

    /** Moves to the last line starting at or before time; going back in time is ignored. */
    public synchronized void updateTime(long time) {
        int line = currentLine;
        while (line + 1 < rows.size() && rows.get(line + 1).time <= time) line++;
        // Nothing is posted for an unchanged line, so frequent calls cost the UI thread nothing.
        if (line == currentLine) return;
        currentLine = line;
        final int index = line;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // showLine touches views and the listener, so it must run here on the UI thread.
                showLine(index);
            }
        });
    }

    private void showLine(int index) {
        if (listener != null) listener.onListenerCurrentLine(index);
        LrcRow row = rows.get(index);
        String text = displayText(row.content);
        float width = paint.measureText(text);
        float x = (screenWidth - width) / 2;
        // A line ends where the next one starts. The last line gets LAST_LINE_MS after its own
        // start.
        long end = index + 1 < rows.size() ? rows.get(index + 1).time : row.time + LAST_LINE_MS;
        overView.setText(text, x, 0, textSize, HIGHLIGHT_COLOR, x + width);
        overView.txtLyricOverlay.setTypeface(typeface);
        // The second value is the gap until the line's end, at least 200 ms. For example, lines at
        // 5000 and 5100 still give 200.
        overView.expand((int) x, Math.max(end - row.time, 200));
        // pause and resume do nothing until the first line has been shown.
        expanded = true;
    }

    public void pauseAnimation() {
        if (expanded) overView.pauseAnimation();
    }

    public void resumeAnimation() {
        if (expanded) overView.resumeAnimation();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        notifyHeight();
    }

    /** Tells the listener once, after loading, as soon as the view has a height. */
    private void notifyHeight() {
        // Three things are needed: loaded lyrics, a listener and a measured height. Whichever
        // arrives last triggers the single call.
        if (!heightPending || listener == null || getHeight() == 0) return;
        heightPending = false;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // getY is read when the post runs, after the pending layout.
                listener.onListenerYCoordinate(getY());
            }
        });
    }

    /** The text LyricAdapter shows: before "-----", and after the singer prefix "xx:". */
    private static String displayText(String line) {
        // "A: hello-----x" gives " hello", with its leading space kept. Only the text between the
        // first and second colon survives.
        int sep = line.indexOf("-----");
        if (sep >= 0) line = line.substring(0, sep);
        String[] parts = line.split(":");
        return parts.length > 1 ? parts[1] : line;
    }
}
