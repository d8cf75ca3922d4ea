/*
 * Hosts a rich-text editor page in a web view from MPExplorerWebViewFactory and carries commands
 * and events between Java and that page. attachEditor must be called first: it registers the
 * bridge plugin, adds the view to the container, chooses the page URL, loads it and gets the
 * clipboard service. Java-to-page commands are built as javascript: scripts and run through
 * evaluateJs, which defers them by 150 ms while pageLoaded is false. Page-to-Java calls arrive on
 * JsBridge and page lifecycle events on EditorWebClient. Most of them move to the UI thread and
 * are passed to whichever listener is currently set.
 */
package com.eltator.ivwen.editor.view.richview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.app.MPExplorerWebViewFactory;
import com.eltator.ivwen.explorer.ExplorerView;
import com.eltator.ivwen.explorer.JsBridgePlugin;
import com.eltator.ivwen.explorer.PluginEntry;
import com.eltator.ivwen.mpenv.app.AppEnvironment;
import com.eltator.ivwen.mptools.FileUtils;
import com.eltator.ivwen.service.AppService;
import com.eltator.mpfoundation.net.ErrorToast;
import com.umeng.apm.monitor.AppLog;
import com.umeng.apm.monitor.ConfigStore;
import com.umeng.apm.monitor.GlobalKvStore;
import com.umeng.apm.monitor.DefaultPrefsStore;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

public class MPRichWebView {

  /**
   * Last text set by setHtml or reported by JsBridge.text.
   */
  private String text = "";

  private SelectionCoordsListener selectionCoordsListener;
  private ScrollHeightListener scrollListener;
  private HtmlListener htmlListener;
  private HeightListener heightListener;
  private ReadyListener readyListener;
  private TextTypeListener textTypeListener;
  private PageLoadListener pageLoadListener;
  private TextListener selectionListener;
  private EditorEventListener eventListener;
  private LinkListener linkListener;
  private ResetListener resetListener;
  private ClipboardManager clipboardManager;
  /**
   * Handed to the environment as a plugin entry in registerWebView; its
   * registerJavascriptInterface exposes JsBridge to the page under the name android.
   */
  public EditorWebClient client = new EditorWebClient();
  private FrameLayout container;
  /**
   * This tag selects both the default page in the constructor and the stored-path branch in
   * attachEditor.
   */
  private String editorTag = "APP_RICH_EIDTOR";
  private String defaultUrl = "file:///android_asset/editor/index.html";
  /**
   * The URL that is loaded. onPageFinished compares against it to decide pageLoaded, and
   * onReceivedError resets it to defaultUrl.
   */
  private String currentUrl = defaultUrl;
  /**
   * 命令前缀
   */
  private final String commandPrefix = "meditor-commands://";
  /**
   * Set only by onPageFinished; while it is false, evaluateJs delays its scripts.
   */
  public boolean pageLoaded = false;

  //编辑器环境
  public MPExplorerWebViewFactory editorEnv;
  public ExplorerView editorView;

  private Activity activity;

  public MPRichWebView(Activity activity) {
    editorEnv = MPExplorerWebViewFactory.Companion.instance();
    this.activity = activity;
  }

  /**
   * Only the exact tag APP_RICH_EIDTOR_TITLE switches to the editor_title page; any other tag
   * keeps the editor page.
   */
  public MPRichWebView(Activity activity, String editorTag) {
    editorEnv = MPExplorerWebViewFactory.Companion.instance();
    this.activity = activity;
    this.editorTag = editorTag;
    if ("APP_RICH_EIDTOR_TITLE".equals(editorTag)) {
      defaultUrl = "file:///android_asset/editor_title/index.html";
    } else {
      defaultUrl = "file:///android_asset/editor/index.html";
    }
    currentUrl = defaultUrl;
  }

