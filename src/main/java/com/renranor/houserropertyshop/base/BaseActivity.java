/*
 * Base activity that wraps a content view in a frame with an inflated progress overlay, then
 * switches between loading, content and empty states. initProgress moves the content view into a
 * new FrameLayout and adds the overlay. It also stores the content view as the progress
 * container's tag, which showContent and showEmpty read back. The state methods null-check the
 * overlay views, so they do nothing until an overlay is attached. The activity also hides the
 * keyboard on touches outside the focused view, makes the status bar transparent on Lollipop and
 * later, and cancels tagged background tasks on destroy.
 */
package com.renranor.houserropertyshop.base;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.zhl.library.handler.KeyboardHandler;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"HandlerLeak", "InflateParams"})
public class BaseActivity extends AppCompatActivity{
    
    protected LayoutInflater inflater;
    protected View progressView;
    protected LinearLayout progressContainer;
    protected RelativeLayout contentContainer;
    protected View refreshLayout;
    protected TextView emptyView;
    protected boolean dataLoaded=false;
    @SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	private void attachProgressLayout(View contentView) {
        // progressView is set only when the overlay is inflated below, so it marks that wrapping
        // has already happened.
        if (progressView == null) {
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            ViewParent parent = contentView.getParent();
            FrameLayout newContentView = new FrameLayout(this);
            // The cast needs the content view to already sit in a ViewGroup parent.
            ViewGroup viewGroup = (ViewGroup) parent;
            // Putting the frame back at the same index with the old layout params keeps the
            // content's position and size in the parent unchanged.
            int childIndex = viewGroup.indexOfChild(contentView);
            viewGroup.removeView(contentView);
            viewGroup.addView(newContentView, childIndex, params);
            newContentView.addView(contentView);
           
            // If inflater is null, the view is only wrapped. The overlay fields then stay null and
            // every state method becomes a no-op.
            if(inflater!=null){
            	progressView = inflater.inflate(R.layout.fragment_progress,null);
            	progressContainer = (LinearLayout) progressView
                        .findViewById(R.id.progress_container);
            	contentContainer = (RelativeLayout) progressView
                        .findViewById(R.id.content_container);
            	emptyView = (TextView) progressView.findViewById(R.id.progress_empty);
            	refreshLayout=progressView.findViewById(R.id.refresh_llayout);

            	// The overlay is added after the content view, so it draws on top of it within the
            	// frame.
            	newContentView.addView(progressView);
              
                // The content view is kept as the tag so showContent and showEmpty can toggle it
                // without another field.
                progressContainer.setTag(contentView);
                contentView.setVisibility(View.GONE);
            }

            viewGroup.invalidate();
        }
    }

    // Empty hook, called after a tap on the refresh view once the loading state is already
    // showing.
    protected void onRetry(){
        
    }
    protected void initProgress(View contentView) {
    	 if(contentView==null){
             Log.i("INFO","maincontain is null");
         }else{
        	 this.attachProgressLayout(contentView);
             showProgress();
             // A tap on the refresh view returns to the loading state before calling onRetry,
             // which subclasses override to reload.
             if(refreshLayout!=null){
                 refreshLayout.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         showProgress();
                         onRetry();
                     }
                 });
             }
         }
	}
    
    protected void showEmpty(String msg ){
        if (progressContainer != null) {
            progressContainer.setVisibility(View.GONE);
            View v = (View) progressContainer.getTag();
            v.setVisibility(View.GONE);
        }
        if (contentContainer != null) {
            contentContainer.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(msg);
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard closes at most once per gesture. The event
        // is still passed on to normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyboardHandler.shouldHideKeyboard(v, ev)) {
                        // 执行隐藏软键盘的操作
                KeyboardHandler.hideKeyboard(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must come before any setContentView call, so subclasses should call
		// super.onCreate before setting their content.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			 //沉浸式statusbar的实现
	        	Window window = getWindow();
	        	  window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	        	  // The layout flags let content draw behind the status bar. The system-bar
	        	  // drawing flag is needed for setStatusBarColor to take effect.
	        	  getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN          | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	        	  window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	        	  window.setStatusBarColor(Color.TRANSPARENT);
	      }
	}
    
   
	// Passing true also interrupts tasks that are already running for each tag.
	@Override
	protected void onDestroy() {
		// Cancel async request in onDestroy to avoid callback to ui
		for (String tag : requestTags)
			BackgroundExecutor.cancelAll(tag, true);

		super.onDestroy();
	}

	protected void showProgress() {
        if (progressContainer != null) {
            progressContainer.setVisibility(View.VISIBLE);
        }
        if (contentContainer != null) {
            contentContainer.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    // Only the original content view, found through the progress container's tag, becomes visible.
    // The overlay's own content container stays hidden.
    protected void showContent() {
        if (progressContainer != null) {
            View v = (View) progressContainer.getTag();
            v.setVisibility(View.VISIBLE);
            progressContainer.setVisibility(View.GONE);
            
        }
        if (contentContainer != null) {
            contentContainer.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

	// Subclasses add the tags of the background tasks they start, so onDestroy can cancel them.
	protected List<String> requestTags = new ArrayList<String>();
}
