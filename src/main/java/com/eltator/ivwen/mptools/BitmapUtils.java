/*
 * Static helpers that shrink, scale, sniff and save Android bitmaps by re-encoding them to PNG or
 * JPEG in memory and decoding again. Size checks divide byte counts by 1024 with integer division,
 * so 1500 bytes count as 1 KB. compressAndScale, compressQuality and compressAndWrite recycle the
 * bitmap they are given, so callers must not draw or reuse it afterwards. decodeSampledBitmap and
 * saveBitmap each pick a sample size or size target from the image's shorter and longer sides.
 */
package com.eltator.ivwen.mptools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Halves the width and height again and again until the PNG encoding fits under maxSize KB,
     * recursing on each smaller copy. An empty encoding or any exception falls back to decoding
     * the defaultRscid resource.
     */
    public static Bitmap compressToSize(Context context, Bitmap bitmap, float maxSize, int defaultRscid) {
        try {
            ByteArrayOutputStream pngStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, pngStream);
            byte[] bytes = pngStream.toByteArray();
            if (bytes == null || bytes.length == 0) {
                return BitmapFactory.decodeResource(context.getResources(), defaultRscid);
            }
            // Returns the caller's own bitmap, not a copy, when it already fits.
            if (bytes.length / 1024 < maxSize) {
                return bitmap;
            }
            //缩略图大小为原尺寸的1/4
            BitmapFactory.Options options = new BitmapFactory.Options();
            //更改采样率可以达到压缩图片的目的
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            options.inJustDecodeBounds = false;

            //使用inSampleSize来将原图压缩，比例为：原宽高*（1/inSampleSize）
            options.inSampleSize = 2;
            Bitmap tempBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            if (tempBitmap == null) {
                // A failed decode returns null here, not the fallback resource.
                return tempBitmap;
            }

            bytes = toPngBytes(tempBitmap);
            if (bytes.length / 1024 <= maxSize) {
                return tempBitmap;
            }
            // Recurses on the halved copy; each level halves the pixels again.
            return compressToSize(context, tempBitmap, maxSize, defaultRscid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BitmapFactory.decodeResource(context.getResources(), defaultRscid);
    }

    public static byte[] toPngBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 耗时操作 先进行尺寸缩放 再进行质量压缩
     */
    public static Bitmap compressAndScale(Bitmap bitmap) {
        //压缩好比例大小后再进行质量压缩

        //首先进行图片尺寸压缩
        //获取输出流，这是内存缓冲器
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //压缩图片
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        //判断若压缩后的图片大于1024K，则进行质量压缩
        if (baos.toByteArray().length / 1024 > 1024) {
            // reset empties the buffer so the quality-50 output replaces the quality-100 bytes
            // instead of being appended to them.
            baos.reset();
            //质量压缩50
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        }

        //关闭bitmap资源
        if (!bitmap.isRecycled()) {
            // The input is recycled here, but the JPEG bytes in baos stay valid for the decodes
            // below.
            bitmap.recycle();
        }

        //获取缩放信息配置
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开启这个属性，回去获取尺寸，而不去申请内存
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, newOpts);
        newOpts.inJustDecodeBounds = false;
        //获取当前图片宽
        int w = newOpts.outWidth;
        //获取当前图片高
        int h = newOpts.outHeight;
        //预设的宽度
        float ww = 480f;
        //初始化缩放比例
        int be = 1;

        //如果宽度大于高度并且宽度大于预设宽度，则通过宽度计算缩放比例
        if (w > h && w > ww) {
            // Only landscape images wider than 480 are sampled: a 1920x1080 image gives be = 4 and
            // decodes at 480x270, while any portrait image keeps be = 1.
            be = (int) (newOpts.outWidth / ww);
        }

        // Keeps the sample size at least 1.
        if (be <= 0) {
            //检测之后，如果比例小于0
            be = 1;
        }
        newOpts.inSampleSize = be;

        //获取尺寸等信息，开始压缩
        Bitmap bitmap1 = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, newOpts);
        //进行质量压缩
        bitmap1 = compressQuality(bitmap1);
        return bitmap1;
    }

    /**
     * 质量压缩
     */
    private static Bitmap compressQuality(Bitmap bitmap) {
        // Lowers the JPEG quality in steps of 10 until the output is at most 300 KB or quality 10
        // has been tried, then decodes the last output as a new bitmap.
        ByteArrayOutputStream baos_quality = new ByteArrayOutputStream();
        //压缩质量100
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos_quality);
        int quality = 100;
        //若大于300K
        while (baos_quality.toByteArray().length / 1024 > 300) {
            //清空之前的流信息
            baos_quality.reset();
            //重新开启新流，递减压缩，最低到10
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos_quality);
            // The first pass re-encodes at 100, then 90, 80 and so on; after the quality-10
            // attempt the loop stops even if the output is still over 300 KB.
            if (quality <= 10) {
                //如果质量小于等于10，利用break跳出
                break;
            }
            //如果大于10，则质量递减10
            quality -= 10;
        }
        //关闭bitmap
        if (!bitmap.isRecycled()) {
            // The input is recycled; the returned bitmap is decoded from the compressed bytes.
            bitmap.recycle();
        }
        //返回赋值给当前的bitmap
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos_quality.toByteArray()), null, null);
    }


    /**
     * Reads only the header to get the MIME type and returns the part after the "image/" prefix,
     * e.g. "image/png" gives "png". When no type can be read or decoding throws, the default text
     * is returned.
     */
    public static String getImageType(String imgPath) {
        Bitmap bitmap = null;
        String imageType = "未能识别的图片";
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            bitmap = BitmapFactory.decodeFile(imgPath, options);
            String mimeType = options.outMimeType;
            if (!TextUtils.isEmpty(mimeType)) {
                imageType = mimeType;
                // The index 6 assumes the MIME type starts with the six-character "image/" prefix.
                imageType = imageType.substring(6, imageType.length());
            }
        } catch(Exception e1){
            e1.printStackTrace();
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return imageType;
    }


    /**
     * Scales the bitmap up, keeping its aspect ratio, until it is at least as wide and as tall as
     * the screen; it is never scaled down.
     */
    public static Bitmap scaleToScreen(Bitmap srcBitmap, Context context) {

        float width = ScreenUtils.getScreenWidth(context);
        float height = ScreenUtils.getScreenHeight(context);

        float sx = 1f, sy = 1f;

        //宽度不足就缩放
        if (srcBitmap.getWidth() < width) {
            sx = width / srcBitmap.getWidth();
        }
        //高度不足就缩放
        if (srcBitmap.getHeight() < height) {
            sy = height / srcBitmap.getHeight();
        }
        //取较大的缩放比例，等比缩放
        if (sx > sy) {
            sy = sx;
        } else {
            sx = sy;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        return Bitmap.createBitmap(srcBitmap, 0, 0,
                srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
    }

    /**
     * 根据本地路径得到采样后的Bitmap
     */
    public static Bitmap decodeSampledBitmap(String path) {
        // A bounds-only pass reads the dimensions without allocating pixels, then a second decode
        // applies the computed sample size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int imageHeight = options.outHeight;
        int outWidth = options.outWidth;

        int sampleSize = calculateSampleSize(outWidth, imageHeight);
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;

        // inMutable asks for a bitmap that can be edited after decoding.
        options.inMutable = true;// 属性值设置为true
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 计算采样大小
     */
    private static int calculateSampleSize(int width, int height) {
        // Odd sizes are rounded up to even before the ratio is taken.
        if (width % 2 == 1) {
            width += 1;
        }
        if (height % 2 == 1) {
            height += 1;
        }
        int max = Math.max(width, height);
        double min = Math.min(width, height);
        // scale is the short side over the long side, so it is always between 0 and 1.
        float scale = (float) min / max;
        int sampleSize;
        // Near-square images (ratio above 0.5625) are sampled by long-side bands: 4000x3000 has
        // max 4000, which is under 4990, so the sample size is 2.
        if (scale <= 1 && scale > 0.5625) {
            if (max < 1664) {
                sampleSize = 1;
            } else if (max < 4990) {
                sampleSize = 2;
            } else if (max > 4990 && max < 10240) {
                sampleSize = 4;
            } else {

                sampleSize = max / 1280 == 0 ? 1 : max / 1280;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            sampleSize = max / 1280 == 0 ? 1 : max / 1280;
        } else {
            // Long narrow images: 1000x4000 has a ratio of 0.25, so 4000 / (1280 / 0.25) = 0.78,
            // which rounds up to 1.
            sampleSize = (int) Math.ceil(max / (1280.0 / scale));
        }
        return sampleSize;
    }


    /**
     * 保存Bitmap到本地，并策略压缩
     *
     * @return 本地图片路径
     */
    public static String saveBitmap(Bitmap bitmap, String path) throws IOException {
        if (bitmap == null) {
            return null;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (bitmapWidth % 2 == 1) {
            bitmapWidth += 1;
        }
        if (bitmapHeight % 2 == 1) {
            bitmapHeight += 1;
        }
        int w;
        int h;
        // Puts the shorter side in w and the longer side in h, so scale = w / h is at most 1.
        if (bitmapWidth > bitmapHeight) {
            w = bitmapHeight;
            h = bitmapWidth;
        } else {
            w = bitmapWidth;
            h = bitmapHeight;
        }

        double scale = (double) w / h;

        // The KB target starts at 120 and rises only when the estimate below is larger.
        long maxKb = 120;
        if (scale <= 2) {
            int sample = w / 1440;
            if (sample == 0) {
                sample = 1;
            }
            // Estimates 14 KB for every 500x500 block of sampled pixels: 1440x2560 gives sample 1
            // and 3686400 / 250000 * 14 = 206, so maxKb becomes 206, while 1080x1920 gives about
            // 116 and keeps 120.
            double size = ((double) ((w / sample) * (h / sample)) / Math.pow(500, 2) * 14);
            if (size >= maxKb) {
                maxKb = (long) size;
            }
        } else {
            double ratio = 1440.0 / scale;
            int sample = (int) Math.ceil((double) h / ratio);
            double size = ((double) ((w / sample) * (h / sample)) / Math.pow(500, 2) * 14);
            if (size >= maxKb) {
                maxKb = (long) size;
            }
        }
        return compressAndWrite(path, bitmap, maxKb);
    }

    /**
     * 质量压缩并且写入文件
     */
    private static String compressAndWrite(String path, Bitmap bitmap, long maxKb) throws IOException {
        // Writes the bitmap as JPEG to path, lowering quality until it fits maxKb, and returns
        // path, or null when the parent directory cannot be made.
        int options = 100;
        // The path must contain a "/", or substring is given an end index of -1 and throws.
        File file = new File(path.substring(0, path.lastIndexOf("/")));
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null;
            }
        }
        // The buffer starts at one byte per pixel so most encodings fit without the array growing.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight());
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Quality steps through 100, 92, 84, 76, 68 and 60 and stops at 60 even if the output is
        // still over maxKb.
        while (baos.size() / 1024 > maxKb && options > 60) {
            baos.reset();
            options -= 8;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        // The bitmap is recycled before the file is written; only the encoded bytes are needed
        // from here.
        bitmap.recycle();
        FileOutputStream fos = new FileOutputStream(path);
        try {
            baos.writeTo(fos);
        } finally {
            // The stream is closed even if writing throws, and the exception still reaches the
            // caller.
            fos.close();
        }
        return path;
    }
}
