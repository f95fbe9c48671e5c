/*
 * Shows lyric lines in a RecyclerView, with one TextView per line, sized and typeset from adapter
 * settings. Each raw line is cut at a separator and split on a colon, and the part before the
 * colon picks the text colour through Util.getColorCode. setTextSize and setContext must be called
 * before any holder is created, because ViewHolder's constructor reads both. A positive value from
 * setHeightItem fixes each row's height and makes every bind report the text's top padding to the
 * listener from setListenerGetHeightItemRecyc.
 */
package com.vb.karaandroid.Recordings.Steps.ChildrenElement.customlyric;

import android.graphics.Typeface;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;

public class LyricAdapter extends BaseAdapter<Lyric, LyricAdapter.ViewHolder> {
    private float mTextSize;
    /**
     * Everything from the first occurrence of this marker onward is dropped before a line is
     * shown.
     */
    private String sepString = "-----" ;
    /**
     * Row height in pixels. A value of 0 or less leaves rows at their inflated layout height.
     */
    float Height = 0;
    OnListenerGetHeightItemRecyc mListener;
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_lyric, parent, false);
        return new ViewHolder(rootView);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Lyric lyricline = mItems.get(position);
        if (lyricline != null) {
            // formatLineLyric runs once for the text and again for the colour, so each line is
            // parsed twice per bind.
            holder.textViewLine.setText(formatLineLyric(lyricline.lyricLine).contentLine);
            holder.textViewLine.setTextColor(formatLineLyric(lyricline.lyricLine).color);

            if (Height > 0 ) {
                // The posted task runs after this bind returns, on the binding thread's looper. It
                // logs the row size and passes the text view's top padding to mListener, which
                // must be set whenever Height is positive.
                final Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("mien: ",(holder.itemLayout.getHeight() - mTextSize) / 2 + "/" +   holder.itemLayout.getWidth());
                            mListener.onListenerGetHeightItemRecyc(holder.textViewLine.getPaddingTop());
                        }
                });
                // Replaces the row's layout params with MATCH_PARENT width and a fixed height of
                // Height truncated to int; for example, 87.6 becomes 87 px.
                RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                llp.height = (int) Height;
                holder.itemLayout.setLayoutParams(llp);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * An inner class rather than a static one, so its constructor can read mTextSize and mContext.
     * Size and typeface are applied only here, so holders created before setTextSize keep the
     * earlier size.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textViewLine;
        FrameLayout itemLayout;
        public ViewHolder(View itemView) {
            super(itemView);
            textViewLine = itemView.findViewById(R.id.text_view_line);
            itemLayout = itemView.findViewById(R.id.item_layout_lyric);
            textViewLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "font/Sofia_Pro_Semi_Bold.otf");
            textViewLine.setTypeface(tf);
        }

    }

    /**
     * Trace: "A:hello-----x" is cut to "A:hello", split into "A" and "hello", shown as "hello",
     * and coloured by getColorCode("A").
     */
    private FormatLineLyric formatLineLyric(String lyricLine) {
        FormatLineLyric line = new FormatLineLyric();
        String newline = lyricLine ;
        if (newline.contains(sepString)) {
            String[] strTemp = newline.split(sepString, -1);
            newline = strTemp[0];
        }
        // Only the second piece is shown, so "A:b:c" displays "b". With no colon, the whole line
        // is both shown and passed to getColorCode.
        String[] arrLyric = newline.split(":");
        if (arrLyric.length > 1) {
            newline = arrLyric[1];
        }
        line.contentLine  = newline;
        line.color = Util.getColorCode(arrLyric[0]);
        return line;
    }
    public void setTextSize(float textSize) {
        mTextSize = textSize;
    }
    public void setHeightItem(float space){
        Height = space;
    }


    public void setListenerGetHeightItemRecyc(OnListenerGetHeightItemRecyc listener) {
        mListener = listener;
    }

    public interface OnListenerGetHeightItemRecyc {
        void onListenerGetHeightItemRecyc(int verticalSpace);
    }
}
