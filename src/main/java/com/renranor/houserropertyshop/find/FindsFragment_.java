package com.renranor.houserropertyshop.find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;

import org.androidannotations.api.b.c;

public final class FindsFragment_ extends FindsFragment
    implements org.androidannotations.api.b.a_2, org.androidannotations.api.b.b
{

    private View rootView;
    private final c injectionHelper = new c();

    private void initInjection(Bundle bundle) {
        c.a((org.androidannotations.api.b.b) this);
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
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_finds, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injectionHelper.a((org.androidannotations.api.b.a_2) this);
    }

    @Override
    public void a(org.androidannotations.api.b.a_2 hasViews) {
        listView = ((PullToRefreshListView) hasViews.c(R.id.fragment_listview));
        setupList();
    }

    @Override
    void requestList() {
        org.androidannotations.api.a_2.a(new org.androidannotations.api.a_2.a_3("getinfo", 0L, "") {

            @Override
            public void a() {
                try {
                    FindsFragment_.super.requestList();
                } catch (Throwable localThrowable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        c previousNotifier = c.a(injectionHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(previousNotifier);
    }

    @Override
    public <T extends View>T c(int id) {
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        listView = null;
    }

    public static class FindsFragmentBuilder
        extends org.androidannotations.api.a.c<FindsFragmentBuilder, FindsFragment> {


        public FindsFragment a() {
            FindsFragment_ fragment = new FindsFragment_();
            fragment.setArguments(a);
            return fragment;
        }

        public FindsFragmentBuilder type(String type) {
            a.putString("type", type);
            return this;
        }

    }

}
