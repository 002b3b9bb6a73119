/*
 * Shows a fixed list of sample goods in a ListView through HouseListAdapter2, using the
 * item_member row layout. setupList is the entry point. It needs listView to be assigned first and
 * hands type to the adapter. Both fields are package-visible so the subclass can set them.
 */
package com.renranor.houserropertyshop.home;

import android.widget.ListView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.adapter.HouseListAdapter2;
import com.renranor.houserropertyshop.base.BaseFragment;
import com.renranor.houserropertyshop.bean.GoodsItem;

import java.util.ArrayList;
import java.util.List;

public class MemberFragment
  extends BaseFragment
{
  private HouseListAdapter2 adapter;
  ListView listView;
  private List<GoodsItem> items;
  String type;
  
  // Fills the list with fixed sample entries
  private void loadItems()
  {
    // A new list on every call, so running setupList again replaces the rows rather than
    // appending.
    this.items = new ArrayList<>();
    GoodsItem firstItem = new GoodsItem();
    firstItem.id = "1";
    firstItem.describe = "江城水岸在售联排别墅边户多77栋，78栋，面积300～211㎡，均价23000～36000元/平方米，总价820～1126万元";
    firstItem.name = "江岸水城 居家两房 面积大 总价低 税费少";
    firstItem.pic = "http://img2.imgtn.bdimg.com/it/u=1365008911,4049464595&fm=26&gp=0.jpg";
    firstItem.labels = "v1,v2,v3";
    firstItem.label = "活动";
    firstItem.serviceFee = "6666.66";
    firstItem.price = "16666.00";
    this.items.add(firstItem);
    GoodsItem secondItem = new GoodsItem();
    secondItem.id = "2";
    secondItem.describe = "路易庄园在售联排别墅边户多77栋，78栋，面积300～211㎡，均价23000～36000元/平方米，总价820～1126万元";
    secondItem.name = "路易庄园在售联排别墅边户";
    secondItem.pic = "https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=2066767,3473349347&fm=26&gp=0.jpg";
    secondItem.serviceFee = "8888.88";
    secondItem.labels = "v1";
    secondItem.label = "团购";
    secondItem.price = "18888.00";
    this.items.add(secondItem);
    // The same two objects are added again, giving four rows; rows 3 and 4 share instances with
    // rows 1 and 2, so changing one changes its twin.
    this.items.add(firstItem);
    this.items.add(secondItem);
  }
  
  void setupList()
  {
    loadItems();
    // A null divider removes the separator lines between rows.
    this.listView.setDivider(null);
    // type is whatever the subclass read from the arguments and is still null when no "type"
    // argument was given.
    this.adapter = new HouseListAdapter2(getActivity(), this.items, R.layout.item_member, this.type);
    this.listView.setAdapter(this.adapter);
  }
}
