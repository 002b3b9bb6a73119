/*
 * Shows a two-column area picker: the left list holds parent areas and the right list holds the
 * children of whichever parent is highlighted. Taps only update selectedParentPosition and
 * selectedChildPosition and then dismiss the window. The dismiss listener reads those two fields
 * and reports the outcome to the AreaSelectListener. Tapping a parent row redraws the parent
 * adapter, and binding the highlighted row loads its children into the child adapter. Parent row 0
 * is special: picking it closes the window and reports that parent on its own.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.bean.AreaChildBean;
import com.renranor.houserropertyshop.bean.AreaParentBean;
import com.renranor.houserropertyshop.listener.AreaSelectListener;
import com.zhl.library.adapter.CommonAdapter;
import com.zhl.library.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AreaPopupWindow extends PopupWindow {

	private Activity activity;
	private View contentView;
	private AreaParentAdapter parentAdapter;
	private AreaChildAdapter childAdapter;
	private List<AreaParentBean> areas;
	/**
	 * -1 means no child has been picked. The parent starts at 0, so row 0 is highlighted and its
	 * children load on the first bind.
	 */
	private int selectedChildPosition = -1, selectedParentPosition;
	private int highlightColor, normalColor;

	private ListView childListView, parentListView;

	private AreaSelectListener listener;

	private View maskView;

	public AreaPopupWindow(Activity activity, List<AreaParentBean> areas,
			AreaSelectListener listener) {
		this.activity = activity;
		selectedParentPosition = 0;
		this.areas = areas;
		this.listener = listener;
		highlightColor = activity.getResources().getColor(R.color.lightgray);
		normalColor = activity.getResources().getColor(R.color.white);

		contentView = LayoutInflater.from(activity).inflate(
				R.layout.popwindow_area, null);
		setContentView(contentView);

		initViews();
		initAdapters();
		setListeners();
		// 设置宽度
		setWidth(App.screenWidth);
		// 设置高度
		setHeight((int) (App.screenHeight - 110 * App.screenDensity));

		// Being non-focusable and outside-touchable with a background set, the window closes on an
		// outside touch. That path leaves both positions as they are, and the dismiss listener
		// still runs.
		setFocusable(false);
		// 动画效果
		setAnimationStyle(R.style.Animtop);

		// 设置背景
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Leaves 110dp of the screen uncovered; for example, a 1920px screen at density 3 gives
		// 1920 - 330 = 1590px.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setOutsideTouchable(true);
		setOnDismissListener(new AreaDismissListener());
	}

	/**
	 * ini views in layout
	 */
	private void initViews() {
		maskView = contentView.findViewById(R.id.view);
		childListView = (ListView) contentView.findViewById(R.id.child_listview);
		parentListView = (ListView) contentView
				.findViewById(R.id.parent_listview);
	}

	private void setListeners() {
		maskView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Clearing both positions makes the dismiss listener report nothing selected,
				// because -1 is neither a child index nor parent 0.
				selectedChildPosition = -1;
				selectedParentPosition = -1;
				dismiss();
			}
		});

		parentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 closes at once and is reported as the parent alone. Other rows only
				// re-highlight and reveal their children, which need a second tap.
				if (position == 0) {
					selectedParentPosition = position;
					parentAdapter.notifyDataSetChanged();
					dismiss();
				} else {
					selectedParentPosition = position;
					parentAdapter.notifyDataSetChanged();
				}
			}
		});
		childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This index is resolved against the children of the currently selected parent
				// when the dismiss listener runs.
				selectedChildPosition = position;
				dismiss();
			}
		});
	}

	private void initAdapters() {
		parentAdapter = new AreaParentAdapter(activity, areas, R.layout.i_text);
		parentListView.setAdapter(parentAdapter);
		// Starts empty; it is filled only when the parent adapter binds the highlighted row.
		childAdapter = new AreaChildAdapter(activity, new ArrayList<>(), R.layout.i_text);
		childListView.setAdapter(childAdapter);
	}

	public void setBackgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// The change takes effect only after setAttributes writes the modified parameters back to
		// the activity window.
		lp.alpha = bgAlpha; // 0.0-1.0
		activity.getWindow().setAttributes(lp);
	}

	private class AreaChildAdapter extends CommonAdapter<AreaChildBean> {

		public AreaChildAdapter(Context context, List<AreaChildBean> items, int layoutId) {
			super(context, items, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, AreaChildBean itemsBean, int position) {
			holder.setText(R.id.name, itemsBean.name);
		}
	}

	private class AreaParentAdapter extends CommonAdapter<AreaParentBean> {

		public AreaParentAdapter(Context context, List<AreaParentBean> items, int layoutId) {
			super(context, items, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, AreaParentBean itemsBean, int position) {
			TextView nameTV = holder.getView(R.id.name);
			holder.setText(R.id.name, itemsBean.name);
			// Loading the children here means the right column follows the row last bound as
			// selected; notifyDataSetChanged then redraws it.
			if (selectedParentPosition == position) {
				nameTV.setBackgroundColor(highlightColor);
				childAdapter.setData(itemsBean.children);
				childAdapter.notifyDataSetChanged();
			} else {
				nameTV.setBackgroundColor(normalColor);
			}
		}
	}

	class AreaDismissListener implements OnDismissListener {

		@Override
		public void onDismiss() {
			setBackgroundAlpha(1f);
			// There are three outcomes. With no child and a parent other than 0 (a mask tap, or an
			// outside touch after choosing a parent), it reports 0 with nulls. With no child and
			// parent 0, it reports that parent. With a child, it reports both: for example, parent
			// 2 and child 1 give areas.get(2) and areas.get(2).children.get(1).
			if (-1 == selectedChildPosition) {
				if(selectedParentPosition != 0){
					listener.onAreaSelected(0, 0, null, null);
				}else{
					listener.onAreaSelected(1, 0, areas.get(selectedParentPosition), null);
				}
				
			} else {
				listener.onAreaSelected(1, 0, areas.get(selectedParentPosition), areas.get(selectedParentPosition).children.get(selectedChildPosition));
			}
		}

	}

}
