/*
 * Extends MyCompanyActivity with injection, view binding, a background override and a
 * fragment-based intent builder. initAnnotations runs before super.onCreate: it fills userInfo and
 * requestSender from their singletons and registers the activity for view changes. setContentView
 * then fires onViewChanged, which binds the title and cancel views, wires cancel to the dialog and
 * back to exitPage, and sets the title. requestCancelCompany is moved onto BackgroundExecutor, so
 * the network call leaves the main thread.
 */
package com.renranor.houserropertyshop.usercenter.order;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyCompanyActivity_
    extends MyCompanyActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier holder = new OnViewChangedNotifier();


    public static MyCompanyActivity_.IntentBuilder intentBuilder(android.support.v4.app.Fragment fragment) {
        return new MyCompanyActivity_.IntentBuilder(fragment);
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Injected before super.onCreate so both fields are set before any view callback or
        // request can read them.
        userInfo = UserInfoManager.getInstance(this);
        requestSender = SingletonServiceInvoker.getInstance(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap covers initAnnotations and super.onCreate only, so this instance registers on
        // its own holder and the outer notifier comes back afterwards.
        OnViewChangedNotifier previousHolder = OnViewChangedNotifier.replaceNotifier(holder);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHolder);
        setContentView(R.layout.a_mycompany);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        holder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        holder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        holder.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
		titleText = (android.widget.TextView) finder.internalFindViewById(R.id.title_tv);
		cancelText = (android.widget.TextView) finder.internalFindViewById(R.id.jiechu_tv);
        View view_back = finder.internalFindViewById(R.id.left_btn);
		// cancelText and the back button may be absent; a null lookup skips wiring that view.
		if (cancelText != null) {
			cancelText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showCancelDialog();
				}
			});
		}
		if (view_back != null) {
			view_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					exitPage();
				}
			});
		}
		// Runs after binding because setCancelLabel writes to titleText.
		setCancelLabel();
    }
    
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    void requestCancelCompany() {
        // Queued with id "cancelco", the id that onDestroy cancels, and zero delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("cancelco", 0L, "") {


            @Override
			public void execute() {
                try {
                    // Runs the parent body on the executor thread, so the map building and the
                    // request happen there, and onResult may arrive off the main thread.
                    MyCompanyActivity_.super.requestCancelCompany();
                } catch (Throwable e) {
                    // Passes any Throwable to the default uncaught handler so a failure still
                    // surfaces instead of vanishing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<MyCompanyActivity_.IntentBuilder>
    {

        private android.app.Fragment nativeFragment;
        private android.support.v4.app.Fragment fragment;

        /**
         * Dereferences fragment, so it must be non-null; its getActivity() becomes the builder's
         * context.
         */
        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MyCompanyActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The only constructor has already dereferenced fragment, so this branch is taken and
            // the result goes to that fragment's onActivityResult.
            if (fragment!= null) {
            	fragment.startActivityForResult(intent, requestCode);
    		} else {
    			if (nativeFragment!= null) {
    				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
    					nativeFragment.startActivityForResult(intent, requestCode, lastOptions);
    				} else {
    					nativeFragment.startActivityForResult(intent, requestCode);
    				}
    			} else {
    				if (context instanceof Activity) {
		            	ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
		            } else {
		            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		                    context.startActivity(intent, lastOptions);
		                } else {
		                    context.startActivity(intent);
		                }
		            }
    			}
    		}
            return new PostActivityStarter(context);
        }

    }

}
