package com.welromex.repair.common.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.welromex.repair.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapHelperTest {

    private static final String GAODE = "com.autonavi.minimap";
    private static final String BAIDU = "com.baidu.BaiduMap";
    private static final String TENCENT = "com.tencent.map";
    // A Baidu (BD-09) point and the same place in GCJ-02.
    private static final double LAT = 39.915;
    private static final double LNG = 116.404;
    private static final double GCJ_LAT = 39.90865673957631;
    private static final double GCJ_LNG = 116.39762729119315;

    private Activity withMaps(String... packages) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        for (String name : new String[]{GAODE, BAIDU, TENCENT}) shadowOf(activity.getPackageManager()).removePackage(name);
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        MapHelper.INSTANCE.init(activity);
        shadowOf(Looper.getMainLooper()).idle();
        MapHelper.INSTANCE.openMap(activity, LAT, LNG);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Uri opened(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getData();
    }

    @Test
    public void onlyMapInstalledOpensDirectlyWithItsPoint() {
        Uri gaode = opened(withMaps(GAODE));
        assertEquals("androidamap", gaode.getScheme());
        assertEquals(GCJ_LAT, Double.parseDouble(gaode.getQueryParameter("lat")), 1e-6);
        assertEquals(GCJ_LNG, Double.parseDouble(gaode.getQueryParameter("lon")), 1e-6);

        assertEquals("baidumap://map/geocoder?location=39.915,116.404&src=andr.baidu.openAPIdemo",
                opened(withMaps(BAIDU)).toString());

        String[] tencent = opened(withMaps(TENCENT)).getQueryParameter("tocoord").split(",");
        assertEquals(GCJ_LAT, Double.parseDouble(tencent[0]), 1e-6);
        assertEquals(GCJ_LNG, Double.parseDouble(tencent[1]), 1e-6);
    }

    @Test
    public void noMapInstalledToasts() {
        withMaps();
        assertEquals("未安装地图应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoOrMoreMapsOfferAChoiceOfTheInstalledOnes() {
        Activity activity = withMaps(BAIDU, TENCENT);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals(View.GONE, sheet.findViewById(R.id.tv).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv1).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv2).getVisibility());

        sheet.findViewById(R.id.tv2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("qqmap", opened(activity).getScheme());
    }
}
