/*
 * Shows one full-size image on a pager page and passes taps and long presses on to the host
 * activity. Android calls onAttach, onCreate, onCreateView and onActivityCreated in that order. So
 * the listener is captured first, then the image location is read from the arguments, then the
 * views and PhotoViewAttacher are built, and only then is the image loaded. The static
 * ImagePagerActivity_.imageType decides between loading over the network through Glide and
 * decoding a local file on the spot.
 */
package com.renranor.houserropertyshop.enlargepicture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.renranor.houserropertyshop.R;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment{
    private String url;
    private ImageView imageView;
    private OnPhotoActionListener listener;
    private PhotoViewAttacher photoViewAttacher;
    private ProgressBar progressBar;

    public interface OnPhotoActionListener {
        public void onPhotoTap();

        public void onPhotoLongPress();
    }

    /**
     * The location is kept in the arguments bundle rather than a field, so it survives the
     * fragment being recreated; onCreate reads it back under the same "url" key.
     */
    public static ImageDetailFragment newInstance(String url){
        final ImageDetailFragment fragment = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString(
                "url", url
        );
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_detail_fragment, container, false);
        imageView = (ImageView)view.findViewById(R.id.image);
        // The attacher adds pinch zoom and panning to the ImageView and must exist before the
        // loads in onActivityCreated call update().
        photoViewAttacher = new PhotoViewAttacher(imageView);
        photoViewAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                listener.onPhotoTap();
            }
        });
        photoViewAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onPhotoLongPress();
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.loading);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnPhotoActionListener, or attaching fails with
            // ClassCastException.
            listener = (OnPhotoActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement OnItemPagerClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // url stays null when no arguments bundle was set.
        url = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An imageType other than 100 or 200 loads nothing, and the view stays empty.
        if(ImagePagerActivity_.imageType == 100){//网络图片
            Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.empty_photo).error(R.mipmap.empty_photo).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    imageView.setImageDrawable(resource);
                    // The drawable arrives asynchronously, and update() makes the attacher
                    // recompute its zoom for the new image size.
                    photoViewAttacher.update();
                }
            });
        }else if(ImagePagerActivity_.imageType == 200){//加载本地图片
            progressBar.setVisibility(View.VISIBLE);
            // decodeFile runs on the calling thread and returns null when the file cannot be
            // decoded; setImageBitmap(null) then leaves the view empty.
            Bitmap bm = BitmapFactory.decodeFile(url);
            imageView.setImageBitmap(bm);
            progressBar.setVisibility(View.GONE);
            photoViewAttacher.update();
        }
    }
}
