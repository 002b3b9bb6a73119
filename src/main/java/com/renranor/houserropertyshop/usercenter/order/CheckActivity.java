package com.renranor.houserropertyshop.usercenter.order;

import android.widget.TextView;

import com.renranor.houserropertyshop.base.BaseActivity;

/**
 * Intents built by the builder target this subclass, which binds the views and click handlers
 * before initPage runs.
 */
public class CheckActivity extends BaseActivity {

	TextView titleText;

	void initPage() {
		titleText.setText("申请提交");
	}

	// Also closes the order detail page that opened this one
	void closeOrderFlow() {
		// currentActivity is assigned in OrderDetailActivity.initPage; it is null when only this
		// page was restored after the process was killed.
		if (OrderDetailActivity.currentActivity != null)
			OrderDetailActivity.currentActivity.finish();
		finish();
	}
}
