/*
 * Extends CheckActivity with view binding and an intent builder. onCreate swaps in this instance's
 * notifier so that initAnnotations registers the activity as its listener, puts the previous
 * notifier back after super.onCreate, and then inflates the layout. Each setContentView overload
 * fires onViewChanged, which looks up the title and both back buttons, wires the buttons to
 * closeOrderFlow and calls initPage last.
 */
package com.renranor.houserropertyshop.usercenter.order;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.renranor.houserropertyshop.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CheckActivity_
    extends CheckActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during this activity's onCreate; notifyViewChanged on it is
     * what drives onViewChanged.
     */
    private final OnViewChangedNotifier holder = new OnViewChangedNotifier();

    public static CheckActivity_.IntentBuilder intentBuilder(Context context) {
        return new CheckActivity_.IntentBuilder(context);
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap covers only initAnnotations and super.onCreate, so registration lands on this
        // holder and any outer notifier is restored afterwards.
        OnViewChangedNotifier previousHolder = OnViewChangedNotifier.replaceNotifier(holder);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHolder);
        setContentView(R.layout.a_check);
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
		// Either back button may be missing from the layout; a null lookup simply skips its
		// listener.
		titleText = (android.widget.TextView) finder.internalFindViewById(R.id.title_tv);
        View view_back = finder.internalFindViewById(R.id.left_btn);
		View backBtn = finder.internalFindViewById(R.id.back_btn);
		if (view_back != null) {
			view_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					closeOrderFlow();
				}
			});
		}
		if (backBtn != null) {
			backBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					closeOrderFlow();
				}
			});
		}
        // Must run after binding because initPage writes to titleText.
        initPage();
    }
    
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<CheckActivity_.IntentBuilder>
    {

    	private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment nativeFragment;


        public IntentBuilder(Context context) {
            super(context, CheckActivity_.class);
        }

        /**
         * Chooses a launcher in order: support fragment, native fragment, then an Activity
         * context. A plain Context cannot receive a result, so the request code is dropped and the
         * page is only started.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
            	supportFragment.startActivityForResult(intent, requestCode);
    		} else {
    			if (nativeFragment!= null) {
    				// Overloads that take an options Bundle exist only from API 16, so older
    				// devices start without lastOptions.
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
