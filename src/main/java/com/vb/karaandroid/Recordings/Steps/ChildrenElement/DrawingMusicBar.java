/*
 * Draws one small fixed-size blue block per pitch value, like notes on a staff, with higher values
 * placed higher in the view. Bars run left to right at a fixed pixel offset, and each value is
 * scaled down and clamped into a fixed vertical band.
 */
package com.vb.karaandroid.Recordings.Steps.ChildrenElement;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class DrawingMusicBar extends View{
  /**
   * Has to be assigned before the first draw, because onDraw reads its size without a null check.
   */
  public ArrayList<Double> songPitches;

  public DrawingMusicBar(Context context) {
    super(context);
  }

  public DrawingMusicBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DrawingMusicBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (this.songPitches.size() == 0)
      return;

    Paint p = new Paint();
    p.setColor(Color.BLUE);
    p.setStyle(Paint.Style.FILL);

    int bar_width = 50;
    int bar_height = 10;
    int start_music = 300;
    int max = 200;
    int currentNumber;
    for (int i = 0; i < this.songPitches.size(); i++) {
      // Divides by 2.5, floors the result and clamps it to 0..200; for example 250 becomes 100,
      // and 600 (240) is capped at 200.
      currentNumber = (int) Math.min(max, Math.max(0, Math.floor(this.songPitches.get(i) / 2.5)));
      Rect ourRect = new Rect();
      // For i = 2 and value 250 the rect spans x 400 to 450 and y 100 to 110, so a larger value
      // gives a smaller top.
      ourRect.set(bar_width * i + start_music, max - currentNumber,
          (i + 1) * bar_width + start_music, max - currentNumber + bar_height);
      canvas.drawRect(ourRect, p);
    }
  }
}