  /**
   * 初始化编辑器环境
   */
  public void attachEditor(FrameLayout container, boolean systemWebView) {
    // registerWebView is passed as the init callback, so the preference and plugin changes are
    // made by the environment during initExplorer, before getAppView is read below.
    editorEnv.initExplorer(activity, () -> registerWebView(systemWebView), null);
    this.container = container;
    editorView = editorEnv.getAppView();
    container.addView(editorEnv.getAppView().getView(),
      new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

    // Page lookup order: the title tag uses its stored path. Otherwise the path from ConfigStore.a().s()
    // is tried, then index.html in the editor directory, then the folder named in the
    // "editor650.json_content" config. Anything missing keeps defaultUrl, and the debug URL
    // overrides all of these.
    if ("APP_RICH_EIDTOR_TITLE".equals(editorTag)) {
      // The stored path is used only if it is non-empty and the file exists; otherwise the title
      // editor keeps defaultUrl.
      String editorTitlePath = GlobalKvStore.a.b(editorTag, "");
      if (!TextUtils.isEmpty(editorTitlePath) && new File(editorTitlePath).exists()) {
        currentUrl = "file://" + editorTitlePath;
      }
    } else if (!TextUtils.isEmpty(ConfigStore.a().s()) && new File(ConfigStore.a().s()).exists()) {
      File localFile = new File(ConfigStore.a().s());
      if (localFile.exists()) {
        currentUrl = "file://" + ConfigStore.a().s();
      }
    } else {
      //配置文件不存在，则从默认目录下取
      String path = FileUtils.getEditorDirPath(MPApplication.getAppContext()) + "index.html";
      File localFile = new File(path);
      //判断是否存在
      if (localFile.exists() && localFile.length() > 0) {
        currentUrl = "file://" + localFile.getAbsolutePath();
        ConfigStore.a().l(localFile.getAbsolutePath());
      } else {
        //上面没有则走默认目录下Android的目录下取
        try {
          String EDITOR650_JSON_KEY = "editor650.json_content";
          String result = DefaultPrefsStore.a().b(EDITOR650_JSON_KEY);
          if (!TextUtils.isEmpty(result)) {
            com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(result);
            if (json != null) {
              if (json.containsKey("android")) {
                com.alibaba.fastjson.JSONObject androidObject = json.getJSONObject("android");
                if (androidObject != null) {
                  if (androidObject.containsKey("url")) {
                    String url = androidObject.getString("url");
                    // The folder is the file name without its last extension: a name of editor.zip
                    // gives editor/index.html under the editor directory. A name with no dot makes
                    // lastIndexOf return -1, substring throws, and the catch below leaves
                    // currentUrl unchanged.
                    String fileName = FileUtils.getFileNameFromUrl(url);
                    String folderName = fileName.substring(0, fileName.lastIndexOf("."));
                    String androidLocalPath = FileUtils.getEditorDirPath(MPApplication.getAppContext()) + folderName + "/index.html";
                    File androidLocalFile = new File(androidLocalPath);
                    if (androidLocalFile.exists() && androidLocalFile.length() > 0) {
                      currentUrl = "file://" + androidLocalFile.getAbsolutePath();
                      ConfigStore.a().l(androidLocalFile.getAbsolutePath());
                    }
                  }
                }
              }
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    // The debug check runs after the lookup so that it can replace whatever was chosen, and before
    // logging and loading, so the logged URL is the one loaded.
    applyDebugUrl();
    AppLog.c("MPRichWebView", currentUrl);
    editorEnv.loadUrl(activity, currentUrl);
    // The clipboard manager is set only here; before attachEditor runs, the clipboard paths all do
    // nothing because they check it for null.
    clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
  }

  /**
   * Returns Unit (null) to satisfy the Kotlin function type of the init callback. When
   * systemWebView is false, the webview preference is always cleared. When it is true, the
   * preference is cleared only if both auto flags are set, or if the forced flag is set, because
   * && binds tighter than ||.
   */
  private Unit registerWebView(boolean systemWebView) {
    if (systemWebView) {
      if (AppService.helper.getBoolean("android_setup_editor_system_webview_auto", false)
        && GlobalKvStore.a.b("local_android_editor_webview_is_system", false)
        || AppService.helper.getBoolean("android_editor_webview_is_system", false)) {
        if (editorEnv.getPreferences() != null) {
          editorEnv.getPreferences().set("webview", null);
        }
      }
    } else {
      if (editorEnv.getPreferences() != null) {
        editorEnv.getPreferences().set("webview", null);
      }
    }
    // This is the only place client is given to the environment; without it, neither onMessage nor
    // the android bridge object is wired up.
    if (editorEnv.getPluginEntries() != null) {
      editorEnv.getPluginEntries().add(new PluginEntry("mprichwebview", client));
    }
    return null;
  }

  /**
   * 检查编辑器调试地址
   */
  private void applyDebugUrl() {
    if (AppEnvironment.Companion.isDebug()) {
      String debugEditorUrl = ConfigStore.a().b("DEBUG_RICH_EDITOR_URL", "");
      if (!TextUtils.isEmpty(debugEditorUrl)) {
        currentUrl = debugEditorUrl;
      }
    }
  }

  /**
   * Before the page has loaded, each script is posted once with a 150 ms delay and then run
   * without checking pageLoaded again. Scripts posted in sequence keep their order, because each
   * delay ends no earlier than the one before it.
   */
  private void evaluateJs(String script) {
    if (pageLoaded) {
      this.editorView.getEngine().getWebView().evaluateJavascript(script, null);
    } else {
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          editorView.getEngine().getWebView().evaluateJavascript(script, null);
        }
      }, 150);
    }
  }

  /**
   * These paragraph, style, align, list and history commands each call a fixed page function. The
   * names, including foramtParagraph, must match the page's functions exactly.
   */
  public void formatH5() {
    evaluateJs("javascript:foramtParagraph('h5');");
  }

  public void formatH3() {
    evaluateJs("javascript:foramtParagraph('h3');");
  }

  public void formatH1() {
    evaluateJs("javascript:foramtParagraph('h1');");
  }

  public void formatH0() {
    evaluateJs("javascript:foramtParagraph('h0');");
  }

  public void bold2() {
    evaluateJs("javascript:bold();");
  }

  public void italic2() {
    evaluateJs("javascript:italic();");
  }

  public void underline2() {
    evaluateJs("javascript:underline();");
  }

  public void alignLeft() {
    evaluateJs("javascript:justifyLeft();");
  }

  public void alignRight() {
    evaluateJs("javascript:justifyRight();");
  }

  public void alignCenter() {
    evaluateJs("javascript:justifyCenter();");
  }

  /**
   * Numeric arguments are sent inside quotes, so the page gets a string: level 2 becomes
   * justifyIndent('2').
   */
  public void setIndent(int level) {
    evaluateJs("javascript:justifyIndent('" + level + "');");
  }

  public void undo2() {
    evaluateJs("javascript:undo();");
  }

  public void redo2() {
    evaluateJs("javascript:redo();");
  }

  public void selectAll2() {
    evaluateJs("javascript:selectAll();");
  }

  /**
   * The page function takes the url first and the title second, the reverse of this method's
   * parameters. Both go through escapeJsString.
   */
  public void createLink2(String title, String url) {
    evaluateJs("javascript:createLink('" + escapeJsString(url) + "','" + escapeJsString(title) + "');");
  }

  public void updateLink2(String title, String url) {
    evaluateJs("javascript:updateLink('" + escapeJsString(url) + "','" + escapeJsString(title) + "');");
  }

  // 转义引号、反斜杠和换行，避免拼进脚本的字符串截断或改写脚本
  private static String escapeJsString(String value) {
    if (value == null) {
      return null;
    }
    return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
  }

  public void deleteLink2() {
    evaluateJs("javascript:deleteLink();");
  }

  public void setForeColor(int color) {
    // The mask drops the alpha byte: 0xFFED2308 gives #ED2308.
    String hex = String.format("#%06X", (0xFFFFFF & color));
    evaluateJs("javascript:foreColor('" + hex + "');");
  }

  public void insertUnorderedList2() {
    evaluateJs("javascript:insertUnorderedList();");
  }

  public void insertOrderedList2() {
    evaluateJs("javascript:insertOrderedList();");
  }

  /**
   * The html comes back asynchronously through JsBridge.html on the UI thread. The listener stays
   * set, so later html callbacks reach it too.
   */
  public void requestHtml(HtmlListener htmlListener) {
    this.htmlListener = htmlListener;
    evaluateJs("javascript:html();");
  }

  public void setHtml(String html) {
    try {
      text = html;
      // URLEncoder turns spaces into +, and those become %20. A literal + was already encoded as
      // %2B, so only spaces are affected: "a b" becomes a%20b. The encoded form contains no quote,
      // so it cannot end the script string early. A null html throws inside encode and is only
      // printed.
      String json = URLEncoder.encode(html, "UTF-8").replaceAll("\\+", "%20");
      evaluateJs("javascript:html('" + json + "');");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setJson(String html) {
    try {
      String json = URLEncoder.encode(html, "UTF-8").replaceAll("\\+", "%20");
      evaluateJs("javascript:initJSON('" + json + "');");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void reset2() {
    try {
      evaluateJs("javascript:reset();");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setMaxTextLength(int length) {
    evaluateJs("javascript:maxTextLength('" + length + "');");
  }

  public void setMaxTextLines(int lines) {
    evaluateJs("javascript:maxTextLines('" + lines + "');");
  }

  public void focus2() {
    evaluateJs("javascript:focus();");
  }

  /**
   * Replaces any earlier scroll listener; the page's answer arrives through JsBridge.scrollHeight.
   */
  public void setKeyboardHeight(int height, ScrollHeightListener listener) {
    evaluateJs("javascript:keyboardHeight('" + height + "');");
    scrollListener = listener;
  }

  /**
   * Shared by copySelectionToClipboard and JsBridge.setClipboard, so the same clipboard text is
   * not wrapped into HTML twice.
   */
  private String lastClipboardText = "";

  /**
   * Created with no Looper argument, so it runs on the looper of the thread that constructs this
   * object. Messages with what 1 come from JsBridge.getPasteText and carry the clipboard text,
   * which is encoded like setHtml and sent to setPasteText2InnerHtml. Failures are ignored.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 1) {
        try {
          if (null != clipboardManager) {
            String text = (String) msg.obj;
            String pasteText2 = URLEncoder.encode(text, "UTF-8").replaceAll("\\+", "%20");
            String script = "javascript:setPasteText2InnerHtml('" + pasteText2 + "');";
            evaluateJs(script);
          }
        } catch (Exception ex) {
        }
      }
    }
  };
  /**
   * Last document HTML reported by JsBridge.html.
   */
  String html = "";

  private void dispatchCommand(String script) {
    script = script.replaceFirst(commandPrefix, "").toUpperCase(Locale.ENGLISH);
    List<Type> types = new ArrayList<>();
    for (Type type : Type.values()) {
      int index = TextUtils.indexOf(script, type.value());
      if (index != -1) {
        types.add(type);
      }
    }
    if (textTypeListener != null) {
      textTypeListener.onTextTypes(script, types);
    }

  }

  /**
   * Each setter keeps a single listener and replaces the previous one; passing null stops those
   * callbacks, because every call site checks for null.
   */
  public void setReadyListener(ReadyListener listener) {
    this.readyListener = listener;
  }

  public void setTextListener(TextListener listener) {
    this.selectionListener = listener;
  }

  public void setTextTypeListener(TextTypeListener listener) {
    this.textTypeListener = listener;
  }

  public void setPageLoadListener(PageLoadListener listener) {
    this.pageLoadListener = listener;
  }

  public void setLinkListener(LinkListener listener) {
    this.linkListener = listener;
  }

  public void setEventListener(EditorEventListener listener) {
    this.eventListener = listener;
  }

  public void setResetListener(ResetListener listener) {
    this.resetListener = listener;
  }

  public void copySelectionToClipboard() {
    try {
      if (null != clipboardManager) {
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData == null) {
          return;
        }
        ClipData.Item clipItem = clipData.getItemAt(0);
        if (clipItem == null) return;
        String pasteText = clipItem.getText().toString().trim();
        // Skipping text equal to lastClipboardText keeps repeated calls from re-wrapping a clip
        // this class already wrote.
        if (!TextUtils.isEmpty(pasteText) && !TextUtils.equals(lastClipboardText, pasteText)) {
          String htmlText = pasteText;
          if (pasteText.startsWith("http://") || pasteText.startsWith("https://")) {
            htmlText = htmlText.replaceAll("&", "&amp;");
          }
          htmlText = htmlText.replace("<", "&lt;").replace(">", "&gt;");
          StringBuffer sb = new StringBuffer();
          if (htmlText.contains("\n")) {
            for (String paragraph : htmlText.split("\n")) {
              if (!TextUtils.isEmpty(paragraph)) {
                sb.append("<p>");
                sb.append(paragraph);
                sb.append("</p>");
              }
            }
          } else {
            sb.append("<p>");
            sb.append(htmlText);
            sb.append("</p>");
          }
          if (TextUtils.isEmpty(sb)) return;
          if (clipboardManager != null) clipboardManager.setPrimaryClip(ClipData.newHtmlText(null, pasteText, sb.toString()));
          lastClipboardText = pasteText;
        }

      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends a tap, a down and then an up at the same container coordinates, on the UI thread. Both
   * events are recycled after dispatch.
   */
  private void simulateTouch(float x, float y) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          MotionEvent down = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis() + 100,
            MotionEvent.ACTION_DOWN, x, y, 0);
          MotionEvent up = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis() + 100, MotionEvent.ACTION_UP,
            x, y, 0);
          container.dispatchTouchEvent(down);
          container.dispatchTouchEvent(up);
          down.recycle();
          up.recycle();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Handles page lifecycle messages that the superclass returns null for. pageErrored is cleared
   * when a load starts and set on an error. retryAllowed allows only one automatic reload for the
   * life of this client.
   */
  public class EditorWebClient extends JsBridgePlugin {

    boolean pageErrored = false;
    boolean retryAllowed = true;

    @Override
    protected void registerJavascriptInterface() {
      this.webView.addJavascriptInterface(new JsBridge(),
        "android");
    }

    @Override
    public Object onMessage(String id, Object data) {
      Object message = super.onMessage(id, data);
      if (message != null) {
        return message;
      }

      switch (id) {
        case "onPageStarted":
          pageErrored = false;
          break;
        case "onProgressChanged":
          break;
        case "onPageFinished":
          if (data instanceof String) {
            String url = (String) data;
            // pageLoaded becomes true only when the finished URL equals currentUrl, ignoring case;
            // any other URL sets it false. If data is not a String, the previous value is reported
            // again.
            pageLoaded = url.equalsIgnoreCase(currentUrl);
          }
          if (pageLoadListener != null) {
            pageLoadListener.onPageLoaded(pageLoaded);
          }
          break;
        case "onReceivedError":
          // data must be a JSONObject or null here; any other type throws ClassCastException.
          org.json.JSONObject errorData = (org.json.JSONObject) data;
          AppLog.d("MPRichWebView onReceivedError", errorData == null ? "" : errorData.toString());
          if (errorData != null) {
            pageErrored = true;
            // Falls back to the bundled page and applies the debug override again. After the first
            // retry, later errors still reset currentUrl but do not reload.
            currentUrl = defaultUrl;
            applyDebugUrl();
            if (retryAllowed) {
              retryAllowed = false;
              editorEnv.loadUrl(activity, currentUrl);
            }
          }
          break;
        case "onReceivedTitle":
          break;
      }
      return null;
    }

    @Override
    public boolean onOverrideUrlLoading(String url) {
      return super.onOverrideUrlLoading(url);
    }
  }


  /**
   * Methods marked JavascriptInterface are called by the page on the web view's bridge thread, not
   * the UI thread. Most of them post to the UI thread before touching listeners; setClipboard,
   * toast, getPasteText and getSelectionCoords run on the calling thread.
   */
  public class JsBridge {

    /**
     * Together these two fields debounce status updates: each update cancels the pending run and
     * posts it again 100 ms later. Updates at 0, 40 and 90 ms lead to a single dispatch at 190 ms
     * with the last status.
     */
    String currentStatus = "";
    Runnable statusRunnable = new Runnable() {
      @Override
      public void run() {
        try {
          dispatchCommand(currentStatus);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    };

    @JavascriptInterface
    public void html(String html) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          AppLog.c("MPRichWebView", "mp_editor: html" + html);
          MPRichWebView.this.html = html;
          if (htmlListener != null) {
            htmlListener.onHtml(MPRichWebView.this.html);
          }
        }
      });
    }

    @JavascriptInterface
    public void setClipboard(String string) {
      if (TextUtils.isEmpty(string)) {
        return;
      }
      // Recording the text makes copySelectionToClipboard skip it later, so text copied by the
      // page stays plain.
      lastClipboardText = string;
      if (null != clipboardManager) {
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, string));
      }
    }

    /**
     * Expects JSON such as {"isReady":true}. A missing key gives a null Boolean, which throws when
     * it is unboxed for onReady and is caught below.
     */
    @JavascriptInterface
    public void ready(String stringFromJS) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          try {
            AppLog.c("MPRichWebView", "mp_editor: html:ready" + stringFromJS);
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(stringFromJS);
            Boolean isReady = jsonObject.getBoolean("isReady");
            if (readyListener != null) {
              readyListener.onReady(isReady);
            }
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      });
    }

    @JavascriptInterface
    public void height(String stringFromJS) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          try {
            AppLog.c("MPRichWebView", "mp_editor: html:height" + stringFromJS);
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(stringFromJS);
            // getIntValue gives 0 when the height key is absent.
            int height = jsonObject.getIntValue("height");
            if (heightListener != null) {
              heightListener.onHeight(height);
            }
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      });
    }

    @JavascriptInterface
    public void text(String html) {
      AppLog.c("MPRichWebView", "mp_editor: text" + html);
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          MPRichWebView.this.text = html;
          if (selectionListener != null) {
            selectionListener.onText(MPRichWebView.this.text);
          }
        }
      });
    }

    @JavascriptInterface
    public void editorBar(boolean show) {
    }

    /**
     * Reads the first clip item here and hands its text to the handler with what 1, so the paste
     * script is evaluated on the handler's thread. An empty clipboard throws, and the exception is
     * ignored.
     */
    @JavascriptInterface
    public void getPasteText() {
      try {
        if (null != clipboardManager) {
          ClipData clipData = clipboardManager.getPrimaryClip();
          ClipData.Item clipItem = clipData.getItemAt(0);
          Message message = handler.obtainMessage();
          message.what = 1;
          message.obj = clipItem.getText().toString();
          handler.sendMessage(message);
        }
      } catch (Exception ex) {
      }
    }

    @JavascriptInterface
    public void toast(String message) {
      ErrorToast.showToastMessage(message);
    }

    @JavascriptInterface
    public void scrollHeight(int height) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (scrollListener != null) {
            scrollListener.onScrollHeight(height);
          }
        }
      });
    }

    @JavascriptInterface
    public void updateCurrentStatus(String status) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          AppLog.d("MPRichWebView", status);
          try {
            if (!TextUtils.isEmpty(status)) {
              currentStatus = status;
              handler.removeCallbacks(statusRunnable);
              handler.postDelayed(statusRunnable, 100);
            }
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      });
    }

    /**
     * Runs on the bridge thread and calls the listener there; a missing x or y key is reported as
     * 0.
     */
    @JavascriptInterface
    public void getSelectionCoords(String jsonStringFromJS) {
      AppLog.c("MPRichWebView", "html: selction" + jsonStringFromJS);
      if (selectionCoordsListener != null) {
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(jsonStringFromJS);
        int x = 0;
        int y = 0;
        if (jsonObject.containsKey("x")) x = jsonObject.getInteger("x");
        if (jsonObject.containsKey("y")) y = jsonObject.getInteger("y");
        selectionCoordsListener.onSelectionCoords(x, y);
      }
    }

    /**
     * Missing fields default to an empty string or 0. The listener receives href before title.
     */
    @JavascriptInterface
    public void updateLink(String json) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(json);
          if (jsonObject == null) return;
          String title = "";
          String href = "";
          int left = 0;
          int top = 0;
          int linkWidth = 0;
          if (jsonObject.containsKey("title")) title = jsonObject.getString("title");
          if (jsonObject.containsKey("href")) href = jsonObject.getString("href");
          if (jsonObject.containsKey("left")) left = jsonObject.getInteger("left");
          if (jsonObject.containsKey("top")) top = jsonObject.getInteger("top");
          if (jsonObject.containsKey("linkWidth")) linkWidth = jsonObject.getInteger("linkWidth");
          AppLog.c("MPRichWebView", "link:" + json);
          if (linkListener != null) {
            linkListener.onLinkChange(href, title, left, top, linkWidth);
          }
        }
      });
    }

    /**
     * The no-argument overload is picked when the page calls updateLink without arguments, and it
     * clears the link state.
     */
    @JavascriptInterface
    public void updateLink() {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (linkListener != null) {
            linkListener.onLinkClear();
          }
        }
      });
    }

    /**
     * The page's coordinates are used as container coordinates without conversion.
     */
    @JavascriptInterface
    public void clickView(float x, float y) {
      simulateTouch(x, y);
    }

    @JavascriptInterface
    public void reset(String html) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          AppLog.c("MPRichWebView", "mp_editor: reset" + html);
          if (resetListener != null) {
            resetListener.onReset(html);
          }
        }
      });
    }
  }

  /**
   * Each value is the uppercase text that dispatchCommand looks for in a status. The color values
   * are uppercased rgb(...) strings with this exact spacing, so RGB(237, 35, 8) matches what
   * setForeColor sends as #ED2308.
   */
  public enum Type {
    BOLD("BOLD"),
    ITALIC("ITALIC"),
    UNDERLINE("UNDERLINE"),
    H0("H0"),
    H1("H1"),
    H3("H3"),
    H5("H5"),
    INSERTORDEREDLIST("INSERTORDEREDLIST"),
    INSERTUNORDEREDLIST("INSERTUNORDEREDLIST"),
    JUSTIFYCENTER("JUSTIFYCENTER"),
    JUSTIFYLEFT("JUSTIFYLEFT"),
    JUSTIFYRIGHT("JUSTIFYRIGHT"),
    /**
     * The constant name JUSTIFINDENT differs from its value; matching uses only the value
     * JUSTIFYINDENT.
     */
    JUSTIFINDENT("JUSTIFYINDENT"),
    //justify indent

    COLOR_010101("RGB(1, 1, 1)"),
    COLOR_808080("RGB(128, 128, 128)"),
    COLOR_ED2308("RGB(237, 35, 8)"),
    COLOR_FF8A00("RGB(255, 138, 0)"),
    COLOR_39B54A("RGB(57, 181, 74)"),
    COLOR_167EFB("RGB(22, 126, 251)"),
    COLOR_B04FBB("RGB(176, 79, 187)");

    private String value;

    Type(String value) {
      this.value = value;
    }

    public String value() {
      return value;
    }

  }


  public interface TextListener {
    void onText(String html);
  }

  public interface HtmlListener {
    void onHtml(String html);
  }

  public interface HeightListener {
    void onHeight(int height);
  }

  public interface ReadyListener {
    void onReady(boolean isReady);
  }

  /**
   * text is the status with the prefix removed and uppercased; types may be empty when nothing
   * matched.
   */
  public interface TextTypeListener {
    void onTextTypes(String text, List<Type> types);
  }

  /**
   * isLoaded repeats pageLoaded, which is true only when the finished URL matched currentUrl.
   */
  public interface PageLoadListener {
    void onPageLoaded(boolean isLoaded);
  }

  public interface EditorEventListener {
  }

  /**
   * w is the linkWidth value from the page, or 0 when it is missing.
   */
  public interface LinkListener {
    void onLinkClear();

    void onLinkChange(String href, String title, int left, int top, int w);
  }

  public interface ScrollHeightListener {
    void onScrollHeight(int height);
  }

  public interface ResetListener {
    void onReset(String content);
  }

  /**
   * Coordinates are whole numbers from the page, with 0 for any axis that is missing.
   */
  public interface SelectionCoordsListener {
    void onSelectionCoords(int x, int y);
  }
}
