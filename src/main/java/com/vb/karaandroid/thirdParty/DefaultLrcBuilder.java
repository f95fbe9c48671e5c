package com.vb.karaandroid.thirdParty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses "[mm:ss.xx]text" lines. A line with several time tags gives one row per tag; tags that
 * are not times ([ar:...], [ti:...]) and untimed lines are skipped. Rows are sorted by time.
 */
public class DefaultLrcBuilder implements ILrcBuilder {
    /**
     * Anchored at the start and re-run on the text left after each tag, so only leading tags
     * count. "[ar:name]" does not match, which leaves the line with no times and no rows.
     */
    private static final Pattern TAG = Pattern.compile("^\\[(\\d+):(\\d+(?:\\.\\d+)?)\\]");

    @Override
    public List<LrcRow> getLrcRows(String rawLrc) {
        List<LrcRow> rows = new ArrayList<>();
        if (rawLrc == null) return rows;
        for (String line : rawLrc.split("\r?\n")) {
            List<String> times = new ArrayList<>();
            List<Long> millis = new ArrayList<>();
            String rest = line.trim();
            Matcher m = TAG.matcher(rest);
            while (m.find()) {
                times.add(m.group(1) + ":" + m.group(2));
                // "[01:02.50]" gives 1 * 60000 + round(2.5 * 1000) = 62500 ms.
                millis.add(Long.parseLong(m.group(1)) * 60000 + Math.round(Double.parseDouble(m.group(2)) * 1000));
                rest = rest.substring(m.end());
                m = TAG.matcher(rest);
            }
            for (int i = 0; i < times.size(); i++) {
                rows.add(new LrcRow(times.get(i), millis.get(i), rest.trim()));
            }
        }
        // The sort is stable, so rows with the same time keep their file order.
        Collections.sort(rows);
        return rows;
    }
}
