/*
 * Builds the home screen and refreshes its sections from the network. refreshData(), run on
 * creation and on pull-to-refresh, zips three ad requests into HomeDataWrapper for the banner,
 * hot-fix row and repair-screen row, and starts location updates whose fixes load the store row.
 * Each in-flight request is held in a Disposable that is disposed before being replaced and again
 * in onDestroyView. Button handlers log a statistics event and open web pages, the QR scanner, a
 * phone call or the chat screen, with runtime permission checks in front of the camera, call and
 * storage uses.
 */
package com.welromex.repair.activity.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.syrazo.appupdate.util.Toasts;
import cn.com.syrazo.appupdate.util.ViewUtils;

import com.welromex.repair.App;
import com.welromex.repair.R;
import com.welromex.repair.activity.webview.WebViewActivity;
import com.welromex.repair.api.DataRepository;
import com.welromex.repair.entity.Advertisement;
import com.welromex.repair.entity.Store;
import com.welromex.repair.permission.Permissions;
import com.welromex.repair.util.LocationUtil;
import com.baidu.mobstat.StatService;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.syrazo.qrcode.QrCodeScanActivity;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class HomeFragment extends Fragment {

    /**
     * Number dialed by call() after its confirm dialog, which shows the same digits in spaced
     * form.
     */
    public static final String PHONE_NUM_400 = "4000000000";

    @BindView(R.id.refresh_layout) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.supreme_stores) RecyclerView supremeStoresView;
    @BindView(R.id.hot_fix) RecyclerView hotFixView;
    @BindView(R.id.repair_screen) RecyclerView screenRepairView;
    @BindView(R.id.banner) Banner banner;

    /**
     * Each of these fields holds at most one live subscription: dispose() runs on the old one
     * before a new one is assigned, and all three are disposed when the view is destroyed.
     */
    private Disposable dataDisposable;
    private Disposable supremeStoresDisposable;
    private Disposable locateDisposable;

    private SupremeStoresAdapter supremeStoresAdapter;
    private HotFixAdapter hotFixAdapter;
    private RepaireScreenAdapter repaireScreenAdapter;
    private LocationManager locationManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Views must be bound before bindView() and the adapter setup below touch them.
        ButterKnife.bind(this, view);
        bindView();

        locationManager = (LocationManager) Objects.requireNonNull(getActivity()).getSystemService(Context.LOCATION_SERVICE);

        // With horizontal orientation the span count is the number of rows, so the hot-fix and
        // repair-screen lists scroll as one row and the store list as two rows.
        GridLayoutManager hotFixLayoutManager = new GridLayoutManager(getActivity(), 1, LinearLayout.HORIZONTAL, false);
        hotFixAdapter = new HotFixAdapter(getActivity());
        // Only an ad with a non-empty link opens a web page; others ignore the tap.
        hotFixAdapter.setItemClickListener((view1, position) -> {
            String url = hotFixAdapter.getData().get(position).getAdHref();
            if (!TextUtils.isEmpty(url)) {
                WebViewActivity.open(getActivity(),
                        getResources().getString(R.string.loading), url, true, true);
            }
        });
        hotFixView.setLayoutManager(hotFixLayoutManager);
        hotFixView.setAdapter(hotFixAdapter);

        GridLayoutManager bottomLayout = new GridLayoutManager(getActivity(), 2, LinearLayout.HORIZONTAL, false);
        supremeStoresAdapter = new SupremeStoresAdapter(getActivity());
        supremeStoresView.setLayoutManager(bottomLayout);
        // The tapped position is ignored: any store card opens the same store-search page as the
        // find-store button.
        supremeStoresAdapter.setItemClickListener((view1, position) -> onStoreQueryClick());
        supremeStoresView.setAdapter(supremeStoresAdapter);

        GridLayoutManager screenRepairLayout = new GridLayoutManager(getActivity(), 1, LinearLayout.HORIZONTAL, false);
        repaireScreenAdapter = new RepaireScreenAdapter(getActivity());
        repaireScreenAdapter.setItemClickListener((view1, position) -> {
            String url = repaireScreenAdapter.getData().get(position).getAdHref();
            if (!TextUtils.isEmpty(url)) {
                WebViewActivity.open(getActivity(),
                        getResources().getString(R.string.loading), url, true, true);
            }
        });
        screenRepairView.setLayoutManager(screenRepairLayout);
        screenRepairView.setAdapter(repaireScreenAdapter);

        // setRefreshing(true) only shows the spinner and does not call the refresh listener, so
        // refreshData() is started directly.
        swipeRefreshLayout.setRefreshing(true);
        refreshData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner autoplay runs only while the fragment is resumed; onPause stops it.
        banner.startAutoPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        banner.stopAutoPlay();
    }

    @Override
    public void onDestroyView() {
        // Disposing here keeps late responses from touching the refresh layout, banner or adapters
        // after the view is gone.
        dispose(dataDisposable);
        dispose(locateDisposable);
        dispose(supremeStoresDisposable);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("xx", "onActivityResult: ");
        // Only a successful result for the scan request code opens the product page.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_QR_CODE_SCAN) {
            String scanText = data.getStringExtra("extra_scanned_text");

            if (!TextUtils.isEmpty(scanText)) {
                // Keeps only the text after the last slash: "a/b/X1" becomes "X1", and text
                // without a slash stays whole because lastIndexOf gives -1 and substring starts at
                // 0.
                scanText = scanText.substring(scanText.lastIndexOf("/") + 1);
            }
            String url = "http://repair.example/Home/WaresDetail?code=" + scanText;

            WebViewActivity.open(getActivity(), "",
                    url, true,
                    true);
        }
    }

    private void bindView() {
        swipeRefreshLayout.setOnRefreshListener(this::refreshData);
    }

    private void refreshData() {
        dispose(dataDisposable);
        // zip waits for one result from each of the ad requests with codes "1", "2" and "3" and
        // passes them in that order as banner, hot-fix and repair-screen lists; if any request
        // fails, none of the three sections is updated and the error message is shown.
        dataDisposable = Observable.zip(DataRepository.getInstance().getAds("1"),
                DataRepository.getInstance().getAds("2"),
                DataRepository.getInstance().getAds("3"),
                HomeDataWrapper::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(homeDataWrapper -> {
                    swipeRefreshLayout.setRefreshing(false);
                    bindData(homeDataWrapper);
                }, throwable -> {
                    Toasts.show(getActivity(), throwable.getMessage());
                    swipeRefreshLayout.setRefreshing(false);
                });
        dispose(locateDisposable);
        // The location subscription is set up before startLocate() below is called; each non-null
        // fix reloads the store row, and completion of the stream stops locating.
        locateDisposable = LocationUtil.getInstance(getActivity().getApplicationContext()).register()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(location -> {
                    if (location != null) {
                        bindSupremeStoresData(location.getLatitude(), location.getLongitude());
                    }
                }, throwable -> Toasts.show(getActivity(), throwable.getMessage()),
                        () -> LocationUtil.getInstance(getActivity().getApplicationContext()).stopLocate());
        LocationUtil.getInstance(getActivity().getApplicationContext()).startLocate(this);
    }

    private void bindData(HomeDataWrapper data) {
        bindBannerData(data.getBanners());
        bindHotFixData(data.getHotFix());
        bindRepaireScreen(data.getRepaireScreen());
    }

    private void bindSupremeStoresData(double lat, double lng) {
        dispose(supremeStoresDisposable);
        // A new fix cancels any store request still pending for the previous one, so only the
        // latest position's list is shown.
        supremeStoresDisposable = DataRepository.getInstance().getSupremeStores("", lat, lng)
                .map(Store.Wrapper::getResult)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(storeList -> {
                    List<Store> stores = new ArrayList<>();
                    for (Store store : storeList) {
                        // Keeps only stores whose getIsFiveStar() is 1 and sorts them ascending by
                        // getSort(): sort values 3, 1, 2 are shown in the order 1, 2, 3.
                        if (store.getIsFiveStar() == 1) stores.add(store);
                    }
                    Collections.sort(stores, (o1, o2) -> o1.getSort() - o2.getSort());
                    // This success path also stops the pull-to-refresh spinner, as the ad request
                    // does.
                    swipeRefreshLayout.setRefreshing(false);
                    bindSupremeStoresData(stores);
                }, throwable -> {
                    Toasts.show(getActivity(), throwable.getMessage());
                    swipeRefreshLayout.setRefreshing(false);
                });
    }

    private void bindBannerData(List<Advertisement> banners) {
        List<String> images = new ArrayList<>();
        if (banners != null && !banners.isEmpty()) {
            for (Advertisement banner : banners) {
                images.add(banner.getImgPath());
            }
        }

        // Banner clicks index banners with the same position as the images list built above, and
        // open a page only for a non-empty link.
        banner.setOnBannerListener(position -> {
            String url = banners.get(position).getAdHref();
            if (!TextUtils.isEmpty(url)) {
                WebViewActivity.open(getActivity(),
                        getResources().getString(R.string.loading), url, true, true);
            }
        });

        //设置banner样式
        banner.setBannerStyle(1);
//设置图片加载器
        banner.setImageLoader(new BannerImageLoader(getActivity()));
//设置图片集合
        banner.setImages(images);
//设置banner动画效果
        banner.setBannerAnimation(Transformer.DepthPage);
//设置轮播时间
        banner.setDelayTime(3000);
//设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
//banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    private void bindHotFixData(List<Advertisement> hotFix) {
        hotFixAdapter.setData(hotFix);
        hotFixAdapter.notifyDataSetChanged();
    }

    private void bindSupremeStoresData(List<Store> stores) {
        supremeStoresAdapter.setData(stores);
        supremeStoresAdapter.notifyDataSetChanged();
    }

    private void bindRepaireScreen(List<Advertisement> repairScreens) {
        // At most the first ad is shown: a list of three becomes a one-element view of the
        // original list, while null and lists of 0 or 1 pass through unchanged.
        if (repairScreens != null && repairScreens.size() > 1) {
            repairScreens = repairScreens.subList(0, 1);
        }
        repaireScreenAdapter.setData(repairScreens);
        repaireScreenAdapter.notifyDataSetChanged();
    }

    /**
     * Null-safe and idempotent, so it can run on fields that were never assigned or are already
     * disposed.
     */
    private void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
    }

    @OnClick({R.id.repair_phone, R.id.more_phone})
    public void onRepairClick() {
        // Each button handler records its own statistics event before opening its page.
        StatService.onEvent(getActivity().getApplicationContext(), "Click_repair_phone_btn", "");
        WebViewActivity.open(Objects.requireNonNull(getActivity()),
                getString(R.string.repair_phone),
                "http://repair.example/MobileRepair/BrandSelect", true, true);
    }

    /**
     * Also the target of every supreme-store card click.
     */
    @OnClick({R.id.find_store, R.id.more_supreme_hall})
    public void onStoreQueryClick() {
        StatService.onEvent(getActivity().getApplicationContext(), "Click_search_for_store_btn", "");
        WebViewActivity.open(Objects.requireNonNull(getActivity()),
                getString(R.string.store_query),
                "http://repair.example/map/querystore", true, true);
    }

    @OnClick(R.id.order)
    public void onOneKeyOrderClick() {
        StatService.onEvent(getActivity().getApplicationContext(), "Click_one_click_order_btn", "");
        WebViewActivity.open(Objects.requireNonNull(getActivity()),
                getString(R.string.one_key_order),
                "http://repair.example/order/createfast", true, true);
    }

    /**
     * Request code passed to the scanner and matched in onActivityResult.
     */
    private static final int REQUEST_QR_CODE_SCAN = 256;

    @OnClick(R.id.scan)
    public void onScanClick() {
        StatService.onEvent(getActivity().getApplicationContext(), "Click_scan_code_btn", "");

        // The scanner opens only after camera permission is granted; refusal shows a toast
        // instead.
        Permissions.with(this)
                .ensure(Manifest.permission.CAMERA,
                        isAccept -> {
                            if (isAccept) {

                                QrCodeScanActivity.startForResult(this, "", REQUEST_QR_CODE_SCAN);
                            } else {
                                Toasts.show(Objects.requireNonNull(getActivity()), "请开启相机权限");
                            }
                        });
    }

    @SuppressLint("MissingPermission")
    @OnClick(R.id.call_400)
    public void call() {
        // Dialing takes three steps: the confirm dialog's positive button, then a CALL_PHONE
        // permission check, then ACTION_CALL, which places the call without a dialer step; the
        // statistics event is recorded only when permission is granted.
        ViewUtils.newConfirmDialog(getActivity(), "400 000 0000", R.string.call,
                (dialog, which) -> Permissions.with(HomeFragment.this)
                        .ensure(Manifest.permission.CALL_PHONE,
                                isAccept -> {
                                    if (isAccept) {
                                        StatService.onEvent(getActivity().getApplicationContext(), "Click_consult_400_btn", "");
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:" + PHONE_NUM_400));
                                        Objects.requireNonNull(getActivity()).startActivity(intent);
                                    }
                                })).show();
    }

    /**
     * The chat screen opens only when the App's init-status subject emits true and storage
     * permission is then granted; a false status shows a failure toast.
     */
    @SuppressLint("CheckResult")
    @OnClick(R.id.online_service)
    public void onlineService() {
        ((App) getActivity().getApplicationContext()).getMqInitStatusSubject()
                .subscribe(isInitSuccess -> {
                    if (isInitSuccess) {
                        Permissions.with(HomeFragment.this)
                                .ensure(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        isAccept -> {
                                            if (isAccept) {
                                                StatService.onEvent(getActivity().getApplicationContext(), "Click_online_service_btn", "");
                                                // 启动美洽服务
                                                startActivity(new MQIntentBuilder(getActivity()).build());
                                            }
                                        });

                    } else {
                        Toasts.show(getActivity(), "服务启动失败");
                    }
                });

    }

    /**
     * Carries the three ad lists from zip to bindData(), in banner, hot-fix, repair-screen order.
     */
    private class HomeDataWrapper {
        private List<Advertisement> banners;
        private List<Advertisement> hotFix;
        private List<Advertisement> repaireScreen;

        public HomeDataWrapper(List<Advertisement> banners,
                               List<Advertisement> hotFix,
                               List<Advertisement> repaireScreen) {
            this.banners = banners;
            this.hotFix = hotFix;
            this.repaireScreen = repaireScreen;
        }

        public List<Advertisement> getBanners() {
            return banners;
        }

        public void setBanners(List<Advertisement> banners) {
            this.banners = banners;
        }

        public List<Advertisement> getHotFix() {
            return hotFix;
        }

        public void setHotFix(List<Advertisement> hotFix) {
            this.hotFix = hotFix;
        }

        public List<Advertisement> getRepaireScreen() {
            return repaireScreen;
        }

        public void setRepaireScreen(List<Advertisement> repaireScreen) {
            this.repaireScreen = repaireScreen;
        }
    }
}
