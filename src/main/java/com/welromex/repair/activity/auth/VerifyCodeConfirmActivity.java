/*
 * Second step of phone login: shows where the SMS code went, counts down until a resend is
 * allowed, and logs in with the phone number, the SMS code and an image code. Intent extras supply
 * the phone number and a fallback code, and a shared timer drives the resend label. The image code
 * area stays hidden until the user asks to resend. Each network call runs on the io scheduler, is
 * handled on the main thread and keeps a Disposable that onDestroy releases.
 */
package com.welromex.repair.activity.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.syrazo.appupdate.util.Toasts;

import com.welromex.repair.R;
import com.welromex.repair.api.DataRepository;
import com.welromex.repair.util.SendSmsCodeTimer;
import com.baidu.mobstat.StatService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.Nullable;

public class VerifyCodeConfirmActivity extends AppCompatActivity {
  @BindView(R.id.valid_code_layout) View validateCodeImgLayout;
  @BindView(R.id.valid_code_img) ImageView validateCodeImageView;
  @BindView(R.id.valid_code) EditText imgValidateCodeView;
  @BindView(R.id.ok) Button okButton;
  @BindView(R.id.validate_code) EditText validateCodeView;
  @BindView(R.id.time_left) TextView timerView;
  @BindView(R.id.phone_num) TextView phoneNumView;
  @BindView(R.id.scrollview) NestedScrollView scrollView;

  private String phoneNum;
  /**
   * Code passed in by the caller; it is sent in place of the image code whenever the image code
   * field is empty.
   */
  private String validateCode;
  private Disposable timerDisposable;
  private Disposable getImageValidCodeDisposable;
  private Disposable sendSmsCodeDisposable;
  /**
   * Each request keeps its own handle so onDestroy can cancel whatever is still running.
   */
  private Disposable loginDisposable;

