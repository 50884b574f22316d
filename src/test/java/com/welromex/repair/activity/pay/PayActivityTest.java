package com.welromex.repair.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.welromex.repair.Support;
import com.welromex.repair.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    private static final String PAYMENT = "{\"appid\":\"wx0\",\"partnerid\":\"1\",\"prepayid\":\"p1\","
            + "\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}";

    private static PayActivity open(String paymentInfo) {
        Activity host = Robolectric.setupActivity(Activity.class);
        PayActivity.startForResult(host, 3, paymentInfo);
        return Robolectric.buildActivity(PayActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void withoutWechatThePayerIsAskedToInstallIt() {
        PayActivity pay = open(PAYMENT);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void paymentTextThatIsNotJsonCloses() {
        PayActivity pay = open("not json");
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void wechatPayResultReturnsOk() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(wechatCertificate())};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        PayActivity pay = open(PAYMENT);
        assertFalse(pay.isFinishing());

        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = 0;
        entry.onResp(resp);
        Support.await(pay::isFinishing);
        assertTrue(entry.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(0, shadowOf(pay).getResultIntent().getIntExtra(WXPayEntryActivity.EXTRA_ERR_CODE, -1));
    }

    /** The certificate WeChat is signed with, as the SDK itself holds it. */
    private static String wechatCertificate() throws Exception {
        try (InputStream in = PayResp.class.getResourceAsStream("/com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
            Matcher matcher = Pattern.compile("308202eb[0-9a-f]+").matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
            assertTrue(matcher.find());
            return matcher.group();
        }
    }
}
