/*
 * Keeps a shared selection in static fields and decodes images in two passes: bounds, then pixels
 * at a power-of-two sample.
 */
package me.nereo.multi_image_selector.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the outside image-picker library me.nereo.multi_image_selector (no
 * registry serves it), written for this repo from the app's calls. The shared selection (its
 * paths, its bitmaps and a counter) and a sampled image decoder.
 */
public class SelectedImages {

    private static final int MAX_SIDE = 1024;

    public static ArrayList<String> paths = new ArrayList<String>();
    public static List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    public static int count = 0;

    /** Decodes a local image file, sampled down so that its longer side is about 1024 px or less. */
    public static Bitmap decodeSampled(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        return bitmap;
    }
}
