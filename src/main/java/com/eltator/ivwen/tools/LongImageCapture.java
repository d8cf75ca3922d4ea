/*
 * Captures a WebView's whole page as one or more tall framed JPEG images by scrolling one viewport
 * at a time, grabbing the visible pixels and stacking them. scrollAndCapture drives the loop: each
 * pass appends a viewport bitmap to pendingSlices and schedules the next pass 100 ms later on the
 * handler. When the stacked height reaches maxSliceHeight, or the page bottom is reached, the
 * slices go to saveSlices, which merges, frames and writes them on a worker thread. For a
 * non-final segment, that worker thread also restarts the loop. pendingSaves counts writes still
 * in flight, so the final segment reports completion only after every other write is done. All
 * state lives in one shared instance, and setup and reset must run before the first
 * scrollAndCapture call.
 */
package com.eltator.ivwen.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.explorer.ExplorerView;
import com.eltator.ivwen.mptools.DensityUtils;
import com.eltator.ivwen.mptools.FileUtils;
import com.eltator.mpfoundation.R;
import com.eltator.mpfoundation.utils.QrCodeUtils;
import com.umeng.apm.monitor.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LongImageCapture {
    /**
     * Largest stacked height, in pixels, kept in memory before a segment is written;
     * configureSliceLimit overwrites it, and being static it is shared across captures.
     */
    public static int maxSliceHeight = 15000;   //分段高度

    /**
     * Number of segment writes started but not yet finished; it is raised on the capture side
     * before saveSlices and lowered by the worker thread after writing or on failure.
     */
    public static int pendingSaves;

    /**
     * Viewport bitmaps captured since the last segment was handed off, top to bottom; it is
     * replaced rather than reused because the worker thread keeps and later clears the old list.
     */
    List<Bitmap> pendingSlices = new ArrayList<>();
    private WebView webView;
    private String saveDir;
    private int viewHeight;
    private int contentHeight;
    /**
     * Sum of full-viewport steps in pendingSlices; the partial bottom capture is never added.
     */
    private int sliceHeight = 0;
    /**
     * Scroll position of the next pass; it advances by one usable viewport height per full
     * capture.
     */
    private int scrollOffset = 0;
    private boolean lastSlice = false;
    private String shareUrl;
    /**
     * Set by clearCache and by the final save; while true, callbacks from the capture loop are
     * skipped and no further pass or save is scheduled.
     */
    private boolean stopped = false;

    /**
     * One-based number of the segment most recently handed off; together with totalPages it forms
     * the page label drawn on each image.
     */
    private static int pageIndex;
    private static int totalPages;
    private static LongImageCapture instance;

    private LongImageCapture() {
        configureSliceLimit();
    }

    /**
     * Creates the single instance on first use; synchronized so that two first calls cannot build
     * two instances.
     */
    public static synchronized LongImageCapture getInstance() {
        if (instance == null) {
            instance = new LongImageCapture();
        }
        return instance;
    }

    /**
     * Maps the per-app heap limit in megabytes to a segment height: 256 or more gives 20000, 192
     * to 255 gives 15000, 64 to 191 gives 10000, and below 64 the current value stays. For
     * example, a memory class of 200 gives 15000.
     */
    public void configureSliceLimit() {
        ActivityManager activityManager = (ActivityManager) MPApplication.Companion.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = activityManager.getMemoryClass();
        AppLog.g("内存限制", "" + memoryClass);
        if (memoryClass >= 256) {
            maxSliceHeight = 20000;
        } else if (memoryClass >= 192) {
            maxSliceHeight = 15000;
        } else if (memoryClass >= 64) {
            maxSliceHeight = 10000;
        }
    }

    /**
     * When the view is not a WebView, onError fires but the remaining fields are still assigned
     * and webView keeps whatever it held before.
     */
    public void setup(ExplorerView explorerView, String url, String savePath, ScreenshotCallback screenshotCallback) {
        if (explorerView.getView() instanceof WebView) {
            webView = (WebView) explorerView.getView();
        } else {
            AppLog.d("RecordScreenUtilsTemp", "webview 不支持");
            screenshotCallback.onError();
        }
        lastSlice = false;
        shareUrl = url;
        callback = screenshotCallback;
        saveDir = savePath;
    }

    private ScreenshotCallback callback;

    /**
     * Lists the capture directory and, when it holds at least two entries, sorts directories first
     * and then by name. It merges each consecutive pair top over bottom into one image saved under
     * the first name, then reports onFinished. For example, entries a, b and c give a merged a+b
     * image saved as a, and c is left untouched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            String captureDir = FileUtils.getDirPath(saveDir, MPApplication.Companion.getContext());
            File dir = new File(captureDir);
            File[] dirFiles;
            if (dir.exists()) {
                dirFiles = dir.listFiles();
            } else {
                dirFiles = null;
            }
            if (null != dirFiles && dirFiles.length > 1) {
                List<File> files = Arrays.asList(dirFiles);
                Collections.sort(files, new Comparator<File>() {
                    public int compare(File o1, File o2) {
                        return compareFiles(o1, o2);
                    }

                    public int compareFiles(File o1, File o2) {
                        if (o1.isDirectory() && o2.isFile()) {
                            return -1;
                        }
                        if (o1.isFile() && o2.isDirectory()) {
                            return 1;
                        }

                        return o1.getName().compareTo(o2.getName());
                    }
                });
                for (int i = 0; i < files.size(); i += 2) {
                    String fileNmae = files.get(i).getName();
                    if (i + 1 < files.size()) {
                        // The pair is decoded, merged and deleted here, and the merged image is
                        // rewritten under the first name on its own thread by saveBitmap.
                        Bitmap bitmap = mergeVertically(BitmapFactory.decodeFile(files.get(i).getAbsolutePath()),
                                BitmapFactory.decodeFile(files.get(i + 1).getAbsolutePath()), false);
                        files.get(i).delete();
                        files.get(i + 1).delete();
                        saveBitmap(bitmap, fileNmae, saveDir);
                    }
                }
                callback.onFinished();

            }

            super.handleMessage(msg);
        }
    };

    /**
     * Clears per-capture counters and starts a fresh slice list; pageIndex and totalPages are
     * static, so without this call they carry over from the previous capture.
     */
    public void reset() {
        sliceHeight = 0;
        scrollOffset = 0;
        pageIndex = 0;
        totalPages = 0;
        stopped = false;

        pendingSlices = new ArrayList<>();
    }

    /**
     * On Lollipop and later, this makes WebView draw the whole document rather than only the
     * visible part; Android requires the call before any WebView is created.
     */
    public void enableSlowDraw() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
    }

    /**
     * Cancels a capture by setting stopped, which ends the scheduled loop and the final save's
     * wait. It then deletes every file directly in the capture directory, and then the directory
     * itself.
     */
    public void clearCache() {
        stopped = true;
        callback.onCancelled();
        String captureDir = FileUtils.getDirPath(saveDir, MPApplication.Companion.getContext());

        File dir = new File(captureDir);
        File[] dirFiles;
        if (dir.exists()) {
            dirFiles = dir.listFiles();
        } else {
            dirFiles = null;
        }
        if (null != dirFiles && dirFiles.length > 0) {
            for (File file : dirFiles) {
                file.delete();
            }
        }
        if (dir.exists()) {
            dir.delete();
        }


    }

    /**
     * One capture pass at vertical position offset. It compares the content left below offset with
     * the usable viewport height to decide between a full-viewport capture with a further pass and
     * a final partial capture that ends the page.
     */
    public void scrollAndCapture(int offset) {
        webView.scrollTo(0, offset);
        webView.buildDrawingCache(true);
        webView.setDrawingCacheEnabled(true);
        webView.setVerticalScrollBarEnabled(false);

        viewHeight = webView.getHeight();

        // getContentHeight is in CSS pixels, so it is multiplied by the scale to get screen
        // pixels; for example, 2000 at scale 2.0 gives 4000.
        contentHeight = (int) (webView.getContentHeight() * webView.getScale());

        if (!stopped) {
            callback.onContentHeight(contentHeight);
        }

        // Content still below the current offset; for example, 4000 - 3600 = 400 pixels remain.
        int contentOffset = contentHeight - offset;

        // The threshold is checked before capturing, so the current offset is captured on the next
        // pass, which the saveSlices worker schedules once the segment is written.
        if ((sliceHeight >= maxSliceHeight) && !stopped) {   // 单张大于该值后，存储到文件
            pageIndex++;

            // Ceiling division, e.g. 32000 / 15120 gives 2, plus 1 is 3. sliceHeight is at least
            // maxSliceHeight here, so it is never zero. When the division is exact, totalPages
            // is the plain quotient.
            if (contentHeight % sliceHeight != 0) {
                totalPages = contentHeight / sliceHeight + 1;
            } else {
                totalPages = contentHeight / sliceHeight;
            }
            // Counted before the handoff so that the final segment cannot see zero while this
            // write is pending.
            pendingSaves++;

            saveSlices(pendingSlices, saveDir, saveDir + "_" + pageIndex, pageIndex, false);
            pendingSlices = new ArrayList<>();
            sliceHeight = 0;
            // No pass is scheduled here; the loop resumes from saveSlices after the write, with
            // scrollOffset unchanged.
            return;
        }


        // Usable step per capture: the view height minus top and bottom padding.
        int delta = viewHeight - webView.getPaddingTop() - webView.getPaddingBottom();

        AppLog.g("height", contentOffset + "");
        AppLog.g("height_s", delta + "");
        try {
            Bitmap bitmap;
            // If the rest fits in one step, only the bottom of the viewport holds new content. For
            // example, with no padding, a viewport of 1800 and 600 remaining, the capture crops
            // 1200 rows from the top and keeps the bottom 600.
            if (contentOffset <= delta) {
                AppLog.g("小1", "=======");

                bitmap = captureViewPart(webView, delta - contentOffset);
                lastSlice = true;
            } else {
                AppLog.g("大", "++++++++");
                bitmap = captureView(webView);
                webView.scrollBy(0, delta);
                sliceHeight += delta;
                scrollOffset += delta;
                lastSlice = false;
            }

            pendingSlices.add(bitmap);
            if (!stopped) {
                if (lastSlice) {
                    // Last pass: restores the scroll position, scrollbar and drawing cache, then
                    // writes the final segment with lastSlice true.
                    webView.scrollTo(0, 0);
                    webView.setVerticalScrollBarEnabled(true);
                    webView.setDrawingCacheEnabled(false);
                    webView.destroyDrawingCache();

                    pageIndex++;
                    pendingSaves++;
                    saveSlices(pendingSlices, saveDir, saveDir + "_" + pageIndex, pageIndex, true);
                    pendingSlices = new ArrayList<>();
                    sliceHeight = 0;
                } else {

                    // Next pass runs 100 ms later on the handler's thread, after reporting
                    // progress as the current scroll offset.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(scrollOffset);
                            scrollAndCapture(scrollOffset);
                        }
                    }, 100);
                }
            }

        } catch (Exception e) {
            // Nothing is rescheduled after an exception, so the loop stops here.
            callback.onError();
            e.printStackTrace();
        }

    }

    /**
     * 截取webView可视区域的屏幕
     */
    private static Bitmap captureView(View webView) {
        if (webView == null) {
            return null;
        }

        // The view is re-measured and re-laid out at its current size before the drawing cache is
        // read.
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();

        if (Build.VERSION.SDK_INT >= 11) {
            webView.measure(View.MeasureSpec.makeMeasureSpec(webView.getWidth(),
                    View.MeasureSpec.EXACTLY), View.MeasureSpec
                    .makeMeasureSpec(webView.getHeight(), View.MeasureSpec.EXACTLY));
            webView.layout((int) webView.getX(), (int) webView.getY(),
                    (int) webView.getX() + webView.getMeasuredWidth(), (int) webView.getY()
                            + webView.getMeasuredHeight());
        } else {
            webView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
        }

        Bitmap saveBitmap = webView.getDrawingCache();

        // Crops the cache to the full width and to the measured height less the bottom padding;
        // the cache is then released and recycled.
        Bitmap bmp = Bitmap.createBitmap(webView.getDrawingCache(), 0, 0,
                webView.getMeasuredWidth(), webView.getMeasuredHeight() - webView.getPaddingBottom());
        webView.setDrawingCacheEnabled(false);
        webView.destroyDrawingCache();
        if (!saveBitmap.isRecycled()) {
            saveBitmap.recycle();
        }

        return bmp;
    }

    /**
     * 截取webView可视区域底部的屏幕
     */
    public static Bitmap captureViewPart(View webView, int x) {
        if (webView == null) {
            return null;
        }

        // Follows the same cache, measure and layout steps as captureView.
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();

        if (Build.VERSION.SDK_INT >= 11) {
            webView.measure(View.MeasureSpec.makeMeasureSpec(webView.getWidth(),
                    View.MeasureSpec.EXACTLY), View.MeasureSpec
                    .makeMeasureSpec(webView.getHeight(), View.MeasureSpec.EXACTLY));
            webView.layout((int) webView.getX(), (int) webView.getY(),
                    (int) webView.getX() + webView.getMeasuredWidth(), (int) webView.getY()
                            + webView.getMeasuredHeight());
        } else {
            webView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
        }

        Bitmap saveBitmap = webView.getDrawingCache();

        // Keeps the rows from x to the bottom; x must leave at least one row, otherwise
        // createBitmap throws.
        Bitmap bmp = Bitmap.createBitmap(webView.getDrawingCache(), 0, x, webView.getMeasuredWidth(),
                webView.getMeasuredHeight() - x);


        webView.setDrawingCacheEnabled(false);
        webView.destroyDrawingCache();
        if (!saveBitmap.isRecycled()) {
            saveBitmap.recycle();
        }

        return bmp;
    }


    /**
     * onFinished and onError may be called from worker threads as well as from the handler's
     * thread.
     */
    public interface ScreenshotCallback {
        void onProgress(int scrollOffset);

        void onContentHeight(int contentHeight);

        void onFinished();

        void onError();

        void onCancelled();
    }

    /**
     * Merges a segment's slices, frames it and writes it as a JPEG on a new thread. It then either
     * waits for all writes, when lastSlice is true, or resumes the capture loop. An empty list
     * returns at once, without changing pendingSaves.
     */
    public void saveSlices(List<Bitmap> slices, String dir, String name, int pageIndex, boolean lastSlice) {
        if (slices.size() <= 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean counted = false;
                try {
                    // The file name is the save directory plus an underscore and the page number,
                    // stored under the Camera/ prefix.
                    String filePath = FileUtils.getFilePathPrefix("Camera/" + dir, MPApplication.Companion.getContext()) + name + ".jpg";
                    File file = new File(filePath);
                    // Ensures something exists at the path, then deletes it so the stream starts
                    // from an empty file; if deletion fails, the thread returns without writing or
                    // reporting.
                    if (!file.exists()) {
                        file.mkdirs();
                        file.createNewFile();
                    }
                    if (file.exists()) {
                        if (!file.delete()) {
                            return;
                        }
                    }
                    // Folds the slices top to bottom, for example three 1080x1800 slices into one
                    // 1080x5400 image. Each merge recycles its inputs, and if a merge returns null
                    // the rest are skipped and the null use below is caught as an error.
                    Bitmap long_bitmap = slices.get(0);
                    if (slices.size() > 1) {
                        for (int i = 1; i < slices.size(); i++) {
                            if (long_bitmap != null) {
                                long_bitmap = mergeVertically(long_bitmap, slices.get(i), false);
                            }
                        }
                    }
                    slices.clear();
                    AppLog.g("height", long_bitmap.getHeight() + "");
                    // drawWithFrame recycles long_bitmap, so the later recycle check finds it
                    // already recycled.
                    Bitmap framedBitmap = drawWithFrame(long_bitmap, pageIndex, lastSlice);
                    FileOutputStream outStream = new FileOutputStream(file);
                    try {
                        framedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
                        outStream.flush();
                    } finally {
                        outStream.close();
                    }

                    pendingSaves--;
                    // Marks the decrement as done so that the catch block does not lower the
                    // counter a second time.
                    counted = true;

                    if (lastSlice && !stopped) {
                        // 等待所有分段保存完成后再通知结束
                        while (!stopped) {
                            if (pendingSaves == 0) {
                                stopped = true;
                                callback.onFinished();
                            }
                        }

                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(scrollOffset);
                                scrollAndCapture(scrollOffset);
                            }
                        }, 100);
                    }
                    if (!long_bitmap.isRecycled()) {
                        long_bitmap.recycle();
                    }
                } catch (Exception e) {
                    if (!counted) {
                        pendingSaves--;
                    }
                    callback.onError();
                    e.printStackTrace();
                }
            }
        }).start();

    }


    /**
     * Builds the framed page on a white RGB_565 canvas, 60 dp wider and 200 dp taller (160 dp on
     * the last segment). It draws two grey borders inset 15 and 20 dp, the content 30 dp from the
     * top and centred, a footer 124 dp above the bottom, and an index/total label when there is
     * more than one page. For example, at density 3 a 1080x5400 content image gives a 1260x6000
     * canvas with the footer at y 5628.
     */
    private Bitmap drawWithFrame(Bitmap c, int pageIndex, boolean lastSlice) {
        int w = c.getWidth() + DensityUtils.dpToPx(60, MPApplication.Companion.getContext());
        int h = c.getHeight() + DensityUtils.dpToPx(lastSlice ? 160 : 200, MPApplication.Companion.getContext());
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas cv = new Canvas(bmp);

        Paint p1 = new Paint();
        p1.setStyle(Paint.Style.FILL);
        p1.setColor(Color.parseColor("#FFFFFF"));
        p1.setAntiAlias(true);
        cv.drawRect(0, 0, w, h, p1);


        p1.setStyle(Paint.Style.STROKE);
        p1.setStrokeWidth(1);
        p1.setColor(Color.parseColor("#D7D9DE"));


        RectF r3 = new RectF(DensityUtils.dpToPx(20, MPApplication.Companion.getContext()), DensityUtils.dpToPx(20, MPApplication.Companion.getContext()), w - DensityUtils.dpToPx(20, MPApplication.Companion.getContext()), h - DensityUtils.dpToPx(20, MPApplication.Companion.getContext()));
        cv.drawRect(r3, p1);

        r3 = new RectF(DensityUtils.dpToPx(15, MPApplication.Companion.getContext()), DensityUtils.dpToPx(15, MPApplication.Companion.getContext()), w - DensityUtils.dpToPx(15, MPApplication.Companion.getContext()), h - DensityUtils.dpToPx(15, MPApplication.Companion.getContext()));
        cv.drawRect(r3, p1);


        cv.drawBitmap(c, (w - c.getWidth()) / 2, DensityUtils.dpToPx(30, MPApplication.Companion.getContext()), new Paint());

        cv.drawBitmap(drawQrFooter(c.getWidth() - DensityUtils.dpToPx(30, MPApplication.Companion.getContext()), pageIndex), DensityUtils.dpToPx(40, MPApplication.Companion.getContext()), h - DensityUtils.dpToPx(124, MPApplication.Companion.getContext()), new Paint());

        if (totalPages > 1) {
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.FILL);
            p.setTextSize(DensityUtils.dpToPx(16, MPApplication.Companion.getContext()));
            p.setColor(Color.parseColor("#B7BABE"));
            cv.drawText(pageIndex + "/" + totalPages, w - DensityUtils.dpToPx(65, MPApplication.Companion.getContext()), h - DensityUtils.dpToPx(58, MPApplication.Companion.getContext()), p);
        }
        // Recycles the input, so callers must not use c after this call.
        if (!c.isRecycled()) {
            c.recycle();
        }

        return bmp;
    }

    /**
     * Returns a white strip w wide and 100 dp tall, with a 100 dp QR code of the share URL plus a
     * channel query at the left and two text lines and a logo starting 90 dp in.
     */
    private Bitmap drawQrFooter(int w, int pageIndex) {

        Paint p1 = new Paint();
        p1.setAntiAlias(true);
        p1.setStyle(Paint.Style.FILL);
        p1.setColor(Color.parseColor("#FFFFFF"));

        Bitmap bmp = Bitmap.createBitmap(w, DensityUtils.dpToPx(100, MPApplication.Companion.getContext()), Bitmap.Config.RGB_565);
        Bitmap logo = BitmapFactory.decodeResource(MPApplication.getInstance().getResources(), R.drawable.long_image_logo);
        Canvas cv = new Canvas(bmp);

        cv.drawRect(0, 0, w, DensityUtils.dpToPx(100, MPApplication.Companion.getContext()), p1);

        Bitmap qrCode = QrCodeUtils.createQrCode(this.shareUrl + "?channel=qrcode", DensityUtils.dpToPx(100, MPApplication.Companion.getContext()), DensityUtils.dpToPx(100, MPApplication.Companion.getContext()), Color.parseColor("#000000"));
        cv.drawBitmap(qrCode, DensityUtils.dpToPx(0, MPApplication.Companion.getContext()), 0, new Paint());

        p1.setTextSize(DensityUtils.dpToPx(16, MPApplication.Companion.getContext()));
        p1.setColor(Color.parseColor("#000000"));
        cv.drawText("长按-识别二维码查看原文", DensityUtils.dpToPx(90, MPApplication.Companion.getContext()), DensityUtils.dpToPx(30, MPApplication.Companion.getContext()), p1);

        cv.drawBitmap(logo, DensityUtils.dpToPx(90, MPApplication.Companion.getContext()), DensityUtils.dpToPx(45, MPApplication.Companion.getContext()), new Paint());

        cv.drawText("分享自「示例」App", DensityUtils.dpToPx(115, MPApplication.Companion.getContext()), DensityUtils.dpToPx(59, MPApplication.Companion.getContext()), p1);

        return bmp;
    }

    /**
     * 比较上下拼接两个bitmap
     */
    public static Bitmap mergeVertically(Bitmap bitmap1, Bitmap bitmap2, boolean isBig) {
        // Returns null when either input is null or recycled, or on any exception. The narrower
        // width is used (the wider when isBig is true), and only the mismatched image is scaled,
        // keeping its aspect ratio. For example, 1080x1800 over 720x1200 with isBig false gives
        // 720x2400.
        try {
            if (null == bitmap1 || bitmap1.isRecycled()) {
                return null;
            }
            if (null == bitmap2 || bitmap2.isRecycled()) {
                return null;
            }
            int width;
            if (isBig) {
                width = bitmap1.getWidth() > bitmap2.getWidth() ? bitmap1.getWidth() : bitmap2
                        .getWidth();
            } else {
                width = bitmap1.getWidth() < bitmap2.getWidth() ? bitmap1.getWidth() : bitmap2
                        .getWidth();
            }
            Bitmap top = bitmap1;
            Bitmap bottom = bitmap2;
            if (bitmap1.getWidth() != width) {
                top = Bitmap
                        .createScaledBitmap(
                                bitmap1,
                                width,
                                (int) ((float) bitmap1.getHeight() / (float) bitmap1.getWidth() * width),
                                false);
            } else if (bitmap2.getWidth() != width) {
                bottom = Bitmap
                        .createScaledBitmap(
                                bitmap2,
                                width,
                                (int) ((float) bitmap2.getHeight() / (float) bitmap2.getWidth() * width),
                                false);
            }
            // 获取拼接后的长度
            int height = top.getHeight() + bottom.getHeight();
            Bitmap.Config config = Bitmap.Config.RGB_565;
            Bitmap bitmap3 = Bitmap.createBitmap(width, height, config);
            Canvas canvas = new Canvas(bitmap3);
            // 要画的原始区域
            Rect src1 = new Rect(0, 0, top.getWidth(), top.getHeight());
            Rect src2 = new Rect(0, 0, bottom.getWidth(), bottom.getHeight());
            // 要画到的目标
            Rect dest = new Rect(0, top.getHeight(), width, height);
            // 把bitmap1画在画布上
            canvas.drawBitmap(top, src1, src1, null);
            // 把bitmap2画在画布上
            canvas.drawBitmap(bottom, src2, dest, null);
            // Recycles both inputs and any scaled copies, so callers must not reuse the bitmaps
            // they passed in.
            if (!top.isRecycled()) {
                top.recycle();
            }
            if (!bottom.isRecycled()) {
                bottom.recycle();
            }
            if (!bitmap1.isRecycled()) {
                bitmap1.recycle();
            }
            if (!bitmap2.isRecycled()) {
                bitmap2.recycle();
            }
            return bitmap3;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Writes the bitmap at JPEG quality 100 on a new thread, then recycles it; no frame is added,
     * no callback is made and pendingSaves is not touched. A null bitmap is ignored.
     */
    public static void saveBitmap(final Bitmap bitmap, final String fileName, final String saveDir) {
        if (bitmap == null) {
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                AppLog.g("height", bitmap.getHeight() + "");
                String filePath = FileUtils.getFilePathPrefix("Camera/" + saveDir, MPApplication.Companion.getContext()) + fileName + ".jpg";
                try {
                    File file = new File(filePath);
                    if (!file.exists()) {
                        file.mkdirs();
                        file.createNewFile();
                    }
                    if (file.exists()) {
                        if (!file.delete()) {
                            return;
                        }
                    }
                    FileOutputStream outStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    outStream.flush();
                    outStream.close();


                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
