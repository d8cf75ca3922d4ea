/*
 * Lets the user crop an image named by the "path" intent extra and hands the result back to the
 * caller. initViews reads the path, finds the views, wires the three buttons, then decodes a
 * sampled bitmap into the CropView. The bitmap field is shared state: rotation replaces it with a
 * rotated copy, and the confirm handler falls back to it when cropping throws. On confirm, the
 * compressor's path, width and height are written into the launching intent before the activity
 * finishes.
 */
package com.eltator.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.eltator.ivwen.app.AbstractBaseActivity;
import com.eltator.ivwen.mpcommon.bean.image.ImageInfo;
import com.eltator.ivwen.mptools.BitmapUtils;
import com.eltator.mpui.scissors.CropView;
import com.umeng.apm.monitor.ImageInfoCompressor;

public class CropImageActivity extends AbstractBaseActivity {

    private CropView cropView;
    /**
     * Current image shown in the CropView. It stays null when the path is empty or decoding fails,
     * which makes rotation do nothing and leaves confirm with nothing to return.
     */
    private Bitmap bitmap = null;
    private String path;

    private RelativeLayout leftButton;
    private RelativeLayout rightButton;
    private ImageButton rotateButton;

    @Override
    protected int getContentViewID2() {
        return R.layout.activity_crop_image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.eltator.gallery.CropImageActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        initViews();
        ActivityAgent.onTrace("com.eltator.gallery.CropImageActivity", "onCreate", false);
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * 初始化界面
     */
    protected void initViews() {

        // This is null when the extra is absent; TextUtils.isEmpty below treats null and empty the
        // same.
        path = getIntent().getStringExtra("path");
        leftButton = (RelativeLayout) findViewById(R.id.button_left_text);
        rightButton = (RelativeLayout) findViewById(R.id.button_right_text);
        rotateButton = (ImageButton) findViewById(R.id.button_rotate);
        cropView = (CropView) findViewById(R.id.image_crop);

        // Listeners are bound before decoding, so the buttons work even when no bitmap loads; each
        // handler deals with that case itself.
        bindListeners();

        if (!TextUtils.isEmpty(path)) {
            bitmap = BitmapUtils.decodeSampledBitmap(path);
            if (bitmap != null) {
                cropView.setImageBitmap(bitmap);
            }
        }

    }

    private void bindListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap cropBitmap = null;
                try {
                    // Crops the CropView's current state, including any rotation already applied,
                    // and encodes it as JPEG at quality 100.
                    cropBitmap = cropView.extensions().crop().quality(100).format(Bitmap.CompressFormat.JPEG).toBitmap();
                } catch (Exception e) {
                    // At this point the field holds the latest rotated copy, so this fallback
                    // keeps any rotation but loses the crop.
                    cropBitmap = bitmap;//异常后拿原图返回。
                }
                // If there is no bitmap, or ImageInfoCompressor.a gives null, setResult is never called. The
                // caller then gets RESULT_CANCELED.
                if (cropBitmap != null) {
                    ImageInfo imageInfo = ImageInfoCompressor.a(cropBitmap);
                    if (imageInfo != null) {
                        // Reuses the launching intent, so its incoming "path" extra is overwritten
                        // by the new path and any other extras go back unchanged.
                        Intent intent = getIntent();
                        intent.putExtra("path", imageInfo.path);
                        intent.putExtra("width", imageInfo.width);
                        intent.putExtra("height", imageInfo.height);
                        setResult(Activity.RESULT_OK, intent);
                    }
                }

                // Runs whether or not a result was set.
                finish();
            }
        });
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmap == null) {
                    return;
                }
                Matrix mat = new Matrix();
                // Each tap turns the image another 90 degrees, and four taps bring it back. Width
                // and height swap each time, so a 400x300 image becomes 300x400.
                mat.postRotate(90);
                // The field is replaced, so later rotations and the confirm fallback both start
                // from the rotated copy; the true argument turns on filtering while resampling.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
                cropView.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.eltator.gallery.CropImageActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.eltator.gallery.CropImageActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.eltator.gallery.CropImageActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.eltator.gallery.CropImageActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.eltator.gallery.CropImageActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.eltator.gallery.CropImageActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.eltator.gallery.CropImageActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

}
