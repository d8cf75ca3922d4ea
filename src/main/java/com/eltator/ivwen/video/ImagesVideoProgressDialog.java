/*
 * Shows a full-screen dialog with a cover image, title, progress text and a square border that
 * fills as progress grows. onCreate sets the dialog style. initView makes the window transparent
 * and full screen, binds the views and loads the cover from dialogParams. MySquareProcessView
 * draws the four canvas edges with a background paint. It then traces progress clockwise from the
 * top-left corner, each edge covering a quarter of the 0–100 range.
 */
package com.eltator.ivwen.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.ivwen.app.AbstractBaseDialogFragment;
import com.eltator.ivwen.mptools.DensityUtils;
import com.eltator.mpfoundation.image.MeipianImageUtils;
import com.eltator.mpui.mpimageloader.MPDraweeView;

public class ImagesVideoProgressDialog extends AbstractBaseDialogFragment implements View.OnClickListener {

    /**
     * Created empty here; initView reads its cover fields and onClick reads its listener.
     */
    private DialogParams dialogParams = new DialogParams();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the fragment creates its dialog.
        setStyle(AbstractBaseDialogFragment.STYLE_NORMAL, R.style.meipian_dialog_style);
    }


    private MPDraweeView coverView;

    private TextView progressText;

    private TextView titleText;

    private MySquareProcessView progressView;

    private ImageView cancelButton;

    /**
     * Does nothing if the views are not bound yet or the URL is empty. The image is requested at
     * 174x252 dp, converted to pixels for the current screen density.
     */
    private void loadCover(String url, String key) {
        if (coverView == null)
            return;
        if (!TextUtils.isEmpty(url)) {
            MeipianImageUtils.displayMineListCover(url, key, coverView, DensityUtils.dp2px(174.0F, getContext()), DensityUtils.dp2px(252.0F, getContext()));
        }
    }

    public static class DialogParams {

        private String coverUrl;
        private String coverKey;

        private View.OnClickListener clickListener;

    }

    /**
     * Forwards the click to the listener in dialogParams, then closes the dialog. The cancel
     * button has its own listener, which only dismisses.
     */
    @Override
    public void onClick(View v) {
        dialogParams.clickListener.onClick(v);
        dismiss();
    }

    @Override
    public int getContentView() {
        return R.layout.images_video_progress_dialog;
    }

    @Override
    public void initView(View contentView) {
        Window dialogWindow = getDialog().getWindow();

        // getWindow can return null, hence the check. A transparent background and zero decor
        // padding let the MATCH_PARENT size cover the whole screen.
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
        }
        titleText =  contentView.findViewById(R.id.images_video_dialog_title);
        coverView = contentView.findViewById(R.id.images_video_dialog_cover);
        progressText = contentView.findViewById(R.id.images_video_dialog_progress);
        // The view under the cover layout id is assigned as a MySquareProcessView, so that layout
        // entry must be this class.
        progressView =  contentView.findViewById(R.id.images_video_dialog_cover_layout);
        cancelButton = contentView.findViewById(R.id.images_video_dialog_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        loadCover(dialogParams.coverUrl, dialogParams.coverKey);

    }

    public static class MySquareProcessView extends View {

        /**
         * Fully transparent by default (alpha 00), so the border path is invisible unless this
         * changes. Both paints use a 20 px stroke.
         */
        private int bgColor = Color.parseColor("#00000000");
        private float strokeWidth = 20;
        private int progressColor = Color.parseColor("#FFFFFF");
        private Paint bgPaint;
        private Paint progressPaint;
        /**
         * Held only for the duration of onDraw so the edge helpers can draw onto it.
         */
        private Canvas canvas;
        private int progress;
        private Context context;

        public MySquareProcessView(Context context, AttributeSet attris) {
            super(context, attris);
            this.context = context;
            initAttributes(attris);
        }

        /**
         * initBackgroundPaint also creates progressPaint, so both paints exist once the
         * constructor returns.
         */
        private void initAttributes(AttributeSet attris) {
            initBackgroundPaint();
        }

        private void initBackgroundPaint() {
            bgPaint = new Paint();
            bgPaint.setColor(bgColor);
            bgPaint.setStrokeWidth(strokeWidth);
            bgPaint.setAntiAlias(true);
            bgPaint.setStyle(Paint.Style.STROKE);
            initProgressPaint();
        }

        private void initProgressPaint() {
            progressPaint = new Paint();
            progressPaint.setColor(progressColor);
            progressPaint.setStrokeWidth(strokeWidth);
            progressPaint.setAntiAlias(true);
            progressPaint.setStyle(Paint.Style.STROKE);
        }

        /**
         * Not clamped: below 0 draws no progress, and 100 or more draws the full square.
         * invalidate schedules a new onDraw with this value.
         */
        public void setCurrentPogress(int progress){
            this.progress = progress;
            invalidate();
        }


        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            this.canvas = canvas;
            drawBorder();
            drawProgress(progress);
        }

        /**
         * Each edge uses a STROKE paint centred on the line, so half of each 20 px stroke falls
         * outside the canvas.
         */
        private void drawBorder() {
            drawTopEdge();
            drawRightEdge();
            drawBottomEdge();
            drawLeftEdge();
        }

        private void drawTopEdge() {
            Path path = new Path();
            path.moveTo(0, 0);
            path.lineTo(canvas.getWidth(), 0);
            canvas.drawPath(path, bgPaint);
        }

        private void drawRightEdge() {
            Path path = new Path();
            path.moveTo(canvas.getWidth(), 0);
            path.lineTo(canvas.getWidth(), canvas.getHeight());
            canvas.drawPath(path, bgPaint);
        }

        private void drawBottomEdge() {
            Path path = new Path();
            path.moveTo(canvas.getWidth(), canvas.getHeight());
            path.lineTo(0, canvas.getHeight());
            canvas.drawPath(path, bgPaint);
        }

        private void drawLeftEdge() {
            Path path = new Path();
            path.moveTo(0, 0);
            path.lineTo(0, canvas.getHeight());
            canvas.drawPath(path, bgPaint);
        }

        private void drawProgress(int progress) {
            drawTopProgress(progress);
            drawRightProgress(progress);
            drawBottomProgress(progress);
            drawLeftProgress(progress);
        }
        /**
         * top progress
         * @param progress
         */
        private void drawTopProgress(int progress) {
            // Top edge spans 0–25, left to right: x = width / 25 * progress. E.g. width 500 and
            // progress 10 give x = 200. Progress 0 builds a zero-length path.
            float process = progress;
            if (process >= 0) {
                Path topPath = new Path();
                topPath.moveTo(0, 0);
                if (process >= 25) {
                    topPath.lineTo(canvas.getWidth(), 0);
                } else {
                    topPath.lineTo(canvas.getWidth() / 25f * process, 0);
                }
                canvas.drawPath(topPath, progressPaint);
            }
        }

        private void drawRightProgress(int progress) {
            float process = progress;
            // Right edge spans 25–50, top to bottom. E.g. height 600 and progress 40 give y = 600
            // / 25 * 15 = 360.
            if (process >= 25) {
                Path rightPath = new Path();
                rightPath.moveTo(canvas.getWidth(), 0);
                if (process >= 50) {
                    rightPath.lineTo(canvas.getWidth(), canvas.getHeight());
                } else {
                    float value = canvas.getHeight() / 25f * (process - 25);
                    rightPath.lineTo(canvas.getWidth(), value);
                }
                canvas.drawPath(rightPath, progressPaint);
            }
        }

        private void drawBottomProgress(int progress) {
            float process = progress;
            if (process >= 50) {
                Path bottomPath = new Path();
                bottomPath.moveTo(canvas.getWidth(), canvas.getHeight());
                if (process >= 75) {
                    bottomPath.lineTo(0, canvas.getHeight());
                } else {
                    // Bottom edge spans 50–75, right to left. E.g. width 500 and progress 60 give
                    // x = 500 - 20 * 10 = 300. process is already at least 50 here, so Math.abs
                    // leaves the difference unchanged.
                    float value = canvas.getWidth() - canvas.getWidth() / 25f * Math.abs(process - 50);
                    bottomPath.lineTo(value, canvas.getHeight());
                }
                canvas.drawPath(bottomPath, progressPaint);
            }
        }

        private void drawLeftProgress(int progress) {
            float process = progress;
            if (process >= 75) {
                Path leftPath = new Path();
                leftPath.moveTo(0, canvas.getHeight());
                if (process >= 100) {
                    leftPath.lineTo(0, 0);
                } else {
                    // Left edge spans 75–100, bottom to top. E.g. height 600 and progress 90 give
                    // y = 600 - 24 * 15 = 240.
                    float value = (canvas.getHeight() - canvas.getHeight() / 25f * Math.abs(process - 75));
                    leftPath.lineTo(0, value);
                }
                canvas.drawPath(leftPath, progressPaint);
            }
        }

    }
}
