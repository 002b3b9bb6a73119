/*
 * Glide transformation that crops a bitmap to its centred square and draws it as an anti-aliased
 * circle on an ARGB_8888 bitmap, reusing one from Glide's pool when one is available.
 */
package com.renranor.houserropertyshop.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleTransform extends BitmapTransformation {

    public CircleTransform(Context context) {
        super(context);
    }

    /**
     * Example: a 300x200 source gives size 200, x = 50 and y = 0, then a circle of radius 100
     * centred at (100, 100). Pixels outside the circle are not drawn.
     */
    private static Bitmap cropCircle(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    /**
     * outWidth and outHeight are ignored; the result size follows the shorter source side.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        return cropCircle(pool, source);
    }

    /**
     * Glide uses this as the cache key, and every CircleTransform returns the same one, so their
     * results are interchangeable in the cache.
     */
    @Override
    public String getId() {
        return getClass().getName();
    }
}
