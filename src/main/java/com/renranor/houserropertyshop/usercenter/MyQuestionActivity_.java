/*
 * Subclass of MyQuestionActivity that inflates R.layout.a_user_list and then binds views into the
 * parent's fields. onCreate makes viewHelper the current notifier so that injectDependencies
 * registers this activity on it. It then restores the previous notifier after super.onCreate and
 * calls setContentView. Each setContentView overload notifies viewHelper, which calls
 * onViewChanged to find title_tv and listView, wire left_btn to closeActivity and run initViews.
 * Because of that chain, initViews runs again on every setContentView call.
 */
package com.renranor.houserropertyshop.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyQuestionActivity_
    extends MyQuestionActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    private void injectDependencies(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up through internalFindViewById(id), which casts without a check. A view
        // of the wrong class fails here with a ClassCastException.
        titleTv = ((TextView) hasViews.internalFindViewById(R.id.title_tv));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        // left_btn is fetched as a plain View and gets its click handler only when the layout has
        // it, so a layout without it still loads.
        View view = hasViews.internalFindViewById(R.id.left_btn);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyQuestionActivity_.this.closeActivity();
                }

            }
            );
        }
        // Comes last so that initViews sees the fields assigned above.
        initViews();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the caller's target type decides which view class is assumed.
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        setContentView(R.layout.a_user_list);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

}
