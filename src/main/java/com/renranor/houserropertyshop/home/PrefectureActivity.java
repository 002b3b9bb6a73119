/*
 * Shows the list of member zones. initViews sets a fixed title, fills a BannerAdapter with sample
 * zones and calls loadZones. loadZones sends HOUSE-SPECIALAREALIST. onResult passes the answer
 * through MessageDispatcher to the handler. On success the handler rebuilds zones from m_typelist
 * and swaps them into the adapter. Tapping a zone opens PrefectListActivity_ with that zone's id
 * and name.
 */
package com.renranor.houserropertyshop.home;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.adapter.BannerAdapter;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.bean.ProductBean;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;
import com.renranor.houserropertyshop.utils.LoadingDialog;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrefectureActivity
  extends BaseActivity
  implements ResultCallback
{
  private BannerAdapter adapter;
  ListView listView;
  /**
   * Dismissed on every handler message, so it has to be assigned before any result arrives.
   */
  LoadingDialog loadingDialog;
  TextView titleView;
  private List<ProductBean> zones;
  // what 1: request failed, 1001: zone list received
  private Handler handler = new Handler()
  {
    @Override
    public void handleMessage(Message message)
    {
      super.handleMessage(message);
      Map result = (Map)message.obj;
      // Dismissed before the switch, so the dialog closes on failure as well as on success.
      PrefectureActivity.this.loadingDialog.dismiss();
      switch (message.what)
      {
      case 1:
        PrefectureActivity.this.showEmpty((String)result.get("ERRORDESTRIPTION"));
        break;
      case 1001:
      {
        PrefectureActivity.this.showContent();
        // A new list, so the sample zones are dropped rather than mixed with the server's zones.
        PrefectureActivity.this.zones = new ArrayList<>();
        List<Map> rows = (List<Map>)result.get("m_typelist");
        // A missing m_typelist gives an empty list, which clears the adapter.
        for (Map row : rows == null ? new ArrayList<Map>() : rows)
        {
          ProductBean zone = new ProductBean();
          zone.id = ((String)row.get("m_zoneid"));
          zone.name = ((String)row.get("m_zonename"));
          zone.title = ((String)row.get("m_title"));
          zone.picture = ((String)row.get("m_picture"));
          PrefectureActivity.this.zones.add(zone);
        }
        // Replaces the adapter's data, then redraws the list.
        PrefectureActivity.this.adapter.setData(PrefectureActivity.this.zones);
        PrefectureActivity.this.adapter.notifyDataSetChanged();
        break;
      }
      default:
        break;
      }
    }
  };
  ServiceInvoker requestSender;
  
  // Fills the list with fixed sample zones until the server answers
  private void loadSampleZones()
  {
    this.zones = new ArrayList<>();
    ProductBean firstZone = new ProductBean();
    firstZone.id = "1";
    firstZone.picture = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1504847884723&di=367dc95c7a2188d69def20fe2d78230d&imgtype=0&src=http%3A%2F%2Fimgsrc.baidu.com%2Fimage%2Fc0%253Dshijue1%252C0%252C0%252C294%252C40%2Fsign%3D8b768d6e08087bf469e15faa9aba3d59%2F0bd162d9f2d3572c873c2ef98013632762d0c33d.jpg";
    firstZone.title = "据说，来这里的人90%都找到了好房子";
    firstZone.name = "动机找房";
    this.zones.add(firstZone);
    ProductBean secondZone = new ProductBean();
    secondZone.id = "2";
    secondZone.picture = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1504847694279&di=2cd08b2db7014fee313d0a310e2fbc00&imgtype=0&src=http%3A%2F%2Fs8.rr.itc.cn%2Fg%2FwapChange%2F201312_30_17%2Fa33r9u5372614615340.jpg";
    secondZone.title = "众里寻他千百度，个性找房真靠谱";
    secondZone.name = "个性找房";
    this.zones.add(secondZone);
    ProductBean thirdZone = new ProductBean();
    thirdZone.id = "3";
    thirdZone.picture = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1504847951726&di=55c586999d71d5a5a2e62da38e95d088&imgtype=jpg&src=http%3A%2F%2Fimg4.imgtn.bdimg.com%2Fit%2Fu%3D2276917766%2C3510084796%26fm%3D214%26gp%3D0.jpg";
    thirdZone.title = "跟着政策走，置业不迷茫";
    thirdZone.name = "热门板块";
    this.zones.add(thirdZone);
    // firstZone is added twice, so there are four rows and the last duplicates the first.
    this.zones.add(firstZone);
  }
  
  @Override
  public void onResult(Map<String, Object> result, String method, int state)
  {
    if ("HOUSE-SPECIALAREALIST".equals(method)) {
      // The codes 1 and 1001 match the handler's failure and success cases; other methods are
      // ignored.
      MessageDispatcher.create().prepare(result, state, this.handler, 1).setSuccessWhat(1001).send(1);
    }
  }
  
  void closePage()
  {
    finish();
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Cancels background tasks tagged "getinfo"; the true flag also lets a running one be
    // interrupted.
    BackgroundExecutor.cancelAll("getinfo", true);
  }
  
  void openZone(int position)
  {
    // position indexes the adapter's current items; the zone name becomes the next page's
    // title.
    PrefectListActivity_.builder(this).setZoneId(this.adapter.getData().get(position).id).setPreTitle(this.adapter.getData().get(position).name).start();
  }
  
  void initViews()
  {
    // The title is fixed here, unlike PrefectListActivity, which takes it from an extra.
    this.titleView.setText("会员专区");
    this.inflater = getLayoutInflater();
    initProgress(this.listView);
    // The sample zones stay visible until a successful answer replaces them; a failed request
    // leaves them in the adapter behind showEmpty.
    loadSampleZones();
    this.adapter = new BannerAdapter(this, this.zones, R.layout.item_prefecture);
    this.listView.setAdapter(this.adapter);
    // Sent only after the adapter exists, so the handler's setData always has an adapter to
    // update.
    loadZones();
  }
  
  void loadZones()
  {
    Map<String, Object> params = new HashMap<>();
    params.put("JUDGEMETHOD", "HOUSE-SPECIALAREALIST");
    // Only the method key is sent; the zone list needs no other parameters.
    this.requestSender.request(params, this);
  }
}
