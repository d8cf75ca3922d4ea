package com.zenroto.sdk.essent.module;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroto.sdk.R;

public class ProgressButton extends RelativeLayout {
    private Builder builder;
    private ProgressBar progressBar;
    private TextView progressText;
    private RelativeLayout progressLayout;

    private void initViews() {
        builder = new Builder();

        progressLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.o_download_pro, null);
        addView(progressLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        progressBar = (ProgressBar) progressLayout.findViewById(R.id.view_progress_button_pb);
        progressText = (TextView) progressLayout.findViewById(R.id.view_progress_button_tv);
        progressText.setText("");
    }

    public ProgressButton(Context context) {
        super(context);
        initViews();
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public Builder setProgress(int progress) {
        builder.setProgress(progress);
        return builder;
    }


    public Builder setText(String text) {
        builder.setText(text);
        return builder;
    }

    public Builder setProgressDrawable(int res) {
        builder.setBackgroundRes(res);
        return builder;
    }

    public Builder getBuilder() {
        return builder;
    }

    public class Builder {
        private int drawableRes;
        private String text;
        private int progress;

        public Builder useDefaultBackground() {
            return setDrawableRes(R.drawable.o_m_b_dl_e_bg);
        }

        public Builder setDrawableRes(int drawableRes) {
            this.drawableRes = drawableRes;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setProgress(int progress) {
            this.progress = progress;
            return this;
        }

        public void apply() {
            if (text != null) {
                progressText.setText(text);
            }
            if (drawableRes != 0) {
                Drawable drawable = getContext().getResources().getDrawable(drawableRes);
                progressBar.setProgressDrawable(drawable);
            }
            if (progress != 0) {
                progressBar.setProgress(progress);
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }

        public Builder setBackgroundRes(int id) {
            this.drawableRes = id;
            return this;
        }
    }

}
