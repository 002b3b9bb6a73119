/*
 * Subclass of ReportActivity that fills its dependencies and intent fields, binds its views and
 * sends the report on a background thread. onCreate makes viewNotifier the current notifier while
 * init_ registers this activity, fetches the user, service invoker and loading dialog instances,
 * and reads the "id", "name" and "address" extras into buildingId, houseName and houseAddress. It
 * then runs the base onCreate, restores the previous notifier and sets the layout. That fires
 * onViewChanged, which binds the fields, attaches the back and OK listeners and finally calls
 * showHouseInfo with the extras already loaded. submitReport is overridden to run on
 * BackgroundExecutor under the id "submit", which ReportActivity.onDestroy cancels.
 */
package com.renranor.houserropertyshop.goods.house;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;
import com.renranor.houserropertyshop.utils.LoadingDialogFactory;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReportActivity_ extends ReportActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives this activity's registration during init_ and calls onViewChanged each time a
     * layout is set.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    public static IntentBuilder intent(Context context)
    {
        return new IntentBuilder(context);
    }

    /**
     * Must run while viewNotifier is current and before setContentView, because showHouseInfo,
     * reached through onViewChanged, reads the fields filled here; the bundle argument is unused.
     */
    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        user = UserInfoManager.getInstance(this);
        requester = SingletonServiceInvoker.getInstance(this);
        loadingDialog = LoadingDialogFactory.getInstance(this);
        readIntentExtras();
    }

    /**
     * Each key is read only if present, so a missing key leaves its field unchanged; with no
     * extras at all, nothing changes and showHouseInfo shows nulls.
     */
    private void readIntentExtras()
    {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            if (bundle.containsKey("id"))
                buildingId = bundle.getString("id");
            if (bundle.containsKey("name"))
                houseName = bundle.getString("name");
            if (bundle.containsKey("address"))
                houseAddress = bundle.getString("address");
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // Any lookup returns null if the layout lacks the id, and a view of the wrong type fails
        // the cast.
        titleTv = (TextView)hasViews.internalFindViewById(R.id.title_tv);
        nameTv = (TextView)hasViews.internalFindViewById(R.id.name_tv);
        addressTv = (TextView)hasViews.internalFindViewById(R.id.address_tv);
        nameEdt = (EditText)hasViews.internalFindViewById(R.id.name_edt);
        phoneEdt = (EditText)hasViews.internalFindViewById(R.id.phone_edt);
        phoneEdt2 = (EditText)hasViews.internalFindViewById(R.id.phone_edt2);
        // The back and OK buttons are only used to receive click handlers, so they are not kept as
        // fields.
        View view = hasViews.internalFindViewById(R.id.left_btn);
        View view1 = hasViews.internalFindViewById(R.id.ok_btn);
        // A missing button just gets no handler.
        if (view != null)
        {
            view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                goBack();
            }
        });
        }
        if (view1 != null)
        {
            view1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                // Validation runs on the UI thread and calls the overridden submitReport only when
                // every check passes.
                checkAndSubmit();
            }
        });
        }
        // Runs after all fields are bound, so the title, name and address views exist before text
        // is set on them.
        showHouseInfo();
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        // The cast is unchecked, so a wrong type only fails where the caller assigns the result.
        return (T)findViewById(id);
    }

    // Runs the base implementation on the background executor
    @Override
    void submitReport()
    {
        // The id "submit" lets ReportActivity.onDestroy cancel it, and the 0 delay queues it at
        // once; the base method reads the EditTexts from this background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("submit", 0L, "") {

            @Override
            public void execute()
            {
                try
                {
                    ReportActivity_.super.submitReport();
                }
                catch(Throwable throwable)
                {
                    // Errors from the base request are handed to the default uncaught-exception
                    // handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // The previous notifier is restored after the base onCreate, so only the registration from
        // init_ goes into viewNotifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The override below fires viewNotifier, so views are bound and showHouseInfo runs at this
        // point.
        setContentView(R.layout.a_report);
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        // Each setContentView call binds views again and calls showHouseInfo again.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent intent)
    {
        // A new intent updates buildingId, houseName and houseAddress but does not redraw the
        // views.
        super.setIntent(intent);
        readIntentExtras();
    }
    
    /**
     * It has no named setters, so callers must add the "id", "name" and "address" extras under
     * exactly those keys for readIntentExtras to find them.
     */
    public static class IntentBuilder extends ActivityIntentBuilder<ReportActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        @Override
        public PostActivityStarter startForResult(int i)
        {
            // Both fragment fields are only ever null here, because the only constructor takes a
            // Context, so in practice the context branch decides.
            if(supportFragment != null)
                supportFragment.startActivityForResult(intent,i);
            else
                if(fragment != null)
                {
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                        fragment.startActivityForResult(intent,i,lastOptions);
                    else
                        fragment.startActivityForResult(intent,i);
                } else
                {
                    // Only an Activity can receive a result; any other context starts the activity
                    // without the request code, and passes options only from JELLY_BEAN on.
                    if(context instanceof Activity)
                        android.support.v4.app.ActivityCompat.startActivityForResult((Activity)context,intent,i,lastOptions);
                    else
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                        context.startActivity(intent,lastOptions);
                    else
                        context.startActivity(intent);
                }
            // Returned for any follow-up calls made after the start.
            return new PostActivityStarter(context);
        }

        public IntentBuilder(Context context) {
            super(context, ReportActivity_.class);
        }
    }
}
