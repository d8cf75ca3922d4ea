/*
 * Turns image files into JPEG copies in the app's pictures directory, each under a fresh UUID
 * name. Decoded images have their EXIF orientation baked into the pixels, and once written their
 * orientation tag is reset. The import route runs compressAll through decodeScaled, saveCompressed
 * and saveBitmapFile, while buildImageItems only records sizes and paths without re-encoding. The
 * upload route runs beforeUploadCompress through getCompressedDimensionImage,
 * calculateInSampleSize and compressBitmapToDefinedValue, then fillImageInfo updates the
 * PrintUploadImageItem. Item paths carry an "mp:image_select" prefix, which beforeUploadCompress
 * strips before it touches the file system.
 */
package com.umeng.apm.monitor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.eltator.gallery.model.ImageSelectModel;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.mpcommon.bean.image.ImageItem;
import com.eltator.ivwen.mpcommon.bean.image.PickerImageItem;
import com.eltator.ivwen.mpcommon.bean.image.PrintUploadImageItem;
import com.eltator.ivwen.mptools.CryptoUtils;
import com.eltator.ivwen.mptools.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PrintImageCompressor {

    /**
     * Rotation is in degrees and is one of 0, 90, 180 or 270. decodeScaled and
     * getCompressedDimensionImage apply the horizontal mirror after the rotation.
     */
    public static class ExifInfo {
        public final int rotation;
        public final boolean flipHorizontal;

        private ExifInfo(int rotation, boolean flipHorizontal) {
            this.rotation = rotation;
            this.flipHorizontal = flipHorizontal;
        }
    }

    /**
     * Holds either a bitmap or the path of a written file, depending on the constructor. width and
     * height are the displayed size the image was scaled to, or its original displayed size when
     * no scaling applied.
     */
    public static class ImageResult {
        public Bitmap bitmap;
        public String path;
        public ExifInfo exifInfo;
        public float width;
        public float height;

        public ImageResult(String path, ExifInfo exifInfo, float width, float height) {
            this.exifInfo = exifInfo;
            this.width = width;
            this.height = height;
            this.path = path;
        }

        public ImageResult(Bitmap bg, ExifInfo exifInfo, float width, float height) {
            this.bitmap = bg;
            this.exifInfo = exifInfo;
            this.width = width;
            this.height = height;
        }
    }

    public interface PathCallback {
        void onPathReady(String path);
    }

    /**
     * Decodes the file with EXIF rotation and mirroring applied, and scales it so the long side is
     * at most about 10000 and the short side at most about 2000. Returns null when the bounds pass
     * finds no size, decoding fails, or the transform yields an empty bitmap.
     */
    private static ImageResult decodeScaled(String image) {
        Bitmap bmLarge = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

        PrintImageCompressor.ExifInfo exif = readExifInfo(image);
        boolean flip = exif.flipHorizontal;
        int rotation = exif.rotation;

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image, options);
        if (options.outHeight == 0 || options.outWidth == 0) {
            return null;
        }

        float origWidth = options.outWidth;
        float origHeight = options.outHeight;

        // For 90 and 270 degrees the stored width and height swap, so the limits are checked
        // against the image as it will be displayed.
        if (rotation == 0 || rotation == 180) {
            origWidth = options.outWidth;
            origHeight = options.outHeight;
        } else {
            origWidth = options.outHeight;
            origHeight = options.outWidth;
        }

        float templateRatio = 10000;
        float ratio = 1;
        // The two steps give ratio = max(long / 10000, short / 2000). For 4000 x 3000: 4000 /
        // 10000 = 0.4, then 3000 / 0.4 = 7500 > 2000, so ratio becomes 0.4 * 7500 / 2000 = 1.5 and
        // the output is 2667 x 2000. For 1500 x 1000 the ratio ends at 0.5, so no scaling happens.
        if (origWidth > origHeight) {
            ratio = origWidth / templateRatio;
            if ((origHeight / ratio) > 2000) {
                ratio *= (origHeight / ratio) / 2000;
            }
        } else {
            ratio = origHeight / templateRatio;
            if ((origWidth / ratio) > 2000) {
                ratio *= (origWidth / ratio) / 2000;
            }
        }

        int sampleSize = 1;
        // Halves the decode resolution in powers of two until the stored height is at most 20000
        // and the stored width at most 4000, using the unrotated bounds. A stored width of 9000
        // gives 9000, 4500, 2250, so the sample size is 4.
        while (options.outHeight / sampleSize > 20000 || options.outWidth / sampleSize > 4000) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;

        options.inMutable = true;
        try {
            bmLarge = BitmapFactory.decodeFile(image, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == bmLarge) {
            return null;
        }
        // The rotation is applied first and the mirror second. If createBitmap throws, the
        // unrotated bitmap is kept and used.
        if (rotation != 0 || flip) {
            Matrix m = new Matrix();
            if (rotation != 0) {
                m.postRotate(rotation);
            }
            if (flip) {
                m.postScale(-1, 1);
            }
            try {
                bmLarge = Bitmap.createBitmap(bmLarge, 0, 0, bmLarge.getWidth(), bmLarge.getHeight(), m, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null == bmLarge || bmLarge.getWidth() == 0 || bmLarge.getHeight() == 0) {
                return null;
            }
        }
        // The target size comes from the full-size dimensions, not from the sampled bitmap, so
        // createScaledBitmap reaches the same size whatever sample size was used.
        if (ratio > 1) {
            int width = Math.round(origWidth / ratio);
            int height = Math.round(origHeight / ratio);
            return new ImageResult(Bitmap.createScaledBitmap(bmLarge, width, height, true), exif, width, height);
        }
        return new ImageResult(bmLarge, exif, origWidth, origHeight);
    }

    /**
     * Maps the EXIF orientation tag to a rotation and a horizontal mirror. A missing or normal
     * tag, or a file that fails to open with an IOException, gives 0 and no mirror.
     */
    public static ExifInfo readExifInfo(String image) {
        int rotation = 0;
        boolean flip = false;
        try {
            ExifInterface exif = new ExifInterface(image);
            int exifRotation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            );
            switch (exifRotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    flip = true;
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    rotation = 90;
                    flip = true;
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    rotation = 270;
                    flip = true;
                    break;
                // A vertical flip equals a 180-degree rotation followed by a horizontal mirror.
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    rotation = 180;
                    flip = true;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new ExifInfo(rotation, flip);
    }

    /**
     * Copies the file byte for byte to a new UUID-named .jpg in the pictures directory and returns
     * that path. If the source does not exist, nothing is written but the new path is still
     * returned. Any exception returns an empty string.
     */
    public static String copyToCache(String path) {
        try {
            String generateUuid = CryptoUtils.generateUuid();
            String picturesDirPath = FileUtils.getPicturesDirPath(MPApplication.Companion.getContext());
            String filePath = picturesDirPath + generateUuid + ".jpg";

            if (new File(path).exists()) {
                try (InputStream inStream = new FileInputStream(path);
                     FileOutputStream fs = new FileOutputStream(filePath)) {
                    int byteread;
                    byte[] buffer = new byte[1444];
                    while ((byteread = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, byteread);
                    }
                }
            }
            return filePath;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * With isOrigin, a quality-100 companion "<uuid>.jpg.raw" is written first, then the
     * quality-90 main file. Only the main item is returned. If the main file fails, the companion
     * is deleted and null is returned.
     */
    public static ImageItem saveCompressed(ImageResult imageResult, boolean isOrigin, ExifInterface exifInterface) {
        Bitmap bitmap = imageResult.bitmap;
        String generateUuid = CryptoUtils.generateUuid();
        String picturesDirPath = FileUtils.getPicturesDirPath(MPApplication.Companion.getContext());
        String filePath = picturesDirPath + generateUuid + ".jpg";
        ImageItem rawItem = null;
        if (isOrigin) {
            rawItem = saveBitmapFile(filePath + ".raw", bitmap, imageResult, true, exifInterface);
        }
        ImageItem item = saveBitmapFile(filePath, bitmap, imageResult, false, exifInterface);
        if (item == null) {
            if (rawItem != null) {
                File raw = new File(filePath + ".raw");
                raw.delete();
            }
            return null;
        }
        return item;
    }

    /**
     * Writes the EXIF reset into path and fills the item's dimensions from that file through the
     * private overload. See that method for its null and size rules.
     */
    public static PrintUploadImageItem fillImageInfo(PrintUploadImageItem printUploadImageItem, ImageResult imageResult, String path, boolean isOrigin, ExifInterface exifInterface) {
        return fillImageInfo(printUploadImageItem, path, null, imageResult, false, exifInterface);
    }

    /**
     * Files that fail to decode or save are skipped, but progress is reported after every file
     * with its 1-based count. For three files where the second fails, the list holds two items and
     * onProgress sees 1, 2, 3.
     */
    public static List<ImageItem> compressAll(List<String> files, ImageSelectModel.ImportCallback compressProgressListener) {
        List<ImageItem> list = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            ImageResult imageResult = decodeScaled(files.get(i));
            if (imageResult != null) {
                ImageItem item = null;
                try {
                    // The ExifInterface is built on the source file. An IOException leaves item
                    // null, so the file is skipped.
                    item = saveCompressed(imageResult, true, new ExifInterface(files.get(i)));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (item != null) {
                    list.add(item);
                }
            }
            compressProgressListener.onProgress(i + 1);
        }
        return list;
    }

    /**
     * Edits the file already written at path, not the source, and saveAttributes rewrites that
     * file in place.
     */
    public static void writeExifAttributes(ImageResult imageResult, ExifInterface exifInterface, String path) {
        try {
            ExifInterface npExif = new ExifInterface(path);
            if (imageResult.exifInfo != null) {
                // The pixels were already rotated and mirrored during decoding, so the tag is
                // reset to normal to stop viewers from applying it a second time.
                npExif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
            }
            // Width and height are written truncated to int, and only when both are nonzero.
            if (imageResult.width != 0 && imageResult.height != 0) {
                npExif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf((int) imageResult.width));
                npExif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf((int) imageResult.height));
            }
            npExif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //保存方法
    private static ImageItem saveBitmapFile(String filePath, Bitmap bitmap, ImageResult imageResult, boolean raw, ExifInterface exifInterface) {
        // Writes the bitmap as JPEG, quality 100 for the raw companion and 90 otherwise, replacing
        // any file at filePath, then resets EXIF. It builds an ImageItem whose size comes from the
        // bitmap and whose path is the absolute path placed directly after the "mp:image_select"
        // prefix. Returns null on any exception.
        try {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, raw ? 100 : 90, out);
                out.flush();
            } finally {
                out.close();
            }
            if (exifInterface != null) {
                PrintImageCompressor.writeExifAttributes(imageResult, exifInterface, file.getAbsolutePath());
            }
            ImageItem imageItem = new ImageItem();
            imageItem.width = bitmap.getWidth();
            imageItem.height = bitmap.getHeight();
            imageItem.setPath("mp:image_select" + file.getAbsolutePath());
            imageItem.setThumbnail_path("mp:image_select" + file.getAbsolutePath());
            return imageItem;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //更新图片宽高信息
    private static PrintUploadImageItem fillImageInfo(PrintUploadImageItem item, String filePath, Bitmap bitmap, ImageResult imageResult, boolean raw, ExifInterface exifInterface) {
        // Resets EXIF in the file at filePath, then reads only its bounds. Width and height are
        // kept when both are already set and filled from the file otherwise. cwidth and cheight
        // always take the file's size, and path becomes filePath. Returns null on any exception,
        // and beforeUploadCompress passes that null on.
        try {
            if (exifInterface != null) {
                writeExifAttributes(imageResult, exifInterface, filePath);
            }
            //只解析宽高
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opts);
            if (item.getWidth() == 0 || item.getHeight() == 0) {
                item.setWidth(opts.outWidth);
                item.setHeight(opts.outHeight);
            }
            item.setCwidth(opts.outWidth);
            item.setCheight(opts.outHeight);
            item.setPath(filePath);
            return item;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Delegates unchanged to beforeUploadCompress.
     */
    public static PrintUploadImageItem compressForUpload(PrintUploadImageItem filePath, String mFormatStr, List<Integer> mImageFileSizeArray, List<Float> mImageFileSizeRationArray, int def, int defRadio) {
        return beforeUploadCompress(filePath, mFormatStr, mImageFileSizeArray, mImageFileSizeRationArray, def, defRadio);
    }


    /**
     * 上传前压缩：先按尺寸缩放，再根据图片大小选择压缩质量
     */
    public static PrintUploadImageItem beforeUploadCompress(PrintUploadImageItem printUploadImageItem, String mFormatStr, List<Integer> mImageFileSizeArray, List<Float> mImageFileSizeRationArray, int def, int defRadio) {
        // Returns the same item unchanged when decoding fails, a filled item otherwise, or null
        // when fillImageInfo fails. Its def becomes the short-side limit in
        // getCompressedDimensionImage, and defRadio is passed as that method's def.
        ImageResult imageResult;
        String path = printUploadImageItem.getPath();
        // replace removes every occurrence of the prefix, so a path built as prefix plus absolute
        // path turns back into the file path.
        if (!TextUtils.isEmpty(path) && path.contains("mp:image_select")) {
            path = path.replace("mp:image_select", "");
        }

        // Size of the source in whole kilobytes by integer division, so 1023 bytes gives 0.
        long fileSize = new File(path).length() / 1024;
        imageResult = getCompressedDimensionImage(def, mFormatStr, mImageFileSizeArray, mImageFileSizeRationArray, defRadio, path);
        if (imageResult != null) {
            AppLogger.logDebug2("YPImageUtils", "  图片质量大于指定的大小 bitmap != null");
            try {
                // An empty path means compressBitmapToDefinedValue produced no bytes. The item
                // then falls back to the source: its own bounds and size, a cached copy as the
                // upload path, and the source as the thumbnail.
                if (TextUtils.isEmpty(imageResult.path)) {
                    printUploadImageItem.setPath(path);
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, opts);
                    if (printUploadImageItem.getWidth() == 0 || printUploadImageItem.getHeight() == 0) {
                        printUploadImageItem.setWidth(opts.outWidth);
                        printUploadImageItem.setHeight(opts.outHeight);
                    }
                    printUploadImageItem.setCwidth(opts.outWidth);
                    printUploadImageItem.setCheight(opts.outHeight);
                    printUploadImageItem.setSize(fileSize);
                    printUploadImageItem.setPath(copyToCache(path));
                    printUploadImageItem.setThumbnail_path(path);
                } else {
                    //保存 信息
                    printUploadImageItem = fillImageInfo(printUploadImageItem, imageResult, imageResult.path, false, new ExifInterface(path));
                    if (printUploadImageItem != null) {
                        // Size is taken from the compressed file. hasComp is set to 1 only in this
                        // branch, where the path points at a re-encoded copy.
                        printUploadImageItem.setSize(new File(printUploadImageItem.getPath()).length() / 1024);
                        printUploadImageItem.setThumbnail_path(path);
                        printUploadImageItem.setHasComp(1);
                    }
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            AppLogger.logDebug2("haoshi", "beforeUploadCompress 大于指定大小 生成图片结束  start compressBitmapToDefinedValue and time is: " + System.currentTimeMillis());
        } else {
            AppLogger.logDebug2("YPImageUtils", "beforeUploadCompress and bitmap == null is: ");
        }
        return printUploadImageItem;
    }

    /**
     * 批量生成图片条目，记录宽高（按 EXIF 旋转校正）、大小和路径
     */
    public static List<ImageItem> buildImageItems(boolean isOrigin, int def, int defWidthOrHeight, List<PickerImageItem> imageItems, ImageSelectModel.ImportCallback compressProgressListener) {
        // Builds items without decoding or writing pixels. Each item takes its bounds, its size in
        // kilobytes and its prefixed source path. Width and height are swapped for a 90 or 270
        // degree EXIF rotation, so a stored 4000 x 3000 image tagged 90 is recorded as 3000 x
        // 4000.
        List<ImageItem> list = new ArrayList<>();
        for (int i = 0; i < imageItems.size(); i++) {
            ImageItem item = new ImageItem();
            item.setOrigin(isOrigin);
            long fileSize = new File(imageItems.get(i).getPath()).length() / 1024;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageItems.get(i).getPath(), opts);
            item.setWidth(opts.outWidth);
            item.setHeight(opts.outHeight);
            ExifInfo exifInfo = readExifInfo(imageItems.get(i).getPath());
            if (exifInfo.rotation != 0 && exifInfo.rotation != 180) {
                item.setWidth(opts.outHeight);
                item.setHeight(opts.outWidth);
            }
            item.setSize(fileSize);
            String path = imageItems.get(i).getPath();
            item.setPath("mp:image_select" + path);
            item.setThumbnail_path("mp:image_select" + path);
            list.add(item);
        }
        return list;
    }


    /**
     * Picks a JPEG quality from the size of a quality-100 encoding, writes the re-encoded bytes to
     * a new UUID .jpg and returns its path, or an empty string if the encoding is empty. The
     * bitmap is recycled here, so callers must not use it afterwards.
     */
    public static String compressBitmapToDefinedValue(Bitmap bitmap, int def, String mFormatStr, List<Integer> mImageFileSizeArray, List<Float> mImageFileSizeRationArray) {
        int options = 0;
        AppLogger.logDebug2("haoshi", "compressBitmapToDefinedValuePath options: " + options);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int sizeKb = baos.toByteArray().length / 1024;
        // The first threshold greater than the size in kilobytes picks the ratio at the same
        // index, times 100 and truncated. With thresholds [500, 1000] and ratios [0.9, 0.8, 0.7],
        // 700 KB gives quality 80.
        for (int i = 0; i < mImageFileSizeArray.size(); i++) {
            if (sizeKb < mImageFileSizeArray.get(i)) {
                options = (int) (mImageFileSizeRationArray.get(i) * 100f);
                break;
            }
        }

        // Reached when no threshold matched, or when the chosen ratio truncated to 0; the last
        // ratio then applies, so 1500 KB in the example above gives 70. The ratio list must be
        // non-empty here and at least as long as the threshold list.
        if (options == 0) {
            options = (int) (mImageFileSizeRationArray.get(mImageFileSizeRationArray.size() - 1) * 100f);
        }


        baos.reset();
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        AppLogger.logDebug2("YPImageUtils", "图片处理完成!" + baos.toByteArray().length / 1024 + "KB");
        if (bitmap != null) {
            bitmap.recycle();
        }
        if (baos.toByteArray().length <= 0) {
            return "";
        }
        String generateUuid = CryptoUtils.generateUuid();
        String picturesDirPath = FileUtils.getPicturesDirPath(MPApplication.Companion.getContext());
        String filePath = picturesDirPath + generateUuid + ".jpg";
        FileOutputStream fos = null;
        File file = new File(filePath);
        try {
            fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file.getAbsolutePath();
    }


    /**
     * 上传前压缩
     *
     * @param width_or_height  尺寸压缩 短边的最大值
     */
    private static ImageResult getCompressedDimensionImage(int width_or_height, String mFormatStr, List<Integer> mImageFileSizeArray, List<Float> mImageFileSizeRationArray, int def, String path) {
        // Decodes path with EXIF orientation applied, limits the shorter displayed side to
        // width_or_height, and hands the bitmap to compressBitmapToDefinedValue. Returns an
        // ImageResult that holds the written path, or null when the bounds are empty, decoding
        // fails or the transform yields an empty bitmap.
        AppLogger.logDebug2("haoshi", "beforeUploadCompress 大于指定大小 压缩 getCompressedDimensionImageBitmap and time is: " + System.currentTimeMillis());
        Bitmap bmLarge = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        PrintImageCompressor.ExifInfo exif = readExifInfo(path);
        boolean flip = exif.flipHorizontal;
        int rotation = exif.rotation;

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outHeight == 0 || options.outWidth == 0) {
            return null;
        }
        float origHeight = options.outHeight;
        float origWidth = options.outWidth;
        float width = 0;
        float ratio = 1;
        float height = 0;
        float templateRatio = 10000;
        if (rotation == 0 || rotation == 180) {
            origWidth = options.outWidth;
            origHeight = options.outHeight;
        } else {
            origWidth = options.outHeight;
            origHeight = options.outWidth;
        }
        AppLogger.logDebug2("YPImageUtils", "origWith is: " + origWidth + " origHeight is: " + origHeight);
        // A landscape or square image uses height as the short side. For 4000 x 3000 with a limit
        // of 1080, ratio is 3000 / 1080 ≈ 2.78 and the target is 1440 x 1080, with the long side
        // scaled by the same factor.
        if (origWidth >= origHeight) {
            if (origHeight > width_or_height) {
                ratio = origHeight / (width_or_height * 1f);
                AppLogger.logDebug2("YPImageUtils", "ratio is: " + ratio);
                width = width_or_height * origWidth / origHeight;
                height = width_or_height;
            } else {
                // When the short side is within the limit, the image keeps its size, and the
                // result reports the original dimensions rather than these values.
                ratio = 1;
                width = templateRatio * 2000 / 10000;
                height = templateRatio;
            }

        } else {
            if (origWidth > width_or_height) {
                ratio = origWidth / (width_or_height * 1f);
                AppLogger.logDebug2("YPImageUtils", "ratio is: " + ratio);
                width = width_or_height;
                height = origHeight * width_or_height / origWidth;
            } else {
                ratio = 1;
                width = templateRatio * 2000 / 10000;
                height = templateRatio;
            }
        }
        AppLogger.logDebug2("haoshi", "beforeUploadCompress 大于指定大小 压缩 getCompressedDimensionImageBitmap  计算宽高比 结束and time is: " + System.currentTimeMillis());
        options.inJustDecodeBounds = false;
        options.inMutable = true;
        // The sample size is set only when downscaling, so images at or below the limit decode at
        // full resolution.
        if (ratio > 1) {
            int inSampleSize = calculateInSampleSize((int) origWidth, (int) origHeight, (int) width, (int) height);
            options.inSampleSize = inSampleSize;
        }
        AppLogger.logDebug2("haoshi", "beforeUploadCompress 大于指定大小 压缩 getCompressedDimensionImageBitmap  calculateInSampleSize 结束 and time is: " + System.currentTimeMillis());


        try {
            bmLarge = BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.logDebug2("haoshi", "beforeUploadCompress 大于指定大小 压缩 getCompressedDimensionImageBitmap  BitmapFactory.decodeFile(image, options) 结束 and time is: " + System.currentTimeMillis());
        if (null == bmLarge) {
            return null;
        }

        if (rotation != 0 || flip) {
            AppLogger.logDebug2("haoshi", "beforeUploadCompress 大于指定大小 压缩  begin exif.rotation != 0 || exif.flipHorizontal and time is: " + System.currentTimeMillis());
            Matrix m = new Matrix();
            if (rotation != 0) {
                m.postRotate(rotation);
            }

            if (flip) {
                m.postScale(-1, 1);
            }
            try {
                bmLarge = Bitmap.createBitmap(bmLarge, 0, 0, bmLarge.getWidth(),
                    bmLarge.getHeight(), m, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bmLarge == null || bmLarge.getWidth() == 0 || bmLarge.getHeight() == 0) {
                AppLogger.logDebug2("YPImageUtils", "beforeUploadCompress and bbmLarge == null || bmLarge.getWidth() == 0 || bmLarge.getHeight() == 0: ");
                return null;
            }
            AppLogger.logDebug2("haoshi", "beforeUploadCompress 大于指定大小 压缩  end exif.rotation != 0 || exif.flipHorizontal and time is: " + System.currentTimeMillis());
        }
        // The scaled copy is the bitmap that gets compressed and recycled. In both branches the
        // returned path may be empty when encoding produced no bytes.
        if (ratio > 1) {
            return new ImageResult(compressBitmapToDefinedValue(Bitmap.createScaledBitmap(bmLarge, (int) width, (int) height, true),
                    def, mFormatStr, mImageFileSizeArray, mImageFileSizeRationArray), exif, width, height);
        }
        return new ImageResult(compressBitmapToDefinedValue(bmLarge, def, mFormatStr, mImageFileSizeArray, mImageFileSizeRationArray), exif, origWidth, origHeight);
    }


    /**
     * Returns 1 unless either side exceeds its target. Otherwise both sides are divided by the
     * larger target side and rounded, and the larger quotient wins. For 4000 x 3000 toward 1440 x
     * 1080: round(3000 / 1440) = 2 and round(4000 / 1440) = 3, so the result is 3.
     */
    public static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height;
            final int halfWidth = width;
            int length = reqHeight > reqWidth ? reqHeight : reqWidth;
            int ratio1 = Math.round(halfHeight / (float) length);
            int ratio2 = Math.round(halfWidth / (float) length);
            inSampleSize = ratio1 > ratio2 ? ratio1 : ratio2;
            AppLogger.logDebug2("YPImageUtils", "samplesize si: " + inSampleSize);
        }

        return inSampleSize;
    }
}
