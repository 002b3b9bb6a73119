/*
 * Shows a housing list screen with a promoted-items list, a buildings list, a keyword search box
 * and four dropdown filter tabs (area, property type, unit price, more). Each search or lookup is
 * a background method that builds a parameter map keyed by JUDGEMETHOD and passes it to the
 * requester with this activity as the callback. onResult routes each reply by method name through
 * MessageDispatcher to responseHandler, which rebuilds the lists and refreshes the adapters, or
 * builds and shows the area popup. The filter fields are shared state: each filter search sends
 * all of their current values, so a choice on one tab stays in effect when another tab changes.
 */
package com.renranor.houserropertyshop.goods.house;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.adapter.HouseListAdapter;
import com.renranor.houserropertyshop.adapter.PromoListAdapter;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.bean.AreaChildBean;
import com.renranor.houserropertyshop.bean.AreaParentBean;
import com.renranor.houserropertyshop.bean.BuildingInfo;
import com.renranor.houserropertyshop.listener.AreaSelectListener;
import com.renranor.houserropertyshop.popup.AreaPopupWindow;
import com.renranor.houserropertyshop.popup.TypePopupWindow;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.renranor.houserropertyshop.utils.ClearEditText;
import com.renranor.houserropertyshop.utils.LoadingDialog;
import com.zhl.library.util.ToastUtil;
import com.zhl.library.widget.NoScrollListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
@EActivity(R.layout.houselist)
public class HouseListActivity extends BaseActivity implements ResultCallback {
	
	@ViewById(R.id.top_title)
	TextView titleView;
	
	@ViewById(R.id.area_tab)
	TextView areaTab;//筛选
	
	@ViewById(R.id.typedropdown_tab)
	TextView typeTab;//物业
	
	@ViewById(R.id.pricedropdown_tab)
	TextView priceTab;//单价
	
	@ViewById(R.id.nearbydropdown_tab)
	TextView moreTab;//更多
	
	@ViewById(R.id.scrollView)
	ScrollView scrollView;
	
	@ViewById
	NoScrollListView homeListView;
	
	@ViewById
	LinearLayout tuanGouLayout;
	
	@ViewById
	LinearLayout buildingLayout;
	
	@ViewById
	NoScrollListView houseListView;
	
	@ViewById
	ClearEditText searchEdit;
	
	@Bean
	ServiceInvoker requester;
	
	@Bean
	LoadingDialog loadingDialog;
	
	/**
	 * Both lists are replaced with new instances on every successful search reply and handed to
	 * their adapter through setData.
	 */
	private List<BuildingInfo> tuanGouList;// 团购模块的数据
	private List<BuildingInfo> buildingList;// 房产模块的数据
	
	private PromoListAdapter homeAdapter;
	private HouseListAdapter houseAdapter;
	private AreaPopupWindow areaPopup;
	private TypePopupWindow dropdownPopup;
	

	/**
	 * Index into tabViews: 0 area, 1 type, 2 price, 3 more, and -1 when no tab is open. Tapping
	 * the open tab again sets it back to -1.
	 */
	private int selectedTab = -1;// 起始是没选中的状态
	private TextView[] tabViews;
	/**
	 * Overwritten once per promoted item while a reply is parsed, so it ends as the id of the last
	 * entry in m_tuangoulist.
	 */
	private String lastTuid;// 刷新的最后一个元素id
	/**
	 * Stays empty until the first HOUSE-AREALIST reply arrives. The area tab checks this emptiness
	 * to decide whether to request the list or show the popup at once.
	 */
	private List<AreaParentBean> areaList = new ArrayList<AreaParentBean>();
	private List<AreaParentBean> typeList = new ArrayList<AreaParentBean>();
	private List<AreaParentBean> priceList = new ArrayList<AreaParentBean>();
	private List<AreaParentBean> nearbyList = new ArrayList<AreaParentBean>();
	/**
	 * Position of the chosen option in priceList, sent as a string. For example, choosing
	 * "都市精英(18000-25000)" gives 3, sent as "3". 0 is the "全部" entry.
	 */
	private int priceIndex = 0;//单价--房屋过滤查询
	// 过滤条件
	private String regionFilter = "";//区域--房屋过滤查询
	/**
	 * Holds the id of the chosen sub-area. "0" matches the "全部" child that the area reply handler
	 * puts first in each region.
	 */
	private String areaFilter = "0";//区域，如果查询全部就为0-房屋过滤查询
	private String wuyeFilter = "0";//物业--房屋过滤查询
	
