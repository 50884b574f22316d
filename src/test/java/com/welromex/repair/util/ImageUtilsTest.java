package com.welromex.repair.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File picture(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static Bitmap decode(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void pictureFileBecomesBase64WithinTheBounds() throws Exception {
        String png = ImageUtils.getBase64(picture("shot.PNG").getPath(), 80, 100, 75);
        assertEquals((byte) 0x89, Base64.decode(png, Base64.DEFAULT)[0]);
        Bitmap small = decode(png);
        assertEquals(100, small.getWidth());
        assertEquals(75, small.getHeight());

        String jpeg = ImageUtils.getBase64(picture("shot.jpg").getPath(), 80, 150, 150);
        assertEquals((byte) 0xFF, Base64.decode(jpeg, Base64.DEFAULT)[0]);
        assertEquals(100, decode(jpeg).getWidth());

        assertEquals(400, decode(ImageUtils.getBase64(picture("whole.png").getPath(), 80, 0, 0)).getWidth());
        assertEquals("", ImageUtils.getBase64(new File(folder.getRoot(), "missing.png").getPath(), 80, 100, 100));
    }

    @Test
    public void bitmapHelpersResizeAndTint() {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Bitmap resized = ImageUtils.resizeBitmap(bitmap, 100, 50);
        assertEquals(100, resized.getWidth());
        assertEquals(50, resized.getHeight());

        Bitmap tinted = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.argb(128, 255, 0, 0));
        paint.setColorFilter(ImageUtils.getColorFilter(0x3366CC));
        new Canvas(tinted).drawPaint(paint);
        int pixel = tinted.getPixel(0, 0);
        assertEquals(128, Color.alpha(pixel));
        assertEquals(0x3366CC, pixel & 0xFFFFFF, 0x020202);
    }

    @Test
    public void frescoIsSetUpAndCropAsksForASquare() throws Exception {
        assertTrue(Fresco.hasBeenInitialized());
        Activity activity = Robolectric.setupActivity(Activity.class);
        SimpleDraweeView view = new SimpleDraweeView(activity);
        ImageUtils.setImageUri(view, Uri.parse("http://127.0.0.1/images/a.png"), 120);
        assertTrue(view.getController() != null);

        File target = folder.newFile("crop.jpg");
        assertTrue(ImageUtils.crop(activity, Uri.parse("content://pictures/1"), target, 9));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(256, crop.getIntExtra("outputX", 0));
        assertEquals(Uri.fromFile(target), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }
}
