/*
 * Process-wide wrapper around Glide. getInstance stores a RequestManager for the given context in
 * a static field and returns the one shared ImageLoader. loadImage builds requests on that manager
 * with a 10% thumbnail, full disk caching, and default placeholder and error images.
 */
package com.renranor.houserropertyshop.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renranor.houserropertyshop.R;

public class ImageLoader {

    /**
     * Replaced on every getInstance call, so all loads use the context of the most recent caller,
     * whichever reference issues them.
     */
    private static RequestManager requestManager;
    private static ImageLoader instance = null;

    public static ImageLoader getInstance(Context context) {
        requestManager = Glide.with(context);
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public static ImageLoader getInstance(FragmentActivity context) {
        requestManager = Glide.with(context);
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * resIDs[0] overrides the placeholder and resIDs[1] the error image. The identifier becomes
     * the cache signature, so changing it forces a fresh load, and the output is cropped to a
     * circle. Calls off the main thread do nothing.
     */
    public <T> void loadImage(final Context context, T url, ImageView imageView,
                              String identifier, int... resIDs) {
        if (com.bumptech.glide.util.Util.isOnMainThread()) {
            requestManager.load(url).thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder((resIDs != null && resIDs.length > 0) ? resIDs[0] : R.mipmap.empty_pic_bg)
                    .error((resIDs != null && resIDs.length > 1) ? resIDs[1] : R.mipmap.empty_photo)
                    .signature(new com.bumptech.glide.signature.StringSignature(identifier))
                    .transform(new CircleTransform(context)).into(imageView);
        }
    }

    public <T> void loadImage(T url, ImageView imageView, int... resIDs) {
        if (com.bumptech.glide.util.Util.isOnMainThread()) {
            requestManager.load(url).thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder((resIDs != null && resIDs.length > 0) ? resIDs[0] : R.mipmap.empty_pic_bg)
                    .error((resIDs != null && resIDs.length > 1) ? resIDs[1] : R.mipmap.empty_photo)
                    .into(imageView);
        }
    }

}