	private String extraFilter = "0";
	private String moreFilter = "0";//更多--房屋过滤查询
	
	/**
	 * 筛选条件变化后
	 */
	private AreaSelectListener filterListener = new AreaSelectListener() {

		// The type argument tells which tab produced the choice. Values 1 to 3 are the ones passed
		// to TypePopupWindow in the toggle methods. Case 0 reads child, so it needs a non-null
		// child unless the parent is "全部".
		@Override
		public void onAreaSelected(int position, int type,
				AreaParentBean parent, AreaChildBean child) {
			// Clears the tab highlight before the early return, so picking position 0 still resets
			// the tab state.
			selectedTab = -1;
			updateTabHighlight();
			// Position 0 leaves every filter unchanged and skips showProgress, so no spinner is
			// left waiting for a reply that never comes.
			if (position == 0) {
				return;//如果返回的是0，则直接退出，不用走下面方法
			}
			// The progress view shown here is hidden by showContent when the 1001 reply arrives.
			showProgress();
			switch (type) {
			case 0://位置
				if (ToastUtil.isEmpty(parent.name)) {
					regionFilter = "";
				} else {
					regionFilter = parent.name;
				}
				Log.i("INFO", "区域");
				
				// The "全部" parent is built with an empty children list. This branch therefore
				// clears both area filters and runs an empty keyword search, which sends none of
				// the type, price or more filters.
				if(!"全部".equals(parent.name)){//不是全部才执行
					areaFilter = child.id;//如果为0就为全部
					// Sends all five current filter values, so earlier choices on the other tabs
					// still apply.
					searchByFilter(regionFilter, areaFilter, wuyeFilter, priceIndex + "", moreFilter);
					areaTab.setText(parent.name + "-" + child.name);
				}else{
					regionFilter = "";
					areaFilter = "0";
					searchByKeyword("");//这是搜索全部的列表
					areaTab.setText("全部");
				}
				break;
			case 1:// 物业类型
				if (ToastUtil.isEmpty(parent.name.toString())) {
					wuyeFilter = "0";
				} else {
					wuyeFilter = parent.name.toString();
				}
				Log.i("INFO", "物业类型");
				// "全部" is sent as "0", the same value the fields start with.
				if("全部".equals(parent.name)){
					wuyeFilter = "0";
					searchByFilter(regionFilter, areaFilter, wuyeFilter, priceIndex + "", moreFilter);
				    typeTab.setText(parent.name);
				}else{
					wuyeFilter = parent.name.toString();
					searchByFilter(regionFilter, areaFilter, wuyeFilter, priceIndex + "", moreFilter);
				    typeTab.setText(parent.name);
				}
				break;
			case 2:// 单价
				Log.i("INFO", "单价");
				// Matches by name to recover the index. The option names are distinct, so the loop
				// yields the position of the chosen entry.
				for(int i=0; i<priceList.size(); i++){
					if(priceList.get(i).name.equals(parent.name)){
						priceIndex = i;
					}
				}
				priceTab.setText(parent.name);
				searchByFilter(regionFilter, areaFilter, wuyeFilter, priceIndex + "", moreFilter);
				break;
			case 3://更多
				Log.i("INFO", "更多");
				if("全部".equals(parent.name)){
					moreFilter = "0";
					searchByFilter(regionFilter, areaFilter, wuyeFilter, priceIndex + "", moreFilter);
					moreTab.setText(parent.name);
				}else{
					moreFilter = parent.name;
					searchByFilter(regionFilter, areaFilter, wuyeFilter, priceIndex + "", moreFilter);
					moreTab.setText(parent.name);
				}
				break;
			}
		}

	};

	private void updateTabHighlight() {
		for (TextView tab : tabViews) {
			tab.setBackgroundColor(getResources().getColor(R.color.white));
		}
		if (selectedTab != -1) {
			tabViews[selectedTab].setBackgroundColor(getResources().getColor(
					R.color.lightgray));
		}
	}

