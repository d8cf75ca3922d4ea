/*
 * Re-encodes picked image files as JPEG copies in the app's pictures directory and describes each
 * copy as an ImageInfo. compressImages and compressImagesCropped walk a list of paths. GIFs are
 * copied byte for byte through readImageInfo. Other images are decoded by loadScaledBitmap or
 * loadFixedRatioBitmap, which apply the rotation and mirroring that readExifInfo reads from the
 * file's EXIF data, and are then saved by saveCompressed or saveImageFile. Both savers write
 * through writeJpeg, which picks a quality from the encoded size and then calls copyExifAttributes
 * to carry the source tags into the new file. No static state is kept, and each output file name
 * is built from a newly generated UUID.
 */
package com.umeng.apm.monitor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.eltator.gallery.model.ImageModel;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.mpcommon.bean.image.ImageInfo;
import com.eltator.ivwen.mptools.BitmapUtils;
import com.eltator.ivwen.mptools.CryptoUtils;
import com.eltator.ivwen.mptools.DensityUtils;
import com.eltator.ivwen.mptools.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PickedImageCompressor {

    /**
     * Orientation taken from EXIF by readExifInfo: rotation is one of 0, 90, 180 or 270, and
     * mirrored means a horizontal flip that is applied after the rotation.
     */
    public static class ExifInfo {
        public final int rotation;

        public final boolean mirrored;

        private ExifInfo(int rotation, boolean mirrored) {
            this.rotation = rotation;
            this.mirrored = mirrored;
        }
    }

    /**
     * width and height are the sizes recorded for the result; copyExifAttributes writes them into
     * the width and length tags when both are non-zero.
     */
    public static class ProcessedImage {
        public Bitmap bitmap;
        public ExifInfo exifInfo;

        public float width;
        public float height;

        public ProcessedImage(Bitmap bitmap, ExifInfo exifInfo, float width, float height) {
            this.bitmap = bitmap;
            this.exifInfo = exifInfo;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Decodes the file upright and caps it so the long side is at most 10000 and the short side at
     * most 2000 pixels. Returns null when the file's bounds or pixels cannot be decoded or the
     * rotated bitmap is empty.
     */
    private static ProcessedImage loadScaledBitmap(final String uri) {
        BitmapFactory.Options opts = new BitmapFactory.Options();

        ExifInfo exifInfo = readExifInfo(uri);

        // A bounds-only pass fills outWidth and outHeight without allocating pixels, so the size
        // limits can be worked out before the real decode.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri, opts);
        if (opts.outHeight == 0 || opts.outWidth == 0) {
            return null;
        }
        float workingWidth = opts.outWidth;
        float workingHeight = opts.outHeight;
        float scaleFactor = 1.0f;
        // For 90 and 270 the stored pixels are sideways, so the upright width and height are the
        // swapped stored dimensions.
        if (exifInfo.rotation != 0 && exifInfo.rotation != 180) {
            workingWidth = opts.outHeight;
            workingHeight = opts.outWidth;
        }
        // The long side is divided by 10000, then the factor grows so that the short side lands at
        // 2000. For example, 4000x3000 gives 0.4, the height becomes 7500, and the factor becomes
        // 0.4 * 3.75 = 1.5, which yields 2667x2000. A value of 1 or less means no resize.
        if (workingWidth > workingHeight) {
            scaleFactor = workingWidth / 10000;
            float currentHeight = workingHeight / scaleFactor;
            if (currentHeight > 2000) {
                scaleFactor = scaleFactor * (currentHeight / 2000);
            }
        } else {
            scaleFactor = workingHeight / 10000;
            float currentWidth = workingWidth / scaleFactor;
            if (currentWidth > 2000) {
                scaleFactor = scaleFactor * (currentWidth / 2000);
            }
        }

        // Doubles the sample size until the stored size fits 20000 tall by 4000 wide. For example,
        // a 9000-wide file needs 4, because 9000 / 2 = 4500 is still above 4000 and 9000 / 4 =
        // 2250 is not.
        int scale = 1;
        while (opts.outHeight / scale > 20000 || opts.outWidth / scale > 4000) {
            scale *= 2;
        }

        opts.inSampleSize = scale;
        opts.inJustDecodeBounds = false;
        opts.inMutable = true;
        Bitmap sourceBitmap = null;
        try {
            sourceBitmap = BitmapFactory.decodeFile(uri, opts);
        } catch (Exception e){
            e.printStackTrace();
        }
        if (sourceBitmap == null) {
            return null;
        }
        // Rotation is applied before mirroring, so the flip acts on the already upright image.
        if (exifInfo.rotation != 0 || exifInfo.mirrored) {
            Matrix m = new Matrix();
            if (exifInfo.rotation != 0) {
                m.postRotate(exifInfo.rotation);
            }
            if (exifInfo.mirrored) {
                m.postScale(-1, 1);
            }
            try {
                sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), m, true);
            } catch (Exception e) {
              e.printStackTrace();
            }
            if (sourceBitmap == null || sourceBitmap.getWidth() == 0 || sourceBitmap.getHeight() == 0) {
                return null;
            }
        }
        if (scaleFactor > 1) {
            // The target size comes from the bounds-based working size, not from the sampled
            // bitmap, so inSampleSize does not change the output dimensions.
            int newWidth = Math.round(workingWidth / scaleFactor);
            int newHeight =  Math.round(workingHeight / scaleFactor);
            Bitmap dstBitmap = Bitmap.createScaledBitmap(sourceBitmap, newWidth, newHeight, true);
            return new ProcessedImage(dstBitmap, exifInfo, newWidth, newHeight);
        } else {
            return new ProcessedImage(sourceBitmap, exifInfo, workingWidth, workingHeight);
        }
    }

    /**
     * Decodes and orients the file as loadScaledBitmap does, then fits the result to the screen.
     * An image whose aspect falls outside 0.5625 to 2 is first cut down to a centred 0.5625 band.
     */
    private static ProcessedImage loadFixedRatioBitmap(final String uri) {
        BitmapFactory.Options opts = new BitmapFactory.Options();

        ExifInfo exifInfo = readExifInfo(uri);

        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri, opts);
        if (opts.outHeight == 0 || opts.outWidth == 0) {
            return null;
        }
        float workingWidth = opts.outWidth;
        float workingHeight = opts.outHeight;
        float scaleFactor = 1.0f;
        if (exifInfo.rotation != 0 && exifInfo.rotation != 180) {
            workingWidth = opts.outHeight;
            workingHeight = opts.outWidth;
        }
        if (workingWidth > workingHeight) {
            scaleFactor = workingWidth / 10000;
            float currentHeight = workingHeight / scaleFactor;
            if (currentHeight > 2000) {
                scaleFactor = scaleFactor * (currentHeight / 2000);
            }
        } else {
            scaleFactor = workingHeight / 10000;
            float currentWidth = workingWidth / scaleFactor;
            if (currentWidth > 2000) {
                scaleFactor = scaleFactor * (currentWidth / 2000);
            }
        }

        int scale = 1;
        while (opts.outHeight / scale > 20000 || opts.outWidth / scale > 4000) {
            scale *= 2;
        }

        opts.inSampleSize = scale;
        opts.inJustDecodeBounds = false;
        opts.inMutable = true;
        Bitmap sourceBitmap = null;
        try {
            sourceBitmap = BitmapFactory.decodeFile(uri, opts);
        } catch (Exception e){
            e.printStackTrace();
        }
        if (sourceBitmap == null) {
            return null;
        }
        if (exifInfo.rotation != 0 || exifInfo.mirrored) {
            Matrix m = new Matrix();
            if (exifInfo.rotation != 0) {
                m.postRotate(exifInfo.rotation);
            }
            if (exifInfo.mirrored) {
                m.postScale(-1, 1);
            }
            try {
                sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), m, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (sourceBitmap == null || sourceBitmap.getWidth() == 0 || sourceBitmap.getHeight() == 0) {
                return null;
            }
        }

        // Screen dimensions are truncated to whole pixels before the ratios are formed.
        float screenWidth = (int) DensityUtils.getScreenWidth(MPApplication.Companion.getContext());
        float screenHeight = (int) DensityUtils.getScreenHeight(MPApplication.Companion.getContext());

        float imageWidth = sourceBitmap.getWidth();
        float imageHeight = sourceBitmap.getHeight();

        float r = (imageHeight / imageWidth);

        int h = (int)screenHeight;
        int w = (int)screenWidth;

        // The difference is truncated, so this branch runs only when the screen's height/width
        // ratio exceeds the image's by at least 1. For example, a 1080x2340 screen (ratio 2.17)
        // and a square image give 1.17, which truncates to 1, so the image is fitted to the screen
        // height. An image with ratio 1.5 gives 0, so it falls through to the width-fitted branch.
        if ((int)((screenHeight / screenWidth) - r) > 0) {
            // 按照屏幕高度的比例来

            if (0.5625f <= r && r <= 2.0f) {
                // 正常比例，直接缩放
                w = (int)((imageWidth / imageHeight) * screenHeight);
                h = (int)screenHeight;
                // For example, a 1000x1000 image on a 2340-high screen becomes 2340x2340.
                Bitmap dstBitmap = Bitmap.createScaledBitmap(sourceBitmap, w, h, true);
                return new ProcessedImage(dstBitmap, exifInfo, w, h);
            } else {
                // 长图，需要切割
                w = (int)(imageHeight / 0.5625f);
                // The crop keeps the full height and a width of imageHeight / 0.5625. For example,
                // a 4000x1000 image is cut to 1777x1000 and then scaled to 4158x2340 on a
                // 2340-high screen.
                int crop_w = w;
                h = (int)screenHeight;
                w = (int)(((float)w / imageHeight) * h);

                int crop_h = (int)imageHeight;

                // The crop is horizontally centred: (4000 - 1777) / 2 = 1111 in the example above.
                Bitmap sourceBitmap2 = Bitmap.createBitmap(sourceBitmap, (int)((sourceBitmap.getWidth() - crop_w)/2), 0, crop_w, crop_h);
                Bitmap dstBitmap = Bitmap.createScaledBitmap(sourceBitmap2, w, h, true);
                sourceBitmap2.recycle();
                return new ProcessedImage(dstBitmap, exifInfo, dstBitmap.getWidth(), dstBitmap.getHeight());
            }
        } else {
            float ratio = imageWidth / imageHeight;
            if (0.5625f <= ratio && ratio <= 2.0f) {
                // 正常比例，直接缩放
                int w2 = (int)screenWidth;
                // For example, a 3000x2000 image on a 1080-wide screen has ratio 1.5 and becomes
                // 1080x720.
                int h2 = (int)(screenWidth / ratio);
                Bitmap dstBitmap = Bitmap.createScaledBitmap(sourceBitmap, w2, h2, true);
                return new ProcessedImage(dstBitmap, exifInfo, screenWidth, h2);
            } else {
                // 长图，需要切割
                h = (int)(imageWidth / 0.5625f);
                // For a tall image the crop keeps the full width and a height of imageWidth /
                // 0.5625. For example, 1000x4000 is cut to 1000x1777, and on a 1080-wide screen
                // the output is 1080x1919.
                int crop_h = h;
                w = (int)screenWidth;
                h = (int)(screenWidth / (imageWidth / crop_h));

                int crop_w = (int)imageWidth;
                if (ratio > 2.0f) {
                    // A wide image is cropped to a centred band of width imageHeight/0.5625.
                    crop_h = (int)imageHeight;
                    crop_w = (int)(imageHeight / 0.5625f);
                    h = (int)(screenWidth / ((float)crop_w / crop_h));
                }

                // The crop is centred on both axes; for the tall example the top offset is (4000 -
                // 1777) / 2 = 1111.
                Bitmap sourceBitmap2 = Bitmap.createBitmap(sourceBitmap, (sourceBitmap.getWidth() - crop_w) / 2, (int)((sourceBitmap.getHeight() - crop_h)/2), crop_w, crop_h);
                Bitmap dstBitmap = Bitmap.createScaledBitmap(sourceBitmap2, w, h, true);
                sourceBitmap2.recycle();
                return new ProcessedImage(dstBitmap, exifInfo, dstBitmap.getWidth(), dstBitmap.getHeight());
            }

        }

    }

    /**
     * Maps the EXIF orientation tag to a rotation and a mirror flag. A missing tag, an unlisted
     * value or a read failure all leave 0 and false.
     */
    private static ExifInfo readExifInfo(String uri) {
        int rotation = 0;
        boolean flip = false;
        try {
            ExifInterface exif = new ExifInterface(uri);
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            AppLogger.logDebug2("tag", "ExifInterface and exifOrientation is: " + exifOrientation);
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    rotation = 90;
                    flip = true;
                    break;
                // Rotating by 180 and then mirroring horizontally amounts to a vertical flip.
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    rotation = 180;
                    flip = true;
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    rotation = 270;
                    flip = true;
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    flip = true;
                    break;
            }
        } catch (IOException e) {
            AppLogger.logDebug2("tag", "getImageExifInfo and e is: " + e.getLocalizedMessage() + " e message " + e.getMessage());
            e.printStackTrace();
        }
        return new ExifInfo(rotation, flip);
    }

    /**
     * Writes the bitmap as a JPEG named by a new UUID. When saveRaw is set, a quality-100 copy is
     * written first to the same name plus ".raw". Only the main file's ImageInfo is returned.
     */
    public static ImageInfo saveCompressed(ProcessedImage image, boolean saveRaw, ExifInterface exifInterface) {
        Bitmap sourceBitmap = image.bitmap;
        String uuid = CryptoUtils.generateUuid();
        String name =  FileUtils.getPicturesDirPath(MPApplication.Companion.getContext()) + uuid + ".jpg";
        ImageInfo rawImageInfo = null;
        if (saveRaw) {
            rawImageInfo = writeJpeg(name + ".raw", sourceBitmap, image, true, exifInterface);
        }

        // Applies the same 10000 long-side / 2000 short-side cap as loadScaledBitmap, here on the
        // bitmap's actual size.
        float scaleFactor = 1.0f;
        if (sourceBitmap.getWidth() > sourceBitmap.getHeight()) {
            scaleFactor = sourceBitmap.getWidth() / 10000f;
            float currentHeight = sourceBitmap.getHeight() / scaleFactor;
            if (currentHeight > 2000) {
                scaleFactor = scaleFactor * (currentHeight / 2000);
            }
        } else {
            scaleFactor = sourceBitmap.getHeight() / 10000f;
            float currentWidth = sourceBitmap.getWidth() / scaleFactor;
            if (currentWidth > 2000) {
                scaleFactor = scaleFactor * (currentWidth / 2000);
            }
        }
        if (scaleFactor > 1) {
            // The bitmap is scaled two pixels larger and then a one-pixel border is cut off, so
            // the result is exactly round(size / factor) on each axis.
            int newWidth = Math.round(sourceBitmap.getWidth() / scaleFactor) + 2;
            int newHeight =  Math.round(sourceBitmap.getHeight() / scaleFactor) + 2;
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, newWidth, newHeight, true);
            sourceBitmap = Bitmap.createBitmap(scaledBitmap, 1, 1, newWidth - 2, newHeight - 2);
        }

        ImageInfo info = writeJpeg(name, sourceBitmap, image, false, exifInterface);
        // If the main write fails, the raw companion is deleted so that no orphan file is left,
        // and null is returned.
        if (info == null) {
            if (rawImageInfo != null) {
                new File(rawImageInfo.path).delete();
            }
            return null;
        }
        return info;
    }

    /**
     * Same as saveCompressed, except that the bitmap is written at its current size with no
     * capping.
     */
    public static ImageInfo saveImageFile(ProcessedImage image, boolean saveRaw, ExifInterface exifInterface) {
        Bitmap sourceBitmap = image.bitmap;
        String uuid = CryptoUtils.generateUuid();
        String name =  FileUtils.getPicturesDirPath(MPApplication.Companion.getContext()) + uuid + ".jpg";
        ImageInfo rawImageInfo = null;
        if (saveRaw) {
            rawImageInfo = writeJpeg(name + ".raw", sourceBitmap, image, true, exifInterface);
        }
        ImageInfo info = writeJpeg(name, sourceBitmap, image, false, exifInterface);
        if (info == null) {
            if (rawImageInfo != null) {
                new File(rawImageInfo.path).delete();
            }
            return null;
        }
        return info;
    }

    /**
     * Any bitmap wider than 800 becomes exactly 800x800, whatever its aspect. The file is written
     * at quality 100 to the cache directory without EXIF data.
     */
    public static ImageInfo saveBitmap(Bitmap bitmap) {
        Bitmap target = bitmap;
        if (bitmap.getWidth() > 800) {
            target = Bitmap.createScaledBitmap(bitmap, 800, 800, true);
        }

        return writeJpeg(FileUtils.getCacheDirPath(MPApplication.Companion.getContext()) + CryptoUtils.generateUuid() + ".jpg", target, null, true, null);
    }

    public interface SaveCallback {
        void onSaved(String imagePath);
    }

    /**
     * Returns the ImageInfo of each file that was saved. Files that fail are skipped, and an
     * unexpected exception ends the loop and returns what was collected so far.
     */
    public static List<ImageInfo> compressImages(List<String> imagePath, ImageModel.ImageLoadCallback callback) {
        List<ImageInfo> infos = new ArrayList<>();
        try {
            for (int i =0 ;i < imagePath.size(); i++) {
                String type = BitmapUtils.getImageType(imagePath.get(i));
                if ("gif".equals(type)) {
                    ImageInfo info = readImageInfo(imagePath.get(i));
                    if (info != null) {
                        infos.add(info);
                    }
                } else {
                    ProcessedImage pImage = loadScaledBitmap(imagePath.get(i));
                    if (pImage != null) {
                        ImageInfo info = null;
                        ExifInterface old = null;
                        try {
                            // The source's EXIF data is opened separately so that its tags can be
                            // copied into both the raw file and the compressed file.
                            old = new ExifInterface(imagePath.get(i));
                            info = saveCompressed(pImage, true, old);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (info != null) {
                            infos.add(info);
                        }
                    }
                }
                // Progress counts every path handled, including skipped ones, so the last call
                // reports imagePath.size().
                if (null != callback) {
                    callback.onProgress(i + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Works like compressImages but uses the screen-fitted decode and saves without further
     * capping. The callback is called after each path.
     */
    public static List<ImageInfo> compressImagesCropped(List<String> imagePath, ImageModel.ImageLoadCallback callback) {
        List<ImageInfo> infos = new ArrayList<>();
        try {
            for (int i =0 ;i < imagePath.size(); i++) {
                String type = BitmapUtils.getImageType(imagePath.get(i));
                if ("gif".equals(type)) {
                    ImageInfo info = readImageInfo(imagePath.get(i));
                    if (info != null) {
                        infos.add(info);
                    }
                } else {
                    ProcessedImage pImage = loadFixedRatioBitmap(imagePath.get(i));
                    if (pImage != null) {
                        ImageInfo info = null;
                        ExifInterface old = null;
                        try {
                            old = new ExifInterface(imagePath.get(i));
                            info = saveImageFile(pImage, true, old);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (info != null) {
                            infos.add(info);
                        }
                    }
                }
                callback.onProgress(i + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Describes a GIF by its bounds and by a fresh copy in the pictures directory. path is null if
     * the copy fails, and exif is always an empty string.
     */
    public static ImageInfo readImageInfo(String filePath) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, option);
        ImageInfo info = new ImageInfo();
        info.width = option.outWidth;
        info.height = option.outHeight;
        info.path = copyAsGif(new File(filePath));
        info.size = (int) FileUtils.scaleSizeToUnit(new File(filePath).length());
        info.exif = "";
        return info;
    }

    /**
     * Copies the source's EXIF tags into the file already written at newFile, then overwrites
     * orientation and size to match the processed pixels. Returns the copied tags as JSON. Any
     * failure is swallowed, leaving a partial map and possibly unsaved tags.
     */
    public static JSONObject copyExifAttributes(ProcessedImage image, ExifInterface old, String newFile) {
        JSONObject map = new JSONObject();
        try {
            ExifInterface newExif = new ExifInterface(newFile);
            // Every public ExifInterface field whose name starts with TAG is read by reflection,
            // so every tag constant the platform defines is tried.
            Field filed[] = ExifInterface.class.getFields();
            for (int i = 0; i < filed.length; i++) {
                String name = filed[i].getName();
                if (!TextUtils.isEmpty(name) && name.startsWith("TAG")) {
                    // These fields are static, so the object argument to get is ignored and the
                    // tag name string is returned.
                    Object object = filed[i].get(ExifInterface.class);
                    String property = object.toString();
                    String value = old.getAttribute(property);
                    if (value != null) {
                        // The image description and user comment are the only tags left out, both
                        // from the file and from the returned map.
                        if ((!TextUtils.equals(ExifInterface.TAG_IMAGE_DESCRIPTION, property)) && (!TextUtils.equals(ExifInterface.TAG_USER_COMMENT, property))) {
                            newExif.setAttribute(property, value);
                            map.put(property, value);
                        }
                    }
                }
            }
            if (image.exifInfo != null) {
                int rotation = image.exifInfo.rotation;
                int exifOrientation = ExifInterface.ORIENTATION_NORMAL;
                // Rotation 0 is written as ORIENTATION_UNDEFINED and other rotations as
                // ORIENTATION_NORMAL, since the pixels are already upright. The mirror flag is not written.
                switch (rotation) {
                    case 0:
                        exifOrientation = ExifInterface.ORIENTATION_UNDEFINED;
                        break;
                    case 90:
                        exifOrientation = ExifInterface.ORIENTATION_NORMAL;
                        break;
                    case 180:
                        exifOrientation = ExifInterface.ORIENTATION_NORMAL;
                        break;
                    case 270:
                        exifOrientation = ExifInterface.ORIENTATION_NORMAL;
                        break;
                }
                newExif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
            }
            // The map holds the source values only; the orientation and size written here are not
            // added to it.
            if (image.width != 0 && image.height != 0) {
                newExif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf((int) image.width));
                newExif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf((int) image.height));
            }
            // saveAttributes rewrites the file on disk, so it must run after writeJpeg has closed
            // its stream.
            newExif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Writes the bitmap to filePath, replacing any existing file, and copies EXIF data when old is
     * non-null. Returns null on any exception.
     */
    private static ImageInfo writeJpeg(String filePath, Bitmap sourceBitmap, ProcessedImage image, boolean initial, ExifInterface old) {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A quality-100 encode into memory measures the image so that the real quality can be
            // chosen from its size in KB.
            sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            int size = out.toByteArray().length / 1024;
            int quality ;
            // Up to 1 MB gives 80, up to 3 MB gives 70, and above that gives 60. For example, 2500
            // KB gives 70.
            if (size <= 1024) {
                quality = 80;
            } else if (size > 1024 && size <= 3 * 1024) {
                quality = 70;
            } else {
                quality = 60;
            }
            out.close();

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                // An initial write always uses quality 100, so the raw copy keeps full detail.
                sourceBitmap.compress(Bitmap.CompressFormat.JPEG, initial ? 100 : quality, fileOutputStream);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }

            JSONObject map = new JSONObject();
            // EXIF is copied only after the JPEG stream is closed, because copyExifAttributes
            // opens and rewrites the finished file.
            if (old != null) {
                map = copyExifAttributes(image, old, file.getAbsolutePath());
            }

            ImageInfo info = new ImageInfo();
            info.width = sourceBitmap.getWidth();
            info.height = sourceBitmap.getHeight();
            info.path = file.getAbsolutePath();
            info.exif = map.toJSONString();
            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Copies the file byte for byte to a new UUID-named .gif in the pictures directory and returns
     * its absolute path, or null on failure.
     */
    private static String copyAsGif(File file) {
        try {
            String name =  FileUtils.getPicturesDirPath(MPApplication.Companion.getContext()) + CryptoUtils.generateUuid() + ".gif";
            File newFile = new File(name);
            if (newFile.exists()) {
                newFile.delete();
            }

            FileInputStream inputStream = new FileInputStream(file);
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(newFile);
                try {
                    byte[] buffer = new byte[8 * 1024];
                    int length = 0;
                    // read returns -1 at end of stream, which ends the loop. Each chunk is at most
                    // 8 KB.
                    while ((length = inputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, length);
                    }

                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }
            } finally {
                inputStream.close();
            }

            return newFile.getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Moves the given name and its ".raw" companion from the pictures directory to the cache
     * directory. Each file is moved only if it exists, and the rename results are ignored.
     */
    public static void moveImageFiles(String name) {
        File rawFile = new File(FileUtils.getPicturesDirPath(MPApplication.Companion.getContext()) + name);
        if (rawFile.exists()) {
            rawFile.renameTo(new File(FileUtils.getCacheDirPath(MPApplication.Companion.getContext()) + name));
        }
        File jpgFile = new File(FileUtils.getPicturesDirPath(MPApplication.Companion.getContext()) + name + ".raw");
        if (jpgFile.exists()) {
            jpgFile.renameTo(new File(FileUtils.getCacheDirPath(MPApplication.Companion.getContext()) + name + ".raw"));
        }
    }
}
