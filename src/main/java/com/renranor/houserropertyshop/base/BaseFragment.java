/*
 * Fragment counterpart of the activity base class. It wraps a content view in a FrameLayout with
 * an inflated progress overlay and switches between loading, content and empty states. The host
 * activity saved in onAttach is the context for the new frame, so initProgress must run after
 * attachment. Unlike the activity version, showEmpty here hides only the overlay containers and
 * leaves the tagged content view untouched. Tasks whose tags are in requestTags are cancelled when
 * the fragment is destroyed.
 */
package com.renranor.houserropertyshop.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment {

	/**
	 * Set in onAttach and null before it.
	 */
	protected Activity activity;

	protected LayoutInflater inflater;
	protected View progressView;
	protected LinearLayout progressContainer;
	protected RelativeLayout contentContainer;
	protected View refreshLayout;
	protected TextView emptyView;

	@SuppressLint("InflateParams")
	private void attachProgressLayout(View contentView) {
		if (progressView == null) {
			Log.i("INFO", "setProgress");
			ViewGroup.LayoutParams params = contentView.getLayoutParams();
			ViewParent parent = contentView.getParent();
			// Uses the attached activity as context, so calling this before onAttach passes a null
			// context.
			FrameLayout newContentView = new FrameLayout(activity);
			ViewGroup viewGroup = (ViewGroup) parent;
			int childIndex = viewGroup.indexOfChild(contentView);
			viewGroup.removeView(contentView);
			viewGroup.addView(newContentView, childIndex, params);
			newContentView.addView(contentView);

			// Without an inflater, the view is wrapped but gets no overlay, and the state methods
			// stay no-ops.
			if (inflater != null) {
				progressView = inflater.inflate(R.layout.fragment_progress,
						null);
				progressContainer = (LinearLayout) progressView
						.findViewById(R.id.progress_container);
				contentContainer = (RelativeLayout) progressView
						.findViewById(R.id.content_container);
				emptyView = (TextView) progressView
						.findViewById(R.id.progress_empty);
				refreshLayout = progressView
						.findViewById(R.id.refresh_llayout);

				newContentView.addView(progressView);

				// The tag links the overlay back to the real content view, for showContent.
				progressContainer.setTag(contentView);
				contentView.setVisibility(View.GONE);
			}

			viewGroup.invalidate();
		}
	}

	protected void onRetry() {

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

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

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

	protected void initProgress(View contentView) {
		if (contentView == null) {
			Log.i("INFO", "maincontain is null");
		} else {
			this.attachProgressLayout(contentView);
			showProgress();
			if (refreshLayout != null) {
				// A retry tap shows the loading state first and then calls the onRetry hook.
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

	/**
	 * The content view's visibility is left as is. After initProgress it is already gone, so only
	 * the message shows.
	 */
	protected void showEmpty(String msg) {
		if (progressContainer != null) {
			progressContainer.setVisibility(View.GONE);
		}
		if (contentContainer != null) {
			contentContainer.setVisibility(View.GONE);
		}
		if (emptyView != null) {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(msg);
		}

	}

	/**
	 * Tags of background tasks started by subclasses, cancelled in onDestroy.
	 */
	protected List<String> requestTags = new ArrayList<String>();

	@Override
	public void onDestroy() {
		// Cancel async requests to avoid callbacks to the UI
		for (String tag : requestTags)
			BackgroundExecutor.cancelAll(tag, true);

		super.onDestroy();
	}

}