	/**
	 * Fills both lists with fixed placeholder entries so the adapters have data before the first
	 * search reply replaces them.
	 */
	private void loadSampleHouses() {

		tuanGouList = new ArrayList<BuildingInfo>();
		buildingList = new ArrayList<BuildingInfo>();

		BuildingInfo b4 = new BuildingInfo();
		b4.content = "江城水岸在售联排别墅边户外77栋，78栋，面积300～211㎡，均价23000～36000元/平方米，总价820～1126万元";
		b4.name = "江岸水城 居家两房 面积大 总价低 税费少";
		b4.picture = "http://img2.imgtn.bdimg.com/it/u=1365008911,4049464595&fm=26&gp=0.jpg";
		tuanGouList.add(b4);

		BuildingInfo b5 = new BuildingInfo();
		b5.content = "路易庄园在售联排别墅边户外77栋，78栋，面积300～211㎡，均价23000～36000元/平方米，总价820～1126万元";
		b5.name = "路易庄园在售联排别墅边户";
		b5.picture = "https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=2066767,3473349347&fm=26&gp=0.jpg";
		tuanGouList.add(b5);

		ArrayList<String> collectList = new ArrayList<String>();
		
		BuildingInfo b1 = new BuildingInfo();
		b1.areaName = "盘龙区白塔路";
		b1.areaRegion = "142~240";
		b1.price = "18000";
		b1.name = "俊发逸天峰";
		b1.picture = "http://img2.imgtn.bdimg.com/it/u=1365008911,4049464595&fm=26&gp=0.jpg";
		collectList.add("大型社区");
		collectList.add("学校");
		collectList.add("医院");
		b1.labels = collectList;
		buildingList.add(b1);

		ArrayList<String> collectList2 = new ArrayList<String>();
		BuildingInfo b2 = new BuildingInfo();
		b2.areaName = "盘龙区白塔路";
		b2.areaRegion = "152~220";
		b2.price = "17500";
		b2.name = "汇都国际";
		b2.picture = "http://img2.imgtn.bdimg.com/it/u=1365008911,4049464595&fm=26&gp=0.jpg";
		collectList2.add("大型社区");
		collectList2.add("学校");
		b2.labels = collectList2;
		buildingList.add(b2);

		ArrayList<String> collectList3 = new ArrayList<String>();
		BuildingInfo b3 = new BuildingInfo();
		b3.areaName = "盘龙区白塔路";
		b3.areaRegion = "140~220";
		b3.price = "8800";
		b3.name = "蓝光水岸公园";
		b3.picture = "http://img2.imgtn.bdimg.com/it/u=1365008911,4049464595&fm=26&gp=0.jpg";
		collectList3.add("大型社区");
		collectList3.add("学校");
		collectList3.add("医院");
		b3.labels = collectList3;
		buildingList.add(b3);

	}
	
	/**
	 * 初始化物业筛选项
	 */
	private void initTypeData() {
		// Rebuilt every time the tab opens, so the popup always gets a fresh list.
		typeList = new ArrayList<AreaParentBean>();

		String types[] = { "全部", "住宅", "公寓", "洋房", "独栋", "连排", "双拼", "叠加","商铺", "车位" };

		for (String s : types) {
			AreaParentBean ap = new AreaParentBean();

			ap.name = s;

			typeList.add(ap);
		}
	}
	
	/**
	 * 初始化单价筛选项
	 */
	private void initPriceData() {
		priceList = new ArrayList<AreaParentBean>();
		
		String price[] = { "全部", "青年社区(10000以下)", "温馨之家(10000-18000)", 
				"都市精英(18000-25000)", "奢华之选(25000以上)", "高端投资(10000-30000)" };
		for (String s : price) {
			AreaParentBean ap = new AreaParentBean();
			ap.name = s;
			priceList.add(ap);
		}
	}
	
	/**
	 * 初始化更多筛选项
	 */
	private void initNearbyData() {
		nearbyList = new ArrayList<AreaParentBean>();
		
		String nearby[] = { "全部", "学区", "地铁" };
		for (String s : nearby) {
			AreaParentBean ap = new AreaParentBean();
			ap.name = s;
			nearbyList.add(ap);
		}
	}

	/**
	 * AndroidAnnotations passes the clicked adapter item. Type "1" opens the group-buy detail and
	 * "2" opens the event detail, each with the item id. Any other type does nothing.
	 */
	@ItemClick(R.id.homeListView)
	void openItemDetail(BuildingInfo sbinfo) {
		String type = sbinfo.type;
		if ("1".equals(type)) {
			TuanGouDetailActivity_.intentBuilder(this).extra("id", sbinfo.id).start();
		}
		if ("2".equals(type)) {
			HuoDongDetailActivity_.intent(this).id(sbinfo.id).start();
		}
	}

