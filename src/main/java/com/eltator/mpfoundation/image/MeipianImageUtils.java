/*
 * Static image helpers. One shows a cover in an MPDraweeView, cropping remote images through a URL
 * query and local files by decoding and cutting the bitmap. Others save a base64 image as a
 * gallery JPEG, decode base64 to a Bitmap, and map an image size to display dimensions derived
 * from the screen width.
 */
package com.eltator.mpfoundation.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.mptools.FileUtils;
import com.eltator.ivwen.mptools.FormatUtils;
import com.eltator.ivwen.mptools.GalleryUtils;
import com.eltator.ivwen.mptools.DensityUtils;
import com.eltator.mpui.ToastHelper;
import com.eltator.mpui.mpimageloader.MPDraweeView;
import com.umeng.apm.monitor.AppLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MeipianImageUtils {

    /**
     * Read once when the class is first loaded and reused by every later call, not fetched per
     * call.
     */
    public static Context context = ToastHelper.Companion.getContext();

    /**
     * Passes 0 as defId, so an empty URL sets no placeholder image.
     */
    public static void displayMineListCover(String coverUrl, String crop, MPDraweeView draweeView, int width, int height) {
        displayMineListCover(coverUrl, crop, draweeView, width, height, 0);
    }


    public static void displayMineListCover(String coverUrl, String crop, MPDraweeView draweeView, int width,
                                            int height, int defId) {
        // With no URL, only the resize option is applied, plus the default resource when defId is
        // nonzero.
        if (TextUtils.isEmpty(coverUrl)) {
            draweeView.setupResizeOption(width, height);
            if (defId != 0) {
                draweeView.setActualImageResource(defId);
            }
        } else if (!TextUtils.isEmpty(crop)) {
            // Any path containing "http" is treated as remote and cropped through an imageMogr2
            // crop query appended after FormatUtils.trimImageSuffix.
            if (coverUrl.contains("http")) {
                String croppingImgUrl = FormatUtils.trimImageSuffix(coverUrl) + "?imageMogr2/crop/!" + crop;
                draweeView.setImageURI(croppingImgUrl);
            } else {
                // The crop is expected as "WxHaXaY". For example, "300x200a10a20" splits into
                // ["300x200","10","20"], giving x 10, y 20, width 300 and height 200. A first part
                // without "x" throws, and the catch below handles it.
                String[] both = crop.split("a");
                try {
                    if (both.length >= 3) {
                        int x = (int) Float.parseFloat(both[1]);
                        int y = (int) Float.parseFloat(both[2]);
                        int croppingWidth = (int) Float.parseFloat(both[0].split("x")[0]);
                        int croppingHeight = (int) Float.parseFloat(both[0].split("x")[1]);
                        Bitmap bitmap = BitmapFactory.decodeFile(coverUrl.replace("file://", ""));
                        // Cropping happens only when the bitmap decodes and the rectangle fits
                        // inside it. Otherwise the original path is shown uncropped.
                        if (bitmap != null && y + croppingHeight <= bitmap.getHeight() && x + croppingWidth <= bitmap.getWidth()) {
                            Bitmap newBitmap = Bitmap.createBitmap(bitmap, x, y, croppingWidth, croppingHeight);
                            int width2 = newBitmap.getWidth();
                            int height2 = newBitmap.getHeight();
                            int biggestWh = Math.max(width2, height2);
                            // Scales so the longer side becomes 1000. For example, a 2000×1500
                            // crop gives scale 2.0 and ends up 1000×750.
                            if (biggestWh > 1000) {
                                double scale = biggestWh / 1000.0f;
                                Bitmap resizedBitmap = Bitmap.createScaledBitmap(newBitmap, (int) Math.round(width2 / scale), (int) Math.round(height2 / scale), true);
                                // Each call inserts a new image into the shared MediaStore and
                                // displays the returned content URI rather than a file path.
                                String filePAth = MediaStore.Images.Media.insertImage(context.getContentResolver(), resizedBitmap, null, null);
                                draweeView.setImageURI(Uri.parse(filePAth));
                            } else {
                                String filePAth = MediaStore.Images.Media.insertImage(context.getContentResolver(), newBitmap, null, null);
                                draweeView.setImageURI(Uri.parse(filePAth));
                            }
                        } else {
                            draweeView.setImageUrl(coverUrl);
                        }
                    } else {
                        draweeView.setImageUrl(coverUrl);
                    }
                } catch (Exception e) {
                    // Any parse or bitmap error falls back to showing the unmodified path.
                    draweeView.setImageUrl(coverUrl);
                    e.printStackTrace();
                }
            }

        } else {
            // Without a crop, the view is resized and the URL is loaded as given.
            draweeView.setupResizeOption(width, height);
            draweeView.setImageUrl(coverUrl);
        }

    }

    /**
     * Decodes a base64 image and saves it as a JPEG at quality 90 in the camera directory, named
     * by the current time in milliseconds. It then scans the file into the gallery and shows a
     * success toast.
     */
    public static void imageToBase64(String imgStr) {
        if (TextUtils.isEmpty(imgStr)) // 图像数据为空
            return;
        // Drops a data-URI prefix, keeping only the segment between the first and second commas.
        if (imgStr.contains(",")) {
            imgStr = imgStr.split(",")[1];
        }
        OutputStream fos = null;
        try {
            byte[] bytes = Base64.decode(imgStr, Base64.DEFAULT);
            // Bytes that are not an image give a null bitmap, so compress throws and the catch
            // skips the toast.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

            String binaryPath = FileUtils.getCameraDirPath("Camera", ToastHelper.Companion.getContext()) + System.currentTimeMillis() + ".jpg";
            fos = new FileOutputStream(binaryPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);

            // Closed here on success; on failure the catch closes the stream instead.
            fos.close();

            GalleryUtils.scanFileToGallery(ToastHelper.Companion.getContext(), binaryPath);

            ToastHelper.Companion.showToast("保存成功");

        } catch (Exception e) {

            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

    }

    /**
     * No data-URI prefix is stripped here. Invalid base64 throws from Base64.decode, and non-image
     * bytes return null.
     */
    public static Bitmap base64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap;
    }

    /**
     * The width and height are used only as a ratio, and every branch except the last scales
     * against realWidth. For example, a screen width of 1080 gives (1080 − 40) × 24/25 = 998.4.
     */
    public static JSONObject realWidthAndHeight(float width, float height) {
        float screenWidth = DensityUtils.getScreenWidth(ToastHelper.Companion.getContext());
        float realWidth = (screenWidth - 40) * 24f / 25f;

        float newWidth;
        float newHeight;

        JSONObject jsonObject = new JSONObject();

        jsonObject.put("width", width);
        jsonObject.put("height", height);

        // A height of 0 with a positive width gives Infinity, which lands in the first, widest
        // branch.
        float div = width / height;

        AppLog.g("realWidthAndHeight", "realWidthAndHeight and width is: " + width + " height is: " + height + " ratio is: " + div+" actualWidth is: "+realWidth);

        // Wider than 16:9 gets a fixed box of 7/9 by 1/2 of realWidth.
        if (div > 1920f / 1080f) {
            newWidth = 7f * realWidth / 9f;
            newHeight = 1f / 2f * realWidth;
        } else if (div > 1) {
            // Interpolates linearly between the neighbouring branches. At ratio 1 both sides are
            // 2/3 of realWidth, and at 16/9 they reach 7/9 and 1/2, matching the branch above.
            newWidth = (1f * div / 7f + 11f / 21f) * realWidth;
            newHeight = (-9f * div / 42f + 37f / 42f) * realWidth;
        } else if (div > 9f / 16f) {
            // At ratio 9/16 this gives 1/2 by 7/9, matching the branch below, and at ratio 1 it
            // gives 2/3 by 2/3, so sizes change continuously.
            newWidth = (8f * div / 21f + 2f / 7f) * realWidth;
            newHeight = (-16f * div / 63f + 58f / 63f) * realWidth;
        } else if (div > 0) {
            // Taller than 9:16 gets a fixed box of 1/2 by 7/9 of realWidth.
            newWidth = 1f / 2f * realWidth;
            newHeight = realWidth * 7f / 9f;
        } else {
            // non-positive or undefined ratio: keep the given size
            newWidth = width;
            newHeight = height;
        }


        // These calls overwrite the input values stored earlier, so callers only see the computed
        // size.
        jsonObject.put("width", newWidth);
        jsonObject.put("height", newHeight);

        AppLog.g("realWidthAndHeight", "last newWidth is: " + newWidth + " newHeight is: " + newHeight);

        return jsonObject;
    }

}
