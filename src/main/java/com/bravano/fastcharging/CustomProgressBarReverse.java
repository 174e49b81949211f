/*
 * Widens ProgressBar to draw rotated 135 degrees clockwise around its centre, the same angle and
 * pivot CustomProgressBar uses. Saving before rotating and restoring afterwards keeps the rotation
 * from affecting anything drawn later on that canvas.
 */
package com.bravano.fastcharging;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CustomProgressBarReverse extends ProgressBar {
    public CustomProgressBarReverse(Context context) {
        super(context);
    }

    public CustomProgressBarReverse(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomProgressBarReverse(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        final int w = getMeasuredWidth();
        final int h = getMeasuredHeight();
        canvas.save();
        canvas.rotate(135, w / 2, h / 2);
        super.draw(canvas);
        canvas.restore();
    }
}