	/**
	 * Runs off the UI thread. The reply comes back through onResult with method
	 * HOUSE-SEARCHBUILDINGBYWAY.
	 */
	@Background
	void searchByFilter(String m_area, String m_content, String m_wuye, String m_price, String m_moreword) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("JUDGEMETHOD", "HOUSE-SEARCHBUILDINGBYWAY");
		params.put("m_area", m_area);//区域
		params.put("m_content", m_content);//板块
		params.put("m_wuye", m_wuye);//物业
		params.put("m_price", m_price);//单价
		params.put("m_moreword", m_moreword);//更多－多个关键字(不一定)
		Log.i("INFO", params.toString());
		requester.request(params, this);
	}

	@Override
	public void onResult(Map<String, Object> result,
			String method, int state) {
		// Both search methods share codes 1001 and 1, so keyword and filter results are shown the
		// same way. The area list uses 1002 for results and 2 for errors, which the handler shows
		// as a toast.
		if ("HOUSE-SEARCHBUILDING".equals(method) || 
				"HOUSE-SEARCHBUILDINGBYWAY".equals(method)) {
			MessageDispatcher.create().prepare(result, state, responseHandler, 1).setSuccessWhat(1001).send(1);
		} else if("HOUSE-AREALIST".equals(method)){
			MessageDispatcher.create().prepare(result, state, responseHandler, 2).setSuccessWhat(1002).send(2);
		}
	}
	
	/**
	 * A Handler created with no Looper argument binds to the thread that creates it. Here that is
	 * the thread constructing the activity, so handleMessage can touch views.
	 */
	private Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Map<String, Object> map = ((Map<String, Object>) msg.obj);
			// Dismissed for every message, including the error codes, because the area request
			// shows this dialog.
			loadingDialog.dismiss();
			switch (msg.what) {
			case 1001:// 数据正常返回
				if (map != null) {
					Log.i("INFO", "房产列表 ：" + map.toString());
				}
				
				//返回停止 loadingview转圈显示
				showContent();
				
				// If m_tuangoulist is missing, the list stays empty and the promo section is
				// hidden below.
				tuanGouList = new ArrayList<BuildingInfo>();

				// 结果解析
				List<Map<String, Object>> tuanData = (List<Map<String, Object>>) map
						.get("m_tuangoulist");
				if (tuanData == null) {
					tuanData = new ArrayList<Map<String, Object>>();
				}

				for (Map<String, Object> ptuinfo : tuanData) {
					BuildingInfo one = new BuildingInfo();
					String m_tuid = (String) ptuinfo.get("m_tuid");
					String m_pic = (String) ptuinfo.get("m_pic");
					String m_descibe = (String) ptuinfo.get("m_descibe");
					String m_name = (String) ptuinfo.get("m_name");
					String m_type = (String) ptuinfo.get("m_type");
					lastTuid = (String) ptuinfo.get("m_tuid");// 最后一个
					
					one.id = m_tuid;// 团购Id
					one.picture = m_pic;// 图片
					one.content = m_descibe;// 描述
					one.name = m_name;// 标题
					one.type = m_type;// 1为团购2为活动
					one.tagType = m_type;
					tuanGouList.add(one);
				}

				// tuanGouList cannot be null here, so only the size decides the layout visibility.
				if (tuanGouList == null || tuanGouList.size() == 0) {// 当返回为空的时候，没有团购推荐首页不显示
					tuanGouLayout.setVisibility(View.GONE);
				} else {
					tuanGouLayout.setVisibility(View.VISIBLE);
				}
				
				//传值给数据适配器
				homeAdapter.setData(tuanGouList);
				homeAdapter.notifyDataSetChanged();
				
				buildingList = new ArrayList<BuildingInfo>();
				// 结果解析
				List<Map<String, Object>> houseData = (List<Map<String, Object>>) map
						.get("m_buildinglist");
				if (houseData == null) {
					houseData = new ArrayList<Map<String, Object>>();
				}

				for (Map<String, Object> palinfo : houseData) {
					BuildingInfo sb = new BuildingInfo();
					String m_bid = (String) palinfo.get("m_bid");
					String m_name = (String) palinfo.get("m_name");
					String m_areaname = (String) palinfo.get("m_areaname");
					String m_price = (String) palinfo.get("m_price");
					String m_label = (String) palinfo.get("m_label");
					String m_arearegion = (String) palinfo.get("m_arearegion");
					String m_picture = (String) palinfo.get("m_picture");
					
					sb.id = m_bid;// 楼盘/团购/活动id
					sb.name = m_name;// 名称
					sb.areaName = m_areaname;
					sb.price = m_price;// 价格
					sb.areaRegion = m_arearegion;
					sb.picture = m_picture;
					
					// For example, m_label "大型社区,学校" gives two labels. A null or empty label gives
					// an empty list rather than null.
					List<String> collectList2 = new ArrayList<String>();
					if(!ToastUtil.isEmpty(m_label)){//不为空
						String[] sourceStrArray = m_label.split(",");//按逗号拆分标签
						for (String s: sourceStrArray){
							collectList2.add(s);
						}
					}
					sb.labels = collectList2;// 暂时标签搜藏
					buildingList.add(sb);
				}

				if (buildingList == null || buildingList.size() == 0) {// 当返回为空的时候，没有楼盘则不显示
					buildingLayout.setVisibility(View.GONE);
				} else {
					buildingLayout.setVisibility(View.VISIBLE);
				}
				
				houseAdapter.setData(buildingList);
				houseAdapter.notifyDataSetChanged();
				break;
			case 1002:// 区域
				// For example, a reply with one region holding two sub-areas gives two parents:
				// "全部" with no children, then the region with children "全部" (id "0") followed by
				// the two sub-areas.
				areaList = new ArrayList<AreaParentBean>();
				
				// 结果解析
				List<Map<String, Object>> areaData = (List<Map<String, Object>>) map.get("m_searcharea");
				if (areaData == null) {
					areaData = new ArrayList<Map<String, Object>>();
				}
				
				AreaParentBean allParent = new AreaParentBean();
				allParent.name = "全部";
				allParent.children = new ArrayList<AreaChildBean>();//加上一个属性去掉null
				areaList.add(allParent);
				
				for (Map<String, Object> aainfo : areaData) {
					AreaParentBean apparent = new AreaParentBean();
					
					String m_region = (String) aainfo.get("m_region");
					
					apparent.name = m_region;//一级名称
					
					List<Map<String, Object>> childData =(List<Map<String, Object>>) aainfo.get("two");
					if (childData == null) {
						childData = new ArrayList<Map<String, Object>>();
					}
					
					List<AreaChildBean> listp = new ArrayList<AreaChildBean>();
					
					AreaChildBean child = new AreaChildBean();
					child.id = "0";
					child.name = "全部";
					listp.add(child);
					
					for (Map<String, Object> cainfo : childData) {
						String m_aid = (String) cainfo.get("m_aid");
						String m_name = (String) cainfo.get("m_name");
						
						AreaChildBean achild = new AreaChildBean();
						
						achild.name = m_name;//二级名称
						achild.id = m_aid;// 子标签 -对应后台aid
						
						listp.add(achild);
					}
					apparent.children =listp;//child大数组
					
					areaList.add(apparent);//一级大数组
				}
				// 发送到 tab
				areaPopup = new AreaPopupWindow(HouseListActivity.this, areaList, filterListener);
				areaPopup.showAsDropDown(areaTab);
				
				break;
			// A search error replaces the content area with the error text. An area-list error
			// only shows a toast.
			case 1://错误
				showEmpty((String) map.get("ERRORDESTRIPTION"));
				break;
			case 2://错误提示
				ToastUtil.showToast((String) map.get("ERRORDESTRIPTION"));
				break;
			}
		}
	};
	
	/**
	 * Sends only the keyword. The filter fields keep their values and are sent again with the next
	 * filter search.
	 */
	@Background
	void searchByKeyword(String m_keyword) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("JUDGEMETHOD", "HOUSE-SEARCHBUILDING");

		params.put("m_keyword", m_keyword);// 关键字
		requester.request(params, this);
	}

	@ItemClick(R.id.houseListView)
	void openHouseDetail(int position) {
		HouseDetailActivity_
				.intent(this).extra("id", houseAdapter.getData().get(position).id).start();
	}

	/**
	 * Order matters here. initProgress must run before any showProgress or showContent, tabViews
	 * before updateTabHighlight, and both adapters must exist before the first search reply calls
	 * setData on them.
	 */
	@AfterViews
	void initViews() {
		titleView.setText("房产");

		inflater = getLayoutInflater();
		// 进度
		initProgress(scrollView);

		tabViews = new TextView[] { areaTab, typeTab, priceTab, moreTab };
		
		loadSampleHouses();
		
		homeAdapter = new PromoListAdapter(this, tuanGouList, R.layout.i_home);
		homeListView.setAdapter(homeAdapter);

		houseAdapter = new HouseListAdapter(this, buildingList, R.layout.i_house, inflater);
		houseListView.setAdapter(houseAdapter);

		updateTabHighlight();
		
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 软键盘的动作键不带按键事件
				if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
					showProgress();
					searchByKeyword(searchEdit.getText().toString());
				}
				return true;
			}
		});
		// The initial load is an empty keyword search, which replaces the placeholder entries when
		// it returns.
		searchByKeyword("");

	}

	@Click(R.id.search)
	void searchFromInput() {
		showProgress();
		searchByKeyword(searchEdit.getText().toString());
	}

	/**
	 * The reply reaches responseHandler as 1002 and opens the area popup there.
	 */
	@Background
	void requestAreaList() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("JUDGEMETHOD", "HOUSE-AREALIST");

		requester.request(params, this);
	}

	@Click(R.id.top_back)
	void goBack() {
		finish();
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels background tasks queued under these ids and interrupts any that are running.
        BackgroundExecutor.cancelAll("search", true);
        BackgroundExecutor.cancelAll("area", true);
        BackgroundExecutor.cancelAll("select", true);
    }
	/**
	 * 区域
	 */
	@Click(R.id.area_tab)
	void toggleAreaDropdown() {
		Log.i("INFO", "selectionPosition:" + selectedTab);
		// A first tap closes any open type, price or more popup. With no cached areas it shows the
		// loading dialog and requests them, and the popup opens in the 1002 handler. A second tap
		// only clears the selection.
		if (selectedTab != 0) {
			selectedTab = 0;
			if(dropdownPopup != null && dropdownPopup.isShowing())
				dropdownPopup.dismiss();
			if(areaList == null || areaList.size() ==0){
				loadingDialog.show("获取中");
				requestAreaList();
			}else{
				areaPopup = new AreaPopupWindow(this, areaList, filterListener);
				areaPopup.showAsDropDown(areaTab);
			}
			
		} else {
			selectedTab = -1;
		}
		updateTabHighlight();
	}

	/**
	 * 物业
	 */
	@Click(R.id.typedropdown_tab)
	void toggleTypeDropdown() {
		// Closes the area popup and rebuilds the options. Every dropdown is anchored to areaTab,
		// so all of them open in the same place.
		if (selectedTab != 1) {
			selectedTab = 1;
			if(areaPopup != null && areaPopup.isShowing())
				areaPopup.dismiss();
			initTypeData();
			dropdownPopup = new TypePopupWindow(this, typeList, 1,
					filterListener);
			dropdownPopup.showAsDropDown(areaTab);
		} else {
			selectedTab = -1;
		}
		updateTabHighlight();
	}

	/**
	 * 单价
	 */
	@Click(R.id.pricedropdown_tab)
	void togglePriceDropdown() {
		// Same flow as the type tab, with priceList and type code 2, which onAreaSelected maps
		// back to priceIndex.
		if (selectedTab != 2) {
			selectedTab = 2;
			if(areaPopup != null && areaPopup.isShowing())
				areaPopup.dismiss();
			initPriceData();
			dropdownPopup = new TypePopupWindow(this, priceList, 2,
					filterListener);
			dropdownPopup.showAsDropDown(areaTab);
		} else {
			selectedTab = -1;
		}
		updateTabHighlight();
	}

	/**
	 * 更多
	 */
	@Click(R.id.nearbydropdown_tab)
	void toggleNearbyDropdown() {
		// Same flow as the type tab, with nearbyList and type code 3, which sets moreFilter.
		if (selectedTab != 3) {
			selectedTab = 3;
			if(areaPopup != null && areaPopup.isShowing())
				areaPopup.dismiss();
			initNearbyData();
			dropdownPopup = new TypePopupWindow(this, nearbyList, 3,
					filterListener);
			dropdownPopup.showAsDropDown(areaTab);
		} else {
			selectedTab = -1;
		}
		updateTabHighlight();
	}
}
