/*
 * A process-wide singleton that keeps the request signer's token and the published login state in
 * step. Signing in stores the user's token in the interceptor and then emits the user. Logging out
 * blanks the token and emits empty.
 */
package com.welromex.repair.activity.auth;

import com.welromex.repair.entity.UserDetail;
import com.welromex.repair.network.RetrofitUtil;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Optional;

/**
 * Holds the signed-in user in memory and tells subscribers about every change, the current state
 * first.
 */
public class AuthCenter {

    private static final AuthCenter INSTANCE = new AuthCenter();

    /**
     * Starts as empty, so anyone subscribing before a sign-in first sees the logged-out state.
     */
    private final BehaviorSubject<Optional<UserDetail>> authStatus = BehaviorSubject.createDefault(Optional.empty());

    public static AuthCenter getInstance() {
        return INSTANCE;
    }

    public void setUserDetail(UserDetail userDetail) {
        // The token is set before the emit, so a request a subscriber makes on seeing the user is
        // already signed.
        RetrofitUtil.Companion.getInstance().getSignInterceptor().setToken(userDetail.getToken());
        authStatus.onNext(Optional.of(userDetail));
    }

    public Observable<Optional<UserDetail>> registerAuthStatus() {
        return authStatus.hide();
    }

    public void logout() {
        RetrofitUtil.Companion.getInstance().getSignInterceptor().setToken("");
        authStatus.onNext(Optional.empty());
    }
}
