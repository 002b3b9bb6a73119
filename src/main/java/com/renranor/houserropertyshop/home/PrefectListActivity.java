/*
 * Lists the goods of one zone. initViews sets the title, attaches an empty HouseAdapter and calls
 * loadData. loadData sends a HOUSE-SPECIALAREA request with the zone id. onResult passes the
 * answer through MessageDispatcher to the handler. On success the handler turns each m_tuanlist
 * row into a GoodsItem and replaces the adapter's data; on failure it shows the error text. A
 * tapped row opens a detail page chosen by its category and type.
 */
package com.renranor.houserropertyshop.home;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.adapter.HouseAdapter;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.bean.GoodsItem;
import com.renranor.houserropertyshop.goods.house.HuoDongDetailActivity_;
import com.renranor.houserropertyshop.goods.house.TuanGouDetailActivity_;
import com.renranor.houserropertyshop.goods.othergoods.OtherHuoDongDetailActivity_;
import com.renranor.houserropertyshop.goods.othergoods.OtherTuanGouDetailActivity_;
import com.renranor.houserropertyshop.server.MessageDispatcher;
import com.renranor.houserropertyshop.server.ResultCallback;
import com.renranor.houserropertyshop.server.ServiceInvoker;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrefectListActivity
  extends BaseActivity
  implements ResultCallback
{
  private HouseAdapter adapter;
  ListView listView;
  String zoneId;
  String preTitle;
  TextView titleView;
  ServiceInvoker requestSender;
  // what 1: request failed, 1001: goods list received
  private Handler handler = new Handler()
  {
    @Override
    public void handleMessage(Message message)
    {
      super.handleMessage(message);
      // message.obj is cast to a Map in both cases, so the dispatcher has to deliver the server
      // result map.
      Map result = (Map)message.obj;
      switch (message.what)
      {
      case 1:
        // The key is read exactly as spelled here; any other spelling yields null.
        PrefectListActivity.this.showEmpty((String)result.get("ERRORDESTRIPTION"));
        break;
      case 1001:
      {
        PrefectListActivity.this.showContent();
        List<GoodsItem> goodsItems = new ArrayList<>();
        // A missing list is treated as empty, so the adapter is cleared rather than left showing
        // old rows.
        List<Map> rows = (List<Map>)result.get("m_tuanlist");
        for (Map row : rows == null ? new ArrayList<Map>() : rows)
        {
          GoodsItem goodsItem = new GoodsItem();
          goodsItem.category = ((String)row.get("m_oneclass"));
          goodsItem.pic = ((String)row.get("m_pic"));
          goodsItem.price = ((String)row.get("m_mprice"));
          goodsItem.serviceFee = ((String)row.get("m_servefee"));
          goodsItem.describe = ((String)row.get("m_mark"));
          goodsItem.id = ((String)row.get("m_gid"));
          goodsItem.name = ((String)row.get("m_name"));
          goodsItem.type = ((String)row.get("m_type"));
          // All fields are copied as Strings; a non-String value in a row fails with
          // ClassCastException.
          goodsItem.limitLevel = ((String)row.get("m_limitlevel"));
          goodsItems.add(goodsItem);
        }
        // Replaces the whole data set, then tells the ListView to redraw.
        PrefectListActivity.this.adapter.setData(goodsItems);
        PrefectListActivity.this.adapter.notifyDataSetChanged();
        break;
      }
      default:
        break;
      }
    }
  };
  
  @Override
  public void onResult(Map<String, Object> result, String method, int state)
  {
    if ("HOUSE-SPECIALAREA".equals(method)) {
      // The failure code 1 and success code 1001 given here match the handler's cases; results for
      // other methods are ignored.
      MessageDispatcher.create().prepare(result, state, this.handler, 1).setSuccessWhat(1001).send(1);
    }
  }
  
  void closePage()
  {
    finish();
  }
  
  void loadData()
  {
    Map<String, Object> params = new HashMap<>();
    params.put("JUDGEMETHOD", "HOUSE-SPECIALAREA");
    // zoneId comes from the "id" intent extra and is null if that extra was absent.
    params.put("m_zoneid", this.zoneId);
    this.requestSender.request(params, this);
  }
  
  // category "1" opens the house pages, any other the other goods pages;
  // type "1" is a group purchase, "2" an event
  void openDetail(int position)
  {
    String category = this.adapter.getData().get(position).category;
    String type = this.adapter.getData().get(position).type;
    // For example, category "1" with type "2" opens HuoDongDetailActivity_, and category "3" with
    // type "1" opens OtherTuanGouDetailActivity_ with type "3". A type other than "1" or "2" opens
    // nothing.
    if ("1".equals(category))
    {
      if ("1".equals(type)) {
        TuanGouDetailActivity_.intentBuilder(this).setId(this.adapter.getData().get(position).id).start();
      }
      if ("2".equals(type)) {
        HuoDongDetailActivity_.intent(this).id(this.adapter.getData().get(position).id).start();
      }
    }
    else
    {
      if ("1".equals(type)) {
        // The other goods pages receive the row's category as their type value.
        OtherTuanGouDetailActivity_.intentBuilder(this).withId(this.adapter.getData().get(position).id).withType(category).start();
      }
      if ("2".equals(type)) {
        OtherHuoDongDetailActivity_.builder(this).setId(this.adapter.getData().get(position).id).setType(category).start();
      }
    }
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Cancels background tasks tagged "getinfo", which includes the loadData request; the true
    // flag also lets a running one be interrupted.
    BackgroundExecutor.cancelAll("getinfo", true);
  }
  
  void initViews()
  {
    // preTitle must be set from the "pretitle" extra; if it is null, toString throws.
    this.titleView.setText(this.preTitle.toString());
    this.inflater = getLayoutInflater();
    initProgress(this.listView);
    // Starts empty so the handler's setData always has an adapter; loadData runs last.
    this.adapter = new HouseAdapter(this, new ArrayList<>(), R.layout.item_findslist, "");
    this.listView.setAdapter(this.adapter);
    loadData();
  }
}
