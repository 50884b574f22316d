/*
 * Collects one piece of user feedback and submits it. The checked radio button's tag sets an
 * integer type, and the content text drives contentSubject. typeSubject only ever receives true,
 * so the combined enable state of the toolbar's submit view follows whether the trimmed content is
 * non-empty. Tapping that view runs commit(), which shows a progress dialog and sends type,
 * content and email through DataRepository on an IO thread. Success shows a thanks toast and
 * closes the screen after a delay; failure shows the error message.
 */
package com.welromex.repair.activity.feedback;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.syrazo.appupdate.util.Toasts;
import cn.com.syrazo.appupdate.util.ViewUtils;

import com.welromex.repair.R;
import com.welromex.repair.activity.ToolbarActivity;
import com.welromex.repair.api.DataRepository;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

public class FeedbackActivity extends ToolbarActivity {

  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_feedback);
    ButterKnife.bind(this);
    setTitle(R.string.feedback);

    bindView();
  }

  @Override
  protected void onDestroy() {
    // The pending submission runs on while the screen is only stopped, so its response still
    // dismisses the dialog. Disposing it on destroy means a late response can no longer dismiss
    // the dialog, show a toast or schedule finish() for a screen that is gone.
    if (commitDispose != null && !commitDispose.isDisposed()) commitDispose.dispose();
    super.onDestroy();
  }

  private BehaviorSubject<Boolean> typeSubject = BehaviorSubject.createDefault(true);
  private BehaviorSubject<Boolean> contentSubject = BehaviorSubject.createDefault(false);

  @SuppressLint("CheckResult")
  private void bindView() {
    typeGroupView.setOnCheckedChangeListener((group, checkedId) -> {
      // Each radio button's tag must hold an integer string, or parseInt throws; a tag of "2", for
      // example, sets type to 2.
      type = Integer.parseInt(group.findViewById(checkedId).getTag().toString());
      typeSubject.onNext(true);
    });
    // check() runs after the listener is attached, so the type field takes the default button's
    // type as well.
    typeGroupView.check(R.id.type_ask);
    contentView.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace-only text such as "   " trims to length 0 and emits false, so it never
        // enables submission.
        contentSubject.onNext(s.toString().trim().length() > 0);

      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    Observable.combineLatest(typeSubject, contentSubject, (aBoolean, aBoolean2) -> aBoolean && aBoolean2)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(enable -> {
          // combineLatest first emits true && false = false soon after bindView() subscribes,
          // possibly before the options menu exists, so a null action view is skipped here.
          if (commitMenuItem != null) FeedbackActivity.this.enableCommit(enable);
        }, Throwable::printStackTrace);
  }

  /**
   * Holds -1 only until typeGroupView.check() in bindView() fires the change listener.
   */
  private int type = -1;

  @BindView(R.id.group) RadioGroup typeGroupView;
  @BindView(R.id.content) EditText contentView;
  @BindView(R.id.email) EditText emailView;
  private Dialog loadingDialog;

  /**
   * Both states rebuild the whole label with one colour span, black or gray, and setEnabled(false)
   * keeps taps on the view from reaching commit().
   */
  private void enableCommit(Boolean enabled) {
    SpannableString spannableString = new SpannableString("提交");
    spannableString.setSpan(new ForegroundColorSpan(enabled ? Color.BLACK : Color.GRAY),
        0, spannableString.length(), 0);
    commitMenuItem.setText(spannableString);
    commitMenuItem.setEnabled(enabled);
  }

  private TextView commitMenuItem;

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.toolbar_feedback, menu);
    commitMenuItem = (TextView) menu.findItem(R.id.item_commit).getActionView();
    commitMenuItem.setOnClickListener(v -> commit());
    // The action view starts disabled whatever combineLatest last emitted; the next type change or
    // content edit sets it again.
    enableCommit(false);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.commit) {
      commit();
      return true;
    }
    return false;
  }

  private Disposable commitDispose;

  private void commit() {
    // Disposing a still-pending request first means only the latest submission's response
    // dismisses the dialog and shows a toast.
    if (commitDispose != null && !commitDispose.isDisposed()) commitDispose.dispose();

    if (loadingDialog == null) {
      loadingDialog = ViewUtils.newProgressDialog(this, false);
    }
    // One dialog is created lazily and reused; dismissing before show() covers a call made while
    // it is still visible.
    if (loadingDialog.isShowing()) loadingDialog.dismiss();
    loadingDialog.show();
    commitDispose = DataRepository.getInstance()
        .feedback(type, contentView.getText().toString(), emailView.getText().toString())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(baseResponse -> {
          loadingDialog.dismiss();
          Toasts.show(getApplicationContext(), R.string.thank_for_feedback);
          finishActivity();
        }, throwable -> {
          loadingDialog.dismiss();
          Toasts.show(getApplicationContext(), throwable.getMessage());
        });

  }

  private void finishActivity() {
    // finish() runs 2500 ms after the thanks toast is shown; posting through a view puts it on the
    // main thread.
    emailView.postDelayed(() -> finish(), 2500L);
  }
}
