/*
 * Settings screen with a version label, an about entry and a logout button that is shown only
 * while a user is logged in. onCreate binds views with ButterKnife, then bindView wires the logout
 * confirmation and subscribes to auth status, and that subscription lasts until onDestroy.
 * Confirming the dialog calls logout, which asks the server to log out in the background and
 * clears the local login at once.
 */
package com.welromex.repair.activity.sysconfig;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welromex.repair.R;
import com.welromex.repair.activity.ToolbarActivity;
import com.welromex.repair.activity.about.AboutActivity;
import com.welromex.repair.activity.auth.AuthCenter;
import com.welromex.repair.api.DataRepository;
import cn.com.syrazo.appupdate.util.ViewUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SystemConfigActivity extends ToolbarActivity {

    @BindView(R.id.version)
    TextView versionView;
    @BindView(R.id.logout)
    Button logoutView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_config);
        ButterKnife.bind(this);
        setTitle(R.string.config);//设置标题
        bindView();
    }

    @SuppressLint("CheckResult")
    private void bindView() {
        // The version label uses this fixed string, not the version of the installed package.
        String version = "2.0.2.2019031201";
        versionView.setText(String.format("版本：%s", version));
        // Tapping logout opens a confirmation dialog, and the dialog's listener calls logout.
        logoutView.setOnClickListener(v -> ViewUtils.newConfirmDialog(this,
                R.string.confirm_to_exit,
                (dialog, which) -> logout()).show());
        // No observeOn is applied, so the visibility change runs on whatever thread AuthCenter
        // emits on. An empty Optional hides the button.
        authStatusDisposable = AuthCenter.getInstance().registerAuthStatus().subscribe(authInfoOptional -> {
            logoutView.setVisibility(authInfoOptional.isPresent() ? View.VISIBLE : View.GONE);
        });
    }

    private Disposable authStatusDisposable;

    @Override
    protected void onDestroy() {
        // Ends the auth updates so the closed screen and its views are no longer held.
        authStatusDisposable.dispose();
        super.onDestroy();
    }

    private void logout() {
        // The server logout runs on the io scheduler and its result, or its error, is ignored. The
        // local logout right after does not wait for it.
        DataRepository.getInstance().logout().subscribeOn(Schedulers.io()).subscribe(response -> { }, Throwable::printStackTrace);
        AuthCenter.getInstance().logout();
    }

    @OnClick(R.id.about)
    public void onAboutClick() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with nothing inflated leaves the options menu empty.
        return true;
    }
}
