/*
 * A RelativeLayout that stacks a retry view, a WebView, a 3dp progress bar and a loading overlay,
 * and switches their visibility from the WebView's page callbacks. Callers chain the setters, then
 * call loadUrl. A page start shows the bar (and the overlay when enabled) and hides the retry
 * view. Progress reports animate the bar until a report of 100 fades it out; an error hides the
 * WebView behind the retry view and flags the load; page finish reveals the WebView only when no
 * error was flagged. Both listener classes have empty methods, so callers override only the ones
 * they need.
 */
package com.eltator.ivwen.home.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.home.R;
import com.eltator.ivwen.mpcommon.bean.appold.MeipianPay;
import com.eltator.ivwen.mptools.AppInfo;
import com.eltator.ivwen.mptools.ScreenUtils;
import com.eltator.mpui.retryview.RetryView;
import com.umeng.apm.monitor.AppLogger;

import javax.annotation.Nonnull;

/**
 * WebView 容器
 */
public class AdvertisementWebView extends RelativeLayout {

    public static class PageListener{

        public void onPageStarted2() {
        }

        /**
         * Receives the error flag, so a failed load still reports finishing, with errorOccurred
         * true.
         */
        public void onPageFinished2(WebView view, String url, boolean errorOccurred) {
        }

        /**
         * title变化回调
         */
        public void onTitleReceived(WebView view, String title) {
        }

    }

    public static class ErrorListener {

        /**
         * 页面加载错误时回调
         */
        public void onReceivedError2(WebView view) {
        }

        /**
         * 错误页面点击重试时回调
         */
        public void onRetryClicked(WebView view, View rootView, String failingUrl) {
        }

    }

    public interface UrlInterceptor {

        /**
         * Once installed through setUrlInterceptor with the flag true, it receives every link the
         * page tries to open, and the WebView does not navigate for that link.
         */
        void handleUrl(WebView view, String url);

    }

    /**
     * Set when progress first reaches 100 so the fade-out starts once per load; cleared when the
     * fade ends.
     */
    private boolean progressComplete = false;

    /**
     * Bar value captured just before each progress report and used as the start of the next
     * progress animation.
     */
    private int lastProgress;

    /**
     * Read by the certificate error handler for the package lookup, so setActivity has to be
     * called before a load that can hit a certificate error.
     */
    private Activity activity;

    private ProgressBar progressBar;
    private WebView webView;
    private RetryView retryView;

    /**
     * Interception needs both this flag and a non-null urlInterceptor.
     */
    private boolean useUrlInterceptor = false;
    private UrlInterceptor urlInterceptor;

    /**
     * Read on every page start to decide whether the bar and the loading overlay are shown.
     */
    private boolean showProgressBar = true;
    private boolean showLoadingView = false;
    private PageListener pageListener;
    private ErrorListener errorListener;

    private Context context;
    private String successUrl = "";
    private String failUrl = "";
    private String pendingUrl = "";
    private int retryCount = 0;
    private View loadingView;
    private int payType;

    public AdvertisementWebView(Context context) {
        super(context);
        initViews(context);
    }

    public AdvertisementWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AdvertisementWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public AdvertisementWebView setActivity(@Nonnull Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * A null pay leaves the previously stored type and URLs as they were.
     */
    public AdvertisementWebView setPayInfo(MeipianPay pay) {
        if (pay != null) {
            payType = pay.broswType;
            successUrl = pay.successUrl;
            failUrl = pay.failUrl;
        }
        return this;
    }

    public AdvertisementWebView setUrlInterceptor(boolean useIntercepter, UrlInterceptor urlInterceptor) {
        this.useUrlInterceptor = useIntercepter;
        this.urlInterceptor = urlInterceptor;
        return this;
    }

    public AdvertisementWebView setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public AdvertisementWebView setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
        return this;
    }

    public void loadUrl(String url) {
        if (null != webView) {
            webView.loadUrl(url);
        }
    }

    public WebView getWebView() {
        return webView;
    }

