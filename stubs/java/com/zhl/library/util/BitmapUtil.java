package com.zhl.library.util;

import android.graphics.Bitmap;

/**
 * Stand-in for com.zhl.library.util.BitmapUtil (outside library, no registry serves it): a small
 * replacement written for this repo from the app's calls.
 */
public class BitmapUtil {

    private static final int MAX_SIDE = 800;

    /** Scales the bitmap down so that its longer side is at most 800 px; smaller ones pass as they are. */
    public static Bitmap process(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int side = Math.max(w, h);
        if (side <= MAX_SIDE) {
            return bitmap;
        }
        float scale = (float) MAX_SIDE / side;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
                Math.max(1, Math.round(h * scale)), true);
    }
}
