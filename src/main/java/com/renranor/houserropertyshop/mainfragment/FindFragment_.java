/*
 * Wires FindFragment to its f_find layout. onCreate registers this fragment with its own
 * view-changed notifier, and onCreateView inflates the layout unless the parent class supplied a
 * view. onViewCreated then fires the notifier, which calls onViewChanged to look up the three
 * views by id and run initViews. Lookups go through the root view kept from onCreateView, and
 * onDestroyView drops it and the bound views, so each new view hierarchy is bound again.
 */
package com.renranor.houserropertyshop.mainfragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the f_find layout's views into FindFragment and then calls initViews.
 */
public final class FindFragment_
    extends FindFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration in init_ lands on it, then
        // restores the previous one so other classes' registrations are not redirected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.f_find, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only once the view exists, so internalFindViewById can find the children.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        leftBtn = ((RelativeLayout) hasViews.internalFindViewById(R.id.left_btn));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title_tv));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager));
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        leftBtn = null;
        titleView = null;
        viewPager = null;
    }

}
