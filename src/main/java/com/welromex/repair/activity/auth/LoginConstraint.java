/*
 * Pairs a view that shows tips with a presenter that refreshes verify codes.
 */
package com.welromex.repair.activity.auth;

public interface LoginConstraint {
  interface View {
    void showTip(String tip);
  }

  interface Presenter {
    void refreshVerifyCode();
  }
}
