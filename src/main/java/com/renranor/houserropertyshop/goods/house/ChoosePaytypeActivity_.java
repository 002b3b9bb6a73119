package com.renranor.houserropertyshop.goods.house;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.entities.UserInfoManager;
import com.renranor.houserropertyshop.server.SingletonServiceInvoker;
import com.renranor.houserropertyshop.utils.LoadingDialogFactory;

import org.androidannotations.api.b.c;

public final class ChoosePaytypeActivity_
    extends ChoosePaytypeActivity
    implements org.androidannotations.api.b.a_2, org.androidannotations.api.b.b
{

    private final c injectionHelper = new c();

    public static ChoosePaytypeBuilder builder(Context context) {
        return new ChoosePaytypeBuilder(context);
    }

    private void initInjection(Bundle bundle) {
        c.a((org.androidannotations.api.b.b) this);
        paymentConfig = UserInfoManager.getInstance(this);
        loadingDialog = LoadingDialogFactory.create(this);
        requestSender = SingletonServiceInvoker.getInstance(this);
        readIntentExtras();
    }

    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("orderno")) {
                orderNo = extras_.getString("orderno");
            }
            if (extras_.containsKey("price")) {
                price = extras_.getString("price");
            }
        }
    }

    @Override
    public void a(org.androidannotations.api.b.a_2 hasViews) {
        titleView = ((TextView) hasViews.c(R.id.title_tv));
        priceView = ((TextView) hasViews.c(R.id.price_tv));
        alipayCheckBox = ((CheckBox) hasViews.c(R.id.alipay_checkbox));
        wechatCheckBox = ((CheckBox) hasViews.c(R.id.wechat_checkbox));
        View view_left_btn = hasViews.c(R.id.left_btn);
        View view_alipay_layout = hasViews.c(R.id.alipay_layout);
        View view_wechatpay_layout = hasViews.c(R.id.wechatpay_layout);
        View view_paynow_tv = hasViews.c(R.id.paynow_tv);
        if (view_left_btn!= null) {
            view_left_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onBackClicked();
                }
            });
        }
        if (view_alipay_layout!= null) {
            view_alipay_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    selectAlipay();
                }
            });
        }
        if (view_wechatpay_layout!= null) {
            view_wechatpay_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    selectWechat();
                }
            });
        }
        if (view_paynow_tv!= null) {
            view_paynow_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    submitPayment();
                }
            });
        }
        initUi();
    }

    @Override
    void requestAlipaySign(String content) {
        org.androidannotations.api.a_2.a(new org.androidannotations.api.a_2.a_3("privateKey", 0L, "") {

            @Override
            public void a() {
                try {
                    ChoosePaytypeActivity_.super.requestAlipaySign(content);
                } catch (Throwable localThrowable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
                }
            }
        });
    }

    @Override
    public<T extends View> T c(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        c previousNotifier = c.a(injectionHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(previousNotifier);
        setContentView(R.layout.a_choosepaytype);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectionHelper.a(((org.androidannotations.api.b.a_2) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.a(((org.androidannotations.api.b.a_2) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.a(((org.androidannotations.api.b.a_2) this));
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    public static class ChoosePaytypeBuilder
        extends org.androidannotations.api.a.a_2<ChoosePaytypeBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public ChoosePaytypeBuilder(Context context) {
            super(context, ChoosePaytypeActivity_.class);
        }

        public ChoosePaytypeBuilder orderNo(String orderNo) {
            return super.a("orderno", orderNo);
        }

        @Override
        public org.androidannotations.api.a.e a(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment.startActivityForResult(c, requestCode, a);
                    } else {
                        fragment.startActivityForResult(c, requestCode);
                    }
                } else {
                    if (b instanceof Activity) {
                        android.support.v4.app.a_2.a(((Activity) b), c, requestCode, a);
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
                            b.startActivity(c, a);
                        } else {
                            b.startActivity(c);
                        }
                    }
                }
            }
            return new org.androidannotations.api.a.e(b);
        }

        public ChoosePaytypeBuilder price(String price) {
            return super.a("price", price);
        }

    }

}
