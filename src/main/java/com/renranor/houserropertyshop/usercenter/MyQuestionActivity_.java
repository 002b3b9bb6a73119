package com.renranor.houserropertyshop.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;

/**
 * Adds view binding to MyQuestionActivity. The layout is always a_user_list, and it is set at the
 * end of onCreate.
 */
public final class MyQuestionActivity_
    extends MyQuestionActivity
    implements org.androidannotations.api.b.a_2, org.androidannotations.api.b.b
{

    private final org.androidannotations.api.b.c viewHelper = new org.androidannotations.api.b.c();

    private void injectDependencies(Bundle bundle) {
        org.androidannotations.api.b.c.a(this);
    }

    @Override
    public void a(org.androidannotations.api.b.a_2 hasViews) {
        // Views are looked up through c(id), which casts without a check. A view of the wrong
        // class fails here with a ClassCastException.
        titleTv = ((TextView) hasViews.c(R.id.title_tv));
        listView = ((ListView) hasViews.c(R.id.listView));
        View view = hasViews.c(R.id.left_btn);
        // left_btn is optional in the layout, so its click handler is attached only when the view
        // exists.
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyQuestionActivity_.this.closeActivity();
                }

            }
            );
        }
        // initViews runs last, after every field it may use has been assigned.
        initViews();
    }

    @Override
    public<T extends View> T c(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous helper is saved before super.onCreate and restored after it. setContentView
        // comes only after the restore.
        org.androidannotations.api.b.c previousViewHelper = org.androidannotations.api.b.c.a(viewHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.b.c.a(previousViewHelper);
        setContentView(R.layout.a_user_list);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.a(((org.androidannotations.api.b.a_2) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.a(((org.androidannotations.api.b.a_2) this));
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.a(((org.androidannotations.api.b.a_2) this));
    }

}
