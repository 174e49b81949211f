/*
 * A plain mutable pair with no checks: both fields start null, and each getter returns whatever
 * was last set, such as "20MB" with an app icon, or a step name like "Wifi off".
 */
package com.bravano.fastcharging;

import android.graphics.drawable.Drawable;

/**
 * One entry of the app lists: its size text (or the step's name) and its icon.
 */
public class Apps {
    private String size;
    private Drawable image;

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public Drawable getImage() {
        return image;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }
}
