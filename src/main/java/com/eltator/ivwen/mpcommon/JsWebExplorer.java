/*
 * Bridges a WebView page to native Android code. JsBridge is registered under the JavaScript name
 * "android", and each annotated method first notifies onJavascriptListener, then hands the call to
 * a JsActionAdapter, a login check, a router destination or a pay request. Results come back
 * through onActivityResult2, which receives forwarded activity results. Picked images are uploaded
 * and their URLs pushed to the page's addimage function. A payment result is mapped to a numeric
 * state and either reported through the callback and the payResult JS call, or sent via axq.a
 * before navigateAfterPay. The trade number, redirect URLs and browse type are shared between
 * these paths and are set by setTradeNo, setPayInfo or the payment bridge method.
 */
package com.eltator.ivwen.mpcommon;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.eltator.gallery.ImageSelectActivity;
import com.eltator.gallery.model.ImageModel;
import com.eltator.ivwen.component.impl.ServiceManager;
import com.eltator.ivwen.explorer.JsBridgePlugin;
import com.eltator.ivwen.mpbook.BookPayActivity;
import com.eltator.ivwen.mpbook.StringListHolder;
import com.eltator.ivwen.mpbook.service.HotItemsService;
import com.eltator.ivwen.mpbook.service.ImageUploadService;
import com.eltator.ivwen.mpcommon.bean.appold.DataStatisticsParams;
import com.eltator.ivwen.mpcommon.bean.appold.MeipianPay;
import com.eltator.ivwen.mpcommon.bean.appold.PayRedirectResponse;
import com.eltator.ivwen.mpcommon.bean.appold.ShopInfo;
import com.eltator.ivwen.mpcommon.bean.image.ImageInfo;
import com.eltator.ivwen.mpcommon.bean.other.BaseBean;
import com.eltator.ivwen.mpcommon.bean.other.ShareData;
import com.eltator.ivwen.service.CustomerServiceApi;
import com.eltator.ivwen.service.LoginService;
import com.eltator.ivwen.share.Data.MPShareData;
import com.eltator.ivwen.share.ui.MPShareView;
import com.eltator.ivwen.tools.UrlUtils;
import com.eltator.mpfoundation.net.ErrorToast;
import com.eltator.mpui.meipianDialog.DeleteDialogs;
import com.pingplusplus.android.Pingpp;
import com.umeng.apm.monitor.AppLog;
import com.umeng.apm.monitor.axl;
import com.umeng.apm.monitor.axq;
import com.umeng.apm.monitor.ShareResultListener;
import com.umeng.apm.monitor.bct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * 功能：提供 JS 交互回调到 JAVA
 */
public class JsWebExplorer extends JsBridgePlugin {

    /**
     * Trade number of the current payment; while it is empty, onActivityResult2 drops every
     * payment result.
     */
    private String tradeNo = "";
    /**
     * Targets navigateAfterPay opens on success (state 1) and on failure (state 2); an empty URL
     * means no navigation for that state.
     */
    private String successUrl = "";
    private String failUrl = "";
    /**
     * Chooses how navigateAfterPay opens its target: 0 routes to the article detail page by the ID
     * taken from the URL, 1 loads the URL in this WebView, 2 hands it to a VIEW intent; any other
     * value does nothing.
     */
    private int browseType;
    /**
     * Passed to axq.a together with the trade number and state when a payment result is reported.
     */
    private int payType;
    /**
     * Selects the payment result path in onActivityResult2: 0 reports to the callback and the
     * page, any other value goes through axq.a and navigateAfterPay.
     */
    private int payState = 0;

