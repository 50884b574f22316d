/*
 * Shows the account area of the app: a login prompt or the signed-in phone number, plus entries
 * that open settings, feedback and several web pages. Views and click handlers are attached in
 * onCreateView through ButterKnife. The auth-status stream is subscribed in onResume and disposed
 * in onPause, so the header follows login changes only while the fragment is in the foreground.
 * Each entry first records an analytics event, then opens its screen or a WebViewActivity page.
 */
package com.welromex.repair.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welromex.repair.R;
import com.welromex.repair.activity.auth.AuthCenter;
import com.welromex.repair.activity.auth.LoginActivity;
import com.welromex.repair.activity.feedback.FeedbackActivity;
import com.welromex.repair.activity.sysconfig.SystemConfigActivity;
import com.welromex.repair.activity.webview.WebViewActivity;
import com.baidu.mobstat.StatService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class MineFragment extends Fragment {

    @BindView(R.id.login_register)
    TextView loginView;
    @BindView(R.id.user_phone)
    TextView phoneView;

    private Disposable authStatusDisposable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Fills loginView and phoneView and attaches the @OnClick handlers below. It must run
        // before the next line, which would otherwise call into a null loginView.
        ButterKnife.bind(this, view);
        // The login entry is wired by hand, not through @OnClick. It logs the signup-page event,
        // then starts LoginActivity.
        loginView.setOnClickListener(v -> {
            StatService.onEvent(getActivity().getApplicationContext(), "Come_to_signup_page", "");
            startActivity(new Intent(getActivity(), LoginActivity.class));
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new subscription is made on every resume. Results are moved to the main thread because
        // the handler changes view visibility and text.
        authStatusDisposable = AuthCenter.getInstance().registerAuthStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(authInfoOptional -> {
            // A null Optional and an empty Optional both mean logged out, which hides the phone
            // line and shows the login entry. Otherwise it is the reverse, with the user's phone
            // number as the text.
            if (authInfoOptional != null && authInfoOptional.isPresent()) {
                phoneView.setVisibility(View.VISIBLE);
                phoneView.setText(authInfoOptional.get().getUser().getPhoneNum());
                loginView.setVisibility(View.GONE);
            } else {
                phoneView.setVisibility(View.GONE);
                loginView.setVisibility(View.VISIBLE);
            }

        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ending the subscription here stops view updates while the fragment is paused, and
        // onResume builds a new one.
        if (!authStatusDisposable.isDisposed()) {
            authStatusDisposable.dispose();
        }
    }

    @OnClick(R.id.config)
    public void onConfigClick() {
        StatService.onEvent(getActivity().getApplicationContext(), "Click_me_setting_btn", "");
        startActivity(new Intent(getActivity(), SystemConfigActivity.class));
    }

    @OnClick(R.id.feedback)
    public void onFeedbackClick() {
        StatService.onEvent(getActivity().getApplicationContext(), "Click_me_feedback_btn", "");
        startActivity(new Intent(getActivity(), FeedbackActivity.class));
    }

    @SuppressLint("CheckResult")
    @OnClick(R.id.my_order)
    public void onMyOrderClick() {
        StatService.onEvent(getActivity().getApplicationContext(), "Click_my_order_btn", "");
        // The page title comes from a string resource and the URL is fixed. The three web entries
        // below follow the same pattern.
        WebViewActivity.open(getActivity(), getString(R.string.my_order), "http://web.example/Order/OrderList", true, true);
    }

    @OnClick(R.id.service)
    public void onServiceFlowClick() {
        StatService.onEvent(getActivity().getApplicationContext(), "Click_me_service_process_btn", "");
        WebViewActivity.open(getActivity(), getString(R.string.service_steps), "http://web.example/content/service", true, true);
    }

    @OnClick(R.id.contact_us)
    public void onContactUsClick() {
        StatService.onEvent(getActivity().getApplicationContext(), "Click_me_contact_us_btn", "");
        WebViewActivity.open(getActivity(), getString(R.string.contact_us), "http://web.example/content/contactus", true, true);
    }

    @OnClick(R.id.faq)
    public void onFaqClick() {
        StatService.onEvent(getActivity().getApplicationContext(), "Click_me_common_problem_btn", "");
        WebViewActivity.open(getActivity(), getString(R.string.faq), "http://web.example/content/question", true, true);
    }

}
