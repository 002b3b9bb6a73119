package a.a.a.a;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for the photo zoom attacher of an outside library (no registry serves it), under the
 * obfuscated name the app imports (a.a.a.a.d): a small replacement written for this repo from the
 * app's calls. It gives an ImageView pinch-zoom, pan and double-tap zoom, and reports single taps
 * and long presses.
 */
public class d implements View.OnTouchListener, View.OnLayoutChangeListener {

    /** Single-tap listener: the view and the tap position in it. */
    public interface d_2 {
        void a(View view, float x, float y);
    }

    private static final float MIN_SCALE = 1f, MID_SCALE = 2f, MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private d_2 tapListener;
    private View.OnLongClickListener longClickListener;

    public d(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = Math.max(MIN_SCALE / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                suppMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.a(d.this.imageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getScale() < MID_SCALE) {
                    float factor = MID_SCALE / getScale();
                    suppMatrix.postScale(factor, factor, e.getX(), e.getY());
                } else {
                    suppMatrix.reset();
                }
                apply();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(d.this.imageView);
                }
            }
        });
    }

    /** Sets the single-tap listener. */
    public void a(d_2 listener) {
        tapListener = listener;
    }

    /** Sets the long-press listener. */
    public void a(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    /** Call after the drawable changes: fits it to the view and resets the zoom. */
    public void j() {
        baseMatrix.reset();
        suppMatrix.reset();
        Drawable drawable = imageView.getDrawable();
        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 && vw > 0 && vh > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Let the pager swipe while the image is not zoomed in.
        v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            j();
        }
    }

    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }
}
