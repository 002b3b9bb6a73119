/*
 * Receives WeChat Pay results. The incoming intent is passed to the WeChat API both at creation
 * and on re-delivery, and the API calls back onResp. For pay responses a toast reports cancel,
 * failure or success and the activity finishes; success also posts Flags.Flag(true) on the default
 * EventBus for other screens to react to.
 */
package com.renranor.houserropertyshop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.entities.Flags;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        // The API object is made once here and reused by onNewIntent.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored; only responses are acted on.
     */
    @Override
    public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq request) {

    }

    @Override
    public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp baseResp) {
        Log.d("WXPayEntryActivity", "onPayFinish, errCode = " + baseResp.errCode
                + "   errStr:" + baseResp.errStr);
        // response type 5 is a pay result
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new Flags.Flag(true));
                    finish();
                    break;
                // Any other error code leaves the activity open on the pay_result layout.
                default:
                    break;
            }
        }

    }
}
