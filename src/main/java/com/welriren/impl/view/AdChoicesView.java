/*
 * Draws a small labelled badge. It fills its whole area with a fixed background color and centers
 * a white label horizontally and vertically. The only size it uses is the one recorded when the
 * view is resized.
 */
package com.welriren.impl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.welriren.impl.AppStrings;

public class AdChoicesView extends View
{
  private Paint textPaint;
  private Rect bounds;

  public AdChoicesView(Context context)
  {
    this(context, null);
  }

  public AdChoicesView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public AdChoicesView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // This color is replaced by white on every draw, before any text is drawn.
    textPaint.setColor(Color.parseColor(AppStrings.AD_CHOICES_PAINT_COLOR));
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
    // onDraw reads bounds, so drawing depends on a size change having been received before the
    // first draw.
    bounds = new Rect(0, 0, w, h);
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    int textY = (bounds.bottom + bounds.top - textPaint.getFontMetricsInt().bottom - textPaint.getFontMetricsInt().top) / 2;
    textPaint.setTextAlign(Paint.Align.CENTER);
    canvas.drawColor(Color.parseColor(AppStrings.AD_CHOICES_BACKGROUND_COLOR));
    textPaint.setColor(Color.WHITE);
    textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics()));
    canvas.drawText(AppStrings.AD_CHOICES_LABEL, bounds.centerX(), textY, textPaint);
  }
}
