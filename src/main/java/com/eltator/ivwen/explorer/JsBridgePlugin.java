/*
 * Connects a WebView page with native code in both directions and serves chosen local files to the
 * page. Page events reach onMessage, which injects the bridge script once per page and flushes
 * messages held in startupMessage. Outgoing messages pass through doSend, queueMessage and
 * dispatchMessage. Incoming ones arrive through onOverrideUrlLoading, flushMessageQueue or
 * handleMessageFromJsBridge and go to a named or default BridgeHandler, with responseCallbacks
 * pairing each call to its later reply by id. remapUri marks image, app-path and font requests so
 * handleOpenForRead can answer them from disk, editing images as their query asks.
 * JsBridgeInterface adds page-callable methods that mostly forward to a JsActionAdapter listener
 * or open routed screens.
 */
package com.eltator.ivwen.explorer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.eltator.ivwen.component.impl.ServiceManager;
import com.eltator.ivwen.mpcommon.bean.other.ShareData;
import com.eltator.ivwen.mptools.FileUtils;
import com.eltator.ivwen.mptools.DeviceInfo;
import com.eltator.ivwen.service.LoginService;
import com.eltator.mpui.meipianDialog.DeleteDialogs;
import com.umeng.apm.monitor.AppLog;
import com.umeng.apm.monitor.bct;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * JS Bridge plugin
 * 此插件用于实现H5与客户端通信
 * (支持双工通信，并可注册拓展Handler，如mpWebBridge)
 */
public class JsBridgePlugin extends BridgeCompatPlugin {
    /**
     * Notified by the JsBridgeInterface methods that check it. Several of those methods cast it to
     * JsActionAdapter, so a listener set here should extend that class to receive the action
     * callbacks. When it is null, page calls that don't depend on it, such as navigation, still
     * run.
     */
    protected JsActionListener onJavascriptListener;
    /**
     * Asset file name read by BridgeUtils.assetFile2Str and run in the page as a javascript: URL
     * when a page finishes loading.
     */
    public static final String toLoadJs = "WebViewJavascriptBridge.js";
    /**
     * Name under which RouterBridgeHandler is registered here, and the page handler name that
     * mpCallJs targets.
     */
    public static final String mpHandlerName = "mpWebBridge";

    /**
     * 唯一ID - 用于回调
     */
    private long uniqueId = 0;

    /**
     * Pending replies, keyed either by the JAVA_CB_ ids made in doSend or by the function name
     * BridgeUtils.parseFunctionName takes from a loadUrlWithCallback URL. Each entry is removed
     * once its reply has been handled.
     */
    Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    /**
     * Page-callable handlers by name, filled by registerHandler. A message naming a handler absent
     * here is dropped without a reply.
     */
    Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    /**
     * Used for incoming messages whose handler name is empty.
     */
    BridgeHandler defaultHandler = new DefaultMessageHandler();

    /**
     * True once the bridge script has been injected for the current page. onPageStarted resets it
     * so each new page gets the script again. It also stops onPageFinished and a progress of 100
     * from both injecting.
     */
    private boolean isBridgeLoaded = false;
    /**
     * While non-null, queueMessage appends outgoing messages here instead of sending them, because
     * the page has no bridge yet. The first injection sends them in order and sets the field to
     * null, after which messages go out directly.
     */
    private List<BridgeMessage> startupMessage = new ArrayList<>(); // 启动消息存储

    /**
     * Returns the live buffer, or null once it has been flushed.
     */
    public List<BridgeMessage> getStartupMessage() {
        return startupMessage;
    }

    /**
     * Setting a non-null list turns buffering back on until the next injection; setting null makes
     * queueMessage dispatch at once.
     */
    public void setStartupMessage(List<BridgeMessage> startupMessageList) {
        this.startupMessage = startupMessageList;
    }

    /**
     * Registers the routing handler before exposing the interface, so the handler exists for the
     * first page message.
     */
    @Override
    protected void pluginInitialize() {
        registerHandler(mpHandlerName, new RouterBridgeHandler()); // 注册默认拓展Handler
        registerJavascriptInterface();
    }

    /**
     * A null handler is ignored; registering a name again replaces the earlier handler.
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * Null names are ignored, and removing an unknown name does nothing.
     */
    public void unregisterHandler(String handlerName) {
        if (handlerName != null) {
            messageHandlers.remove(handlerName);
        }
    }

    /**
     * Page scripts reach JsBridgeInterface as the global object android. Its annotated methods run
     * on a WebView background thread, not the main thread.
     */
    protected void registerJavascriptInterface() {
        webView.addJavascriptInterface(new JsBridgeInterface(), "android");
    }

    /**
     * Reacts to WebView lifecycle events forwarded by the host, and every case returns null.
     * onReceivedError and unknown messages have no effect.
     */
    @Override
    public Object onMessage(String message, Object data) {
        switch (message) {
            case "onPageStarted":
                // A new page has no bridge script yet, so the next finish or full-progress event
                // must inject it again.
                isBridgeLoaded = false;
                break;
            case "onPageFinished":
                // Whichever comes first, this event or a progress of 100, performs the injection;
                // the flag keeps the other from repeating it.
                if (!isBridgeLoaded) {
                    String js = BridgeUtils.assetFile2Str(mExplorerInterface.getContext(), toLoadJs);
                    webView.loadUrl("javascript:" + js);

                    // Buffered messages are sent right after the script is loaded, in the order
                    // they were queued. The buffer is then null, so later pages never buffer
                    // unless setStartupMessage is called.
                    if (this.startupMessage != null) {
                        for (BridgeMessage bridgeMessage : this.startupMessage) {
                            dispatchMessage(bridgeMessage);
                        }
                        // clear
                        this.startupMessage = null;
                    }
                    isBridgeLoaded = true;
                }
                break;
            case "onReceivedError":
                break;
            case "onProgressChanged":
                // The host must pass the progress as an Integer here; any other type fails the
                // cast.
                int progress = (int) data;
                if (progress == 100 && !isBridgeLoaded) {
                    String js = BridgeUtils.assetFile2Str(mExplorerInterface.getContext(), toLoadJs);
                    webView.loadUrl("javascript:" + js);

                    if (this.startupMessage != null) {
                        for (BridgeMessage bridgeMessage : this.startupMessage) {
                            dispatchMessage(bridgeMessage);
                        }
                        // clear
                        this.startupMessage = null;
                    }
                    isBridgeLoaded = true;
                }
                break;


            // Carries page-bridge messages delivered as a host message instead of a URL load.
            // Non-String data is ignored.
            case "_from_js_bridge_plugin":
                if (data instanceof String) {
                    handleMessageFromJsBridge((String) data);
                }
                break;
        }
        return null;
    }

