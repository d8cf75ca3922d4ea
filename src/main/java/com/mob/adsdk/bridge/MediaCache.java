/*
 * Maps media urls to files in per-type cache folders and decodes cached images into reduced
 * bitmaps. Videos go straight to AppRuntime.downloadToCache. Gifs and images first look for an
 * existing file with findCachedFile and download only on a miss, images through
 * BitmapDownloader.cacheImage. loadImage chains getImagePath, decodeSampled and compressBitmap.
 * createRoundedBitmap runs the same two decode steps before drawing the result into a rounded
 * rectangle.
 */
package com.mob.adsdk.bridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.mob.adsdk.request.AppRuntime;
import com.mob.tools.utils.Data;
import com.mob.tools.utils.ResHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * 提供本地缓存的工具库
 */
public final class MediaCache {

    public static String cacheVideo(Context context, String url) throws Throwable {
        String cachePath = ResHelper.getCachePath(context, "video");
        // No cache lookup is made here before calling downloadToCache with the video folder.
        return new AppRuntime().downloadToCache(context, url, cachePath);
    }

    /**
     * Reuses any file in gifs whose name contains the url's MD5 or is the url's last segment.
     * Otherwise the file is downloaded into that folder.
     */
    public static String cacheGif(Context context, String url) throws Throwable {
        String gifPath = ResHelper.getCachePath(context, "gifs");
        String baseName = findCachedFile(gifPath, url);
        if (!baseName.isEmpty()) {
            return gifPath + baseName;
        }
        return new AppRuntime().downloadToCache(context, url, gifPath);
    }

    /**
     * 获取指定url的本地缓存图片的Bitmap，没有缓存时先下载
     */
    public static Bitmap loadImage(Context context, String url) throws Throwable {
        return loadBitmap(getImagePath(context, url));
    }

    /**
     * 获取指定路径的本地图片的Bitmap
     */
    public static Bitmap loadBitmap(String url) throws Throwable {
            // The argument is used as a file path. Passing 0, 0 turns sampling off, so the whole
            // file is decoded and then quality-compressed, and null comes back if the file can't
            // be decoded.
            Bitmap bitmap = decodeSampled(url, 0, 0);
            bitmap = compressBitmap(bitmap);
            return bitmap;
    }

    /**
     * 获取指定url的本地图片的Path
     */
    public static String getImagePath(Context context, String url) throws Throwable {
        String imagePath = ResHelper.getCachePath(context, "images");
        String imageName = findCachedFile(imagePath, url);
        if (!imageName.isEmpty()) {
            // The cached file name is appended directly to the folder path that getCachePath
            // returned.
            return imagePath + imageName;
        }
        return BitmapDownloader.cacheImage(context, url);
    }

    /**
     * 查询指定路径的本地文件集合中是否存在该文件,
     * 如果有返回该文件名，否则返回""(说明该文件不存在)
     */
    private static String findCachedFile(String path, String url) {
        // A name containing the MD5 covers names with an added extension. A name that is the url's
        // last segment covers names taken from the url, so "logo.png" matches ".../logo.png".
        String baseName = Data.MD5(url);
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            return "";
        }
        String[] fileNames = file.list();
        // The first match in File.list order is returned; that order is not fixed, so with several
        // matches the chosen file can vary.
        for (String fileName : fileNames) {
            if (fileName.contains(baseName) || url.endsWith("/" + fileName)) {
                return fileName;
            }
        }
        return "";
    }

    /**
     * 获取圆角图片
     */
    public static Bitmap createRoundedBitmap(String url, int roundW, int roundH, int radius) {
            // Decodes with sampling near the target size and quality-compresses the result; null
            // comes back when the file can't be decoded.
            Bitmap bitmap = decodeSampled(url, roundW, roundH);
            bitmap = compressBitmap(bitmap);
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The matrix stretches the bitmap to exactly roundW by roundH without keeping the
            // aspect ratio: a 400x200 bitmap drawn into 100x100 uses scales 0.25 and 0.5.
            float scaleWidth = (float) roundW / width;
            float scaleHeight = (float) roundH / height;
            Matrix matrix = new Matrix();
            matrix.setScale(scaleWidth, scaleHeight);
            // roundW and roundH must be positive, since createBitmap rejects a zero size; the
            // ARGB_8888 output leaves the cut corners transparent.
            Bitmap output = Bitmap.createBitmap(roundW, roundH, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapShader.setLocalMatrix(matrix);
            paint.setShader(bitmapShader);
            RectF rectF = new RectF(0f, 0f, roundW, roundH);
            // radius is used as both the x and y corner radius.
            canvas.drawRoundRect(rectF, radius, radius, paint);
            if (bitmap != null) {
                // The source bitmap is recycled after drawing, so only the returned output stays
                // usable.
                bitmap.recycle();
            }
            return output;
    }

    /**
     * 对Bitmap进行采样
     */
    private static Bitmap decodeSampled(String filePath, int roundW, int roundH) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return null;
        }
        // The file is re-encoded to JPEG in memory first, so both later decodes read JPEG bytes
        // and any transparency is lost.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (baos.toByteArray().length / 1024 > 1024) {//判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            baos.reset();//重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);//这里压缩50%，把压缩后的数据存放到baos中
        }
        InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options options = new BitmapFactory.Options();//只解码边界，并不得到位图本身
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(isBm, null, options);//读取图片尺寸
        int originWidth = options.outWidth;
        int originHeight = options.outHeight;
        options.inJustDecodeBounds = false;//解码位图
        int valueW = 1;
        // Sampling runs only when both targets are non-zero, and the longer side sets the factor
        // by integer division: 1600x900 with roundW 400 gives 4, while 700x500 gives 1. A square
        // image keeps 1.
        if (roundH != 0 && roundW != 0) {
            if (originWidth > originHeight && originWidth > roundW) {
                // 大于指定的宽度(roundW)和高度(roundH)
                valueW = options.outWidth / roundW; // 计算宽度上的缩放值
            } else if (originWidth < originHeight && originHeight > roundH) {
                valueW = options.outHeight / roundH; // 计算高度上的缩放值
            }
            if (valueW <= 0) {
                valueW = 1;
            }
        }
        //计算缩放值
        options.inSampleSize = valueW;
        // 根据options参数，将原图片写入流
        isBm = new ByteArrayInputStream(baos.toByteArray());
        // A fresh stream is needed because the bounds-only pass already consumed the first one.
        bitmap = BitmapFactory.decodeStream(isBm, null, options);
        return bitmap;
    }

    /**
     * 质量压缩，直到图片不大于100kb
     */
    private static Bitmap compressBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Quality drops by 10 from 100 while the size in whole KB, by integer division, exceeds
        // 100: 103,000 bytes truncates to 100 KB and stops the loop. At quality 0 the loop stops
        // whatever the size.
        int quality = 100, ratio = 10;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中(质量压缩法)
        while (baos.toByteArray().length / 1024 > 100 && quality > 0) {//循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            quality -= ratio;//每次都减少10
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中
        }
        InputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        // The result is a new decode of the JPEG bytes, and the input bitmap is not recycled here.
        return BitmapFactory.decodeStream(isBm, null, null);
    }

}
