package com.eltator.ivwen.explorer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The frame a screen puts its explorer in: shows the load progress on top, a centre loading
 * indicator and, after a failed load, an error view whose tap goes to the OnErrorListener.
 */
public class ObservableWebViewNew extends FrameLayout {

    public interface OnErrorListener {
        void onClick(ExplorerView explorerView, View view, String failingUrl);

        /** A load failed and the error view is shown. */
        default void onError(ExplorerView explorerView) {
        }
    }

    private ExplorerView explorerView;
    /** The explorer's own web view, once injected. */
    public WebView mExplorerWebView;
    private OnErrorListener onErrorListener;
    private boolean enableProgress = true;
    private boolean enableLoading = false;
    private final ProgressBar progressBar;
    private final ProgressBar loadingView;
    private final TextView errorView;
    private String failingUrl;

    public ObservableWebViewNew(Context context) {
        this(context, null);
    }

    public ObservableWebViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(GONE);
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        errorView = new TextView(context);
        errorView.setText("网络不给力，点击重试");
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(GONE);
        errorView.setOnClickListener(v -> {
            if (onErrorListener != null && explorerView != null) {
                errorView.setVisibility(GONE);
                onErrorListener.onClick(explorerView, v, failingUrl);
            }
        });
        addView(errorView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(loadingView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /** Puts the explorer's view in this frame, under the progress, loading and error views. */
    public ObservableWebViewNew injectExplorerView(ExplorerView explorerView) {
        this.explorerView = explorerView;
        View view = explorerView.getView();
        if (view instanceof WebView) mExplorerWebView = (WebView) view;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public ObservableWebViewNew setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
        return this;
    }

    public ObservableWebViewNew setEnableProgress(boolean enable) {
        this.enableProgress = enable;
        if (!enable) progressBar.setVisibility(GONE);
        return this;
    }

    public ObservableWebViewNew setEnableLoading(boolean enable) {
        this.enableLoading = enable;
        return this;
    }

    public boolean isErrorShown() {
        return errorView.getVisibility() == VISIBLE;
    }

    public void showLoading(String text) {
        loadingView.setVisibility(VISIBLE);
    }

    public void dismissLoading() {
        loadingView.setVisibility(GONE);
    }

    public void onPageStarted() {
        errorView.setVisibility(GONE);
        if (enableLoading) loadingView.setVisibility(VISIBLE);
        if (enableProgress) {
            progressBar.setProgress(0);
            progressBar.setVisibility(VISIBLE);
        }
    }

    public void onProgressChanged(int progress) {
        if (enableProgress) {
            progressBar.setProgress(progress);
            progressBar.setVisibility(progress >= 100 ? GONE : VISIBLE);
        }
        if (progress >= 100 && enableLoading) loadingView.setVisibility(GONE);
    }

    public void onPageFinished(String url) {
        onPageFinished(url, true);
    }

    /** dismissLoading false leaves the loading view to the page, which dismisses it itself. */
    public void onPageFinished(String url, boolean dismissLoading) {
        progressBar.setVisibility(GONE);
        if (enableLoading && dismissLoading) loadingView.setVisibility(GONE);
    }

    /** Shows the error view; its tap retries failingUrl through the OnErrorListener. */
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        this.failingUrl = failingUrl;
        progressBar.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
        errorView.bringToFront();
        if (onErrorListener != null) onErrorListener.onError(explorerView);
    }
}
