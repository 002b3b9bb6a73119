/*
 * Search tab with a text box, six checkable labels and a list of past searches read from
 * MessageManager. A search, from the keyboard action or from search(), collects the 1-based
 * positions of the checked labels, saves any non-empty text with those positions joined by commas,
 * and opens SearchResultsActivity_ with the positions and the text. Tapping a history row splits
 * the stored positions back out and reopens the results. History reloads when the tab becomes
 * visible, after a clear and on each NameHolder event, and initViews must run first because it
 * creates historyDao and both adapters.
 */
package com.renranor.houserropertyshop.mainfragment;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.adapter.CheckBoxAdapter;
import com.renranor.houserropertyshop.adapter.SearchAdapter;
import com.renranor.houserropertyshop.database.MessageManager;
import com.renranor.houserropertyshop.base.BaseFragment;
import com.renranor.houserropertyshop.bean.CheckableItemBean;
import com.renranor.houserropertyshop.bean.ListBean;
import com.renranor.houserropertyshop.entities.MessageTableEntity;
import com.renranor.houserropertyshop.entities.NameHolder;
import com.renranor.houserropertyshop.search.SearchResultsActivity_;
import com.renranor.houserropertyshop.utils.ClearEditText;
import com.zhl.library.util.ToastUtil;
import com.zhl.library.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * “搜索”页面
 */
public class SearchFragment extends BaseFragment {

    RelativeLayout leftBtn;

    /**标题文字*/
    TextView titleView;

    TextView hintView;

    /**搜索标签列表*/
    GridView labelGrid;

    /**搜索历史等结果列表*/
    NoScrollListView resultList;

    /**搜索输入框*/
    ClearEditText searchInput;

    /**
     * Store of past searches: each record's message is the query text and its lable is the
     * comma-joined label codes.
     */
    private MessageManager historyDao;
    /**
     * Rebuilt on every loadHistory and then handed to historyAdapter.
     */
    private List<CheckableItemBean> historyItems;
    private SearchAdapter historyAdapter;
    private List<CheckableItemBean> labelItems;
    private CheckBoxAdapter labelAdapter;
    private EventBus eventBus = EventBus.getDefault();

    /**
     * 功能描述：初始化
     */
    void initViews(){
        // Paired with eventBus.unregister(this) in onDestroy().
        eventBus.register(this);
        // 是否显示标题栏返回按钮
        leftBtn.setVisibility(View.GONE);
        titleView.setText("搜索");
        historyDao = MessageManager.getInstance(getActivity());
        // The adapter starts empty and must exist before loadHistory, which sets its data.
        historyAdapter = new SearchAdapter(getActivity(), new ArrayList<CheckableItemBean>(), R.layout.item_searchlist);
        resultList.setAdapter(historyAdapter);
        loadHistory();
        // initLabels must run before the label adapter is built, because the adapter takes
        // labelItems.
        initLabels();
        labelAdapter = new CheckBoxAdapter(getActivity(),labelItems,R.layout.i_search_lable);
        labelGrid.setAdapter(labelAdapter);


        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the key-up event of an editor action starts a search; actions delivered
                // with a null event do nothing, but both cases are consumed by returning true.
                if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
                    // These steps repeat search(), so a change to one should also be made in the
                    // other.
                    String condition = searchInput.getText().toString();
                    List<String> checkLists = new ArrayList<>();
                    for(int check= 0; check < labelAdapter.getData().size(); check++){
                        if(labelAdapter.getData().get(check).checked){
                            checkLists.add((check+1)+"");
                        }
                    }

                    ListBean listBean = new ListBean();
                    listBean.list = checkLists;
                    MessageTableEntity dbEntity = new MessageTableEntity();
                    if(ToastUtil.isEmpty(searchInput.getText().toString())){

                    }else{
                        dbEntity.message = searchInput.getText().toString();
                        String labels = "";
                        for(int i = 0;i<checkLists.size();i++) {
                            if (i == checkLists.size() - 1) {
                                labels = labels + checkLists.get(i);
                            } else {
                                labels = labels + checkLists.get(i) + ",";
                            }
                        }
                        dbEntity.lable = labels;
                        Log.i("INFO", "lable:" + labels);
                        historyDao.saveMessage(dbEntity);
                    }
                    SearchResultsActivity_.intentBuilderFor(getActivity()).withBean(listBean).extra("content", condition).start();
                }