    /**
     * Handles one serialized BridgeMessage from the page. A message with a responseId is the
     * page's reply to a native call; any other message is a request to native. Input for which
     * toObject returns null is dropped.
     */
    public void handleMessageFromJsBridge(String message) {
        BridgeMessage bridgeMsg = BridgeMessage.toObject(message);
        if (null == bridgeMsg) {
            return;
        }
        String responseId = bridgeMsg.getResponseId();
        // The reply's callback is looked up, run with the response data and removed. The entry is
        // removed even when no callback was found, so a duplicate reply does nothing.
        if (!TextUtils.isEmpty(responseId)) {
            CallBackFunction function = responseCallbacks.get(responseId);
            String responseData = bridgeMsg.getResponseData();

            if (function != null) {
                function.onCallBack(responseData);
            }
            responseCallbacks.remove(responseId);

        } else {
            // Requests go to execute first, and a BridgeHandler is chosen only when it returns
            // false. The callbackId, possibly empty, becomes the handler's reply function through
            // genCallBackFunc.
            String callbackId = bridgeMsg.getCallbackId();
            if (!execute(bridgeMsg.getData(), callbackId)) {
                BridgeHandler handler;
                // A non-empty name selects a registered handler and an empty name selects the
                // default. An unregistered name leaves handler null, and the request is not
                // answered.
                if (!TextUtils.isEmpty(bridgeMsg.getHandlerName())) {
                    handler = messageHandlers.get(bridgeMsg.getHandlerName());
                } else {
                    handler = defaultHandler;
                }
                if (handler != null) {
                    handler.handler(this, bridgeMsg.getData(), genCallBackFunc(callbackId));
                }
            }
        }
    }

    /**
     * Intercepts the bridge's custom scheme so the page never navigates to it. Returns true for
     * consumed bridge URLs and false for ordinary ones.
     */
    @Override
    public boolean onOverrideUrlLoading(String url) {
        // The return prefix must be tested first, because it also starts with the general bridge
        // scheme that triggers a queue fetch.
        if (url.startsWith("wvjbscheme://return/")) { // 如果是返回数据
            handlerReturnData(url);
            return true;
        } else if (url.startsWith("wvjbscheme://")) {
            flushMessageQueue();
            return true;
        }
        return false;
    }

    /**
     * Completes a loadUrlWithCallback call: the function name and data are parsed from the return
     * URL, and the matching callback runs once and is removed. A return URL with no pending
     * callback is ignored.
     */
    public void handlerReturnData(String url) {
        String functionName = BridgeUtils.getFunctionFromReturnUrl(url);
        CallBackFunction f = responseCallbacks.get(functionName);
        String data = BridgeUtils.getDataFromReturnUrl(url);

        if (f != null) {
            f.onCallBack(data);
            responseCallbacks.remove(functionName);
            return;
        }
    }

    /**
     * Asks the page to hand over its queued messages. The result arrives later as a return URL,
     * which handlerReturnData passes to the callback below. Calls made off the main thread do
     * nothing.
     */
    public void flushMessageQueue() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrlWithCallback("javascript:WebViewJavascriptBridge._fetchQueue();", new CallBackFunction() {

                @Override
                public void onCallBack(String data) {
                    // deserializeMessage
                    List<BridgeMessage> list = null;
                    try {
                        // The fetched data is a JSON array of BridgeMessage objects. A parse
                        // failure is printed and the whole batch is dropped.
                        list = BridgeMessage.toArrayList(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // A null or empty result means the page had nothing queued.
                    if (list == null || list.size() == 0) {
                        return;
                    }

                    // Each fetched message is handled exactly as handleMessageFromJsBridge handles
                    // a single one. Replies complete pending callbacks; requests go to execute and
                    // then to a BridgeHandler.
                    for (int i = 0; i < list.size(); i++) {
                        BridgeMessage bridgeMsg = list.get(i);
                        String responseId = bridgeMsg.getResponseId();
                        if (!TextUtils.isEmpty(responseId)) {
                            CallBackFunction function = responseCallbacks.get(responseId);
                            String responseData = bridgeMsg.getResponseData();

                            if (function != null) {
                                function.onCallBack(responseData);
                            }
                            responseCallbacks.remove(responseId);

                        } else {
                            String callbackId = bridgeMsg.getCallbackId();
                            if (!execute(bridgeMsg.getData(), callbackId)) {
                                BridgeHandler handler;
                                if (!TextUtils.isEmpty(bridgeMsg.getHandlerName())) {
                                    handler = messageHandlers.get(bridgeMsg.getHandlerName());
                                } else {
                                    handler = defaultHandler;
                                }
                                if (handler != null)
                                    handler.handler(JsBridgePlugin.this, bridgeMsg.getData(), genCallBackFunc(callbackId));
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs the script and stores its callback under the name BridgeUtils.parseFunctionName takes
     * from the URL. handlerReturnData finds the callback only when
     * BridgeUtils.getFunctionFromReturnUrl yields the same key. A second call with the same URL
     * before the reply replaces the first callback.
     */
    public void loadUrlWithCallback(final String url, CallBackFunction function) {
        this.webView.loadUrl(url);
        String functionName = BridgeUtils.parseFunctionName(url);
        responseCallbacks.put(functionName, function);
    }

    /**
     * Builds the function a handler uses to answer the page. With a callbackId, the answer is
     * queued as a message whose responseId is that id, so the page can match it to its request.
     * With an empty id, the answer is discarded.
     */
    public CallBackFunction genCallBackFunc(final String callbackId) {
        return !TextUtils.isEmpty(callbackId) ? new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                BridgeMessage m = new BridgeMessage();
                m.setResponseId(callbackId);
                m.setResponseData(data);
                queueMessage(m);
            }
        } : new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                // do nothing
            }
        };
    }

    /**
     * Calls the page's mpWebBridge handler with a JSON object holding the two keys action and
     * params. For example, action "open" with params {id:1} sends an object with "action":"open"
     * and "params":{"id":1}. The reply string is parsed into a Map, an empty reply yields null,
     * and a null callBack ignores the reply.
     */
    public void mpCallJs(String action, Map<String, Object> params, MapCallback callBack) {
        Map<String, Object> m = new HashMap<>();
        m.put("action", action);
        m.put("params", params);
        callHandler(mpHandlerName, JSONObject.toJSONString(m), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callBack != null) {
                    Map<String, Object> resultMap = null;
                    if (!TextUtils.isEmpty(data)) {
                        resultMap = JSONObject.parseObject(data, Map.class);
                    }
                    callBack.callBack(resultMap);
                }
            }
        });
    }

    /**
     * Public entry for sending to a page handler. A null callBack sends a message without a
     * callbackId, so no reply can be paired with it.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        doSend(handlerName, data, callBack);
    }

    /**
     * Builds and queues one outgoing message. Empty data and an empty handler name are left unset
     * rather than sent as empty strings.
     */
    private void doSend(String handlerName, String data, CallBackFunction callBack) {
        BridgeMessage m = new BridgeMessage();
        if (!TextUtils.isEmpty(data)) {
            m.setData(data);
        }
        if (callBack != null) {
            // Ids combine a counter with the thread's CPU time in milliseconds: with uniqueId at 4
            // and 1200 ms, the id is "JAVA_CB_5_1200". The pre-increment keeps ids distinct within
            // this plugin even when the time part repeats.
            String callbackId = String.format("JAVA_CB_%s",
                    ++uniqueId + ("_" + SystemClock.currentThreadTimeMillis()));
            responseCallbacks.put(callbackId, callBack);
            m.setCallbackId(callbackId);
        }
        if (!TextUtils.isEmpty(handlerName)) {
            m.setHandlerName(handlerName);
        }
        queueMessage(m);
    }

    /**
     * Before the first injection the message is buffered; afterwards it is sent at once.
     */
    private void queueMessage(BridgeMessage bridgeMsg) {
        if (startupMessage != null) {
            startupMessage.add(bridgeMsg);
        } else {
            dispatchMessage(bridgeMsg);
        }
    }

    // message转Json后，处理特殊字符 再拼接发给js
    public void dispatchMessage(BridgeMessage message) {
        // The JSON is embedded in a single-quoted JavaScript string literal. Its backslashes and
        // quotes must therefore be escaped once more, so the page reads back the same JSON text.
        String messageJson = message.toJson();

        messageJson = messageJson.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2");
        // Escapes each double quote not preceded by a backslash, so {"a":1} becomes {\"a\":1}.
        // Quotes already escaped by the previous step are skipped by the lookbehind.
        messageJson = messageJson.replaceAll("(?<=[^\\\\])(\")", "\\\\\"");
        // A single quote would end the JavaScript literal, so each one becomes \'.
        messageJson = messageJson.replace("'", "\\'");
        final String javascriptCommand =
                String.format("javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');", messageJson);
        // Messages dispatched off the main thread are not sent.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            this.webView.loadUrl(javascriptCommand);
        }

    }

