/*
 * Drives the first half of phone login and closes itself when the confirmation screen it opens
 * returns RESULT_OK. Every network call runs on the io scheduler and delivers on the main thread.
 * Each call is held in one disposable set that onDestroy clears. Errors from any call, including a
 * server Code other than success, end up as a short toast of the exception's message.
 */
package com.welromex.repair.activity.auth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.syrazo.appupdate.util.Toasts;

import com.welromex.repair.R;
import com.welromex.repair.api.DataRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * First login step: phone number, image code and the protocol box; a valid form sends the SMS
 * code and opens the second step.
 */
public class LoginActivity extends AppCompatActivity implements LoginConstraint.View, LoginConstraint.Presenter {

    /**
     * Request code for the confirmation screen; onActivityResult matches it to decide whether this
     * screen closes too.
     */
    private static final int REQUEST_VERIFY_CODE = 1;

    @BindView(R.id.valid_code_img) ImageView validCodeImageView;
    @BindView(R.id.valid_code) EditText validCodeView;
    @BindView(R.id.phone_num) EditText phoneNumView;
    @BindView(R.id.agree_protocol) CheckBox agreeProtocolView;
    @BindView(R.id.agree_protocol_tv) TextView agreeProtocolTextView;
    @BindView(R.id.next) Button nextButton;
    @BindView(R.id.scrollview) NestedScrollView scrollView;

    /**
     * Holds every request started here; disposing it in onDestroy drops callbacks that would
     * otherwise touch views of a destroyed activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // A new code image is fetched when the image is tapped, and refreshVerifyCode first
        // requires a phone number of the right length.
        validCodeImageView.setOnClickListener(v -> refreshVerifyCode());
        nextButton.setOnClickListener(v -> next());
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void showTip(String tip) {
        Toasts.show(this, tip);
    }

    @Override
    public void refreshVerifyCode() {
        String phone = phoneNumView.getText().toString();
        // Only the length is checked: exactly 11 characters. For example, a 10-digit entry shows
        // the invalid-phone tip and sends no request.
        if (phone.length() != 11) {
            showTip(getString(R.string.input_valid_phone));
            return;
        }
        disposables.add(DataRepository.getInstance().getImageValidCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // The response is a data URI. The part after the comma is the Base64 payload,
                    // which is decoded to bytes and then to a bitmap.
                    byte[] data = Base64.decode(resp.split(",")[1], Base64.DEFAULT);
                    validCodeImageView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
                }, err -> showTip(err.getMessage())));
    }

    private void next() {
        String phone = phoneNumView.getText().toString();
        String imgCode = validCodeView.getText().toString();
        // Checks run in order and stop at the first failure, so one tip shows at a time: phone
        // length, then a non-empty image code, then the protocol box.
        if (phone.length() != 11) {
            showTip(getString(R.string.input_valid_phone));
        } else if (imgCode.isEmpty()) {
            showTip(getString(R.string.input_img_validate_code));
        } else if (!agreeProtocolView.isChecked()) {
            showTip(getString(R.string.please_agree_protocol));
        } else {
            // Phone and image code are both passed on because the login call takes them together
            // with the SMS code. A server failure arrives in err and its message becomes the tip.
            disposables.add(DataRepository.getInstance().sendSmsCode(phone, imgCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resp -> VerifyCodeConfirmActivity.startActivity(this, phone, imgCode, REQUEST_VERIFY_CODE),
                            err -> showTip(err.getMessage())));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the confirmation screen, leaves this screen
        // open so the user can try again.
        if (requestCode == REQUEST_VERIFY_CODE && resultCode == Activity.RESULT_OK) finish();
    }

    @OnClick(R.id.close)
    public void onCloseClick(View view) {
        finish();
    }
}
