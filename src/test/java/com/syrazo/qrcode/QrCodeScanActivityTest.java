/*
 * Robolectric tests for the QR scanning screen and its laser viewfinder, run with native graphics
 * so drawing produces real pixels. A back camera is registered before each test. The tests drive
 * the screen through ActivityController, feed the scanner view a synthetic NV21 preview frame
 * holding a generated QR code, and read the activity's result. The main looper is advanced by
 * hand, and waitForCamera mixes real sleeps with looper idling for work done off it. The laser
 * test controls the sweep animator through reflection and measures the drawn stripe pixel by
 * pixel.
 */
package com.syrazo.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

/**
 * Native graphics mode makes Bitmap and Canvas render actual pixels, which laserRow reads back
 * with getPixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeScanActivityTest {

    /**
     * Preview size used both for the camera parameters and for the synthetic frame; NV21 at this
     * size takes 470 * 320 * 3 / 2 = 225600 bytes.
     */
    private static final int WIDTH = 470;
    private static final int HEIGHT = 320;

    /**
     * Registers camera 0 as a back camera mounted at 90 degrees before every test, so the screen
     * and Camera.open(0) find one.
     */
    @Before
    public void addBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    /**
     * setup runs create, start, resume and visible. The 500 ms of simulated idle then runs what
     * those steps posted to the main looper, including delayed work due within that time.
     */
    private QrCodeScanActivity open(Intent intent) {
        ActivityController<QrCodeScanActivity> controller = Robolectric.buildActivity(QrCodeScanActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return controller.get();
    }

    /**
     * Reads the text of the layout's title view, not the activity title.
     */
    private String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void titleIsTheGivenOneOrTheDefaultAndUpCancels() {
        Activity host = Robolectric.setupActivity(Activity.class);
        assertEquals("设备扫码", title(open(QrCodeScanActivity.newIntent(host, "设备扫码"))));
        QrCodeScanActivity scanner = open(QrCodeScanActivity.newIntent(host, null));
        assertEquals("扫一扫", title(scanner));

        // Home is the up arrow's item id; clicking it must finish the screen with the result code
        // left as RESULT_CANCELED.
        shadowOf(scanner).clickMenuItem(android.R.id.home);
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
    }

    @Test
    public void firstQrCodeInACameraFrameEndsTheScanWithItsText() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        // Robolectric records the launch instead of performing it. The recorded intent then builds
        // the scanner, so the test covers the extras startForResult writes.
        QrCodeScanActivity.startForResult(host, "扫码", "onScanned", 7);
        QrCodeScanActivity scanner = open(shadowOf(host).getNextStartedActivity());

        // Opening works because of addBackCamera; the preview size set here matches the 470 by 320
        // frame built below.
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(WIDTH, HEIGHT);
        camera.setParameters(parameters);
        QrCodeScannerView view = scanner.findViewById(R.id.scanner);
        // Gives the scanner's camera start-up time to finish before a frame is fed in.
        waitForCamera();
        // Calls the preview callback directly with the synthetic frame. The idle after it runs
        // what the scanner posted to the main looper before the result is checked.
        view.onPreviewFrame(frame("http://qr.example/w/C12"), camera);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(scanner.isFinishing());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("http://qr.example/w/C12", result.getStringExtra(QrCodeScanActivity.EXTRA_SCANNED_TEXT));
        // The callback method name given to startForResult comes back unchanged in the result,
        // next to the scanned text.
        assertEquals("onScanned", result.getStringExtra(QrCodeScanActivity.EXTRA_CALLBACK_METHOD));
    }

    @Test
    public void cameraStartsOnlyWhileTheScreenIsInFront() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        ActivityController<QrCodeScanActivity> controller =
                Robolectric.buildActivity(QrCodeScanActivity.class, QrCodeScanActivity.newIntent(host, null)).setup();
        QrCodeScannerView view = controller.get().findViewById(R.id.scanner);
        // The pause comes straight after setup, so the screen leaves before camera start-up could
        // finish; the view must stay empty through the whole wait.
        controller.pause();
        waitForCamera();
        assertEquals("no preview after leaving within 300 ms", 0, view.getChildCount());
        // Coming back to the front must start the camera again and add the preview child.
        controller.resume();
        waitForCamera();
        assertTrue(view.getChildCount() > 0);
    }

    /**
     * Twenty rounds of a 50 ms real sleep and 50 ms of simulated looper time, about one second of
     * each. Sleeping lets threads outside the paused main looper progress, and idling then runs
     * what they posted.
     */
    private static void waitForCamera() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** An NV21 preview frame, white, with the QR code in the middle of its Y plane. */
    private static byte[] frame(String text) throws Exception {
        // A 150 by 150 code fits inside the 470 by 320 frame with white margin on every side.
        int size = 150;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // Every byte starts at 255. The Y plane, the first 470 * 320 = 150400 bytes, becomes
        // white, and the chroma bytes after it are left at 255 too.
        byte[] data = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(data, (byte) 255);
        // Centres the code: left = (470 - 150) / 2 = 160 and top = (320 - 150) / 2 = 85.
        int left = (WIDTH - size) / 2;
        int top = (HEIGHT - size) / 2;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Dark modules become Y = 0 at row top + y and column left + x. For example, the
                // matrix's top-left pixel lands at 85 * 470 + 160 = 40110. Only the Y plane is
                // written.
                if (matrix.get(x, y)) data[(top + y) * WIDTH + left + x] = 0;
            }
        }
        return data;
    }

    @Test
    public void laserSweepsDownTheFrameAndBackUp() throws Exception {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).create();
        LaserViewFinderView finder = new LaserViewFinderView(host.get());
        // valueAnimator is private; reflection lets the test set its play time directly instead of
        // waiting on real animation.
        Field field = LaserViewFinderView.class.getDeclaredField("valueAnimator");
        field.setAccessible(true);
        ValueAnimator animator = (ValueAnimator) field.get(finder);
        // A fixed 400 by 400 size makes the view match the bitmap laserRow draws into. Start,
        // resume and visible then lay it out before getFramingRect is read.
        host.get().setContentView(finder, new FrameLayout.LayoutParams(400, 400));
        host.start().resume().visible();
        Rect frame = finder.getFramingRect();

        // Each check allows 1 pixel of slack. The laser is mid-frame at 1000 ms and on the bottom
        // edge at 2000 ms, so one pass down takes 2000 ms.
        assertEquals(frame.top + frame.height() / 2, laserRow(finder, animator, 1000), 1);
        assertEquals(frame.bottom, laserRow(finder, animator, 2000), 1);
        // At 3500 ms the sweep is 1500 ms, three quarters of the way into its return. The
        // accelerate-decelerate curve cos((t + 1)π) / 2 + 0.5 gives 0.854 at t = 0.75, so back is
        // 0.146 and the laser sits about 15% of the frame height below the top.
        float back = 1 - new AccelerateDecelerateInterpolator().getInterpolation(0.75f);
        assertEquals(frame.top + frame.height() * back, laserRow(finder, animator, 3500), 1);
    }

    /** Draws the laser at playTime of the sweep and returns the row its stripe is centred on. */
    private static int laserRow(LaserViewFinderView finder, ValueAnimator animator, long playTime) {
        // Setting the play time moves the animator to that point at once, without running the main
        // looper.
        animator.setCurrentPlayTime(playTime);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        finder.drawLaser(new Canvas(bitmap));
        int x = finder.getFramingRect().centerX();
        // first and last mark the top and bottom coloured rows in the framing rect's centre
        // column. The new bitmap starts fully transparent, so anything found there came from
        // drawLaser.
        int first = -1;
        int last = -1;
        for (int y = 0; y < 400; y++) {
            if (bitmap.getPixel(x, y) != 0) {
                if (first < 0) first = y;
                last = y;
            }
        }
        // The middle row of the stripe, rounded up, less 3: rows 200 to 205 give (200 + 205 + 1) /
        // 2 - 3 = 200. If nothing was drawn, first and last stay -1 and the result is -3.
        return (first + last + 1) / 2 - 3;
    }
}
