package com.umeng.apm.monitor;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.eltator.gallery.model.ImageModel;
import com.eltator.ivwen.mpcommon.bean.image.ImageInfo;

import java.util.List;

/** ImageCompressor2 under the short names that its callers use. */
public class ImageInfoCompressor {

    /** A decoded image ready to be written: the bitmap, its exif and its size. */
    public static class a_2 extends ImageCompressor2.ProcessedImage {
        public a_2(Bitmap bitmap, ImageCompressor2.ExifInfo exifInfo, float width, float height) {
            super(bitmap, exifInfo, width, height);
        }
    }

    /** Writes the image as a JPEG within the app's size bounds; null on failure. */
    public static ImageInfo a(ImageCompressor2.ProcessedImage image, boolean saveRaw, ExifInterface exif) {
        return ImageCompressor2.saveCompressed(image, saveRaw, exif);
    }

    public static ImageInfo a(Bitmap bitmap) {
        return ImageCompressor2.saveBitmap(bitmap);
    }

    public static ImageInfo a(String filePath) {
        return ImageCompressor2.readImageInfo(filePath);
    }

    public static List<ImageInfo> a(List<String> imagePaths, ImageModel.ImageLoadCallback callback) {
        return ImageCompressor2.compressImages(imagePaths, callback);
    }

    public static void b(String name) {
        ImageCompressor2.moveImageFiles(name);
    }
}
