/*
 * Widens ProgressBar so it draws rotated 135 degrees clockwise around its centre, turning where
 * its drawable starts. Saving before rotating and restoring afterwards keeps the rotation from
 * affecting anything drawn later on the same canvas.
 */
package com.bravano.fastcharging;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CustomProgressBar extends ProgressBar {
    public CustomProgressBar(Context context) {
        super(context);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        final int w = getMeasuredWidth();
        final int h = getMeasuredHeight();
        canvas.save();
        // The pivot is the measured centre; integer division drops half a pixel on odd sizes.
        canvas.rotate(135, w / 2, h / 2);
        super.draw(canvas);
        canvas.restore();
    }
}