  private int screenHeight;
  /**
   * Keyboard state from the previous layout pass, used to spot only the change from hidden to
   * shown.
   */
  private boolean lastKeyboardShowing = false;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Status bar colouring needs API 21, so older devices keep the default bar.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.setStatusBarColor(getResources().getColor(R.color.status_bar));
    }
    setContentView(R.layout.activity_send_verify_code);
    ButterKnife.bind(this);

    // These keys match the ones written by startActivity below.
    phoneNum = getIntent().getStringExtra("phoneNum");
    validateCode = getIntent().getStringExtra("validateCode");
    phoneNumView.setText(String.format("已发送验证码到%s", phoneNum));
    // The first attempt does not ask for an image code; the resend flow reveals this area.
    validateCodeImgLayout.setVisibility(View.GONE);
    Toasts.show(this, R.string.sms_code_sended);

    bindView();
    startTimer();
  }

  @SuppressLint("ClickableViewAccessibility")
  private void bindView() {
    screenHeight = getResources().getDisplayMetrics().heightPixels; //获取屏幕高度

    getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            //计算出可见屏幕的高度
            int displayHeight = rect.bottom - rect.top;
            //可见高度比屏幕高度少三分之一以上时视为软键盘已弹出
            boolean keyboardShowing = screenHeight - displayHeight > screenHeight / 3;
            // Example: on a 1920 px screen with 1100 px visible, 820 > 640, so the keyboard counts
            // as shown. Scrolling only on the change keeps later layout passes from pulling the
            // view down again while the keyboard stays up.
            if (keyboardShowing && !lastKeyboardShowing) {
              scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
            }
            lastKeyboardShowing = keyboardShowing;
          }
        });

    // Returning true consumes every touch event, and the fetch fires only on ACTION_UP, so one tap
    // loads one new image.
    validateCodeImageView.setOnTouchListener((view, motionEvent) -> {
      switch (motionEvent.getAction()) {
        case MotionEvent.ACTION_UP:
          getValidCode(phoneNum);
          break;
      }
      return true;
    });

    okButton.setOnClickListener(view -> {
      // The image code is required only while its area is visible; the SMS code is always
      // required.
      if (validateCodeImgLayout.getVisibility() == View.VISIBLE &&
          TextUtils.isEmpty(imgValidateCodeView.getText().toString())) {
        Toasts.show(getApplicationContext(), R.string.input_img_validate_code);
        return;
      }
      if (TextUtils.isEmpty(validateCodeView.getText().toString())) {
        Toasts.show(getApplicationContext(), R.string.input_sms_validate_code);
        return;
      }

      String imgCode = imgValidateCodeView.getText().toString();
      StatService.onEvent(getApplicationContext(), "Click_signup_sure_btn", "");
      // The third argument is the typed image code if there is one, otherwise the code from the
      // intent. With the area hidden and the field empty, validateCode is sent.
      loginDisposable = DataRepository.getInstance()
          .login(phoneNum, validateCodeView.getText().toString(),
              TextUtils.isEmpty(imgCode) ? validateCode : imgCode)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(detail -> {
            AuthCenter.getInstance().setUserDetail(detail);
            // The caller opened this screen for a result, so RESULT_OK tells it the login
            // succeeded.
            setResult(Activity.RESULT_OK);
            finish();
          }, err -> {
            StatService.onEvent(getApplicationContext(), "Tip_message_code_error", "");
            Toasts.show(getApplicationContext(), err.getMessage());
          });
    });
  }

  @OnClick(R.id.back)
  public void onBackClick() {
    finish();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    // Cancels pending work so no callback touches the views of a destroyed activity.
    dispose(timerDisposable);
    dispose(getImageValidCodeDisposable);
    dispose(sendSmsCodeDisposable);
    dispose(loginDisposable);
    super.onDestroy();
  }

  private void startTimer() {
    // Subscribes to the shared countdown. Each emitted value redraws the resend label, and zero or
    // below turns it into a clickable link.
    timerDisposable = SendSmsCodeTimer.getInstance().register()
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(secondsLeft -> {
          if (secondsLeft <= 0) {
            timerView.setText("重新发送");
            timerView.setClickable(true);
            // Resending takes several taps. The first reveals the image code and loads one, a tap
            // with the field empty asks for it, and a tap with text requests a new SMS.
            timerView.setOnClickListener(v -> {
              if (validateCodeImgLayout.getVisibility() != View.VISIBLE) {
                validateCodeImgLayout.setVisibility(View.VISIBLE);
                getValidCode(phoneNum);
              } else if (TextUtils.isEmpty(imgValidateCodeView.getText().toString())) {
                Toasts.show(getApplicationContext(), R.string.input_img_validate_code);
              } else {
                requestSmsCode();
              }
            });
            timerView.setTextColor(Color.parseColor("#0079ee"));
          } else {
            // With 42 seconds left the label reads 重新发送（42s) and ignores taps.
            timerView.setText(String.format("重新发送（%ss)", secondsLeft));
            timerView.setClickable(false);
            timerView.setTextColor(getResources().getColor(R.color.black_6));
          }
        });
  }

  private void dispose(Disposable disposable) {
    // The handle is null when its request never started, and one that is already disposed is
    // skipped.
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
  }

  private boolean isValidaPhoneNum(String phoneNum) {
    if (phoneNum.length() != 11) {
      return false;
    }
    return true;
  }

  private void getValidCode(String phoneNum) {
    // Cancels an earlier fetch so a slower old response cannot replace the newest image.
    if (getImageValidCodeDisposable != null && !getImageValidCodeDisposable.isDisposed()) {
      getImageValidCodeDisposable.dispose();
    }
    getImageValidCodeDisposable = DataRepository.getInstance()
        .getImageValidCode(phoneNum)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(resp -> {
          byte[] data;
          // The second comma-separated part of the response is decoded from Base64 into the image
          // bytes.
          String base64Str = resp.split(",")[1];
          data = Base64.decode(base64Str, Base64.DEFAULT);
          //转换为Bitmap
          Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
          validateCodeImageView.setImageBitmap(bitmap);
        }, err -> {
            Toast.makeText(VerifyCodeConfirmActivity.this, err.getMessage(), Toast.LENGTH_LONG).show();
        });
  }

  private void requestSmsCode() {
    String imgCode = imgValidateCodeView.getText().toString();
    // Uses the same image-code fallback as login; on success the countdown is restarted.
    sendSmsCodeDisposable = DataRepository.getInstance()
        .sendSmsCode(phoneNum, TextUtils.isEmpty(imgCode) ? validateCode : imgCode)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(msg -> {
          Toasts.show(getApplicationContext(), R.string.sms_code_sended);
          startTimer();
        }, err -> Toasts.show(getApplicationContext(), err.getMessage()));
  }

  /**
   * Opens this screen for a result under requestCode, so the caller's onActivityResult sees
   * RESULT_OK after a login.
   */
  public static void startActivity(Activity activity, String phoneNum, String validateCode, int requestCode) {
    Intent intent = new Intent(activity, VerifyCodeConfirmActivity.class);
    intent.putExtra("phoneNum", phoneNum);
    intent.putExtra("validateCode", validateCode);
    activity.startActivityForResult(intent, requestCode);
  }
}
