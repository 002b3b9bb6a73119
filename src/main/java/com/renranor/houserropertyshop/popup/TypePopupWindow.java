/*
 * Single-column picker that lists AreaParentBean names and reports one choice. A row tap stores
 * its position and a tap on the dim view stores -1; both then dismiss the window. The dismiss
 * listener restores the window alpha and calls the AreaSelectListener with the type given to the
 * constructor. An outside touch also dismisses, keeping whatever position was last stored.
 */
package com.renranor.houserropertyshop.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.bean.AreaParentBean;
import com.renranor.houserropertyshop.listener.AreaSelectListener;
import com.zhl.library.adapter.CommonAdapter;
import com.zhl.library.adapter.ViewHolder;

import java.util.List;

public class TypePopupWindow extends PopupWindow {

	private Activity activity;
	private View contentView;
	private TypeAdapter adapter;
	private List<AreaParentBean> items;
	/**
	 * Passed unchanged as the second argument of every onAreaSelected call, which lets the
	 * listener tell which picker reported.
	 */
	private int type;
	/**
	 * -1 means no row chosen; it is the value read when the window closes without a row tap.
	 */
	private int selectedPosition = -1;

	private ListView listView;

	private AreaSelectListener listener;

	private View dimView;

	public TypePopupWindow(Activity activity, List<AreaParentBean> items, int type, AreaSelectListener listener) {
		this.activity = activity;
		this.items = items;
		this.listener = listener;
		this.type = type;

		contentView = LayoutInflater.from(activity).inflate(
				R.layout.popwindow_type, null);
		setContentView(contentView);

		initViews();
		initAdapter();
		setListeners();
		// 设置宽度
		setWidth(App.screenWidth);
		// 设置高度
		setHeight(App.screenHeight);
		setFocusable(false);
		// 动画效果
		setAnimationStyle(R.style.Animtop);
		// 设置背景
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setOutsideTouchable(true);
		// From 7 items up, the list is capped at 7 rows of 41dp, e.g. density
		// 3 gives 41 * 3 * 7 = 861px. Shorter lists wrap.
		int height = LinearLayout.LayoutParams.WRAP_CONTENT;
		if(items != null && items.size() >= 7){
			height = (int) (41 * App.screenDensity * 7);
		}
		// The height is set on the list itself, so the dim view in the layout takes whatever space
		// the list leaves.
		listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		setOnDismissListener(new TypeDismissListener());
	}

	/**
	 * ini views in layout
	 */
	private void initViews() {
		dimView = contentView.findViewById(R.id.view);
		listView = (ListView) contentView.findViewById(R.id.parent_listview);
	}

	private void setListeners() {
		dimView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Resetting to -1 makes the dismiss listener report a first argument of 0 with a
				// null item.
				selectedPosition = -1;
				dismiss();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes items directly, since the adapter shows the same list in
				// the same order.
				selectedPosition = position;
				dismiss();
			}
		});
	}

	private void initAdapter() {
		adapter = new TypeAdapter(activity, items, R.layout.i_text);
		listView.setAdapter(adapter);
	}

	public void setBackgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		activity.getWindow().setAttributes(lp);
	}

	private class TypeAdapter extends CommonAdapter<AreaParentBean> {

		public TypeAdapter(Context context, List<AreaParentBean> items, int layoutId) {
			super(context, items, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, AreaParentBean itemsBean, int position) {
			// Only the name is bound; rows carry no highlight for the current selection.
			holder.setText(R.id.name, itemsBean.name);
		}
	}

	class TypeDismissListener implements OnDismissListener {

		@Override
		public void onDismiss() {
			setBackgroundAlpha(1f);
			// For example, type 2 with row 3 tapped gives onAreaSelected(1, 2, items.get(3),
			// null), while no row gives onAreaSelected(0, 2, null, null).
			if (-1 == selectedPosition) {
				listener.onAreaSelected(0, type, null, null);
			} else {
				listener.onAreaSelected(1, type, items.get(selectedPosition), null);
			}
		}

	}

}
