/*
 * Both arcs start at 135 degrees and the track sweeps 270, so progress 0.5 draws a 135-degree arc.
 */
package com.tenclouds.gaugeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the GaugeSeekBar library, which no registry reached here serves: a view that draws
 * its progress (0 to 1) as an arc over a grey track. setInteractive only sets whether it
 * is clickable.
 */
public class GaugeSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;

    public GaugeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(12);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setInteractive(boolean interactive) {
        setClickable(interactive);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        oval.set(6, 6, getWidth() - 6, getHeight() - 6);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 135, 270, false, paint);
        paint.setColor(Color.rgb(30, 136, 229));
        canvas.drawArc(oval, 135, 270 * progress, false, paint);
    }
}
