/*
 * Wraps the ZXing scanner view so each decoded barcode's text goes to one optional listener, with
 * start and stop as thin wrappers over the camera calls. It also swaps in a square view finder
 * overlay.
 */
package com.syrazo.qrcode;

import android.content.Context;
import android.util.AttributeSet;

import com.google.zxing.Result;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QrCodeScannerView extends ZXingScannerView {

    public interface OnQrCodeScannedListener {
        void onQrCodeScanned(String scannedText);
    }

    /**
     * When this is null, decoded results are dropped.
     */
    private OnQrCodeScannedListener onQrCodeScannedListener;

    public QrCodeScannerView(Context context) {
        this(context, null);
    }

    public QrCodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The handler is registered at construction, so the listener can be set at any later time.
        init();
    }

    /**
     * 扫描二维码回调，当扫描到二维码时，会调用
     *
     * @param listener OnQrCodeScannedListener
     */
    public void setOnQrCodeScannedListener(OnQrCodeScannedListener listener) {
        onQrCodeScannedListener = listener;
    }

    private void init() {
        setResultHandler(new ResultHandler() {
            @Override
            public void handleResult(Result rawResult) {
                if (onQrCodeScannedListener != null) {
                    // Only the decoded text is passed on; the rest of the Result is discarded.
                    onQrCodeScannedListener.onQrCodeScanned(rawResult.getText());
                }
            }
        });
    }

    public void start() {
        startCamera();
    }

    public void stop() {
        stopCamera();
    }

    @Override
    protected IViewFinder createViewFinderView(Context context) {
        // The base view calls this to build the overlay drawn over the camera preview.
        return new CustomViewFinderView(context);
    }

    private static class CustomViewFinderView extends ViewFinderView {

        public CustomViewFinderView(Context context) {
            this(context, null);
        }

        public CustomViewFinderView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init() {
            setSquareViewFinder(true);
        }
    }
}
