/*
 * Tests the home tab of MainActivity: ads, nearby stores, the location and camera permission
 * paths, and the quick-action, scan, hotline and chat buttons. launch grants the given runtime
 * permissions before creating the activity, so each test picks which ones are held, and setUp
 * resets the LocationUtil singleton so location state starts fresh. Pages the app opens are read
 * back through next(), which skips Robolectric's recorded permission-request intents, and
 * nextUrl(), whose url extra is compared against addresses under HOME. Permission answers are
 * given by calling onRequestPermissionsResult directly.
 */
package com.welromex.repair.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welromex.repair.App;
import com.welromex.repair.R;
import com.welromex.repair.Support;
import com.welromex.repair.activity.MainActivity;
import com.welromex.repair.entity.Store;
import com.welromex.repair.util.LocationUtil;
import com.meiqia.meiqiasdk.activity.MQChatActivity;
import com.syrazo.qrcode.QrCodeScanActivity;
import com.youth.banner.Banner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Base of every page address the home buttons are expected to open.
     */
    private static final String HOME = "http://repair.example/";

    private MainActivity activity;
    private View root;

    @Before
    public void setUp() throws Exception {
        Support.startBackend();
        Support.reset(LocationUtil.class, "instance");
    }

    private void launch(String... granted) {
        Application app = RuntimeEnvironment.getApplication();
        // With no arguments nothing is granted, and the fragment has to ask at run time.
        shadowOf(app).grantPermissions(granted);
        activity = Robolectric.setupActivity(MainActivity.class);
        root = activity.getSupportFragmentManager().findFragmentByTag("home").getView();
    }

    private RecyclerView list(int id) {
        return root.findViewById(id);
    }

    /** The next screen the app started, past the system's permission dialogs. */
    private Intent next() {
        // Pumps the looper first so starts posted by a click are recorded.
        Support.await(() -> true);
        Intent intent;
        // Robolectric records a permission request as a started activity with that action; such
        // entries are dropped so the next real screen, or null, is returned.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    private String nextUrl() {
        return Support.url(next());
    }

    private void answerPermission(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Every permission in the last request gets the same answer, e.g. all denied.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        // Called on the activity with the request code of the last recorded request, then the
        // looper is pumped so the reaction runs.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        Support.await(() -> true);
    }

    @Test
    public void adsFillBannerHotFixAndScreenRepairAndOpenTheirLinks() throws Exception {
        launch(Manifest.permission.ACCESS_FINE_LOCATION);
        Banner banner = root.findViewById(R.id.banner);
        // The banner's first child is taken as its ViewPager.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // Waiting for more than one hot-fix child makes sure rows are laid out before they are
        // clicked.
        Support.await(() -> pager.getAdapter() != null && list(R.id.hot_fix).getChildCount() > 1);
        assertEquals(3, list(R.id.hot_fix).getAdapter().getItemCount());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, list(R.id.repair_screen).getAdapter().getItemCount());

        pager.getChildAt(0).performClick();
        assertEquals(HOME + "activity/spring", nextUrl());
        list(R.id.hot_fix).getChildAt(0).performClick();
        assertEquals(HOME + "MobileRepair/Battery", nextUrl());
        list(R.id.hot_fix).getChildAt(1).performClick();
        // The second hot-fix ad has no link, so the click starts nothing and next() returns null.
        assertNull("an ad without a link opens nothing", nextUrl());
        list(R.id.repair_screen).getChildAt(0).performClick();
        assertEquals(HOME + "MobileRepair/Screen", nextUrl());

        // SwipeRefreshLayout keeps its listener in a private field; calling onRefresh on it acts
        // like a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        int before = ShadowLog.getLogsForTag("OkHttpLoggingInterceptor").size();
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(root.findViewById(R.id.refresh_layout))).onRefresh();
        // The refresh counts as done once at least three more HTTP log lines appear than before
        // it.
        Support.await(() -> ShadowLog.getLogsForTag("OkHttpLoggingInterceptor").size() >= before + 3);
    }

    @Test
    public void failedLoadToastsItsMessage() throws Exception {
        // With the backend stopped, the home requests cannot connect.
        Support.stopBackend();
        try {
            launch(Manifest.permission.ACCESS_FINE_LOCATION);
            // String.valueOf turns a missing toast into "null", so the wait keeps polling instead
            // of throwing.
            Support.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Failed to connect"));
            assertEquals(0, list(R.id.hot_fix).getAdapter().getItemCount());
        } finally {
            // Restarted even on failure, on the same port, so later tests find the backend where
            // repair.api.url points.
            Support.startBackend();
        }
    }

    @Test
    public void fiveStarStoresNearTheFixAreListedBySortWithTheirTags() {
        launch(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2310);
        fix.setLongitude(121.4740);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The fix arrives after launch, for whatever listener the home screen registered.
        shadowOf(manager).simulateLocation(fix);
        RecyclerView stores = list(R.id.supreme_stores);
        Support.await(() -> stores.getAdapter().getItemCount() > 0);

        SupremeStoresAdapter adapter = (SupremeStoresAdapter) stores.getAdapter();
        List<String> names = new ArrayList<>();
        for (Store store : adapter.getData()) names.add(store.getName());
        // The order is the one the adapter holds, not by distance: the 73M store comes second.
        assertEquals(List.of("南京东路直营店", "人民广场旗舰店", "淮海路授权店", "陆家嘴概念店"), names);

        // Each row reads name, distance and address, then each tag label; rows carry different
        // numbers of tags.
        assertEquals(List.of("南京东路直营店", "1310M", "黄浦区南京东路300号", "直营", "上门维修"), row(adapter, 0));
        assertEquals(List.of("人民广场旗舰店", "73M", "黄浦区人民大道100号", "旗舰店", "直营", "技术中心", "到店维修"), row(adapter, 1));
        assertEquals(List.of("淮海路授权店", "1798M", "徐汇区淮海中路500号", "授权", "形象店", "配送站", "专营"), row(adapter, 2));

        Support.await(() -> stores.getChildCount() > 0);
        stores.getChildAt(0).performClick();
        assertEquals(HOME + "map/querystore", nextUrl());
    }

    private List<String> row(SupremeStoresAdapter adapter, int position) {
        // A fresh holder of view type 0 is bound off-screen, so any position can be read whether
        // or not it is laid out.
        SupremeStoresAdapter.ViewHolder holder = adapter.createViewHolder(list(R.id.supreme_stores), 0);
        adapter.bindViewHolder(holder, position);
        LinearLayout tags = holder.itemView.findViewById(R.id.tags);
        List<String> texts = new ArrayList<>();
        for (int id : new int[]{R.id.name, R.id.distance, R.id.address}) {
            texts.add(((TextView) holder.itemView.findViewById(id)).getText().toString());
        }
        for (int i = 0; i < tags.getChildCount(); i++) texts.add(((TextView) tags.getChildAt(i)).getText().toString());
        return texts;
    }

    @Test
    public void withoutLocationPermissionTheUserIsAskedToCheckTheGps() {
        // Nothing is granted, so the fragment asks, and the denial below leads to the GPS toast.
        launch();
        answerPermission(PackageManager.PERMISSION_DENIED);
        Support.awaitToast(activity.getString(R.string.please_check_network_gps));
    }

    @Test
    public void withoutALocationProviderTheUserIsAskedToCheckTheGps() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off no fix can come, even though permission is granted.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        launch(Manifest.permission.ACCESS_FINE_LOCATION);
        Support.awaitToast(activity.getString(R.string.please_check_network_gps));
    }

    @Test
    public void quickActionsOpenTheirPages() {
        // These buttons need no permission.
        launch();
        int[] ids = {R.id.repair_phone, R.id.more_phone, R.id.find_store, R.id.more_supreme_hall, R.id.order};
        // pages[i] is the page expected for ids[i]; two pairs of buttons share a page.
        String[] pages = {"MobileRepair/BrandSelect", "MobileRepair/BrandSelect", "map/querystore", "map/querystore",
                "order/createfast"};
        for (int i = 0; i < ids.length; i++) {
            Support.click(root, ids[i]);
            assertEquals(HOME + pages[i], nextUrl());
        }
    }

    @Test
    public void scannedCodeOpensTheWaresPage() {
        launch(Manifest.permission.CAMERA);
        Support.click(root, R.id.scan);
        Intent scan = next();
        assertEquals(QrCodeScanActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner's result is handed back by hand with the scanned link; its code C12 ends up
        // as the code query parameter.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(QrCodeScanActivity.EXTRA_SCANNED_TEXT, "http://qr.example/w/C12"));
        assertEquals(HOME + "Home/WaresDetail?code=C12", nextUrl());
    }

    @Test
    public void scanWithoutCameraPermissionAsksForIt() {
        // Only location is granted, so tapping scan asks for the camera.
        launch(Manifest.permission.ACCESS_FINE_LOCATION);
        Support.click(root, R.id.scan);
        answerPermission(PackageManager.PERMISSION_DENIED);
        Support.awaitToast("请开启相机权限");

        // A request the system cancels comes back with empty arrays.
        ShadowToast.reset();
        // The earlier toast had the same text and awaitToast checks only the latest, so it was
        // cleared above to make this wait count.
        Support.click(root, R.id.scan);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[0], new int[0]);
        Support.awaitToast("请开启相机权限");
    }

    @Test
    public void hotlineCallsAfterConfirming() {
        launch(Manifest.permission.CALL_PHONE);
        Support.click(root, R.id.call_400);
        // The hotline tap first shows a confirmation dialog; the call starts only from its
        // positive button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void onlineServiceOpensChatOnlyWhenItStarted() {
        launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Support.click(root, R.id.online_service);
        assertEquals(MQChatActivity.class.getName(), next().getComponent().getClassName());

        ((App) activity.getApplication()).getMqInitStatusSubject().onNext(false);
        // Once the app's chat init status emits false, the failure toast appears and no further
        // screen is started.
        Support.awaitToast("服务启动失败");
        assertNull(next());
    }

}
