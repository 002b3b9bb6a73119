/*
 * Builds a horizontal tab bar from a list of HomeTabBean items and tracks which tab is selected.
 * setItems inflates one equally weighted view per item, up to five, tags each with its index and
 * routes its clicks to onClick. onClick and setIndicator defer to the OnIndicateListener: the
 * highlight moves only when the listener returns true, so with no listener set the selection never
 * changes. setItems has to be called before setIndicator or setNum, which index into items and
 * tabViews.
 */
package com.renranor.houserropertyshop.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.bean.HomeTabBean;

import java.util.List;

public class FragmentIndicator extends LinearLayout implements View.OnClickListener {

	private Context context;
	/**
	 * Each instance keeps its own selection and tabs. A new instance starts with selectedIndex 0.
	 */
	private int selectedIndex;
	private View[] tabViews;

	private final static int normalColor = Color.argb(255, 160, 161, 162);
	private final static int selectedColor = Color.argb(255, 200, 162, 89);

	private LayoutInflater inflater;
	private OnIndicateListener indicateListener;
	private List<HomeTabBean> items;
	private int defaultIndex = 0;

	/**
	 * Private, and it leaves context and inflater unset, so the attribute-set constructor is the
	 * one that can build tabs.
	 */
	private FragmentIndicator(Context context) {
		super(context);
	}

	public FragmentIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		inflater = LayoutInflater.from(this.context);
		selectedIndex = defaultIndex;
		this.setOrientation(HORIZONTAL);
	}

	/*****
	 * 
	 * @param id
	 *            tab index
	 * @param imageResId
	 *            icon resource
	 * @param title
	 *            title text
	 * @param color
	 *            title color
	 * @param iconTag
	 *            iconTag
	 * @param titleTag
	 *            titleTag
	 * @param hintTag
	 *            tag of the hint view
	 * @param backTag
	 *            tag of the background view
	 * @return tab view
	 */
	private View createTabView(int id, int imageResId, String title, int color,
			String iconTag, String titleTag, String hintTag, String backTag) {
		// Inflating with no parent drops the layout's root parameters, which is why they are set
		// explicitly below.
		View tabView = inflater.inflate(R.layout.tab_bottom_nav, null);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		// Weight 1 per tab, with a weight sum equal to the tab count, splits the width evenly.
		lp.weight = 1;
		tabView.setLayoutParams(lp);
		ImageView iconView = (ImageView) tabView.findViewById(R.id.iv_icon);
		iconView.setTag(iconTag);
		iconView.setImageResource(imageResId);
		TextView textView = (TextView) tabView.findViewById(R.id.tv_icon);
		textView.setText(title);
		textView.setTextColor(color);
		textView.setTag(titleTag);
		textView.setTextSize(11);

		TextView numView = (TextView) tabView.findViewById(R.id.hint_tv);
		numView.setTag(hintTag);
		// Badges start hidden until setNum shows them.
		numView.setVisibility(View.GONE);

		View bg = tabView
				.findViewById(R.id.background_view);
		bg.setTag(backTag);

		return tabView;
	}

	private void buildTabs() {
		// At most five tabs are built: seven items give five tabs and a weight sum of 5, three
		// items give three; items past the fifth are ignored.
		if (items.size() < 5) {
			this.setWeightSum(items.size());
			tabViews = new View[items.size()];
		} else {
			this.setWeightSum(5);
			tabViews = new View[5];
		}
		for (int i = 0; i < tabViews.length; i++) {
			HomeTabBean tab = items.get(i);
			tabViews[i] = createTabView(i, tab.getUnselectIconRes(),
					tab.getTitle(), normalColor, tab.getIconTag(),
					tab.getTitleTag(), tab.getNumTag(), tab.getBackTag());
			// Color.alpha(0) is 0, a fully transparent background.
			tabViews[i].setBackgroundColor(Color.alpha(0));
			tabViews[i].setTag(i);// 记得设置tag
			tabViews[i].setOnClickListener(this);

			this.addView(tabViews[i]);

		}
	}

	public void setItems(List<HomeTabBean> items) {
		this.items = items;
		this.buildTabs();
	}

	@Override
	public void onClick(View v) {
		if (indicateListener != null) {
			// The index comes from the Integer tag set in buildTabs; a click on the already
			// selected tab is dropped.
			int index = (Integer) v.getTag();
			if (selectedIndex != index)
				setIndicator(index);
		}
	}

	public interface OnIndicateListener {
		/**
		 * return true to change indicate
		 */
		public boolean onIndicate(int index);
	}

	public void setIndicator(int selectIndex) {
		Log.i("INFO", "setIndicator--:" + selectIndex);
		boolean isChange = false;
		if (indicateListener != null)
			isChange = indicateListener.onIndicate(selectIndex);
		if (isChange) {
			// The old tab is reset before the new one is highlighted, so calling setIndicator(0)
			// right after setItems leaves tab 0 highlighted even though both indices match.
			HomeTabBean unSelectedTab = items.get(selectedIndex);
			tabViews[selectedIndex].setBackgroundColor(Color.alpha(0));
			ImageView unselectIconView = (ImageView) tabViews[selectedIndex]
					.findViewWithTag(unSelectedTab.getIconTag());
			unselectIconView.setImageResource(unSelectedTab.getUnselectIconRes());
			TextView unSelectTitleView = (TextView) tabViews[selectedIndex]
					.findViewWithTag(unSelectedTab.getTitleTag());
			unSelectTitleView.setTextColor(normalColor);

			HomeTabBean selectedTab = items.get(selectIndex);
			ImageView selectIconView = (ImageView) tabViews[selectIndex]
					.findViewWithTag(selectedTab.getIconTag());
			selectIconView.setImageResource(selectedTab.getSelectIconRes());

			TextView selectTitleView = (TextView) tabViews[selectIndex]
					.findViewWithTag(selectedTab.getTitleTag());
			selectTitleView.setTextColor(selectedColor);

			// Updated last, so the reset above always targets the previous tab.
			selectedIndex = selectIndex;
		}
	}

	/**
	 * 设置某个tag哪些tab消息角标显示/隐藏
	 * 
	 * @param position
	 *            tab index
	 * @param num
	 *            the badge is shown when greater than 0
	 */
	public void setNum(int position, int num) {
		HomeTabBean tab = items.get(position);
		TextView numView = (TextView) tabViews[position]
				.findViewWithTag(tab.getNumTag());
		// Only the sign of num matters: the badge text is cleared rather than showing num, so
		// setNum(2, 3) shows an empty badge on the third tab and setNum(2, 0) hides it.
		if (num > 0) {
			numView.setText("");
			numView.setVisibility(View.VISIBLE);
		} else {
			numView.setVisibility(View.GONE);
		}
	}

	public void setOnIndicateListener(OnIndicateListener listener) {
		indicateListener = listener;
	}

}
