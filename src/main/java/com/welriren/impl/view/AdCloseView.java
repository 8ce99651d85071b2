/*
 * Draws a close button: a centered circle with a radius of 40% of the width, crossed by a white X.
 * The X is one horizontal line spanning 25% to 75% of the width, drawn once after a 45° rotation
 * and again after a further 90°.
 */
package com.welriren.impl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.welriren.impl.AppStrings;

public class AdCloseView extends View{

    private Paint paint;
    public AdCloseView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint keeps the white color, fill-and-stroke style and 4 px width from the previous
        // draw, so from the second draw on the circle is also stroked.
        paint.setColor(Color.parseColor(AppStrings.CLOSE_CIRCLE_COLOR));
        canvas.drawCircle(getWidth() / 2 , getHeight() / 2 , getWidth() * 4 / 10 ,  paint);//画圆
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);//填充并描边
        paint.setStrokeWidth(4);//画笔宽度为4像素
        // Saving and restoring the canvas keeps the two rotations from affecting anything drawn
        // after this view.
        canvas.save() ;
        // Both pivot coordinates use the width, so the X sits on the circle's center only when the
        // view is square.
        canvas.rotate(45.0f , getWidth() / 2, getWidth() / 2);
        canvas.drawLine(getWidth() * 25 / 100  , getHeight() / 2 , getWidth() * 75 / 100 , getHeight() / 2 ,  paint);//画直线
        canvas.rotate(90.0f , getWidth() / 2, getWidth() / 2);
        canvas.drawLine(getWidth() * 25 / 100  , getHeight() / 2 , getWidth() * 75 / 100 , getHeight() / 2 ,  paint);//画直线
        canvas.restore();
    }
}