    /**
     * Marks three kinds of URL for handleOpenForRead: image-select URLs, http URLs containing the
     * package path segment, and URLs ending in ttf that contain a fixed word. All other URLs go to
     * the base mapping.
     */
    @Override
    public Uri remapUri(Uri uri) {
        String url = uri.toString();
        if (url.contains("mp:image_select") ||
                (url.startsWith("http") && (url.contains("/com.eltator.ivwen/")) ||
                        (url.endsWith("ttf") && url.contains("meipian")))) {
            return toPluginUri(uri);
        }
        return super.remapUri(uri);
    }

    /**
     * Answers a remapped request from local storage in one of three ways chosen by the URL. It
     * serves a selected image, possibly edited by an imageMogr2 query; a local file named by the
     * path of an http URL; or a stored font. It returns null when no branch applies or a branch
     * fails, and a response with a null stream when a selected image file is missing or unusable.
     */
    private WebResource.ResourceResponse dealWithLocalImg(Uri uri) {
        String tmpPath = uri.toString();

        String realM = "mp:image_select";
        if (tmpPath.contains(realM)) {
            tmpPath = tmpPath.replace(realM, "");
            try {
                // Removing the marker leaves the encoded file path plus any query, which is
                // URL-decoded here. If decoding fails, the undecoded path is used.
                tmpPath = URLDecoder.decode(tmpPath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            //webView 请求web待上传的是否做了剪切,如果进行了剪切

            if (tmpPath.contains("?imageMogr2")) {
                // The file path is everything before the query, while the crop and rotate values
                // are parsed from the whole string.
                int indexOfImgMogr2 = tmpPath.indexOf("?imageMogr2");
                String imgTmpPath = tmpPath.substring(0, indexOfImgMogr2);
                try {

                    InputStream inputStream = null;
                    List<String> groupList = new ArrayList<>();
                    AppLog.d("ObservableWebView", "imgTmpPath is: " + tmpPath);
                    // Matches crop followed by rotate: /crop/!100x200a10a20/rotate/90 captures
                    // crop,100,200,10,20,rotate,90. The three patterns are tried in order, and
                    // only the first one that matches fills groupList.
                    Pattern pattern1 = Pattern.compile("(?:/)(crop)/!*(\\d*)x*(\\d*)a*(\\d*)a*(\\d*)/*(rotate)/!*(\\d*)");
                    Matcher matcher1 = pattern1.matcher(tmpPath);
                    //crop操作在rotate左边(先裁剪后旋转),一共7个值
                    if (matcher1.find()) {

                        AppLog.d("ObservableWebView", "matcher1.find(): " );
                        // Empty groups are skipped, so groupList holds only the keywords and the
                        // numbers present: /crop/!100x200/rotate/90 gives
                        // [crop,100,200,rotate,90].
                        for (int i = 0, count = matcher1.groupCount(); i < count; i++) {
                            if (!TextUtils.isEmpty(matcher1.group(i + 1))) {
                                groupList.add(matcher1.group(i + 1));
                            }
                        }
                    }
                    else {

                        // Tried when rotate comes first: /rotate/90/crop/!100x200a10a20 gives
                        // [rotate,90,crop,100,200,10,20].
                        Pattern pattern3 = Pattern.compile("(?:/)(rotate)/!*(\\d*)/*(crop)/!*(\\d*)x*(\\d*)a*(\\d*)a*(\\d*)");
                        Matcher matcher3 = pattern3.matcher(tmpPath);

                        if (matcher3.find()) {
                            AppLog.d("ObservableWebView", "matcher3.find(): " );
                            for (int i = 0, count = matcher3.groupCount(); i < count; i++) {
                                if (!TextUtils.isEmpty(matcher3.group(i + 1))) {
                                    groupList.add(matcher3.group(i + 1));
                                }
                            }
                        } else {
                            // Single operation: /crop/!100x200a10a20 gives five entries,
                            // /crop/!100x200 gives three, and /rotate/90 gives two.
                            Pattern pattern2 = Pattern.compile("(?:/)(crop|rotate)/!*(\\d*)x*(\\d*)a*(\\d*)a*(\\d*)");
                            Matcher matcher2 = pattern2.matcher(tmpPath);
                            if (matcher2.find()) {
                                AppLog.d("ObservableWebView", "matcher2.find(): " );
                                for (int i = 0, count = matcher2.groupCount(); i < count; i++) {
                                    if (!TextUtils.isEmpty(matcher2.group(i + 1))) {
                                        groupList.add(matcher2.group(i + 1));
                                    }
                                }
                            }
                        }
                    }

                    // All values stay 0 when nothing matched, so cropImage skips cropping and
                    // rotates by 0.
                    int  cropX, cropY, cropWidth, cropHeight , rotateState;
                    cropX = cropY = cropWidth = cropHeight =  rotateState = 0;
                    if (groupList.contains("crop")) {
                        int cropIndex = groupList.indexOf("crop");
                        //如果既有剪切又有旋转

                        if (groupList.contains("rotate")) {
                            int rotateIndex = groupList.indexOf("rotate");
                            if (rotateIndex > cropIndex) {
                                AppLog.d("ObservableWebView", "rotateIndex > cropIndex gorup list size si: " + groupList.size());
                                // k counts the numbers between crop and rotate: 2 means width and
                                // height only, and 4 adds x and y. For
                                // [crop,100,200,10,20,rotate,90], k is 4, giving width 100, height
                                // 200, x 10, y 20 and rotation 90.
                                int k = rotateIndex - cropIndex - 1;
                                if (k == 2) {
                                    cropWidth = Integer.valueOf(groupList.get(1 + cropIndex));
                                    cropHeight = Integer.valueOf(groupList.get(2 + cropIndex));
                                } else if (k == 4) {
                                    cropWidth = Integer.valueOf(groupList.get(1 + cropIndex));
                                    cropHeight = Integer.valueOf(groupList.get(2 + cropIndex));
                                    cropX = Integer.valueOf(groupList.get(3 + cropIndex));
                                    cropY = Integer.valueOf(groupList.get(4 + cropIndex));
                                }
                                rotateState = Integer.valueOf(groupList.get(rotateIndex+ 1));
                            } else {
                                // With rotate first, the size of the list tells the form apart.
                                // [rotate,90,crop,100,200,10,20] has seven entries and gives width
                                // 100, height 200, x 10, y 20 and rotation 90.
                                AppLog.d("ObservableWebView", "rotateIndex < cropIndex gorup list size si: " + groupList.size());
                                //具有2种可能性   5个 7个
                                if (groupList.size() == 5) {
                                    AppLog.d("ObservableWebView", "groupList.size() == 5" );
                                    cropWidth = Integer.valueOf(groupList.get(1 + cropIndex));
                                    cropHeight = Integer.valueOf(groupList.get(2 + cropIndex));
                                } else if (groupList.size() == 7) {
                                    AppLog.d("ObservableWebView", "groupList.size() == 7" );
                                    cropWidth = Integer.valueOf(groupList.get(1 + cropIndex));
                                    cropHeight = Integer.valueOf(groupList.get(2 + cropIndex));
                                    cropX = Integer.valueOf(groupList.get(3 + cropIndex));
                                    cropY = Integer.valueOf(groupList.get(4 + cropIndex));
                                }
                                rotateState = Integer.valueOf(groupList.get(rotateIndex + 1));
                            }
                        } else {
                            // Crop alone: five entries carry size and offset, and three carry only
                            // the size. crop sits at index 0, so fixed indices are used.
                            if (groupList.size() == 5) {
                                cropWidth = Integer.valueOf(groupList.get(1));
                                cropHeight = Integer.valueOf(groupList.get(2));
                                cropX = Integer.valueOf(groupList.get(3));
                                cropY = Integer.valueOf(groupList.get(4));

                            }
                            //如果值等于3说明是(100x100)这种格式
                            else if (groupList.size() == 3) {
                                cropWidth = Integer.valueOf(groupList.get(1));
                                cropHeight = Integer.valueOf(groupList.get(2));
                            }
                        }
                    } else {
                        // Rotate alone must be exactly [rotate, angle].
                        if (groupList.contains("rotate") && groupList.size() == 2) {
                            rotateState = Integer.valueOf(groupList.get(1));
                        }
                    }

                    // A null result means the file was missing or empty, or decoding failed.
                    inputStream = JsBridgePlugin.cropImage(imgTmpPath, cropX, cropY, cropWidth, cropHeight, rotateState);

                    WebResource.ResourceResponse resourceResponse = null;
                    if (null != inputStream) {
                        AppLog.d("ObservableWebView", "图片处理完null != inputStream ");
                        resourceResponse = new WebResource.ResourceResponse(uri, inputStream, "image/jpg",inputStream.available(),null);
                    } else {
                        AppLog.d("ObservableWebView", "图片处理完null == inputStream ");
                        File iFile = new File(imgTmpPath);
                        // Unedited fallback: the original file is streamed only if it exists, is
                        // non-empty and its header decodes as an image.
                        if (iFile.exists() && iFile.length() > 0 && isDecodableImage(imgTmpPath.trim())) {
                            FileInputStream fileInputStream = new FileInputStream(new File(imgTmpPath.trim()));
                            resourceResponse = new WebResource.ResourceResponse(uri, fileInputStream, "image/jpg",
                                    fileInputStream.getChannel().size(), null);
                        } else {
                            // Both API branches build the same empty response.
                            if (Build.VERSION.SDK_INT >= 21) {
                                resourceResponse = new WebResource.ResourceResponse(uri, null, "image/jpg", 0, null);
                            } else {
                                resourceResponse = new WebResource.ResourceResponse(uri, null, "image/jpg", 0, null);
                            }
                        }
                    }
                    return resourceResponse;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    // 其他IO异常直接返回null
                }
                return null;
            } else {
                // Without an edit query, niubiYa re-encodes the whole image with its EXIF
                // orientation and size-based compression. Any exception it throws lands in the
                // catch below and leads to the null return at the end.
                ByteArrayOutputStream outputStream;
                WebResource.ResourceResponse resourceResponse = null;
                try {
                    File iFile = new File(tmpPath);
                    if (iFile.exists() && iFile.length() > 0) {
                        outputStream = new ByteArrayOutputStream();
                        // niubiYa writes into outputStream itself, so these callbacks have nothing
                        // left to do.
                        niubiYa(tmpPath, outputStream, new StreamCallback() {
                            @Override
                            public void onSuccess(ByteArrayOutputStream outputStream) {

                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }
                        });
                        // The response length is taken from the buffer that niubiYa filled.
                        InputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
                        resourceResponse = new WebResource.ResourceResponse(uri, inputStream, "image/jpg",
                                inputStream.available(), null);

                    } else {
                        if (Build.VERSION.SDK_INT >= 21) {
                            resourceResponse = new WebResource.ResourceResponse(uri, null, "image/jpg", 0, null);
                        } else {
                            resourceResponse = new WebResource.ResourceResponse(uri, null, "image/jpg", 0, null);
                        }
                    }
                    return resourceResponse;
                } catch (Exception e) {
                    // 处理失败时返回null
                }
            }
        } else if (tmpPath.startsWith("http") && tmpPath.contains("/com.eltator.ivwen/")) {
            try {
                // The URL's path is read as an absolute device path. The file is served only if it
                // exists and isPrivateAppFile returns false; otherwise the result is null.
                Uri jumpUri = Uri.parse(tmpPath);
                String path = jumpUri.getPath();
                InputStream inputStream = null;
                File iFile = new File(path.trim());
                WebResource.ResourceResponse resourceResponse = null;
                if (iFile.exists() && !isPrivateAppFile(iFile)) {
                    URL url = new URL("file://" + path);
                    URLConnection urlConnection = url.openConnection();
                    inputStream = urlConnection.getInputStream();
                    resourceResponse = new WebResource.ResourceResponse(jumpUri, inputStream, getMimeType(path),
                            inputStream.available(), null);
                }
                return resourceResponse;
            } catch (Exception e) {
                // 读取失败时返回null
            }
        } else if (tmpPath.endsWith("ttf") && tmpPath.contains("meipian")) {
            try {
                Uri jumpUri = Uri.parse(tmpPath);
                // Fonts are looked up by the URL's last path segment alone, resolved through
                // FileUtils.getFontFilePath. A missing file yields null.
                String fileName = jumpUri.getLastPathSegment();
                String path = FileUtils.getFontFilePath(mExplorerInterface.getContext(), fileName);
                InputStream inputStream = null;
                File iFile = new File(path);
                WebResource.ResourceResponse resourceResponse = null;
                if (iFile.exists()) {
                    URL url = new URL("file://" + path);
                    URLConnection urlConnection = url.openConnection();
                    inputStream = urlConnection.getInputStream();
                    resourceResponse = new WebResource.ResourceResponse(jumpUri, inputStream, getMimeType(path),
                            inputStream.available(), null);
                }
                return resourceResponse;
            } catch (Exception e) {
                // 读取失败时返回null
            }
        }

        return null;
    }


    /**
     * Reverses the remapUri marking and serves the request through dealWithLocalImg, returning
     * null when the request is not served.
     */
    @Override
    public WebResource.ResourceResponse handleOpenForRead(Uri uri) throws IOException {

        // 拦截是否需要本地数据
        uri = fromPluginUri(uri);

        return dealWithLocalImg(uri);

    }


    /**
     * Decodes only the header, so no pixel memory is allocated. Returns true only when both
     * dimensions are positive, which is not the case for missing files or data BitmapFactory can't
     * read.
     */
    private static boolean isDecodableImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * True for files inside the app's data directory, except those under its files directory.
     * Canonical paths are compared, so ".." segments and symbolic links are resolved first.
     */
    private boolean isPrivateAppFile(File file) {
        try {
            String dataDir = new File(mExplorerInterface.getContext().getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            // FileUtils keeps the app's folders in the files folder when there is no external storage.
            String filesDir = mExplorerInterface.getContext().getFilesDir().getCanonicalPath();
            // The separator suffix keeps a sibling from counting as inside: with dataDir /d/app,
            // the path /d/appx/f is outside. The data directory itself counts as inside.
            return (path.equals(dataDir) || path.startsWith(dataDir + File.separator)) && !path.startsWith(filesDir + File.separator);
        } catch (IOException e) {
            // When a path can't be resolved, the file is treated as private and is not served.
            return true;
        }
    }

    /**
     * Returns "" when the path has no recognizable extension, while MimeTypeMap returns null for
     * an extension it doesn't know, so callers may get either value.
     */
    private String getMimeType(String tmpPath) {
        String type = "";
        String extension = MimeTypeMap.getFileExtensionFromUrl(tmpPath);
        if (!TextUtils.isEmpty(extension)) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * EXIF orientation reduced to a clockwise rotation in degrees and whether to mirror
     * horizontally after rotating.
     */
    public static class ImageExifInfo {

        /**
         * 0, 90, 180 or 270.
         */
        public final int rotation;

        public final boolean flipHorizontal;

        private ImageExifInfo(int rotation, boolean flipHorizontal) {
            this.rotation = rotation;
            this.flipHorizontal = flipHorizontal;
        }
    }

    /**
     * Reads the orientation tag, and a missing tag counts as normal. A file that can't be read
     * yields rotation 0 without a flip.
     */
    public static ImageExifInfo getImageExifInfo(String imagePath) {
        int rotation = 0;
        boolean flip = false;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    flip = true;
                    break;
                // A vertical flip equals a 180 degree rotation followed by a horizontal mirror,
                // which is how cropImage and niubiYa apply these two values.
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    rotation = 180;
                    flip = true;
                    break;
                // Transpose and transverse are handled the same way: a quarter turn of 90 or 270
                // degrees followed by a horizontal mirror.
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    rotation = 90;
                    flip = true;
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    rotation = 270;
                    flip = true;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new ImageExifInfo(rotation, flip);
    }

    /**
     * 图片处理实现方法
     */
    public static InputStream cropImage(String xOfImgPath, int x, int y, int dw, int dh, int rotate) {

        // Decodes the image at a reduced size chosen by file size and applies EXIF orientation. It
        // then rotates by the given angle, and crops when both dw and dh are non-zero. The result
        // is returned as JPEG bytes in a stream. Missing or empty files, and decode failures, give
        // null.
        File iFile = new File(xOfImgPath);
        if (!iFile.exists() || iFile.length() <= 0) {
            return null;
        }
        JsBridgePlugin.ImageExifInfo imageExifInfo = getImageExifInfo(xOfImgPath.trim());
        // Size in KB. Above 6144 (6 MB) the image decodes at half size in RGB_565 with density
        // scaling; above 2048 (2 MB) at half size; otherwise at full size.
        long size = new File(xOfImgPath).length() / 1024;
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();  //创建图片工厂实例
        int iconWidth;
        if (size > 1024 * 6) {
            options.inJustDecodeBounds = true;        //设置为true：解码工程只解码边界，不为其分配内存。
            BitmapFactory.decodeFile(xOfImgPath, options);

            iconWidth = options.outWidth;     //从createBitmap 获取图片宽度信息 eg:768像素
            // iconWidth is the width of the file's pixels after EXIF rotation, so it can be
            // compared with the decoded, rotated bitmap. A 3000x4000 file tagged 90 degrees gives
            // 4000.
            if (imageExifInfo.rotation != 0 && imageExifInfo.rotation != 180) {
                //若角度不为0或180说明宽高互换
                iconWidth = options.outHeight;
            }

            options.inJustDecodeBounds = false;         //设置为false：解码图片分配内存。
            options.inMutable = true;
            // A sample size of 2 halves both dimensions, so a 4000-pixel-wide image decodes 2000
            // wide.
            options.inSampleSize = 2;
            DisplayMetrics metrics = DeviceInfo.getApp().getResources().getDisplayMetrics();
            int targetDensity = metrics.densityDpi;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inScaled = true;
            options.inTargetDensity = targetDensity;
            // BitmapFactory scales by inTargetDensity / inDensity, which here is 1 / density. With
            // densityDpi 480 and density 3.0, inDensity is 1440, and the half-size bitmap shrinks
            // by a further factor of three.
            options.inDensity = (int) (targetDensity * DeviceInfo.getApp().getResources().getDisplayMetrics().density);
        } else if (size > 1024 * 2) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(xOfImgPath, options);

            iconWidth = options.outWidth;
            if (imageExifInfo.rotation != 0 && imageExifInfo.rotation != 180) {
                iconWidth = options.outHeight;
            }

            options.inJustDecodeBounds = false;
            options.inMutable = true;
            options.inSampleSize = 2;
        } else {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(xOfImgPath, options);

            iconWidth = options.outWidth;
            if (imageExifInfo.rotation != 0 && imageExifInfo.rotation != 180) {
                iconWidth = options.outHeight;
            }

            options.inJustDecodeBounds = false;
        }
        try {
            // With inJustDecodeBounds now false, this second decode allocates the pixels using the
            // options chosen above.
            Bitmap destFrom = android.graphics.BitmapFactory.decodeFile(xOfImgPath.trim(), options);  //新建解码后的bitmap
            if (null != destFrom) {
                /////////////////////图片旋转操作////////////////////////////
                if (imageExifInfo.rotation != 0 || imageExifInfo.flipHorizontal) {
                    // Rotation is applied before the mirror, matching how getImageExifInfo
                    // combines the two values.
                    Matrix matrix = new Matrix();
                    if (imageExifInfo.rotation != 0) {
                        matrix.postRotate(imageExifInfo.rotation);
                    }
                    if (imageExifInfo.flipHorizontal) {
                        matrix.postScale(-1, 1);
                    }
                    try {
                        destFrom = Bitmap.createBitmap(destFrom, 0, 0, destFrom.getWidth(), destFrom.getHeight(), matrix, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The whole call fails when the oriented bitmap is unusable. If createBitmap
                    // threw, the unrotated bitmap is kept.
                    if (null == destFrom || destFrom.getWidth() == 0 || destFrom.getHeight() == 0) {
                        return null;
                    }
                }
                /////////////////////图片旋转操作////////////////////////////

                int destWidth = destFrom.getWidth();
                // Crop values from the page are in original-image pixels, and multiplying by
                // destWidth then dividing by iconWidth maps them onto the decoded bitmap. With
                // iconWidth 4000 and destWidth 2000, x 100 becomes 50 and dw 800 becomes 400. All
                // four values use the width ratio, and integer division truncates.
                int destHeight = destFrom.getHeight();

                //长宽压缩比
                int ps = iconWidth / destWidth;

                //对裁剪坐标的进行转换
                x = x * destWidth / iconWidth;
                y = y * destWidth / iconWidth;
                dw = dw * destWidth / iconWidth;
                dh = dh * destWidth / iconWidth;
                ByteArrayOutputStream baos;
                // A zero width or height means no crop was requested, so the image is only
                // rotated.
                if (dw != 0 && dh != 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(rotate);
                    destFrom = Bitmap.createBitmap(destFrom, 0, 0, destFrom.getWidth(), destFrom.getHeight(), matrix, true);
                    // The crop rectangle is taken from the bitmap after the extra rotation. x, y,
                    // dw and dh must fit inside it, or createBitmap throws and the outer catch
                    // turns that into null.
                    Bitmap destImg = Bitmap.createBitmap(destFrom, x, y, dw, dh, null, true);
                    baos = new ByteArrayOutputStream();
                    destImg.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                } else {
                    // The whole image, rotated by the requested angle, is saved at JPEG quality 30
                    // instead of the 70 used for crops.
                    destWidth = destFrom.getWidth();
                    destHeight = destFrom.getHeight();

                    AppLog.d("YPImageUtils", "cropImage destWidth is: " + destWidth + "  destHeight is: " + destHeight + " x is: " + x + " y is: " + y + " rotate is: " + rotate);
                    Matrix matrix = new Matrix();
                    matrix.setRotate(rotate);
                    Bitmap destImg = Bitmap.createBitmap(destFrom, 0, 0, destWidth, destHeight, matrix, true);
                    baos = new ByteArrayOutputStream();
                    destImg.compress(Bitmap.CompressFormat.JPEG, 30, baos);
                }
                AppLog.d("YPImageUtils", "图片处理完" + baos.toByteArray().length);
                InputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
                return inputStream;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Re-encodes a whole image into baos with its EXIF orientation applied and no crop. Decode
     * size and JPEG quality depend on file size, and onSuccess receives the same stream when done.
     * A file that can't be decoded leaves the bitmap null, and the call then ends with an
     * exception the caller must catch.
     */
    public void niubiYa(final String mFilePath, final ByteArrayOutputStream baos, final StreamCallback streamCallback) {

        // Same thresholds as cropImage. Above 6144 KB: half size, RGB_565, density-scaled, quality
        // 30. Above 2048 KB: half size at quality 100. Otherwise: full size at quality 100.
        long size = new File(mFilePath).length() / 1024;

        ImageExifInfo imageExifInfo = getImageExifInfo(mFilePath.trim());

        if (size > 1024 * 6) {
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();  //创建图片工厂实例
            options.inJustDecodeBounds = false;        //设置为false：解码图片分配内存。

            options.inMutable = true;
            options.inSampleSize = 2;
            DisplayMetrics metrics = mExplorerInterface.getContext().getResources().getDisplayMetrics();
            int targetDensity = metrics.densityDpi;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inScaled = true;
            options.inTargetDensity = targetDensity;
            // Same density scaling as cropImage, with metrics taken from the explorer's context
            // instead of DeviceInfo.
            options.inDensity = (int) (targetDensity * mExplorerInterface.getContext().getResources().getDisplayMetrics().density);

            Bitmap destFrom = android.graphics.BitmapFactory.decodeFile(mFilePath.trim(), options);
            /////////////////////图片旋转操作////////////////////////////
            if (imageExifInfo.rotation != 0 || imageExifInfo.flipHorizontal) {
                Matrix matrix = new Matrix();
                if (imageExifInfo.rotation != 0) {
                    matrix.postRotate(imageExifInfo.rotation);
                }
                if (imageExifInfo.flipHorizontal) {
                    matrix.postScale(-1, 1);
                }
                try {
                    destFrom = Bitmap.createBitmap(destFrom, 0, 0, destFrom.getWidth(), destFrom.getHeight(), matrix, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            /////////////////////图片旋转操作////////////////////////////
            destFrom.compress(Bitmap.CompressFormat.JPEG, 30, baos);
            // baos already holds the JPEG bytes when the callback runs.
            streamCallback.onSuccess(baos);
        } else if (size > 1024 * 2) {
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();  //创建图片工厂实例
            options.inJustDecodeBounds = false;        //设置为false：解码图片分配内存。

            options.inMutable = true;
            options.inSampleSize = 2;

            Bitmap destFrom = android.graphics.BitmapFactory.decodeFile(mFilePath.trim(), options);
            /////////////////////图片旋转操作////////////////////////////
            if (imageExifInfo.rotation != 0 || imageExifInfo.flipHorizontal) {
                Matrix matrix = new Matrix();
                if (imageExifInfo.rotation != 0) {
                    matrix.postRotate(imageExifInfo.rotation);
                }
                if (imageExifInfo.flipHorizontal) {
                    matrix.postScale(-1, 1);
                }
                try {
                    destFrom = Bitmap.createBitmap(destFrom, 0, 0, destFrom.getWidth(), destFrom.getHeight(), matrix, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            /////////////////////图片旋转操作////////////////////////////
            destFrom.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            streamCallback.onSuccess(baos);
        } else {
            // Default options decode at full size in the default config.
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();  //创建图片工厂实例

            Bitmap destFrom = android.graphics.BitmapFactory.decodeFile(mFilePath.trim(), options);
            /////////////////////图片旋转操作////////////////////////////
            if (imageExifInfo.rotation != 0 || imageExifInfo.flipHorizontal) {
                Matrix matrix = new Matrix();
                if (imageExifInfo.rotation != 0) {
                    matrix.postRotate(imageExifInfo.rotation);
                }
                if (imageExifInfo.flipHorizontal) {
                    matrix.postScale(-1, 1);
                }
                try {
                    destFrom = Bitmap.createBitmap(destFrom, 0, 0, destFrom.getWidth(), destFrom.getHeight(), matrix, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            /////////////////////图片旋转操作////////////////////////////
            destFrom.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            streamCallback.onSuccess(baos);
        }
    }

    /**
     * Completion callbacks passed to niubiYa.
     */
    public interface StreamCallback {

        void onSuccess(ByteArrayOutputStream outputStream);

        void onError(Throwable throwable);
    }

    /**
     * Page scripts call these methods through the android object on a WebView background thread.
     * Most first call run(false) on the listener. They then either forward to the listener as a
     * JsActionAdapter or open a routed screen with ARouter.
     */
    public class JsBridgeInterface {
        @JavascriptInterface
        public void controlNaviMaskView(String data) {
            // The only method that calls run with true.
            if (null != onJavascriptListener) {
                onJavascriptListener.run(true);
            }
            // Casting a null listener yields null, which the check below catches.
            JsActionAdapter jsActionAdapter = (JsActionAdapter) onJavascriptListener;
            if (null != jsActionAdapter) {
                jsActionAdapter.controlNaviMaskView(data);
            }
        }

        @JavascriptInterface
        public void login() {
            if (null != onJavascriptListener) {
                onJavascriptListener.run(false);
            }
            // Hands the login check to LoginService, passing the current activity.
            ServiceManager.requiredGet(LoginService.class).checkLoginState(mExplorerInterface.getActivity());
        }

        @JavascriptInterface
        public void openColumn(String authorIds) {
            if (null != onJavascriptListener) {
                onJavascriptListener.run(false);
            }
            // The page's id string is passed through unchanged as author_id.
            ARouter.getInstance().build("/user/column").withString("author_id", authorIds).navigation(mExplorerInterface.getActivity());
        }

        @JavascriptInterface
        public void share(String data) {
            AppLog.c("share", "======= on share tapped in H5: " + data);
            if (null != onJavascriptListener) {
                onJavascriptListener.run(false);
                JsActionAdapter jsActionAdapter = (JsActionAdapter) onJavascriptListener;
                if (null != jsActionAdapter) {
                    jsActionAdapter.onShare(data);
                }
            }
        }

        @JavascriptInterface
        public void onReport() {
            if (null != onJavascriptListener) {
                onJavascriptListener.run(false);
                JsActionAdapter jsActionAdapter = (JsActionAdapter) onJavascriptListener;
                if (null != jsActionAdapter) {
                    jsActionAdapter.onReport();
                }
            }
        }

        @JavascriptInterface
        public void deleteComment(String data) {
            try {
                AppLog.g("data", "" + data);
                if (null != onJavascriptListener) {
                    onJavascriptListener.run(false);
                }
                // Shows a confirmation dialog first; the listener's deleteComment runs only on
                // confirmation. The lambda returns null because the dialog callback returns a
                // value. Failures while showing the dialog, such as an activity that isn't a
                // FragmentActivity, are printed and ignored.
                DeleteDialogs.showCommonDeletedDialog((FragmentActivity) mExplorerInterface.getActivity(), "删除此回复后，其中所有的回复都会被删除", "JsDeleteComment", () -> {
                    if (null != onJavascriptListener) {
                        JsActionAdapter jsActionAdapter = (JsActionAdapter) onJavascriptListener;
                        if (null != jsActionAdapter) {
                            jsActionAdapter.deleteComment(data);
                        }
                    }
                    return null;
                }, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void praiseComment(boolean isPraise, int commentId) {
            AppLog.g("data", "" + commentId);
            if (null != onJavascriptListener) {
                onJavascriptListener.run(false);
                JsActionAdapter jsActionAdapter = (JsActionAdapter) onJavascriptListener;
                if (null != jsActionAdapter) {
                    jsActionAdapter.praiseComment(isPraise, commentId);
                }
            }
        }

        @JavascriptInterface
        public void openSecondComment(String data, int commentId) {
            AppLog.g("data", "" + data);
            if (null != onJavascriptListener) {
                onJavascriptListener.run(false);
                JsActionAdapter jsActionAdapter = (JsActionAdapter) onJavascriptListener;
                if (null != jsActionAdapter) {
                    jsActionAdapter.openSecondComment(data, commentId);
                }
            }
        }

        @JavascriptInterface
        public void openComment() {
            if (null != onJavascriptListener) {
                onJavascriptListener.run(false);
                JsActionAdapter jsActionAdapter = (JsActionAdapter) onJavascriptListener;
                if (null != jsActionAdapter) {
                    jsActionAdapter.openComment();
                }
            }
        }

        @JavascriptInterface
        public void enterCircle(int circleId) {
            if (null != onJavascriptListener) {
                onJavascriptListener.run(false);
            }
            AppLog.d("ObservableWebViewNew", "enterCircle");
            ARouter.getInstance().build("/circle/detail").withString("circle_id", String.valueOf(circleId)).navigation(mExplorerInterface.getActivity());
        }

        @JavascriptInterface
        public String getToken() {
            if (null != onJavascriptListener) {
                onJavascriptListener.run(false);
            }
            // Returns a JSON object with user_id and token keys filled from bct.a(). Gson writes a
            // null value as JSON null.
            String userId = bct.a().i();
            String token = bct.a().j();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("user_id", userId);
            jsonObject.addProperty("token", token);
            String json = jsonObject.toString();
            return json;
        }

        @JavascriptInterface
        public void mp_didPopBack(String data) {
            if (null != onJavascriptListener) {
                onJavascriptListener.run(false);
                JsActionAdapter jsActionAdapter = (JsActionAdapter) onJavascriptListener;
                if (null != jsActionAdapter) {
                    jsActionAdapter.backPress();
                }
            }
            // The activity is finished whether or not a listener is set.
            mExplorerInterface.getActivity().finish();
        }

        @JavascriptInterface
        public void clickUser(String userId) {
            if (null != onJavascriptListener) {
                onJavascriptListener.run(false);
            }
            if (!TextUtils.isEmpty(userId)) {
                // Navigates without passing an activity, and empty ids are ignored.
                ARouter.getInstance().build("/user/column").withString("author_id", userId).navigation();
            }
        }

        @JavascriptInterface
        public void clickCoupon() {
            if (null != onJavascriptListener) {
                onJavascriptListener.run(false);
            }
        }

        @JavascriptInterface
        public void clickOrder() {
            if (null != onJavascriptListener) {
                onJavascriptListener.run(false);
            }
        }

        @JavascriptInterface
        public void goMe(String data) {
            if (null != onJavascriptListener) {
                onJavascriptListener.run(false);
            }
            AppLog.g("data", data);
            if (!TextUtils.isEmpty(data)) {
                // The page's data only decides whether to navigate; the author id comes from
                // bct.a().i(), not from data.
                ARouter.getInstance().build("/user/column").withString("author_id", bct.a().i()).navigation();
            }
        }

        @JavascriptInterface
        public void getRightNavData(String data) {
            if (null != onJavascriptListener) {
                onJavascriptListener.run(false);
                JsActionAdapter jsActionAdapter = (JsActionAdapter) onJavascriptListener;
                if (null != jsActionAdapter) {
                    jsActionAdapter.getRightNavData(data);
                }
            }
        }

        @JavascriptInterface
        public void clickDissertation(String data) {
            if (null != onJavascriptListener) {
                onJavascriptListener.run(false);
                JsActionAdapter jsActionAdapter = (JsActionAdapter) onJavascriptListener;
                if (null != jsActionAdapter) {
                    jsActionAdapter.clickDissertation(data);
                }
            }
        }

        @JavascriptInterface
        public void bookbuy(String url, String articleId) {
            // Opens the goods screen with the page's URL and article id, an empty title, both
            // boolean flags set to true and from set to 1.
            ARouter.getInstance().build("/mpbook/shop/goods").withString("url", url).withString("title", "").withBoolean("can_back", true).withBoolean("clickable", true).withString("article_id", articleId).withInt("from", 1).navigation(mExplorerInterface.getActivity());
        }

        @JavascriptInterface
        public void openArticle(String articleId) {
            AppLog.g("data", articleId + "==");
            // Started with request code 10001, so the result returns to the current activity.
            ARouter.getInstance().build("/article/detail").withString("mask_id", articleId).withInt("browse_from", 20).navigation(mExplorerInterface.getActivity(), 10001);
        }

        @JavascriptInterface
        public void hide() {
            if (null != onJavascriptListener) {
                onJavascriptListener.run(false);
                JsActionAdapter jsActionAdapter = (JsActionAdapter) onJavascriptListener;
                if (null != jsActionAdapter) {
                    jsActionAdapter.hide();
                }
            }
        }

        @JavascriptInterface
        public void golist() {
            if (null != onJavascriptListener) {
                onJavascriptListener.run(false);
                JsActionAdapter jsActionAdapter = (JsActionAdapter) onJavascriptListener;
                if (null != jsActionAdapter) {
                    jsActionAdapter.golist();
                }
            }
        }

        @JavascriptInterface
        public String getBonusAuthorInfo(String data) {
            if (null != onJavascriptListener) {
                onJavascriptListener.run(false);
                JsActionAdapter jsActionAdapter = (JsActionAdapter) onJavascriptListener;
                if (null != jsActionAdapter) {
                    // Returns the adapter's string to the page, or null when no listener is set.
                    return jsActionAdapter.getBonusAuthorInfo();
                }
            }
            return null;
        }

        @JavascriptInterface
        public void jumpWalletView(String data) {
            ARouter.getInstance().build("/user/wallet").navigation(mExplorerInterface.getActivity());
        }


        @JavascriptInterface
        public void dismissLoading() {
            // Loading state is passed to the host as explorer messages instead of being handled
            // here.
            mExplorerInterface.onMessage("dismissLoading", null);
        }

        @JavascriptInterface
        public void showLoading(String data) {
            mExplorerInterface.onMessage("showLoading", data);
        }

        @JavascriptInterface
        public void openWebBrowse(String url) {
            if (!TextUtils.isEmpty(url)) {
                // Empty URLs are ignored; the NoContorl variant below also sets show_contorl to
                // false.
                ARouter.getInstance().build("/browser/inner").withString("url", url).navigation(mExplorerInterface.getActivity());
            }
        }

        @JavascriptInterface
        public void openWebBrowseNoContorl(String url) {
            if (!TextUtils.isEmpty(url)) {
                ARouter.getInstance().build("/browser/inner").withString("url", url).withBoolean("show_contorl", false).navigation(mExplorerInterface.getActivity());
            }
        }

        @JavascriptInterface
        public void webTrack(String trackName, String value) {
            AppLog.g("data", trackName + value);
        }

        @JavascriptInterface
        public void shareWeb(String data) {
            AppLog.c("share", "======= on share tapped in H5: " + data);
            try {
                if (null != onJavascriptListener) {
                    onJavascriptListener.run(false);
                    JsActionAdapter jsActionAdapter = (JsActionAdapter) onJavascriptListener;
                    if (null != jsActionAdapter) {
                        // Parses the page's JSON into ShareData with Gson, but only when a
                        // listener exists. Malformed JSON is printed and no share happens.
                        ShareData shareData = new GsonBuilder().create().fromJson(data, ShareData.class);
                        jsActionAdapter.shareWeb(shareData);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void articleUserBarShow(boolean data) {
            try {
                if (null != onJavascriptListener) {
                    onJavascriptListener.run(false);
                    JsActionAdapter jsActionAdapter = (JsActionAdapter) onJavascriptListener;
                    if (null != jsActionAdapter) {
                        jsActionAdapter.articleUserBarShow(data);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void scrollPos(int data) {
            try {
                if (null != onJavascriptListener) {
                    onJavascriptListener.run(false);
                    JsActionAdapter jsActionAdapter = (JsActionAdapter) onJavascriptListener;
                    if (null != jsActionAdapter) {
                        jsActionAdapter.scrollPos(data);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * run receives true only from controlNaviMaskView, and false from the other interface methods
     * that call it.
     */
    public interface JsActionListener {
        void run(boolean peek);
    }

    /**
     * Empty defaults, so a listener overrides only the actions it handles. getBonusAuthorInfo
     * returns null unless overridden.
     */
    public static abstract class JsActionAdapter implements JsActionListener {

        public void controlNaviMaskView(String json) {

        }

        public void onShare(String data) {

        }

        public void onReport() {

        }

        public void deleteComment(String data) {

        }

        public void openSecondComment(String data, int commentId) {

        }

        public void openComment() {

        }

        public void praiseComment(boolean isPraise, int commentId) {

        }

        public void deleteOrderSuccess() {

        }

        public void deleteOrderFailed(int errorCode) {

        }

        public void backPress() {

        }


        public void getRightNavData(String data) {

        }

        public void order(String data) {

        }

        public void charge(String data) {

        }

        public void clickDissertation(String data) {

        }

        public void hide() {

        }

        public String getBonusAuthorInfo() {
            return null;
        }

        public void golist() {

        }

        public void shareWeb(ShareData shareData) {

        }

        public void articleUserBarShow(boolean data) {

        }

        public void scrollPos(int data) {

        }
    }

    /**
     * Receives the parsed page reply from mpCallJs, or null when the reply was empty.
     */
    public interface MapCallback {
        void callBack(Map<String, Object> map);
    }
}
