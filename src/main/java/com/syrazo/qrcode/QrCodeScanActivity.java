/*
 * Shows a full-screen QR code scanner and hands the first decoded text back to the caller as an
 * activity result. Callers launch it through one of the startForResult overloads or newIntent,
 * passing the screen title in Intent.EXTRA_TITLE and, optionally, a callback method name. When a
 * code is read, the result intent carries EXTRA_SCANNED_TEXT plus the unchanged callback name, and
 * the activity finishes with RESULT_OK. The camera starts 300 ms after each resume, and onPause
 * cancels that start and stops the camera.
 */
package com.syrazo.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

public class QrCodeScanActivity extends AppCompatActivity {

    /**
     * 扫描的二维码信息，放在intent中
     */
    public static final String EXTRA_SCANNED_TEXT = "extra_scanned_text";

    /**
     * 回调方法名称
     */
    public static final String EXTRA_CALLBACK_METHOD = "extra_callback_method";

    /**
     * 启动扫描界面并等待返回结果
     *
     * @param activity    Activity
     * @param title       界面标题
     * @param requestCode 请求码
     */
    public static void startForResult(Activity activity, String title, int requestCode) {
        Intent intent = new Intent(activity, QrCodeScanActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The result goes to the fragment's onActivityResult; fragment.getContext() is only non-null
     * while the fragment is attached.
     */
    public static void startForResult(Fragment fragment, String title, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), QrCodeScanActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The scanner never reads callbackMethod; it is copied unchanged into the result at the scan
     * listener, so the caller can read it back.
     */
    public static void startForResult(Activity activity, String title,
                                      String callbackMethod, int requestCode) {
        Intent intent = new Intent(activity, QrCodeScanActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CALLBACK_METHOD, callbackMethod);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动该Activity的Intent
     *
     * @param activity Activity
     * @param title    标题
     * @return QrCodeScanActivity的Intent
     */
    public static Intent newIntent(Activity activity, String title) {
        // The caller launches this itself; with no callback name set, EXTRA_CALLBACK_METHOD in the
        // result will be null.
        Intent intent = new Intent(activity, QrCodeScanActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        return intent;
    }

    private QrCodeScannerView scanner;
    private TextView titleView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_syrazo_qrcode_activity_qr_code_scan);
        // The overridden setTitle methods write into titleView, so it must be found before the
        // setTitle calls below or they would throw NullPointerException.
        titleView = findViewById(R.id.title);

        String title = getIntent().getStringExtra(Intent.EXTRA_TITLE);
        StatusBarUtils.StatusBarLightMode(this);
        // A missing or empty title falls back to the default string resource.
        if (TextUtils.isEmpty(title)) {
            setTitle(R.string.com_syrazo_qrcode_activity_activity_title);
        } else {
            setTitle(title);
        }
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The up arrow is handled in onOptionsItemSelected as android.R.id.home.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        scanner = findViewById(R.id.scanner);
        scanner.setOnQrCodeScannedListener(new QrCodeScannerView.OnQrCodeScannedListener() {
            @Override
            public void onQrCodeScanned(String scannedText) {
                Intent data = new Intent();
                data.putExtra(EXTRA_SCANNED_TEXT, scannedText);
                // The name given at launch is echoed back; it is null when the launcher did not
                // set it.
                data.putExtra(EXTRA_CALLBACK_METHOD, getIntent().getStringExtra(EXTRA_CALLBACK_METHOD));
                setResult(Activity.RESULT_OK, data);
                // Finishing here means only the first scanned code is returned.
                finish();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(getString(titleId));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The runnable is kept in a field so onPause can remove this exact pending post.
        scanner.postDelayed(startCamera, 300);
    }

    private final Runnable startCamera = new Runnable() {
        @Override
        public void run() {
            scanner.start();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is stopped on every pause, and a start still pending is dropped; onResume
        // starts it again.
        scanner.removeCallbacks(startCamera);
        scanner.stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // No setResult is called, so the caller receives RESULT_CANCELED.
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