                return true;
            }
        });
    }

    /**执行搜索*/
    void search(){
        String condition = searchInput.getText().toString();
        List<String> checkList = new ArrayList<>();
        for(int check= 0; check < labelAdapter.getData().size(); check++){
            if(labelAdapter.getData().get(check).checked){
                // Codes are 1-based grid positions, e.g. checking 房产 and 教育 (positions 0 and 2)
                // gives ["1","3"].
                checkList.add((check+1)+"");
            }
        }

        ListBean listBean = new ListBean();
        listBean.list = checkList;
        MessageTableEntity dbEntity = new MessageTableEntity();
        // Empty text is not saved to history, but the results screen still opens with the empty
        // condition.
        if(ToastUtil.isEmpty(searchInput.getText().toString())){

        }else{
            dbEntity.message = searchInput.getText().toString();
            String labels = "";
            // Codes are joined with commas and no trailing comma, e.g. ["1","3"] becomes "1,3".
            for(int i = 0;i<checkList.size();i++) {
                if (i == checkList.size() - 1) {
                    labels = labels + checkList.get(i);
                } else {
                    labels = labels + checkList.get(i) + ",";
                }
            }
            dbEntity.lable = labels;
            Log.i("INFO", "lable:" + labels);
            historyDao.saveMessage(dbEntity);
        }
        SearchResultsActivity_.intentBuilderFor(getActivity()).withBean(listBean).extra("content", condition).start();
    }


    /**清空历史记录*/
    void clearHistory(){
        // Reloading after the clear empties the visible list straight away.
        historyDao.clearMessages();
        loadHistory();
    }

    /**选中标签事件*/
    void toggleLabel(int position){
        // The label's checked flag is flipped and the grid is redrawn; searches read the flag only
        // when they run.
        labelAdapter.getData().get(position).checked = !labelAdapter.getData().get(position).checked;
        labelAdapter.notifyDataSetChanged();
    }


    /**
     * 功能描述：当选项卡可见时刷新列表
     */
    @Override
    public void setUserVisibleHint(boolean isFragmentVisible) {
        super.setUserVisibleHint(isFragmentVisible);
        // History reloads whenever the tab becomes visible, picking up searches saved since the
        // last load.
        if (isFragmentVisible) {
            loadHistory();
        }
    }

    /**从数据库中读取历史记录*/
    private void loadHistory(){
        historyItems = new ArrayList<CheckableItemBean>();
        List<MessageTableEntity> messages = historyDao.getAllMessages();
        // A null from getAllMessages is treated as no history.
        if(messages == null){
            messages = new ArrayList<MessageTableEntity>();
        }
        for (MessageTableEntity msg : messages) {
            CheckableItemBean item = new CheckableItemBean();
            // The query text goes into id and the label codes into title; openHistoryItem reads
            // them back under those names.
            item.id = msg.message;
            item.title = msg.lable;
            historyItems.add(item);
        }
        historyAdapter.setData(historyItems);
        historyAdapter.notifyDataSetChanged();
    }

    /**初始化标签列表*/
    private void initLabels() {
        labelItems = new ArrayList<CheckableItemBean>();
        // A label's array position plus one is its saved code, so reordering this array changes
        // what existing history entries mean.
        String[] searchLabels = {"房产","汽车","教育","智投","旅游","护航"};
        for (String label : searchLabels) {
            CheckableItemBean item = new CheckableItemBean();
            item.checked = false;
            item.id = label;
            labelItems.add(item);
        }
    }

    /**打开历史信息*/
    void openHistoryItem(int position) {
        List<String> sendlist = new ArrayList<>();
        String[] labelCodes = {};
        // An empty title leaves labelCodes empty, so the results open with no labels; otherwise,
        // e.g., "1,3" splits into ["1","3"].
        if(ToastUtil.isEmpty(historyAdapter.getData().get(position).title)){

        }else {
            labelCodes = historyAdapter.getData().get(position).title.split(",");
        }
        for(String item:labelCodes){
            sendlist.add(item);
        }

        ListBean listBean = new ListBean();
        listBean.list = sendlist;
        Log.i("INFO",sendlist.toString());
        SearchResultsActivity_.intentBuilderFrom(this).withBean(listBean).withContent(historyAdapter.getData().get(position).id).start();
    }

    @Subscribe
    public void onEventMainThread(NameHolder holder){
        // Any NameHolder event reloads the history; the holder itself is not read.
        loadHistory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        eventBus.unregister(this);
    }
}
