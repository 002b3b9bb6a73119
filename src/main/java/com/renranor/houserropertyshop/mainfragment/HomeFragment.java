/*
 * Builds the home screen: a banner carousel over four promotion lists, a category grid, and a
 * manager panel shown only for user role "0". initViews sets up the widgets and sends two requests
 * through the injected ServiceInvoker. onResult turns each reply into a Handler message, and
 * handleMessage parses the response maps into BannerBean and BuildingInfo objects for the banner
 * and list adapters. Pull-to-refresh reloads only the lists, and taps on slides or rows go through
 * two parallel string-code tables that choose a detail screen and its extras. The view fields,
 * userInfo and requester are left for a subclass to fill in before initViews runs.
 */
package com.renranor.houserropertyshop.mainfragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.adapter.BannerAdapter2;
import com.renranor.houserropertyshop.adapter.PromoListAdapter;
import com.renranor.houserropertyshop.application.App;
import com.renranor.houserropertyshop.base.BaseFragment;
import com.renranor.houserropertyshop.bean.BannerBean;
import com.renranor.houserropertyshop.bean.BuildingInfo;
import com.renranor.houserropertyshop.bean.ListBean;
import com.renranor.houserropertyshop.entities.UserInfo;
import com.renranor.houserropertyshop.find.EventActivity_;
import com.renranor.houserropertyshop.goods.house.HouseDetailActivity_;
import com.renranor.houserropertyshop.goods.house.HouseListActivity_;
import com.renranor.houserropertyshop.goods.house.HuoDongDetailActivity_;
import com.renranor.houserropertyshop.goods.house.TuanGouDetailActivity_;
import com.renranor.houserropertyshop.goods.othergoods.OtherGoodsDetailActivity_;
import com.renranor.houserropertyshop.goods.othergoods.OtherGoodsListActivity_;
import com.renranor.houserropertyshop.goods.othergoods.OtherHuoDongDetailActivity_;
import com.renranor.houserropertyshop.goods.othergoods.OtherTuanGouDetailActivity_;
import com.renranor.houserropertyshop.home.PrefectureActivity_;
import com.renranor.houserropertyshop.home.PublicsActivity_;
import com.renranor.houserropertyshop.manager.FastReportActivity_;
import com.renranor.houserropertyshop.manager.ManageActivity_;
import com.renranor.houserropertyshop.manager.MyAchievementActivity_;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.renranor.mybanner.Banner;
import com.zhl.library.util.ToastUtil;
import com.zhl.library.widget.NoScrollListView;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ScrollView>, ResultCallback, Banner.OnBannerItemClickListener<BannerBean> {
	/**
	 * View fields are package-private and are assigned from outside this class; initViews reads
	 * all of them, so they must be bound before it is called.
	 */
	LinearLayout rootLayout;
	RelativeLayout leftButton;
	TextView titleView;

	Banner banner;
	NoScrollListView jingxuanListView;
	NoScrollListView xinshouListView;
	NoScrollListView pinpaiListView;
	NoScrollListView pintuanListView;

    LinearLayout managerLayout;

	PullToRefreshScrollView refreshScrollView;

	/**
	 * Both must be set before initViews: it reads userInfo.userRole, and both request methods go
	 * through requester.
	 */
	UserInfo userInfo;
	ServiceInvoker requester;

	/**
	 * bannerList is the same list object that BannerAdapter2 holds, so updateBanners changes its
	 * contents in place instead of replacing it.
	 */
	private ArrayList<BannerBean> bannerList;
	private BannerAdapter2 bannerAdapter;
	private PromoListAdapter jingxuanAdapter;
	private PromoListAdapter zhuanxiangAdapter;
	private PromoListAdapter tuijianAdapter;
	private PromoListAdapter pintuanAdapter;

	/**
	 * Each list backs one adapter; case 1002 replaces these references and passes the new lists to
	 * the adapters through setData.
	 */
	private List<BuildingInfo> jingxuanList;
	private List<BuildingInfo> zhuanxiangList;
	private List<BuildingInfo> tuijianList;
	private List<BuildingInfo> pintuanList;

	/**
	 * Receives the dispatcher's messages and makes every view change, so widgets are updated on
	 * the thread the Handler was created on rather than the one that delivered onResult. Each
	 * message first ends the pull-to-refresh animation, banner replies included.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj is taken as the response map; case 2 reads from it, while case 1 ignores it.
			Map map = (Map)msg.obj;
			refreshScrollView.onRefreshComplete();
			switch (msg.what){
				// Code 1 comes with the banner request and is not its success code: the carousel
				// is emptied rather than left showing older slides.
				case 1:
					updateBanners(new ArrayList());
					break;
				// Code 2 comes with the list request; the text stored under ERRORDESTRIPTION is
				// shown in the empty state.
				case 2:
					showEmpty((String)map.get("ERRORDESTRIPTION"));
					break;
				// Banner success: each HEADPICLIST entry becomes one BannerBean, and a missing
				// list gives zero slides.
				case 1001:
					ArrayList<BannerBean> banners = new ArrayList<BannerBean>();
					List<Map<String,String>> items = (List<Map<String,String>>)map.get("HEADPICLIST");
					if(items==null){
						items = new ArrayList<Map<String,String>>();
					}
					for(Map res : items){
						String coverUrl = (String)res.get("m_headpiclist");
						String goodsId = (String)res.get("m_goodsid");
						String type = (String)res.get("m_sign");
						// The banner's title holds m_type, which onBannerItemClick uses as the
						// category code.
						String title = (String)res.get("m_type");
						String lunbo_id = (String)res.get("m_lunboid");
						String gongshi = (String)res.get("m_flag");
						BannerBean bannerBean = new BannerBean();
						bannerBean.imageUrl = coverUrl;
						bannerBean.id = goodsId;
						bannerBean.type = type;
						bannerBean.title = title;
						bannerBean.lunbo_id = lunbo_id;
						bannerBean.gongshi = gongshi;
						banners.add(bannerBean);
					}
					updateBanners(banners);
					break;
				// List success: four response keys fill the four adapters in the same way. A
				// missing key gives that section an empty list instead of keeping its old rows.
				case 1002:
					showContent();
					jingxuanList = new ArrayList<BuildingInfo>();
					List<Map<String,String>> jingxuanItems = (List<Map<String,String>>)map.get("m_jinxuan");
					if(jingxuanItems==null){
						jingxuanItems = new ArrayList<Map<String,String>>();
					}
					for(Map item : jingxuanItems){
						BuildingInfo info = new BuildingInfo();
						info.sid = (String)item.get("m_sid");
						info.name = (String)item.get("m_name");
						info.content = (String)item.get("m_projectext");
						info.picture = (String)item.get("m_picture");
						info.type = (String)item.get("m_type");
						info.sign = (String)item.get("m_sign");
						// tagType is a copy of sign, so both hold the same code for each row.
						info.tagType = info.sign;
						jingxuanList.add(info);
					}
					// setData comes before notifyDataSetChanged so that the redraw reads the new
					// list.
					jingxuanAdapter.setData(jingxuanList);
					jingxuanAdapter.notifyDataSetChanged();

					zhuanxiangList = new ArrayList<BuildingInfo>();
					List<Map<String,String>> zhuanxiangItems = (List<Map<String,String>>)map.get("m_zhuanxiang");
					if(zhuanxiangItems==null){
						zhuanxiangItems = new ArrayList<Map<String,String>>();
					}
					for(Map item : zhuanxiangItems){
						BuildingInfo info = new BuildingInfo();
						info.sid = (String)item.get("m_sid");
						info.name = (String)item.get("m_name");
						info.content = (String)item.get("m_projectext");
						info.picture = (String)item.get("m_picture");
						info.type = (String)item.get("m_type");
						info.sign = (String)item.get("m_sign");
						info.tagType = info.sign;
						zhuanxiangList.add(info);
					}
					zhuanxiangAdapter.setData(zhuanxiangList);
					zhuanxiangAdapter.notifyDataSetChanged();

					tuijianList = new ArrayList<BuildingInfo>();
					List<Map<String,String>> tuijianItems = (List<Map<String,String>>)map.get("m_tuijian");
					if(tuijianItems==null){
						tuijianItems = new ArrayList<Map<String,String>>();
					}
					for(Map item : tuijianItems){
						BuildingInfo info = new BuildingInfo();
						info.sid = (String)item.get("m_sid");
						info.name = (String)item.get("m_name");
						info.content = (String)item.get("m_projectext");
						info.picture = (String)item.get("m_picture");
						info.type = (String)item.get("m_type");
						info.sign = (String)item.get("m_sign");
						info.tagType = info.sign;
						tuijianList.add(info);
					}
					tuijianAdapter.setData(tuijianList);
					tuijianAdapter.notifyDataSetChanged();

					pintuanList = new ArrayList<BuildingInfo>();
					List<Map<String,String>> pintuanItems = (List<Map<String,String>>)map.get("m_pintuan");
					if(pintuanItems==null){
						pintuanItems = new ArrayList<Map<String,String>>();
					}
					for(Map item : pintuanItems){
						BuildingInfo info = new BuildingInfo();
						info.sid = (String)item.get("m_sid");
						info.name = (String)item.get("m_name");
						info.content = (String)item.get("m_projectext");
						info.picture = (String)item.get("m_picture");
						info.type = (String)item.get("m_type");
						info.sign = (String)item.get("m_sign");
						info.tagType = info.sign;
						pintuanList.add(info);
					}
					pintuanAdapter.setData(pintuanList);
					pintuanAdapter.notifyDataSetChanged();
					break;
			}
		}
	};

	/**
	 * Requires initBanner to have created bannerList. Clearing first means a reply with N entries
	 * leaves exactly N slides, with none carried over from before.
	 */
	private void updateBanners(ArrayList<BannerBean> banners){
		bannerList.clear();
		bannerList.addAll(banners);
		banner.notifyDataChanged();
	}

	private void initBanner(){
		// The banner height is 3/5 of the screen width, multiplied before dividing in integer
		// math: a width of 1080 gives 1080*3/5 = 648 pixels.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(App.screenWidth, App.screenWidth * 3 / 5);
		banner.setLayoutParams(lp);
		bannerList = new ArrayList<>();
		bannerAdapter = new BannerAdapter2(bannerList, getActivity());
		banner.setBannerAdapter(bannerAdapter);
		banner.setOnBannerItemClickListener(this);
		banner.setFocusable(true);
		banner.setFocusableInTouchMode(true);
		banner.requestFocus();
	}

	/**
	 * Fills all four sections with the same two entries. The other three lists share the jingxuan
	 * BuildingInfo objects, so changing one item changes it in every section. These rows have no
	 * sid, sign or type and stay on screen until a list reply replaces them.
	 */
	private void fillSampleData(){
		jingxuanList = new ArrayList<BuildingInfo>();
		zhuanxiangList = new ArrayList<BuildingInfo>();
		tuijianList = new ArrayList<BuildingInfo>();
		pintuanList = new ArrayList<BuildingInfo>();

		BuildingInfo info = new BuildingInfo();
		info.content = "江城水岸在售联排别墅边户外77栋，78栋，面积300～211㎡，均价23000～36000元/平方米，总价820～1126万元";
		info.name = "江岸水城 居家两房 面积大 总价低 税费少";
		info.picture = "http://img2.imgtn.bdimg.com/it/u=1365008911,4049464595&fm=26&gp=0.jpg";
		jingxuanList.add(info);
		info = new BuildingInfo();
		info.content = "路易庄园在售联排别墅边户外77栋，78栋，面积300～211㎡，均价23000～36000元/平方米，总价820～1126万元";
		info.name = "路易庄园在售联排别墅边户";
		info.picture = "https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=2066767,3473349347&fm=26&gp=0.jpg";
		jingxuanList.add(info);
		zhuanxiangList.addAll(jingxuanList);
		tuijianList.addAll(jingxuanList);
		pintuanList.addAll(jingxuanList);
	}

	/**
	 * Order matters here. initBanner must run before requestBanners so that bannerList exists when
	 * the reply arrives, and the four adapters must exist before requestHomeList, whose reply
	 * calls setData on them.
	 */
	void initViews() {
		inflater = getActivity().getLayoutInflater();
		// initProgress is given rootLayout, so the views must be bound before this call.
		initProgress(rootLayout);

		leftButton.setVisibility(View.GONE);
		titleView.setText(getActivity().getResources().getString(R.string.app_name));
		// Only a pull down from the top triggers onRefresh.
		refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshScrollView.setOnRefreshListener(this);

        // Only the exact string "0" shows the manager panel; null or any other role hides it.
        if("0".equals(userInfo.userRole)){
            managerLayout.setVisibility(View.VISIBLE);
        }else{
            managerLayout.setVisibility(View.GONE);
        }

		initBanner();
		requestBanners();

		jingxuanList = new ArrayList<BuildingInfo>();
		zhuanxiangList = new ArrayList<BuildingInfo>();
		tuijianList = new ArrayList<BuildingInfo>();
		pintuanList = new ArrayList<BuildingInfo>();

		// Replaces the four empty lists created just above with sample-filled ones, and the
		// adapters below wrap those.
		fillSampleData();

		jingxuanAdapter = new PromoListAdapter(getActivity(), jingxuanList, R.layout.i_home);
		jingxuanListView.setAdapter(jingxuanAdapter);
		zhuanxiangAdapter = new PromoListAdapter(getActivity(), zhuanxiangList, R.layout.i_home);
		xinshouListView.setAdapter(zhuanxiangAdapter);
		tuijianAdapter = new PromoListAdapter(getActivity(), tuijianList, R.layout.i_home);
		pinpaiListView.setAdapter(tuijianAdapter);
		pintuanAdapter = new PromoListAdapter(getActivity(), pintuanList, R.layout.i_home);
		pintuanListView.setAdapter(pintuanAdapter);

		requestHomeList();
	}

	@Override
	public void onBannerItemClick(int position, BannerBean value) {
		if("0".equals(value.gongshi)){
			if("0".equals(value.type)){
				if("0".equals(value.title)){
					HouseDetailActivity_.intent(this).extra("id", value.id).start();
				}else{
					// A non-empty category code is raised by one before it is sent, so title "2"
					// is passed as "3". It must parse as a decimal int or Integer.valueOf throws;
					// values that ToastUtil.isEmpty accepts are passed unchanged.
					String fenlei = value.title;
					if(!ToastUtil.isEmpty(fenlei)){
						fenlei = ""+(Integer.valueOf(fenlei)+1);
					}
					OtherGoodsDetailActivity_.intent(this).extra("id", value.id).goodsType(fenlei).start();
				}
			}else if("1".equals(value.type)){
				if("0".equals(value.title)){
					TuanGouDetailActivity_.intentBuilderFromFragment(this).extra("id", value.id).start();
				}else{
					String fenlei = value.title;
					if(!ToastUtil.isEmpty(fenlei)){
						fenlei = ""+(Integer.valueOf(fenlei)+1);
					}
					OtherTuanGouDetailActivity_.fragmentBuilder(this).extra("id", value.id).withType(fenlei).start();
				}
			}else if("2".equals(value.type)){
				if("0".equals(value.title)){
					HuoDongDetailActivity_.intent(this).extra("id", value.id).start();
				}else{
					String fenlei = value.title;
					if(!ToastUtil.isEmpty(fenlei)){
						fenlei = ""+(Integer.valueOf(fenlei)+1);
					}
					OtherHuoDongDetailActivity_.builder(this).extra("id", value.id).setType(fenlei).start();
				}
			}
		}else if("1".equals(value.gongshi)){
			PublicsActivity_.intentFor(this).extra("lunboid", value.lunbo_id).start();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		requestHomeList();
	}

	/**
	 * Same routing and same +1 category shift as onBannerItemClick, but keyed by sign and type and
	 * opened by sid, for a row tapped in any of the four lists. A sample row has a null sign and
	 * so opens nothing.
	 */
	void openGoodsDetail(BuildingInfo info){
		if("0".equals(info.sign)){
			if("0".equals(info.type)){
				HouseDetailActivity_.intent(this).extra("id", info.sid).start();
			}else{
				String fenlei = info.type;
				if(!ToastUtil.isEmpty(fenlei)){
					fenlei = ""+(Integer.valueOf(fenlei)+1);
				}
				OtherGoodsDetailActivity_.intent(this).extra("id", info.sid).goodsType(fenlei).start();
			}
		}else if("1".equals(info.sign)){
			if("0".equals(info.type)){
				TuanGouDetailActivity_.intentBuilderFromFragment(this).extra("id", info.sid).start();
			}else{
				String fenlei = info.type;
				if(!ToastUtil.isEmpty(fenlei)){
					fenlei = ""+(Integer.valueOf(fenlei)+1);
				}
				OtherTuanGouDetailActivity_.fragmentBuilder(this).extra("id", info.sid).withType(fenlei).start();
			}
		}else if("2".equals(info.sign)){
			if("0".equals(info.type)){
				HuoDongDetailActivity_.intent(this).extra("id", info.sid).start();
			}else{
				String fenlei = info.type;
				if(!ToastUtil.isEmpty(fenlei)){
					fenlei = ""+(Integer.valueOf(fenlei)+1);
				}
				OtherHuoDongDetailActivity_.builder(this).extra("id", info.sid).setType(fenlei).start();
			}
		}
	}

	@Override
	public void onResult(Map<String, Object> result, String method, int state) {
		if("HOUSE-FIRSTPAGEPIC".equals(method)){
			MessageDispatcher.create().prepare(result, state, handler, 1).setSuccessWhat(1001).send(1);
		}else if("HOUSE-FIRSTPAGELIST".equals(method)){
			MessageDispatcher.create().prepare(result, state, handler, 2).setSuccessWhat(1002).send(2);
		}
	}

	/**
	 * The JUDGEMETHOD string must match the one onResult compares against, or the reply is
	 * ignored.
	 */
	void requestBanners(){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("JUDGEMETHOD", "HOUSE-FIRSTPAGEPIC");
		requester.request(params, this);
	}

	void requestHomeList(){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("JUDGEMETHOD", "HOUSE-FIRSTPAGELIST");
		requester.request(params, this);
	}

	/**
	 * The house cell has its own list screen. The other goods categories all open
	 * OtherGoodsListActivity_ with type "2" through "6", and ids not listed here do nothing.
	 */
	void onCategoryClick(View v){
		switch (v.getId()){
			case R.id.house_layout://筑房
				HouseListActivity_.intentFrom(this).start();
				break;
			case R.id.car_layout://买车
				OtherGoodsListActivity_.builderFor(this).extra("type", "2").start();
				break;
			case R.id.edu_layout://教育
				OtherGoodsListActivity_.builderFor(this).extra("type", "3").start();
				break;
			case R.id.jinrong_layout://金融
				OtherGoodsListActivity_.builderFor(this).extra("type", "4").start();
				break;
			case R.id.trip_layout://旅游
				OtherGoodsListActivity_.builderFor(this).extra("type", "5").start();
				break;
			case R.id.baoxian_layout://保险
				OtherGoodsListActivity_.builderFor(this).extra("type", "6").start();
				break;
			case R.id.zhuanqu_layout:
				PrefectureActivity_.intentFor(this).start();
				break;
			case R.id.huodong_layout://活动
				// The activity entry passes a ListBean that holds the codes "1" to "6", along with
				// empty content.
				ListBean lb = new ListBean();
				List<String> hlist = new ArrayList<String>();
				hlist.add("1");
				hlist.add("2");
				hlist.add("3");
				hlist.add("4");
				hlist.add("5");
				hlist.add("6");
				lb.list = hlist;
				EventActivity_.intentBuilderFor(this).withBean(lb).withContent("").start();
				break;

			default:
				break;
		}

	}

    /**
     * These buttons sit in managerLayout, which is hidden unless userRole is "0". Any other id
     * falls through with no action.
     */
    void onManageClick(View v){
        switch (v.getId()){
            case R.id.baobei_layout://快速报备
                FastReportActivity_.createBuilder(this).start();
                break;
            case R.id.manage_layout://管理
                ManageActivity_.createBuilder(this).start();
                break;
            case R.id.my_layout://我的业绩明细
                MyAchievementActivity_.builderForFragment(this).start();
                break;
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels queued or running request tasks by tag, and true lets running ones be
		// interrupted. The two tags must match the ones the request tasks are scheduled under.
		BackgroundExecutor.cancelAll("banner", true);
		BackgroundExecutor.cancelAll("getinfo", true);
	}
}
