/*
 * Shows a fixed list of three sample questions under a title, using the same row layout as the
 * help list; it sends no request.
 */
package com.renranor.houserropertyshop.usercenter;

import android.widget.ListView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.adapter.UserTitleAdapter;
import com.renranor.houserropertyshop.base.BaseActivity;
import com.renranor.houserropertyshop.bean.UserListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的提问
 */
public class MyQuestionActivity extends BaseActivity {

    TextView titleTv;

    ListView listView;

    private List<UserListBean> questionList;
    private UserTitleAdapter questionAdapter;

    private void loadSampleQuestions() {
        questionList = new ArrayList<>();
        UserListBean question1 = new UserListBean();
        question1.id = "1";
        question1.title = "请问这边有什么好吃的？";

        UserListBean question2 = new UserListBean();
        question2.id = "1";
        question2.title = "请问这里坐车方便吗？";

        UserListBean question3 = new UserListBean();
        question3.id = "1";
        question3.title = "升级至5级卓越有什么奖励？";

        questionList.add(question1);
        questionList.add(question2);
        questionList.add(question3);
    }

    /**
     * titleTv and listView must be bound before this runs, as it uses both directly.
     */
    void initViews() {
        titleTv.setText("我的提问");
        // Fills questionList first, since the adapter is built around it.
        loadSampleQuestions();
        questionAdapter = new UserTitleAdapter(this, questionList, R.layout.i_myquestion);
        listView.setAdapter(questionAdapter);
    }

    void closeActivity() {
        finish();
    }
}
