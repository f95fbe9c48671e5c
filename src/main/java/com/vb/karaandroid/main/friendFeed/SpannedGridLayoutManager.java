/*
 * Lays out RecyclerView items on a grid of columns whose cells keep a fixed width-to-height ratio,
 * with each item covering a block of cells. onLayoutChildren sizes the cells from the view width,
 * runs placeCells to give every item a rectangle in cell units, clamps the scroll and calls fill.
 * scrollVerticallyBy only moves scrollY and calls fill again. fill converts the cell rectangles to
 * pixels and binds and measures just the items that overlap the viewport.
 */
package com.vb.karaandroid.main.friendFeed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical grid of equal cells where an item may span several columns and rows. Items are placed
 * in order, each in the first free spot (scanning rows from the previous item's row) that fits its
 * span. Only items on screen are attached.
 */
public class SpannedGridLayoutManager extends RecyclerView.LayoutManager {

    public interface GridSpanLookup {
        SpanInfo getSpanInfo(int position);
    }

    public static class SpanInfo {
        public int columnSpan;
        public int rowSpan;

        public SpanInfo(int columnSpan, int rowSpan) {
            this.columnSpan = columnSpan;
            this.rowSpan = rowSpan;
        }
    }

    private final GridSpanLookup spanLookup;
    private final int columns;
    private final float cellAspectRatio;
    private final List<Rect> cells = new ArrayList<>(); // in cell units
    /**
     * scrollY is the pixel distance from the top of the grid, and firstVisible stays -1 until fill
     * finds an item on screen.
     */
    private int cellWidth, cellHeight, totalRows, scrollY, firstVisible = -1;

    public SpannedGridLayoutManager(GridSpanLookup spanLookup, int columns, float cellAspectRatio) {
        this.spanLookup = spanLookup;
        this.columns = columns;
        this.cellAspectRatio = cellAspectRatio;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    public int getFirstVisibleItemPosition() {
        // Reports 0 when nothing is laid out, so callers can use the result as a position without
        // checking for -1.
        return Math.max(firstVisible, 0);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            cells.clear();
            firstVisible = -1;
            return;
        }
        // Integer division drops the remainder: with 1080 px usable width and 4 columns each cell
        // is 270 px wide, and a ratio of 1.5 rounds the height to 180.
        cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / columns;
        cellHeight = Math.round(cellWidth / cellAspectRatio);
        placeCells(state.getItemCount());
        // Keeps the offset valid when the data shrank, for example pulling a scrollY of 900 back
        // to a new maximum of 400.
        scrollY = Math.min(scrollY, maxScroll());
        fill(recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Clamped to 0..maxScroll, so the value returned is only the part of dy that was actually
        // used, and RecyclerView reads any shortfall as reaching an edge.
        int newY = Math.max(0, Math.min(scrollY + dy, maxScroll()));
        int consumed = newY - scrollY;
        scrollY = newY;
        fill(recycler);
        return consumed;
    }

    private int maxScroll() {
        // Grid height plus vertical padding minus the view height; a grid shorter than the view
        // gives 0, so it cannot scroll.
        return Math.max(0, totalRows * cellHeight + getPaddingTop() + getPaddingBottom() - getHeight());
    }

    /**
     * Packs the items in order. startRow only moves forward to the previous item's row, so a later
     * item can fill a gap in that row or below it, but never a gap above it. Example with 3
     * columns: a 2x2 item goes to (0,0), a 1x1 item to column 2 of row 0, and a 2x1 item finds no
     * room in rows 0 or 1 and lands at row 2, column 0.
     */
    private void placeCells(int count) {
        cells.clear();
        List<boolean[]> used = new ArrayList<>();
        int startRow = 0;
        for (int i = 0; i < count; i++) {
            SpanInfo span = spanLookup.getSpanInfo(i);
            // Spans below 1 become 1, and column spans wider than the grid shrink to the column
            // count, so every item fits into some row.
            int cs = Math.min(Math.max(span.columnSpan, 1), columns), rs = Math.max(span.rowSpan, 1);
            // The loop always ends, because rows beyond the used list count as free, so column 0
            // works at the latest one row past the used rows.
            for (int r = startRow; ; r++) {
                int c = freeColumn(used, r, cs, rs);
                if (c < 0) continue;
                for (int y = r; y < r + rs; y++) {
                    while (used.size() <= y) used.add(new boolean[columns]);
                    for (int x = c; x < c + cs; x++) used.get(y)[x] = true;
                }
                cells.add(new Rect(c, r, c + cs, r + rs));
                // The next item starts its search at this row.
                startRow = r;
                break;
            }
        }
        totalRows = used.size();
    }

    /**
     * Returns the leftmost column where a block cs wide and rs tall, starting at row, has no
     * claimed cell, or -1 if there is none; rows not yet in used count as free.
     */
    private int freeColumn(List<boolean[]> used, int row, int cs, int rs) {
        for (int c = 0; c + cs <= columns; c++) {
            boolean free = true;
            for (int y = row; y < row + rs && y < used.size() && free; y++)
                for (int x = c; x < c + cs; x++) free &= !used.get(y)[x];
            if (free) return c;
        }
        return -1;
    }

    private void fill(RecyclerView.Recycler recycler) {
        // Every pass starts from scrap: all views are detached, the visible positions are fetched
        // again (the recycler can return the scrapped view for the same position), and the rest
        // are recycled at the end.
        detachAndScrapAttachedViews(recycler);
        firstVisible = -1;
        int top = scrollY, bottom = scrollY + getHeight();
        for (int i = 0; i < cells.size(); i++) {
            Rect cell = cells.get(i);
            int t = cell.top * cellHeight, b = cell.bottom * cellHeight;
            // Skips cells that lie wholly above or below the window from scrollY to scrollY plus
            // height, measured in grid pixels.
            if (b <= top || t >= bottom) continue;
            if (firstVisible < 0) firstVisible = i;
            View view = recycler.getViewForPosition(i);
            addView(view);
            int w = cell.width() * cellWidth, h = cell.height() * cellHeight;
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            // Converts grid pixels to view coordinates by adding the padding and subtracting the
            // scroll offset.
            int left = getPaddingLeft() + cell.left * cellWidth, y = getPaddingTop() + t - scrollY;
            layoutDecorated(view, left, y, left + w, y + h);
        }
        // Iterates over a copy because recycleView removes the holder from the scrap list.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }
}
