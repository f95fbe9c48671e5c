/*
 * Turns a raw byte array into a waveform picture. processFileArray passes the bytes to
 * Util.calculateFFT, stores the resulting doubles and requests a redraw. onDraw then averages
 * those values down to one column per two pixels of view width and draws each column as a blue bar
 * centred on a 150-pixel band.
 */
package com.vb.karaandroid.Recordings.Steps.ChildrenElement;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.vb.karaandroid.Util;

public class DrawingWave extends View {
  public double[] songPitches;

  public DrawingWave(Context context) {
    super(context);
  }

  public DrawingWave(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DrawingWave(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void processFileArray(byte[] file_array) {
    // The Util instance is fetched before the static calculateFFT call, and the returned reference
    // is discarded.
    Util.getInstance();
    this.songPitches = Util.calculateFFT(file_array);
    // invalidate only schedules onDraw, so the new values appear on the next draw pass.
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // songPitches stays null until processFileArray runs, so drawing before that draws nothing.
    if (this.songPitches == null || this.songPitches.length == 0)
      return;

    int currentNumber;
    // Half the width is the number of bars, because each bar is 2 px wide and together they fill
    // the full view width.
    int widthOfView = this.getWidth() / 2;
    Paint p = new Paint();
    p.setColor(Color.BLUE);
    p.setStyle(Paint.Style.FILL);

    // average groups of samples down to one value per bar
    double resizeNumber = this.songPitches.length / widthOfView;
    double[] resizedDouble = new double[widthOfView];
    for (int i = 0; i < widthOfView; i++) {
      float avgValue = 0f;
      int j = 0;
      for (j = 0; j < resizeNumber; j++) {
        avgValue += this.songPitches[(int) (j + i * resizeNumber)];
      }
      resizedDouble[i] = avgValue / j;
    }

    int bar_width = 2;
    int max = 150;
    for (int i = 0; i < resizedDouble.length; i++) {
      // Each average is clamped to 0..150 and floored to give the bar height in pixels.
      currentNumber = (int) Math.floor(Math.max(0, Math.min(resizedDouble[i], max)));
      Rect ourRect = new Rect();
      // Splitting the leftover space evenly centres every bar on y = 75; a height of 100 spans y
      // 25 to 125.
      ourRect.set(bar_width * i, (max - currentNumber) / 2,
          (i + 1) * bar_width, (max - currentNumber) / 2 + currentNumber);
      canvas.drawRect(ourRect, p);
    }
  }
}
