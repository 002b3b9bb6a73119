/*
 * Supplies what FindsFragment leaves open: it reads the type argument, obtains the shared service
 * invoker, inflates and finds the list view, then calls setupList. requestList is overridden to
 * run the parent's request on a background task tagged "getinfo", which is the tag the parent's
 * onDestroy cancels. Instances come from FindsFragmentBuilder, which stores the type in the
 * arguments that readArguments reads back.
 */
package com.renranor.houserropertyshop.find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FindsFragment_ extends FindsFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    private void initInjection(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // If the arguments or the "type" key are absent, type keeps its current value, which is
        // null on a new instance.
        readArguments();
        requestSender = SingletonServiceInvoker.getInstance(getActivity());
    }

    public static FindsFragmentBuilder builder() {
        return new FindsFragmentBuilder();
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("type")) {
                type = args.getString("type");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins; fragment_finds is inflated only when it returns
        // null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_finds, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which finds the list and runs setupList, so setup always happens
        // after the view exists.
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.fragment_listview));
        setupList();
    }

    @Override
    void requestList() {
        // Runs with delay 0 and an empty serial, so building and sending the request happens off
        // the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("getinfo", 0L, "") {

            @Override
            public void execute() {
                try {
                    FindsFragment_.super.requestList();
                } catch (Throwable e) {
                    // Any failure is passed to the default uncaught exception handler instead of
                    // being lost on the background thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap brackets initInjection, so registerOnViewChangedListener attaches this
        // fragment to its own injectionHelper; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View>T internalFindViewById(int id) {
        if (rootView == null) {
            // Before onCreateView or after onDestroyView there is no root view, so every lookup
            // returns null.
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Drops view references when the view is destroyed; listView stays null until
        // onViewChanged runs again.
        listView = null;
    }

    public static class FindsFragmentBuilder
        extends FragmentBuilder<FindsFragmentBuilder, FindsFragment> {


        public FindsFragment build() {
            FindsFragment_ fragment = new FindsFragment_();
            fragment.setArguments(args);
            return fragment;
        }

        public FindsFragmentBuilder type(String type) {
            args.putString("type", type);
            return this;
        }

    }

}
