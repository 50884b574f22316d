/*
 * Receives what the WeChat SDK delivers, either at creation or through onNewIntent when the screen
 * is already open, and both paths go through handle. Only pay responses become a local broadcast
 * carrying the SDK's errCode. Every response, and any intent the SDK cannot handle, closes the
 * screen.
 */
package com.welromex.repair.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.welromex.repair.util.Intents;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat hands the pay result to this screen; it passes the result on to PayActivity as a local
 * broadcast and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String EXTRA_ERR_CODE = "errCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent now being handled.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // handleIntent returns false when it cannot handle the intent; the screen then closes at
        // once, because no onResp will follow.
        if (!WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this)) finish();
    }

    /**
     * Requests from WeChat are ignored; only responses lead anywhere.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent result = new Intent(Intents.ACTION_WECHAT_PAY_RESULT);
            // errCode is the SDK's result code, where 0 means success in BaseResp's codes.
            result.putExtra(EXTRA_ERR_CODE, resp.errCode);
            LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        }
        // Closes for every response type, including those that are not pay results and are
        // dropped.
        finish();
    }
}