    /**
     * 注入 JS接口
     */
    @Override
    protected void registerJavascriptInterface() {
        // The page reaches JsBridge methods as window.android.name, and only methods carrying
        // @JavascriptInterface are visible to it.
        webView.addJavascriptInterface(new JsBridge(), "android");
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    /**
     * Copies the browse type and both redirect URLs from a MeipianPay; a null pay leaves the
     * previous values in place.
     */
    public void setPayInfo(MeipianPay pay) {
        if (pay != null) {
            browseType = pay.broswType;
            successUrl = pay.successUrl;
            failUrl = pay.failUrl;
        }
    }

    /**
     * Handles two request codes, 10001 for image picking and the Pingpp payment code; any other
     * code, or a result other than RESULT_OK, is ignored.
     */
    public void onActivityResult2(int requestCode, int resultCode, Intent data, PayResultCallback payResultCallback) {
        if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {
                // With nothing selected there is nothing to upload, so it shows a toast and stops.
                if (ImageModel.getInstance().getSelectedImages().size() == 0) {
                    ErrorToast.showToastMessage("");
                    return;
                }
                List<ImageInfo> images = ImageModel.getInstance().getSelectedImages();
                // On success the returned URLs are wrapped in a StringListHolder, serialised with
                // Gson, logged and passed to sendImagesToWeb.
                ImageUploadService.getInstance().uploadImages(mExplorerInterface.getActivity(), images, false, new ImageUploadService.UploadCallback() {
                    @Override
                    public void onSuccess(List<String> urls) {
                        String json = new GsonBuilder().create().toJson(new StringListHolder(urls));
                        AppLog.g("images", json);
                        sendImagesToWeb(json);
                    }

                    @Override
                    public void onError(int errorCode) {

                    }
                });
            }
        } else if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // The Pingpp outcome arrives as the pay_result extra, with error_msg and extra_msg
                // logged beside it.
                String result = data.getExtras().getString("pay_result");
                AppLog.d("ping++ result:", result + ":" +
                        data.getExtras().getString("error_msg") + ":" +
                        data.getExtras().getString("extra_msg"));
                /*
                支付结果通知
                支付成功：success 支付失败：fail 支付取消：cancel
                 */
                int state = 0;
                // Maps the result string to a state: success 1, fail 2, cancel 3, anything else 0;
                // for example "cancel" gives 3, which onPayResult receives but navigateAfterPay
                // ignores.
                if ("success".equals(result)) {
                    state = 1;
                } else if ("fail".equals(result)) {
                    state = 2;
                } else if ("cancel".equals(result)) {
                    state = 3;
                }
                // Without a trade number or a recognised result there is nothing to report, so the
                // result is dropped here.
                if (TextUtils.isEmpty(tradeNo) || state == 0) {
                    return;
                }
                if (payState == 0) {
                    if (payResultCallback != null) {
                        payResultCallback.onPayResult(state);
                    }
                    // The page gets the raw result string rather than the number, for example
                    // result "fail", through its payResult handler.
                    Map<String, Object> params = new HashMap<>();
                    params.put("result", result);
                    mpCallJs("payResult", params, null);
                } else {
                    // Both callback methods are empty, so navigateAfterPay runs immediately after
                    // the call and does not wait for its outcome.
                    axq.a(tradeNo, state, payType, new axl.a_2<BaseBean>() {
                        @Override
                        public void a(int ret) {

                        }

                        @Override
                        public void a(BaseBean result) {

                        }
                    });
                    navigateAfterPay(state);
                }
            }
        }
    }

    /**
     * Receives the numeric payment state (1, 2 or 3) from onActivityResult2 on the payState 0
     * path.
     */
    public interface PayResultCallback {
        void onPayResult(int state);
    }

    /**
     * JS 对象, 此类内对象定义必须带上 `@JavascriptInterface` 注解，否则 JS 不可见此方法
     */
    public class JsBridge {


        /**
         * The only bridge method that passes true to run; it then forwards isHidden to the
         * adapter.
         */
        @JavascriptInterface
        public void controlNaviMaskView(String isHidden) {
            if (onJavascriptListener != null) {
                onJavascriptListener.run(true);
            }
            JsActionAdapter adapter = (JsActionAdapter) onJavascriptListener;
            if (adapter != null) {
                adapter.controlNaviMaskView(isHidden);
            }
        }

        /**
         * Asks the LoginService from ServiceManager to check login state for the current activity;
         * if no service is registered, the step is skipped.
         */
        @JavascriptInterface
        public void login() {
            if (onJavascriptListener != null) {
                onJavascriptListener.run(false);
            }
            LoginService loginService = ServiceManager.get(LoginService.class);
            if (loginService != null) {
                loginService.checkLoginState(mExplorerInterface.getActivity());
            }
        }


        // 打开专栏
        @JavascriptInterface
        public void openColumn(String id) {
            if (onJavascriptListener != null) {
                onJavascriptListener.run(false);
            }
            // Routes to /user/column with the page's id passed as author_id.
            ARouter.getInstance()
                    .build("/user/column")
                    .withString("author_id", id + "").navigation();
        }


        /**
         * 文章分享触发
         */
        @JavascriptInterface
        public void share(String json) {
            // The raw share JSON is forwarded to the adapter only when a listener is set.
            AppLog.c("share", "======= on share tapped in H5: " + json);
            if (onJavascriptListener != null) {
                onJavascriptListener.run(false);
                JsActionAdapter adapter = (JsActionAdapter) onJavascriptListener;
                if (adapter != null) {
                    adapter.onShare(json);
                }
            }
        }


        /**
         * 打开商店
         */
        @JavascriptInterface
        public void gostore(String type) {
            if (onJavascriptListener != null) {
                onJavascriptListener.run(false);
            }
            // Only type "shop" acts: it looks up the user's print item link and, if one is found,
            // opens it in HotItemsWebViewActivity with its page title.
            if ("shop".equals(type)) {
                ShopInfo.ShopLink shopLink = HotItemsService.create().findUserPrintItem();
                if (shopLink != null) {
                    HotItemsWebViewActivity.start(mExplorerInterface.getActivity(), shopLink.getLink_url(), shopLink.getPage_title(), true);
                }
            }
        }

        @JavascriptInterface
        public void onReport() {
            // A report request is forwarded to the adapter only when a listener is set.
            if (onJavascriptListener != null) {
                onJavascriptListener.run(false);
                JsActionAdapter adapter = (JsActionAdapter) onJavascriptListener;
                if (adapter != null) {
                    adapter.onReport();
                }
            }
        }

        @JavascriptInterface
        public void payment(String data) {
            AppLog.g("data", data);
            if (onJavascriptListener != null) {
                onJavascriptListener.run(false);
            }
            // A true result from checkLoginState stops the payment here; the pay request is sent
            // only when it returns false.
            if (ServiceManager.requiredGet(LoginService.class).checkLoginState(mExplorerInterface.getActivity())) {
                return;
            }
            // On success the redirect browse type and URLs are stored in this object's fields and
            // WebActivity opens redirect_url with them; on failure a toast shows the error code.
            axq.a(data, new axl.a_2<PayRedirectResponse>() {
                @Override
                public void a(PayRedirectResponse result) {
                    browseType = result.getRedirect_urls().brower_type;
                    successUrl = result.getRedirect_urls().success;
                    failUrl = result.getRedirect_urls().fail;
                    WebActivity.startWithPay(mExplorerInterface.getActivity(), result.getRedirect_urls().redirect_url,
                            new MeipianPay(browseType, successUrl, failUrl));
                }

                @Override
                public void a(int ret) {
                    ErrorToast.showErrorCodeToast(ret);
                }
            });
        }


        // 请求删除评论
        @JavascriptInterface
        public void deleteComment(String id) {
            // The id is forwarded only after the user confirms the dialog; any exception while
            // showing it is printed and swallowed.
            try {
                AppLog.g("data", "" + id);
                if (onJavascriptListener != null) {
                    onJavascriptListener.run(false);
                }
                DeleteDialogs.showCommonDeletedDialog((FragmentActivity) mExplorerInterface.getActivity(), "删除此回复后，其中所有的回复都会被删除",
                        "OldJsDeleteComment", () -> onDeleteConfirmed(id), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The Unit return type lets this serve as the dialog's confirm lambda; the value returned
         * is null.
         */
        private Unit onDeleteConfirmed(String id) {
            if (onJavascriptListener != null) {
                JsActionAdapter adapter = (JsActionAdapter) onJavascriptListener;
                if (adapter != null) {
                    adapter.deleteComment(id);
                }
            }
            return null;
        }

        // 点赞评论
        @JavascriptInterface
        public void praiseComment(boolean isPraised, int num) {
            // Logs the count, then forwards the praise flag and count to the adapter when a
            // listener is set.
            AppLog.g("data", num + "");
            if (onJavascriptListener != null) {
                onJavascriptListener.run(false);
                JsActionAdapter adapter = (JsActionAdapter) onJavascriptListener;
                if (adapter != null) {
                    adapter.praiseComment(isPraised, num);
                }
            }
        }

        // js 映射到原生打开二级评论
        @JavascriptInterface
        public void openSecondComment(String id, int num) {
            // Logs the id, then forwards the id and count to the adapter, which opens the
            // second-level comments.
            AppLog.g("data", id + "");
            if (onJavascriptListener != null) {
                onJavascriptListener.run(false);
                JsActionAdapter adapter = (JsActionAdapter) onJavascriptListener;
                if (adapter != null) {
                    adapter.openSecondComment(id, num);
                }
            }
        }


        // js 打开新增一级评论窗口
        @JavascriptInterface
        public String openCommentPlaceholderUnused() {
            return null;
        }
    }

    /**
     * Calls the page's global addimage function with the JSON as its argument; nothing happens
     * when there is no WebView.
     */
    private void sendImagesToWeb(String json) {
        if (this.webView != null) {
            this.webView.loadUrl("javascript:addimage(" + json + ")");
        }
    }


    /**
     * Acts only on states 1 and 2, so 3 (cancel) and any other value do nothing; the parameter
     * shadows the payState field.
     */
    private void navigateAfterPay(int payState) {
        switch (payState) {
            case 1:
                if (TextUtils.isEmpty(successUrl)) {
                    return;
                }
                // Types 0 and 2 finish the current activity after navigating, while type 1 keeps
                // it and loads the URL in place.
                if (browseType == 0) {
                    ARouter.getInstance().build("/article/detail")
                            .withString("mask_id", UrlUtils.getArticleIDFromURL(successUrl)).navigation(mExplorerInterface.getActivity());
                    mExplorerInterface.getActivity().finish();
                } else if (browseType == 1) {
                    webView.loadUrl(successUrl);
                } else if (browseType == 2) {
                    // Starting the VIEW intent can throw, for example when no app handles the URL;
                    // the exception is printed and finish is skipped, so the activity stays open.
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(successUrl);
                        intent.setData(content_url);
                        mExplorerInterface.getActivity().startActivity(intent);
                        mExplorerInterface.getActivity().finish();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            // Mirrors case 1, with failUrl in place of successUrl.
            case 2:
                if (TextUtils.isEmpty(failUrl)) {
                    return;
                }
                if (browseType == 0) {
                    ARouter.getInstance().build("/article/detail")
                            .withString("mask_id", UrlUtils.getArticleIDFromURL(failUrl)).navigation(mExplorerInterface.getActivity());
                    mExplorerInterface.getActivity().finish();
                } else if (browseType == 1) {
                    webView.loadUrl(failUrl);
                } else if (browseType == 2) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(failUrl);
                        intent.setData(content_url);
                        mExplorerInterface.getActivity().startActivity(intent);
                        mExplorerInterface.getActivity().finish();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
        }
    }
}
