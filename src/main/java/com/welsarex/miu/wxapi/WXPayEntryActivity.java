package com.welsarex.miu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Entry activity the WeChat SDK hands a payment result to. The result goes on to RechargeActivity
 * (WECHAT_PAY_RESULT) and GroupBuyActivity (WX_PAY_RESULT) as errCode and errStr.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // An intent the SDK cannot read is not a pay result, so the screen just closes.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            for (String action : new String[]{"com.welsarex.miu.WECHAT_PAY_RESULT", "com.welsarex.miu.WX_PAY_RESULT"}) {
                Intent result = new Intent(action);
                result.setPackage(getPackageName());
                result.putExtra("errCode", resp.errCode);
                result.putExtra("errStr", resp.errStr);
                sendBroadcast(result);
            }
        }
        finish();
    }
}
