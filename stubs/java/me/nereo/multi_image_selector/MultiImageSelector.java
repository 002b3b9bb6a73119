package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Stand-in for the outside image-picker library me.nereo.multi_image_selector (no registry serves
 * it): a small replacement written for this repo from the app's calls. It opens
 * MultiImageSelectorActivity, which hands on to Android's own image chooser and returns the
 * chosen file paths under the extra "select_result".
 */
public class MultiImageSelector {

    public static final String EXTRA_RESULT = "select_result";

    private int count = 9;
    private boolean multi;

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    /** Android's chooser decides itself whether a camera source is offered. */
    public MultiImageSelector showCamera(boolean show) {
        return this;
    }

    /** The most images to return in multi-select mode. */
    public MultiImageSelector count(int max) {
        count = max;
        return this;
    }

    /** Multi-select mode (the default is one image). */
    public MultiImageSelector multi() {
        multi = true;
        return this;
    }

    /** Paths selected before; Android's chooser cannot show a preselection, so they are not used. */
    public MultiImageSelector origin(ArrayList<String> paths) {
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra("max_select_count", multi ? count : 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