   /**
    * Detaches all children first, then clears and destroys the WebView; the webView field keeps
    * pointing at the destroyed instance.
    */
   public void destroyWebView() {
        removeAllViews();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
       }
    }

   private void initViews(Context context) {
        this.context = context;
        retryView = new RetryView(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Built on the application context while the other children use the given context, so the
        // WebView itself holds no Activity reference.
        webView = new WebView(context.getApplicationContext());
       loadingView = LayoutInflater.from(context).inflate(R.layout.loading_layout_web, null, false);
        webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        retryView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 3dp tall; the dp conversion uses the application context rather than this view's
        // context.
        progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(3f, MPApplication.Companion.getContext())));
       loadingView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Drawable progress = context.getResources().getDrawable(R.drawable.layer_progressbar);
        progressBar.setProgressDrawable(progress);
        // Add order sets drawing order, later children on top: the loading overlay covers
        // everything, the bar sits over the page, and the retry view shows only while the WebView
        // is hidden.
        addView(retryView);
        addView(webView);
        addView(progressBar);
       addView(loadingView);
        //去掉滑动后的白边
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new AdvertisementWebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setTextZoom(100);
        // Pages see '; android/' and the app version name at the end of the user agent.
        settings.setUserAgentString(settings.getUserAgentString() + "; android/" + AppInfo.DeviceInfo.getVersionName());
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An https ad page still shows its http images and media, but loads no http scripts.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets audio and video start without a tap on the page.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging follows the 'debug_js_enable' preference, false by default; the
            // setting applies process-wide to every WebView and is read again whenever one of
            // these views is built.
            WebView.setWebContentsDebuggingEnabled(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("debug_js_enable", false));
        }
    }

    /**
     * Fades the bar out over 500ms while pushing its value from p to 100 along the animated
     * fraction: with p = 80, fraction 0.5 shows 80 + 20 * 0.5 = 90. At the end the bar is reset to
     * 0 and hidden, and progressComplete is cleared so the next load can finish again.
     */
    private void finishProgress(final int p) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(progressBar, "alpha", 1.0f, 0.0f);
        alpha.setDuration(500);
        alpha.setInterpolator(new DecelerateInterpolator());
        alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                int remainProgress = 100 - p;
                int progress = (int) (p + remainProgress * fraction);
                progressBar.setProgress(progress);
            }
        });
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
                progressComplete = false;
            }
        });
        alpha.start();
    }

    private void animateProgress(int progress) {
        // Starts from lastProgress, the value shown before the current report, so the bar slides
        // rather than jumps, for example from 30 to 60 over 300ms.
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", lastProgress, progress);
        progressAnimator.setDuration(300);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            AppLogger.logError("newProgress", "" + newProgress);
            // Read before the bar is touched so animateProgress starts from the value currently on
            // screen.
            lastProgress = progressBar.getProgress();
            // Only the first report of 100 in a load starts the fade; further reports while the
            // fade runs take the else branch and animate toward 100 again.
            if (newProgress >= 100 && !progressComplete) {
                progressComplete = true;
                progressBar.setProgress(newProgress);

                finishProgress(progressBar.getProgress());
            } else {
                animateProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * 截获js中的错误信息
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Logged as '[LEVEL] message(source:line)', then passed to the default handling.
            AppLogger.logDebug2("console", "[" + consoleMessage.messageLevel() + "] " + consoleMessage.message() + "(" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
            return super.onConsoleMessage(consoleMessage);
        }

        /**
         * 截获js中的错误信息
         */
        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            AppLogger.logDebug2("console", message + "(" + sourceID + ":" + lineNumber + ")");
            super.onConsoleMessage(message, lineNumber, sourceID);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            if (pageListener != null) {
                pageListener.onTitleReceived(view, title);
            }
        }

    }

    private class AdvertisementWebViewClient extends WebViewClient {

        /**
         * Stays true from an error until a retry click or the next page start. onPageFinished still fires after a failed
         * load and then keeps the retry view showing.
         */
        private boolean errorOccurred = false;

        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
            // The page is stopped and hidden with INVISIBLE, so it keeps its layout while the
            // retry view shows.
            super.onReceivedError(view, errorCode, description, failingUrl);
            view.stopLoading();
            view.setVisibility(INVISIBLE);
            retryView.setVisibility(VISIBLE);
            errorOccurred = true;

            if (null != errorListener) {
                errorListener.onReceivedError2(view);
            }

            if (loadingView != null)
                loadingView.setVisibility(GONE);
            // -2 is WebViewClient.ERROR_HOST_LOOKUP, a host name that could not be resolved, so it
            // gets the network-error image; every other code gets the load-failed message, and
            // both buttons retry the same way.
            if (errorCode == -2) {
                retryView.showError(R.drawable.default_network_error, context.getString(R.string.empty_net_error), context.getString(R.string.empty_retry), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cleared before reloading so the next onPageFinished reveals the WebView;
                        // an ErrorListener takes over the retry, otherwise the failing URL is
                        // loaded again.
                        errorOccurred = false;
                        if (null != errorListener) {
                            errorListener.onRetryClicked(view, v, failingUrl);
                        } else {
                            view.loadUrl(failingUrl);
                        }
                    }
                });
            } else {
                retryView.showError(R.drawable.default_reading_empty, context.getString(R.string.empty_load_article), context.getString(R.string.empty_retry), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorOccurred = false;
                        if (null != errorListener) {
                            errorListener.onRetryClicked(view, v, failingUrl);
                        } else {
                            view.loadUrl(failingUrl);
                        }
                    }
                });
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A failed load still reaches this; with the flag set the retry view stays up and the
            // WebView stays hidden.
            if (!errorOccurred) {
                retryView.setVisibility(INVISIBLE);
                view.setVisibility(View.VISIBLE);
            }

            if (pageListener != null) {
                pageListener.onPageFinished2(view, url, errorOccurred);
            }
            // The overlay is hidden whether or not the load failed.
            if (loadingView != null)
                loadingView.setVisibility(GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // Runs on every certificate error and depends on activity having been set.
            String packageName = activity.getPackageName();
            PackageManager pm = activity.getPackageManager();
            try {
                // only debuggable builds continue past certificate errors
                if ((pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA).flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    handler.proceed();
                    return;
                }
                handler.cancel();
            } catch (PackageManager.NameNotFoundException e) {
                // A package that can't be found cancels the load as well.
                handler.cancel();
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            AppLogger.logDebug2("加载链接", url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (useUrlInterceptor && urlInterceptor != null) {
                urlInterceptor.handleUrl(view, url);
                return true;
            }
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (showProgressBar) {
                progressBar.setVisibility(View.VISIBLE);
                // Alpha is restored because finishProgress leaves the bar faded to 0.
                progressBar.setAlpha(1.0f);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            if (showLoadingView) {
                loadingView.setVisibility(VISIBLE);
            }else {
                loadingView.setVisibility(GONE);
            }
            // Clears the retry view and the error flag, but after an earlier error the WebView
            // stays hidden until this load finishes without one.
            retryView.setVisibility(View.GONE);
            errorOccurred = false;
            if (pageListener != null) {
                pageListener.onPageStarted2();
            }
        }
    }
}
