/*
 * Static image helpers around Fresco and Android bitmaps. They cover one-time Fresco cache setup,
 * drawee loading with decode-time resizing, bitmap scaling, tinting, PNG or Base64 encoding,
 * downsampled file decoding and launching a crop screen. getBase64 passes the path through
 * getBitmap, which sizes the decode with computeSampleSize and computeInitialSampleSize, then
 * compresses and encodes the bitmap.
 */
package com.welromex.repair.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * <p>Description: 图片相关工具类</p>
 */
@SuppressWarnings("WeakerAccess")
public final class ImageUtils {
    private ImageUtils() {
    }

    /**
     * 以自定义的内存和磁盘缓存配置初始化Fresco
     *
     * @param context Context
     */
    public static void initializeFresco(Context context) {
        // Bitmap memory cache limits, in MemoryCacheParams constructor order: 40 MB in total, at
        // most 100 entries, an eviction queue of 10 MB or 50 entries, and no single entry above 20
        // MB.
        Supplier<MemoryCacheParams> supplier = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return new MemoryCacheParams(40 * ByteConstants.MB,
                        100,
                        10 * ByteConstants.MB,
                        50,
                        20 * ByteConstants.MB);
            }
        };

        Supplier<File> dirSupplier = context::getCacheDir;

        // Both disk caches live under the app cache directory. The main images cache holds 100 MB,
        // is cut to 10 MB when disk space is low and to nothing when it is very low, and the
        // thumbs cache below follows the same pattern at 30 MB.
        DiskCacheConfig mainDiskCacheConfig =
                DiskCacheConfig.newBuilder(context)
                        .setBaseDirectoryPathSupplier(dirSupplier)
                        .setBaseDirectoryName("images")
                        .setMaxCacheSize(100 * ByteConstants.MB)
                        .setMaxCacheSizeOnLowDiskSpace(10 * ByteConstants.MB)
                        .setMaxCacheSizeOnVeryLowDiskSpace(0)
                        .build();

        DiskCacheConfig smallImageDiskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPathSupplier(dirSupplier)
                .setBaseDirectoryName("thumbs")
                // 30MB
                .setMaxCacheSize(30 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(10 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(0)
                .build();

        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setBitmapMemoryCacheParamsSupplier(supplier)
                .setMainDiskCacheConfig(mainDiskCacheConfig)
                .setSmallImageDiskCacheConfig(smallImageDiskCacheConfig)
                .build();

        // Must run before any SimpleDraweeView is inflated or any controller builder is requested.
        Fresco.initialize(context, config);
    }

    public static void setImageUri(SimpleDraweeView view, Uri uri, int width, int height) {
        // ResizeOptions makes the pipeline decode a bitmap close to width by height instead of the
        // full source size; the size overload uses the same value for both sides.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height)).build();

        resize(view, request);
    }

    public static void setImageUri(SimpleDraweeView view, Uri uri, int size) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(size, size)).build();

        resize(view, request);
    }

    private static void resize(SimpleDraweeView view, ImageRequest request) {
        // Passing the view's current controller lets Fresco reuse it instead of building a new one
        // on every call.
        PipelineDraweeControllerBuilder builder =
                Fresco.newDraweeControllerBuilder().setOldController(view.getController());

        builder.setImageRequest(request);
        DraweeController controller = builder.build();
        view.setController(controller);
    }

    //可以改变图像的宽度和高度
    //创建图像大小的转换矩阵
    public static Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        //获得图片的宽、高
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        //设置或创建矩阵（图像缩放比例）
        //指示图像所需的缩放值
        Matrix matrix = new Matrix();

        //x轴是宽 y轴是高
        matrix.postScale(newWidth * 1.0f / bitmapWidth, newHeight * 1.0f / bitmapHeight);
        // Each axis gets its own factor, so the aspect ratio is not kept: scaling 200 by 100 to
        // 100 by 100 uses 0.5 and 1.0. The 1.0f keeps the division in float, and true enables
        // filtering.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }

    //ColorMatrixColorFilter颜色过滤器，通过matrix 改变原始颜色值
    //把图像填充为指定颜色，保留透明度
    public static ColorFilter getColorFilter(int color) {
        // Each colour row has zeros in its first four columns, so output RGB comes only from the
        // offset column and ignores the source pixel, while the alpha row copies the source alpha.
        float[] colorMatrix = {
                0, 0, 0, 0, (color & 0xff0000) / 65535,
                0, 0, 0, 0, (color & 0xff00) / 255,
                0, 0, 0, 0, (color & 0xff),
                0, 0, 0, 1, 0
        };

        return new ColorMatrixColorFilter(colorMatrix);
    }

    //把Bitmap以PNG格式转换为字节数组
    static byte[] bmpToByteArray(final Bitmap bitmap, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling has to come after compress, because a recycled bitmap can no longer be
        // compressed.
        if (needRecycle) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * quality 压缩后质量
     *
     * @param bitmap 需要被压缩的图片
     * @return String  压缩后的文件以 base64 存储
     */
    public static String bitmapToBase64(Bitmap bitmap, int quality, Bitmap.CompressFormat format) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // quality is ignored for PNG; for lossy formats it ranges from 0 to 100.
        bitmap.compress(format, quality, byteArrayOutputStream);
        byte[] bitmapBytes = byteArrayOutputStream.toByteArray();
        return android.util.Base64.encodeToString(bitmapBytes, android.util.Base64.DEFAULT);
    }

    /**
     * 根据输入参数返回图片的 base64
     */
    public static String getBase64(final String path, final int quality, final int maxWidth, final int maxHeight) {

        Bitmap bitmap = getBitmap(path, maxWidth, maxHeight);// 返回自定义规范的bitmap
        // getBitmap gives null when the file is missing, cannot be decoded or runs out of memory,
        // and then an empty string is returned.
        if (bitmap != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The format follows the extension case-insensitively: photo.PNG gives PNG, and
            // anything else gives JPEG, including a path with no dot, where the whole path is
            // compared.
            if (path.substring(path.lastIndexOf(".") + 1).equalsIgnoreCase("png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, byteArrayOutputStream);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            }
            byte[] bitmapBytes = byteArrayOutputStream.toByteArray();
            return android.util.Base64.encodeToString(bitmapBytes, android.util.Base64.DEFAULT);
        }
        return "";
    }

    /**
     * 获取压缩后的bitmap
     */
    private static Bitmap getBitmap(String filePath, int reqWidth, int reqHeight) {
        File file = new File(filePath);
        return getBitmap(file, reqWidth, reqHeight);
    }

    private static Bitmap getBitmap(File file, int reqWidth, int reqHeight) {
        // A null or missing file gives null instead of an exception.
        if (file == null || !file.exists()) {
            return null;
        }

        BitmapFactory.Options opts = null;
        // Unless both width and height are positive, opts stays null and the file decodes at full
        // size.
        if (reqWidth > 0 && reqHeight > 0) {
            opts = new BitmapFactory.Options();
            // The first pass reads only outWidth and outHeight and allocates no pixels, so the
            // sample size can be chosen before the real decode, for which inJustDecodeBounds is
            // reset.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), opts);
            // The smaller requested side and the requested pixel area bound the sample size.
            opts.inSampleSize =
                    computeSampleSize(opts, Math.min(reqWidth, reqHeight), reqWidth * reqHeight);
            opts.inJustDecodeBounds = false;
        }
        try {
            return BitmapFactory.decodeFile(file.getPath(), opts);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    private static int computeSampleSize(
            BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        // Small factors round up to a power of two and larger ones up to a multiple of 8: 3 gives
        // 4, 5 gives 8, 12 gives (12 + 7) / 8 * 8 = 16, and 17 gives 24.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    private static int computeInitialSampleSize(
            BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // A value of -1 means no limit. lowerBound is the smallest factor that keeps the pixel
        // count within maxNumOfPixels: 4000 by 3000 with 800 by 600 requested gives
        // ceil(sqrt(12,000,000 / 480,000)) = 5.
        int lowerBound = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // upperBound is the largest factor that leaves both sides at least minSideLength:
        // min(floor(4000 / 600), floor(3000 / 600)) = 5, so that example returns 5 and
        // computeSampleSize rounds it to 8.
        int upperBound = minSideLength == -1 ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        // An image smaller than the requested side gives upperBound 0, as 300 by 300 against 600
        // does, so the lower bound of 1 wins and no downsampling happens.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping in zone.
            return lowerBound;
        }
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * 图片裁减
     *
     * @param uri       图片的uri
     * @param activity
     * @param toFile    输出文件
     * @param requestID
     */
    public static boolean crop(Activity activity, Uri uri, File toFile, int requestID) {
        boolean code;

        try {
            // The crop action is not a platform API, so a handler may be missing;
            // startActivityForResult then throws ActivityNotFoundException, and false comes back.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("crop", "true");
            //宽高的比列
            intent.putExtra("aspectX", 1);
            //裁剪框比例
            intent.putExtra("aspectY", 1);
            //返回图片的宽度
            intent.putExtra("outputX", 256);
            //返回图片的高度
            intent.putExtra("outputY", 256);
            //是否缩放
            intent.putExtra("scale", true);
            // The cropped image, square at 256 by 256, is written to toFile, and the activity's
            // onActivityResult is called under requestID; true only means the screen was launched.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(toFile));// 返回的文档类型为URI
            //当收到这个返回码时，就可以继续下面的调用链了
            activity.startActivityForResult(intent, requestID);
            code = true;
        } catch (ActivityNotFoundException e) {
            code = false;
        }
        return code;
    }
}
