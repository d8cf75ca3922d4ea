package com.umeng.apm.monitor;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.eltator.gallery.model.ImageModel;
import com.eltator.ivwen.mpcommon.bean.image.ImageInfo;

import java.util.List;

/** PickedImageCompressor under the short names that its callers use. */
public class ImageInfoCompressor {

    /** A decoded image ready to be written: the bitmap, its exif and its size. */
    public static class a_2 extends PickedImageCompressor.ProcessedImage {
        public a_2(Bitmap bitmap, PickedImageCompressor.ExifInfo exifInfo, float width, float height) {
            super(bitmap, exifInfo, width, height);
        }
    }

    /** Writes the image as a JPEG within the app's size bounds; null on failure. */
    public static ImageInfo a(PickedImageCompressor.ProcessedImage image, boolean saveRaw, ExifInterface exif) {
        return PickedImageCompressor.saveCompressed(image, saveRaw, exif);
    }

    public static ImageInfo a(Bitmap bitmap) {
        return PickedImageCompressor.saveBitmap(bitmap);
    }

    public static ImageInfo a(String filePath) {
        return PickedImageCompressor.readImageInfo(filePath);
    }

    public static List<ImageInfo> a(List<String> imagePaths, ImageModel.ImageLoadCallback callback) {
        return PickedImageCompressor.compressImages(imagePaths, callback);
    }

    public static void b(String name) {
        PickedImageCompressor.moveImageFiles(name);
    }
}
