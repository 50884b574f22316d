/*
 * Starts a WeChat Pay request from a JSON payment description passed in the launching Intent, and
 * closes once a result broadcast comes back. start and startForResult differ only in whether the
 * caller receives that result. onCreate parses the extra and hands it to payWithWechat. That
 * method registers a local receiver before it sends the request, and the receiver copies the
 * result broadcast into the activity result and closes the screen. The receiver is unregistered in
 * onDestroy.
 */
package com.welromex.repair.activity.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.com.syrazo.appupdate.util.Toasts;

import com.welromex.repair.R;
import com.welromex.repair.util.Intents;
import com.welromex.repair.view.BaseActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {

    private static final String EXTRA_PAYMENT_INFO = "extra_payment_info";

    public static void start(Context context, String paymentInfo) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(EXTRA_PAYMENT_INFO, paymentInfo);
        context.startActivity(intent);
    }

    /**
     * Use this variant when the caller needs the outcome. The result broadcast Intent, extras
     * included, comes back through onActivityResult with the given requestCode.
     */
    public static void startForResult(Activity activity, int requestCode, String paymentInfo) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra(EXTRA_PAYMENT_INFO, paymentInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Malformed JSON shows an error toast and closes the screen without setting a result.
        try {
            JSONObject paymentInfo = new JSONObject(getIntent().getStringExtra(EXTRA_PAYMENT_INFO));
            payWithWechat(paymentInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            Toasts.show(PayActivity.this, "数据异常");
            finish();
        }
    }

    private void payWithWechat(JSONObject paymentInfo) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, null); //初始化微信api
        // optString returns an empty string for a missing key rather than throwing, so a payload
        // that lacks some fields still reaches WeChat with those fields empty.
        String appId = paymentInfo.optString("appid");
        iwxapi.registerApp(appId); //注册appid
        boolean isPaySupported = iwxapi.isWXAppInstalled();
        if (isPaySupported) {
            // The receiver is registered before sendReq so that the result broadcast cannot arrive
            // unheard. When WeChat is not installed, nothing is registered and only a toast is
            // shown.
            LocalBroadcastManager.getInstance(this).registerReceiver(wechatReceiver, new IntentFilter(Intents.ACTION_WECHAT_PAY_RESULT));
            PayReq request = new PayReq(); //调起微信APP的对象
            request.appId = appId;
            request.partnerId = paymentInfo.optString("partnerid");
            request.prepayId = paymentInfo.optString("prepayid");
            request.packageValue = paymentInfo.optString("package");
            request.nonceStr = paymentInfo.optString("noncestr");
            request.timeStamp = paymentInfo.optString("timestamp");
            request.sign = paymentInfo.optString("sign");
            iwxapi.sendReq(request);//发送调起微信的请求
        } else {
            Toasts.show(PayActivity.this, R.string.please_install_wechat);
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wechatReceiver);
        super.onDestroy();
    }

    /**
     * Field initializers run when the instance is built, so this receiver already exists when
     * onCreate registers it and when onDestroy unregisters it.
     */
    private BroadcastReceiver wechatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            if (Intents.ACTION_WECHAT_PAY_RESULT.equals(i.getAction())) {
                // RESULT_OK only means a result broadcast arrived. Any details are whatever the
                // broadcast Intent carries.
                PayActivity.this.setResult(Activity.RESULT_OK, i);
                finish();
            }
        }
    };

}
