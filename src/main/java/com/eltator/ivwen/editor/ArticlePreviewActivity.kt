/*
 * Runs the article preview screen: a web view renders the article from a preview URL, and a
 * collapsible bottom panel holds four chooser controllers (template, music, font, text position),
 * each backed by an injected model. getContentViewID injects the models first. onCreate then loads
 * the article into editorArticleModel, builds the views, the web view and the tabs, and starts the
 * chosen font's download if it is not on disk. onClickTheme is the commit path: it writes the
 * models' selections into the article, saves it and reloads the preview. The inner bridge plugin
 * answers page requests, lifecycle callbacks reach every chooser and the page, and Done opens
 * publish settings.
 */
package com.eltator.ivwen.editor

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.IoUtils
import com.eltator.ivwen.app.BaseExplorerActivity
import com.eltator.ivwen.app.DependencyBinding
import com.eltator.ivwen.app.LifecycleProviders
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.editor.logic.EditorArticleModel
import com.eltator.ivwen.editor.logic.FontModel
import com.eltator.ivwen.editor.logic.MusicModel
import com.eltator.ivwen.editor.template.TemplateStyleModel
import com.eltator.ivwen.editor.template.ThemeModel
import com.eltator.ivwen.editor.ui.FontChooserController
import com.eltator.ivwen.editor.ui.MusicChooserController
import com.eltator.ivwen.editor.ui.TemplateStyleChooserController
import com.eltator.ivwen.editor.ui.ThemeChooserController
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.JsBridgePlugin
import com.eltator.ivwen.explorer.BridgeData
import com.eltator.ivwen.explorer.ExplorerView
import com.eltator.ivwen.explorer.ObservableWebViewNew
import com.eltator.ivwen.explorer.PluginEntry
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.mvvm2.ui.actionbar.MPActionBar2
import com.eltator.ivwen.router.MPActivityResult
import com.eltator.ivwen.router.MPRoute
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.ArticleService
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.MiscUtils
import com.eltator.mpui.meipianDialog.showMemberDescriptionDialog
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.ArticleDbChangedMessage
import com.umeng.apm.monitor.TypeMarker
import com.umeng.apm.monitor.ArticleRecordDao
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.MusicLibraryApi
import com.umeng.apm.monitor.Observable
import com.umeng.apm.monitor.Reference
import com.umeng.apm.monitor.AppCrashReporter
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ConfigStore
import io.reactivex.internal.functions.Functions
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import java.io.File

/**
 * Implements OnClickListener, so one onClick handles the panel switcher, the four tab labels and
 * the typesetting VIP icon. The binding annotation ties it to the editor scope that
 * getContentViewID injects from.
 */
@DependencyBinding(scope = EditorScope::class, dependency = EditorDependencyObject::class)
@TypeMarker
class ArticlePreviewActivity : BaseExplorerActivity(), View.OnClickListener {
    /**
     * A deferred task that onResume runs once and then clears, so it fires at most once per
     * assignment.
     */
    private var delyRunnable: Runnable? = null

    /**
     * True from onPause until the next onResume. The page reads it through getCurrentPageStatus,
     * which reports "invisible" or "visible".
     */
    private var isPagePause = false

    companion object {
        /**
         * Request code that onActivityResult matches to take a music selection result.
         */
        private const val REQ_CODE_ARTICLE_MUSIC = 1002
    }

    /**
     * These lateinit models are filled by the inject call in getContentViewID. They must not be
     * touched before that, and every init* method, onCreate and the plugin read them afterwards.
     */
    lateinit var themeModel: ThemeModel
    lateinit var fontModel: FontModel
    lateinit var musicModel: MusicModel
    lateinit var styleModel: TemplateStyleModel
    lateinit var editorArticleModel: EditorArticleModel

    /**
     * Router callback looked up by request_code in onCreate. When it is present, onBackPressed
     * reports the article id with isPublish false through it.
     */
    private var callBack: MPActivityResult? = null
    /**
     * Read from the intent key "resquest_code", spelled that way; it stays 0 when the key is
     * absent.
     */
    private var request_code: Int = 0

    /**
     * Copied from the launching intent in onCreate; 0 when absent.
     */
    private var articleEditType = 0
    private lateinit var mWebView: ObservableWebViewNew
    private lateinit var webViewGestureDetector: GestureDetector

    private lateinit var layoutSwitcher: ImageView
    private lateinit var layoutBottomContent: FrameLayout
    private lateinit var layoutBottom: View

    /**
     * Underline views under each tab. The one that is VISIBLE marks the active tab, and switchTab
     * reads it before changing anything to tell a repeat tap from a tab change.
     */
    private lateinit var tbTemplateSelected: View
    private lateinit var tbMusicSelected: View
    private lateinit var tbFontSelected: View
    private lateinit var tbTextPosSelected: View

    private lateinit var tbTemplate: TextView
    private lateinit var tbMusic: TextView
    private lateinit var tbFont: TextView
    private lateinit var tbTextPos: TextView
    /**
     * Tapping it opens the member description dialog for advanced typesetting.
     */
    private lateinit var pbVIPImg: View

    private var articleGrowthData = JSONObject()

    /**
     * Each controller builds its view into layoutBottomContent. All four share that panel, and
     * switchTab hides every one except the chosen tab.
     */
    private lateinit var themeChooser: ThemeChooserController
    private lateinit var fontChooser: FontChooserController
    private lateinit var musicChooser: MusicChooserController
    private lateinit var textposChooser: TemplateStyleChooserController

    /**
     * Doubles as the panel state. editor_icon_down_article means expanded (set by showLayout) and
     * editor_icon_up_article means collapsed (set by dismissLayout). The scroll, tap and
     * page-scroll handlers compare against this field, because layoutBottomContent only turns GONE
     * once the collapse animation ends.
     */
    private var layoutSwitherImg = R.drawable.editor_icon_down_article

    /**
     * One plugin instance. getSelectionCollection registers it, and onResume and onPause use it to
     * push the pageLifecycle state to the page.
     */
    private val articlePreviewActivityPlugin = ArticlePreviewActivityPlugin()

    /**
     * The models' error events that carry a message (a String sender on an event named
     * "...:error") are shown as a toast.
     */
    private val onPropertyChangedListener = object : Observable.OnPropertyChangedListener, Reference.Observer2<String> {
        // Registered on all four models by the init* methods and removed from each in onDestroy.
        // Events whose path does not end in ":error", or whose sender is not a non-empty String,
        // do nothing.
        override fun onPropertyChanged(sender: Any?, propertyPath: String?) {
            if (propertyPath != null && propertyPath.endsWith(":error") && sender is String && sender.isNotEmpty()) {
                ErrorToast.showToastMessage(sender)
            }
        }
    }

    /**
     * 设置官方模板配置
     */
    private fun setForTemplateConfig(themeId: String, jsonTemPlateId: Int, defaultTemplateString: String) {
        // Chooses the official template for themeId and stores its JSON text in
        // styleModel.offcialTemplateAll. The record stored under themeId is parsed as a JSON array
        // and scanned for the first object whose integer field equals jsonTemPlateId.
        // defaultTemplateString is used when the record is empty, the array is empty or nothing
        // matches. Example: an array of three templates where only the second matches stores the
        // second template's text.
        var tempTemplateString = ""
        var isSetTempTemp = false
        if (TextUtils.isEmpty(themeModel.recordData.getString(themeId))) {
            styleModel.offcialTemplateAll = defaultTemplateString
        } else {
            val templateJSONArray = JSON.parseArray(themeModel.recordData.getString(themeId))
            if (!templateJSONArray.isEmpty()) {
                for (j in 0 until templateJSONArray.size) {
                    val tempJSONObject = templateJSONArray.getJSONObject(j)
                    if (tempJSONObject != null && tempJSONObject.getIntValue("") == jsonTemPlateId) {
                        tempTemplateString = (templateJSONArray.getJSONObject(j)?.toJSONString()) ?: ""
                        isSetTempTemp = true
                        break
                    }
                }
                // The loop leaves isSetTempTemp false when no element matched, and a matched
                // element that serialised to nothing also falls back to the default.
                if (isSetTempTemp && !TextUtils.isEmpty(tempTemplateString)) {
                    styleModel.offcialTemplateAll = tempTemplateString
                    isSetTempTemp = false
                } else {
                    styleModel.offcialTemplateAll = defaultTemplateString
                }
            } else {
                styleModel.offcialTemplateAll = defaultTemplateString
            }
        }
    }

    /**
     * 旧模板
     */
    private fun setNewTemplateConfig(tempJSONObject: JSONObject, rightTempJSONObject: JSONObject) {
        // Merges template settings into tempJSONObject in place. Each key that also exists in
        // rightTempJSONObject takes the right-hand value. Each key missing there is overwritten
        // with the entry of the same name under template_config in the selected official template;
        // when offcialTemplateAll is empty the key is left as it was. Keys found only in
        // rightTempJSONObject are never added. Example: old {a, b}, new {a} gives a from new and b
        // from the official template.
        for (oldKey in tempJSONObject.keys) {//旧模板
            var isNewKey = false
            for (newKey in rightTempJSONObject.keys) {//新模板
                if (oldKey == newKey) {
                    isNewKey = true
                    tempJSONObject.put(oldKey, rightTempJSONObject.get(newKey))
                    break
                }
            }
            if (!isNewKey) {
                //当前所选官方模板
                var template_office: JSONObject? = null
                if (!TextUtils.isEmpty(styleModel.offcialTemplateAll)) {
                    // The official template is parsed again for every key missing from the new
                    // template, not once per call.
                    template_office = JSON.parseObject(styleModel.offcialTemplateAll)
                }
                if (template_office != null) {
                    // When template_config or its entry for this key is absent, null is stored
                    // under the key.
                    tempJSONObject.put(oldKey, template_office.getJSONObject("template_config")?.getJSONObject(oldKey))
                }
            }
        }

    }

    /**
     * Binds every view field from the layout. initWebView and initTab use these fields, so this
     * must run before them.
     */
    private fun initView() {

        mWebView = findViewById<View>(R.id.webview) as ObservableWebViewNew

        layoutSwitcher = findViewById<View>(R.id.article_preview_bottom_switcher) as ImageView
        layoutBottomContent = findViewById<View>(R.id.article_preview_bottom_pan) as FrameLayout
        layoutBottom = findViewById<View>(R.id.article_preview_bottom_controller)

        tbTemplateSelected = findViewById(R.id.article_preview_template_line)
        tbMusicSelected = findViewById(R.id.article_preview_music_line)
        tbFontSelected = findViewById(R.id.article_preview_font_line)
        tbTextPosSelected = findViewById(R.id.article_preview_pb_line)

        tbTemplate = findViewById<View>(R.id.article_preview_template) as TextView
        tbMusic = findViewById<View>(R.id.article_preview_music) as TextView
        tbFont = findViewById<View>(R.id.article_preview_font) as TextView
        tbTextPos = findViewById<View>(R.id.article_preview_pb) as TextView
        pbVIPImg = findViewById(R.id.article_preview_pb_img)
    }

    private fun initWebView() {
        // When the page fails to load, tapping the error view re-runs onClickTheme, which saves
        // the article and reloads the preview URL.
        mWebView.injectExplorerView(explorer).setOnErrorListener(object : ObservableWebViewNew.OnErrorListener {
            override fun onClick(explorerView: ExplorerView, container: View, failingUrl: String) {
                onClickTheme()
            }
        })

        // Only onScroll acts. A drag whose distanceY is positive (the finger moves up) collapses
        // the panel while it is expanded. Every callback that returns a value returns false, so
        // the touch listener returns false and the web view still scrolls normally.
        webViewGestureDetector = GestureDetector(this,
                object : GestureDetector.OnGestureListener {
                    override fun onDown(e: MotionEvent?): Boolean {
                        return false
                    }

                    override fun onFling(e1: MotionEvent?, e2: MotionEvent?,
                                         velocityX: Float, velocityY: Float): Boolean {
                        return false
                    }

                    override fun onLongPress(e: MotionEvent?) {

                    }

                    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?,
                                          distanceX: Float, distanceY: Float): Boolean {
                        // distanceY is the previous Y minus the current Y. A 30 px upward drag
                        // gives +30 and collapses the panel, while a downward drag gives a
                        // negative value and is ignored.
                        if (distanceY > 0 && layoutSwitherImg == R.drawable.editor_icon_down_article) {
                            dismissLayout()
                        }
                        return false
                    }


                    override fun onShowPress(e: MotionEvent?) {

                    }

                    override fun onSingleTapUp(e: MotionEvent?): Boolean {
                        return false
                    }
                })

        mWebView.setOnTouchListener { _, event -> webViewGestureDetector.onTouchEvent(event) }

    }

    /**
     * Builds the four chooser panels into layoutBottomContent in the order theme, music, font,
     * text position. The theme chooser is the only one not hidden after creation, so the template
     * panel starts on top. Then it routes the switcher, the tab labels and the VIP icon to
     * onClick.
     */
    private fun initTab() {
        initThemeLayout()
        initMusicLayout()
        initFontLayout()
        initTextPosLayout()

        layoutSwitcher.setOnClickListener(this)
        tbTemplate.setOnClickListener(this)
        tbMusic.setOnClickListener(this)
        tbFont.setOnClickListener(this)
        tbTextPos.setOnClickListener(this)
        pbVIPImg.setOnClickListener(this)
    }

    /**
     * Shows the chooser for tab id i and hides the other three, moves the underline, recolours the
     * labels and sends analytics for the tap. flag records whether i was already the active tab.
     * Re-tapping the active tab toggles the panel, while tapping another tab only opens a
     * collapsed panel. Example: the panel is open on template; tapping template gives flag true
     * and collapses it, and tapping music gives flag false and leaves it open on music.
     */
    private fun switchTab(i: Int) {
        val flag: Boolean
        if (i == R.id.article_preview_template) {
            // Read before the underline visibilities are reassigned below; reading it afterwards
            // would always give true.
            flag = tbTemplateSelected.visibility == View.VISIBLE
            themeChooser.setHidden(false)
            musicChooser.setHidden(true)
            fontChooser.setHidden(true)
            textposChooser.setHidden(true)

            tbTemplateSelected.visibility = View.VISIBLE
            tbMusicSelected.visibility = View.GONE
            tbFontSelected.visibility = View.GONE
            tbTextPosSelected.visibility = View.GONE

            tbTemplate.setTextColor(Color.parseColor(""))
            tbMusic.setTextColor(Color.parseColor(""))
            tbFont.setTextColor(Color.parseColor(""))
            tbTextPos.setTextColor(Color.parseColor(""))
            // The growth event payload holds the article's source type and a fixed "article" type,
            // serialised to a JSON string.
            val extJSONObject = JSONObject()
            extJSONObject.put("article_source_type", editorArticleModel.articleService.getArticleSourceType(editorArticleModel.article))
            extJSONObject.put("type", "article")
            GrowthEventTracker.a().a("yl_moban", "moban_click", extJSONObject.toJSONString())
            UmengTracker.track(
                "UM_Event_CreateProcessClick",
                mapOf(
                    "UM_Key_ButtonName" to "",
                    "UM_Key_ButtonType" to "",
                    "UM_Key_ContentType" to "",
                    "UM_Key_CreateEntry" to editorArticleModel.mainPage
                )
            )
        } else if (i == R.id.article_preview_music) {
            flag = tbMusicSelected.visibility == View.VISIBLE
            themeChooser.setHidden(true)
            musicChooser.setHidden(false)
            fontChooser.setHidden(true)
            textposChooser.setHidden(true)

            tbTemplateSelected.visibility = View.GONE
            tbMusicSelected.visibility = View.VISIBLE
            tbFontSelected.visibility = View.GONE
            tbTextPosSelected.visibility = View.GONE

            tbTemplate.setTextColor(Color.parseColor(""))
            tbMusic.setTextColor(Color.parseColor(""))
            tbFont.setTextColor(Color.parseColor(""))
            tbTextPos.setTextColor(Color.parseColor(""))
            val extJSONObject = JSONObject()
            extJSONObject.put("article_source_type", editorArticleModel.articleService.getArticleSourceType(editorArticleModel.article))
            extJSONObject.put("type", "article")
            GrowthEventTracker.a().a("", "", extJSONObject.toJSONString())
            UmengTracker.track(
                "UM_Event_CreateProcessClick",
                mapOf(
                    "UM_Key_ButtonName" to "",
                    "UM_Key_ButtonType" to "",
                    "UM_Key_ContentType" to "",
                    "UM_Key_CreateEntry" to editorArticleModel.mainPage
                )
            )
        } else if (i == R.id.article_preview_font) {
            flag = tbFontSelected.visibility == View.VISIBLE
            themeChooser.setHidden(true)
            musicChooser.setHidden(true)
            fontChooser.setHidden(false)
            textposChooser.setHidden(true)

            tbTemplateSelected.visibility = View.GONE
            tbMusicSelected.visibility = View.GONE
            tbFontSelected.visibility = View.VISIBLE
            tbTextPosSelected.visibility = View.GONE

            tbTemplate.setTextColor(Color.parseColor(""))
            tbMusic.setTextColor(Color.parseColor(""))
            tbFont.setTextColor(Color.parseColor(""))
            tbTextPos.setTextColor(Color.parseColor(""))
            GrowthEventTracker.a().a("edit", "typeface_click")
            UmengTracker.track(
                "UM_Event_CreateProcessClick",
                mapOf(
                    "UM_Key_ButtonName" to "",
                    "UM_Key_ButtonType" to "",
                    "UM_Key_ContentType" to "",
                    "UM_Key_CreateEntry" to editorArticleModel.mainPage
                )
            )
        } else if (i == R.id.article_preview_pb) {
            flag = tbTextPosSelected.visibility == View.VISIBLE
            themeChooser.setHidden(true)
            musicChooser.setHidden(true)
            fontChooser.setHidden(true)
            textposChooser.setHidden(false)

            tbTemplateSelected.visibility = View.GONE
            tbMusicSelected.visibility = View.GONE
            tbFontSelected.visibility = View.GONE
            tbTextPosSelected.visibility = View.VISIBLE

            tbTemplate.setTextColor(Color.parseColor(""))
            tbMusic.setTextColor(Color.parseColor(""))
            tbFont.setTextColor(Color.parseColor(""))
            tbTextPos.setTextColor(Color.parseColor(""))
            GrowthEventTracker.a().a("yl_typeset", "typeset_click")
            UmengTracker.track(
                "UM_Event_CreateProcessClick",
                mapOf(
                    "UM_Key_ButtonName" to "",
                    "UM_Key_ButtonType" to "",
                    "UM_Key_ContentType" to "",
                    "UM_Key_CreateEntry" to editorArticleModel.mainPage
                )
            )
        } else {
            // An unknown id changes no chooser or underline; with flag false the code below only
            // opens the panel if it is GONE.
            flag = false
        }
        if (flag) {
            // layoutBottomContent is still VISIBLE during a collapse animation, so a quick second
            // tap while it slides out calls dismissLayout again rather than showLayout.
            if (layoutBottomContent.visibility == View.VISIBLE) {
                dismissLayout()
            } else {
                showLayout()
                // When the font tab is the one being reopened, the font list adapter refresh is
                // posted 200 ms after showLayout starts the slide-in animation.
                if (tbFontSelected.visibility == View.VISIBLE) {
                    tbFontSelected.postDelayed({ fontModel.adapterModel.refresh() }, 200)
                }
            }
        } else {
            // The check is for GONE rather than not VISIBLE. A tab change during a collapse
            // animation therefore switches the content without reopening the panel, which then
            // goes GONE when the animation ends.
            if (layoutBottomContent.visibility == View.GONE) {
                showLayout()
            }
            if (tbFontSelected.visibility == View.VISIBLE) {
                tbFontSelected.postDelayed({ fontModel.adapterModel.refresh() }, 200)
            }
        }
    }

    /**
     * Slides the bottom controller in and marks the panel expanded. Content visibility changes at
     * once, unlike dismissLayout, which waits for its animation to end.
     */
    private fun showLayout() {
        val showAnim = AnimationUtils.loadAnimation(this, R.anim.actionsheet_dialog_in)
        layoutBottom.startAnimation(showAnim)
        layoutBottomContent.visibility = View.VISIBLE
        layoutSwitherImg = R.drawable.editor_icon_down_article
        layoutSwitcher.setImageResource(layoutSwitherImg)
    }

    /**
     * Slides the controller out and hides the content only in onAnimationEnd, but flips
     * layoutSwitherImg to the collapsed icon at once. For the length of the animation, state
     * checks against layoutSwitherImg already say collapsed while layoutBottomContent.visibility
     * is still VISIBLE.
     */
    private fun dismissLayout() {
        val dismissAnimation = AnimationUtils.loadAnimation(
                this, R.anim.actionsheet_dialog_out)
        dismissAnimation
                .setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationEnd(animation: Animation) {
                        layoutBottomContent.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animation) {

                    }

                    override fun onAnimationStart(animation: Animation) {

                    }
                })
        layoutBottom.startAnimation(dismissAnimation)

        layoutSwitherImg = R.drawable.editor_icon_up_article

        layoutSwitcher.setImageResource(layoutSwitherImg)
    }

    private fun dismissLayoutFont() {
    }


    /**
     * Copies the article's source type, theme id and user template id into themeModel before
     * building ThemeChooserController, so the chooser starts from the article's current template.
     * This is the only chooser not hidden at creation.
     */
    private fun initThemeLayout() {
        themeModel.articleSourceType = editorArticleModel.articleService.getArticleSourceType(editorArticleModel.article)
        themeModel.articleTemplateId = editorArticleModel.article.getTheme()
        themeModel.articleUserTemplateId = editorArticleModel.article.user_template_id
        themeModel.addOnPropertyChangedListener(onPropertyChangedListener)

        themeChooser = ThemeChooserController(this, themeModel)
        val layoutInflater = LayoutInflater.from(this)
        layoutBottomContent.addView(themeChooser.build(layoutInflater, layoutBottomContent))
        themeChooser.onHostCreate(this, null)
    }

    private fun initFontLayout() {
        try {
            // Appends the font_list array of the raw font_lib resource to the model's "fonts"
            // array. Any exception while reading, parsing or finding either array is swallowed,
            // leaving the model's fonts as they were.
            val temp_fonts = JSON.parseObject(IoUtils.readRawResourceAsString(this@ArticlePreviewActivity, R.raw.font_lib))
            this.fontModel.data.getJSONArray("fonts").addAll(temp_fonts.getJSONArray("font_list"))
        } catch (ignore: Exception) {
        }

        fontModel.articleMainPage = editorArticleModel.articleService.getArticleSourceType(editorArticleModel.article)
        fontModel.articleFontId = editorArticleModel.article.getFont()
        fontModel.addOnPropertyChangedListener(onPropertyChangedListener)

        fontChooser = FontChooserController(this, fontModel)
        val layoutInflater = LayoutInflater.from(this)
        layoutBottomContent.addView(fontChooser.build(layoutInflater, layoutBottomContent))
        fontChooser.setHidden(true)
        fontChooser.onHostCreate(this, null)
    }

    /**
     * Seeds musicModel from the article. With no music_url and no platform track (isMusicFromDTA
     * false), no music is selected; otherwise musicAttach adds the article's track as both
     * displayed and selected. musicGroups starts empty here, so afterwards displayMusics holds
     * only what those calls put in. An exception while seeding is swallowed, and the chooser is
     * still built and fetchCurrentMusicUrl still runs.
     */
    private fun initMusicLayout() {
        musicModel.article = editorArticleModel.article
        try {
            val musicGroups = JSONArray()
            musicModel.displayMusics.clear()
            val music_source_platform = editorArticleModel.article.source_platform
            val music_sdk_data = editorArticleModel.article.sdk_data
            val isMusicFromDTA = !TextUtils.isEmpty(music_source_platform) && music_source_platform == "" && !TextUtils.isEmpty(music_sdk_data)
            if (TextUtils.isEmpty(editorArticleModel.article.music_url) && !isMusicFromDTA) {
                musicModel.selectNoneMusic()// 没有音乐
            } else {
                musicAttach(musicGroups)//有音乐有显示
            }
            musicModel.displayMusics.addAll(musicGroups)
        } catch (e: Exception) {

        }

        this.musicModel.addOnPropertyChangedListener(onPropertyChangedListener)

        musicChooser = MusicChooserController(this, musicModel)
        val iLayoutInflater = LayoutInflater.from(this)
        layoutBottomContent.addView(musicChooser.build(iLayoutInflater, layoutBottomContent))
        musicChooser.setHidden(true)
        musicChooser.onHostCreate(this, null)
        musicModel.fetchCurrentMusicUrl()

    }

    /**
     * Builds a library-style entry from the article's music fields. A digits-only music_id is
     * parsed to an int; an empty or non-numeric one gives -5. Entries in musicGroups with the same
     * integer value are removed first. The entry is then appended to displayMusics and becomes
     * selectedMusic. Example: music_id "123" gives 123, while "abc" or "" gives -5. A digits-only
     * id too long for Int makes parseInt throw, and initMusicLayout's catch absorbs that.
     */
    private fun musicAttach(musicGroups: JSONArray) {
        val librarySelectedMusic = JSONObject()
        if (!TextUtils.isEmpty(editorArticleModel.article.music_id)) {
            if (TextUtils.isDigitsOnly(editorArticleModel.article.music_id)) {
                librarySelectedMusic.put("", (Integer.parseInt(editorArticleModel.article.music_id)))
            } else {
                librarySelectedMusic.put("", -5)
            }
        } else {
            librarySelectedMusic.put("", -5)
        }
        librarySelectedMusic.put("name", (editorArticleModel.article.music_name))
        librarySelectedMusic.put("url", (editorArticleModel.article.music_url))
        librarySelectedMusic.put("cover_url", (editorArticleModel.article.music_cover))
        librarySelectedMusic.put("is_vip", (editorArticleModel.article.is_vip_music))
        librarySelectedMusic.put("music_source",
                editorArticleModel.article.music_source)
        librarySelectedMusic.put("data_music_source",
                editorArticleModel.article.ext1)
        librarySelectedMusic.put("source_platform",
                editorArticleModel.article.source_platform)
        librarySelectedMusic.put("sdk_data",
                editorArticleModel.article.sdk_data)
        val deleteFromLib = JSONArray()
        for (i in 0 until musicGroups.size) {
            if (musicGroups.getJSONObject(i).getIntValue("") == librarySelectedMusic.getIntValue("")) {
                deleteFromLib.add(musicGroups.getJSONObject(i))
            }
        }
        musicGroups.removeAll(deleteFromLib)

        musicModel.displayMusics.add(librarySelectedMusic)
        musicModel.selectedMusic = librarySelectedMusic

    }

    /**
     * Registers the error listener on styleModel and builds the text-position chooser hidden, as
     * initFontLayout and initMusicLayout do for theirs.
     */
    private fun initTextPosLayout() {
        this.styleModel.addOnPropertyChangedListener(onPropertyChangedListener)

        textposChooser = TemplateStyleChooserController(this, styleModel)
        val layoutInflater = LayoutInflater.from(this)
        layoutBottomContent.addView(textposChooser.build(layoutInflater, layoutBottomContent))
        textposChooser.setHidden(true)
        textposChooser.onHostCreate(this, null)
    }

    /**
     * Commits the choosers' state into the article and re-renders it. The user template and
     * template config are stored as JSON text, or "" when null, and text position comes from
     * styleModel. The font id is kept only when both a template and a font are selected, otherwise
     * 0. Theme ids and the preview URL follow from the selected template, or from the offline
     * fallback. Finally the article is saved and its music URL fetch is started. Publish results,
     * crop results and load-error taps all call this.
     */
    private fun onClickTheme() {
        AppLog.d("High", "onClickTheme")
        // Captured before user_template is overwritten, so saveUserTemplate below receives the
        // previous template, or null when it was null or empty, alongside the updated article.
        val userTemplate = editorArticleModel.article.user_template
        if (themeModel.articleUserTemplate != null) {
            editorArticleModel.article.user_template = themeModel.articleUserTemplate?.toJSONString() ?: ""
        } else {
            editorArticleModel.article.user_template = ""
        }
        if (themeModel.articleTemplateConfig != null) {
            editorArticleModel.article.template_config = themeModel.articleTemplateConfig?.toJSONString()
                    ?: ""
        } else {
            editorArticleModel.article.template_config = ""
        }

        val articleService = editorArticleModel.articleService
        articleService.saveUserTemplate(editorArticleModel.article, if (userTemplate.isNullOrEmpty()) null else JSON.parseObject(userTemplate))
        editorArticleModel.article.setText_pos(styleModel.textPos)
        if (themeModel.selectedTemplate != null) {
            if (fontModel.selectedFont != null) {
                editorArticleModel.article.setFont(fontModel.selectedFont?.getIntValue("") ?: 0)
            } else {
                editorArticleModel.article.setFont(0)
            }
        } else {
            editorArticleModel.article.setFont(0)
        }

        var theme_url: String = if (themeModel.articleUserTemplate != null) "" else ""
        if (themeModel.selectedTemplate != null) {
            // A custom template (is_custom true) sets theme 0 and puts the template's integer
            // field into user_template_id. A standard template does the reverse: its integer field
            // becomes the theme and user_template_id is cleared to 0.
            if (themeModel.selectedTemplate != null && themeModel.selectedTemplate?.getBooleanValue("is_custom") ?: false) {
                editorArticleModel.article.setTheme(0)
                editorArticleModel.article.user_template_id = themeModel.selectedTemplate?.getIntValue("")
                        ?: 0
            } else {
                editorArticleModel.article.setTheme(themeModel.selectedTemplate?.getIntValue("") ?: 0)
                editorArticleModel.article.user_template_id = 0
            }
            // font_id is appended with "&", so preview_url must already carry a query string. If
            // preview_url is missing, the template renders it as the text "null".
            theme_url = "${themeModel.selectedTemplate?.getString("preview_url")}&font_id=${editorArticleModel.article.getFont()}$theme_url"
            loadUrl(theme_url)
        } else {
            // With no template selected, the article keeps themeModel's user template id and the
            // fallback URL always asks for text_pos=1 and theme=0, whatever the article's own
            // text_pos is.
            editorArticleModel.article.setTheme(0)
            editorArticleModel.article.user_template_id = themeModel.articleUserTemplateId
            theme_url = "https://${ConfigStore.a().S()}/1001?from=appview&text_pos=1&theme=0&model=offline&font_id=${editorArticleModel.article.getFont()}$theme_url"
            loadUrl(theme_url)
        }
        AppLog.c("setEditMark", editorArticleModel.article.user_template)
        AppLog.c("setEditMark", editorArticleModel.article.template_config)
        val articleService1 = ArticleService()
        // The article is persisted with the freshly set theme, font, text position and template
        // JSON before the music fetch starts.
        articleService1.saveArticle(editorArticleModel.article, true)

        //播放音乐
        val musicUrl: String = editorArticleModel.article?.music_url ?: ""
        val musicId: String = editorArticleModel.article?.music_id ?: ""
        val musicSourcePlatform: String = editorArticleModel.article?.source_platform ?: ""
        val musicSdkData: String = editorArticleModel.article?.sdk_data ?: ""
        musicModel.fetchKugoMusicUrl(musicUrl, musicId, musicSourcePlatform, musicSdkData)
    }

    private fun stopMusic() {
        // Calls the page's stopsound function through a javascript: URL; onPause uses it and
        // stopVideo together.
        loadUrl("javascript:stopsound()")
    }

    private fun stopVideo() {
        loadUrl("javascript:videoPause()")
    }

    /**
     * Sends one music behaviour record to MusicLibraryApi. It carries the music URL ("" when
     * null), the music id as an int (0 when empty or not all digits), device and user ids, the
     * time in ms, the given action and the fixed values device_type 3, entrance 1 and works_type
     * 1. Both subscribe consumers are empty, so the response and any error are dropped without
     * notice. Done calls this with action 4.
     */
    private fun musicBehaviorReportFunc(action: Int) {
        val musicBehaviorJsonObject = JSONObject()
        musicBehaviorJsonObject.put("music_url", if (editorArticleModel.article.getMusic_url() == null) "" else editorArticleModel.article.getMusic_url())
        musicBehaviorJsonObject.put("music_id", if (!TextUtils.isEmpty(editorArticleModel.article.music_id)) {
            if (TextUtils.isDigitsOnly(editorArticleModel.article.music_id)) {
                Integer.parseInt(editorArticleModel.article.music_id)
            } else {
                0
            }
        } else {
            0
        })
        musicBehaviorJsonObject.put("device_id", GrowthEventTracker.a().c().g())
        musicBehaviorJsonObject.put("user_id", bct.a().i())
        musicBehaviorJsonObject.put("timestamp", System.currentTimeMillis())
        musicBehaviorJsonObject.put("action", action)
        musicBehaviorJsonObject.put("device_type", 3)
        musicBehaviorJsonObject.put("entrance", 1)
        musicBehaviorJsonObject.put("works_id", "")
        musicBehaviorJsonObject.put("works_type", 1)

        MPApplication.getInstance().appComponent.api()
                .a(MusicLibraryApi::class.java)
                .l(musicBehaviorJsonObject)
                .subscribe(
                        Functions.emptyConsumer<JSONObject>(),
                        Functions.emptyConsumer<Throwable>()
                )
    }

    /**
     * Dispatches by view id. The switcher expands or collapses the panel according to its icon and
     * logs show_click or retract_click; the four tab labels go to switchTab; the VIP icon opens
     * the member dialog.
     */
    override fun onClick(view: View) {
        val i = view.id

        if (i == R.id.article_preview_bottom_switcher) {
            val jsonObject = JSONObject()
            jsonObject.put("mainpage", editorArticleModel.mainPage)
            jsonObject.put("type", "article")

            // The up arrow means the panel is collapsed, so this tap expands it.
            if (layoutSwitherImg == R.drawable.editor_icon_up_article) {
                showLayout()

                GrowthEventTracker.a().a("edit", "show_click", jsonObject.toJSONString())
            } else {
                dismissLayout()
                GrowthEventTracker.a().a("edit", "retract_click", jsonObject.toJSONString())
            }

        } else if (i == R.id.article_preview_template || i == R.id.article_preview_music || i == R.id.article_preview_font || i == R.id.article_preview_pb) {
            switchTab(view.id)

        } else if (i == R.id.article_preview_pb_img) {
            showMemberDescriptionDialog("advanced_typesetting")
        }
    }


    /**
     * Adds this screen's bridge plugin after the base class's own plugin entries.
     */
    override fun getSelectionCollection() {
        super.getSelectionCollection()
        pluginEntries.add(PluginEntry("ArticlePreviewActivityPlugin", articlePreviewActivityPlugin))
    }

    /**
     * Injects the editor-scope dependencies, including the lateinit models, before handing back
     * the layout id. The !! throws when no provider is registered for EditorScope, and every model
     * access in this class relies on this call coming first.
     */
    override fun getContentViewID(): Int {
        LifecycleProviders.of(EditorScope::class.java)!!.inject(this)
        return R.layout.editor_activity_article_preview
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The back button goes through onBackPressed so the router callback and result intent are
        // filled. Action 1 is Done, which opens publish settings.
        val v_actionbar = findViewById<MPActionBar2>(R.id.v_actionbar)

        v_actionbar.setBackViewClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }

        }).setAction1ViewClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //编辑页点“完成
                val templateConfigVipUse = themeModel.used_vip_template_config//模板配置是否会员专享
                GrowthEventTracker.a().a("edit", "edit_done",
                        editorArticleModel.articleService.getArticleSourceType(editorArticleModel.article))
                UmengTracker.track(
                    "UM_Event_CreateProcessClick",
                    mapOf(
                        "UM_Key_ButtonName" to "",
                        "UM_Key_ButtonType" to "",
                        "UM_Key_ContentType" to "",
                        "UM_Key_CreateEntry" to editorArticleModel.mainPage
                    )
                )
                musicBehaviorReportFunc(4)

                // The article is compared and the font change state copied into editorArticleModel
                // before the bundle below reads getHasChangeFont and getTempChangeFont.
                editorArticleModel.getContrastModel().compare()

                editorArticleModel.setHasChangeFont(fontModel.hasChangeFont)
                editorArticleModel.setTempChangeFont(fontModel.tempChangeFont)

                // The publish settings callback acts only on RESULT_OK with data. is_draft is
                // checked first, then is_publish; either copies that flag onto this activity's own
                // intent, sets RESULT_OK and finishes. is_update reloads the article row by id and
                // re-renders through onClickTheme; if the row is missing, nothing changes.
                RouterWrapper.startActivityForResult(this@ArticlePreviewActivity, "/edit/publish/setting",
                        Bundle().also { bundle ->
                            bundle.putInt("article_dbid", editorArticleModel.article.id)
                            bundle.putInt("article_edit_type", editorArticleModel.getArticleEditType())

                            val currentTemplate = themeModel.selectedTemplate
                            // The theme counts as VIP when the selected template says is_vip, or
                            // when the article's saved theme id is a VIP theme even with no
                            // selection.
                            val isVip = (currentTemplate != null && currentTemplate.getBooleanValue("is_vip"))
                                    || editorArticleModel.isVipTheme(editorArticleModel.article.theme)
                            bundle.putBoolean("is_vip_theme", (isVip))
                            bundle.putString("analytics_mainpage", editorArticleModel.mainPage)
                            bundle.putBoolean("no_jump_follow", editorArticleModel.isNoJumpFollow())
                            bundle.putBoolean("no_jump_home", editorArticleModel.isNoJumpHome())
                            bundle.putBoolean("enable_collection_select", editorArticleModel.isEnableCollectionSelect())
                            bundle.putBoolean("has_change_font", editorArticleModel.getHasChangeFont())
                            bundle.putBoolean("templateConfigVipUse", templateConfigVipUse)
                            // The temporary font is serialised only when the font changed.
                            if (editorArticleModel.getHasChangeFont()) {
                                bundle.putString("temp_change_font", JSON.toJSONString(editorArticleModel.getTempChangeFont()))
                            }
                        }, object : AvoidOnResultHelper.ResultCallback {
                    override fun onResult(resultCode: Int, data: Intent?) {
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            val isPublish = data.getBooleanExtra("is_publish", false)
                            val isDraft = data.getBooleanExtra("is_draft", false)

                            if (isDraft) {
                                val intent = this@ArticlePreviewActivity.intent
                                intent.putExtra("is_draft", true)
                                this@ArticlePreviewActivity.setResult(Activity.RESULT_OK, intent)
                                finish()
                            } else if (isPublish) {
                                val intent = this@ArticlePreviewActivity.intent
                                intent.putExtra("is_publish", true)
                                this@ArticlePreviewActivity.setResult(Activity.RESULT_OK, intent)
                                finish()
                            } else if (data.getBooleanExtra("is_update", false)) {
                                val article = ArticleRecordDao().a(editorArticleModel.article.id)
                                if (null != article) {
                                    editorArticleModel.updateArticle(article)
                                    editorArticleModel.refreshArticle()
                                    onClickTheme()
                                }
                            }
                        }
                    }
                })
            }
        })
        val intent = getIntent()
        articleEditType = intent.getIntExtra("article_edit_type", 0)
        // The article is loaded only when the shared model has none yet. A missing article_dbid, a
        // null article after loading or any exception finishes the activity and returns before the
        // views are built.
        if (!editorArticleModel.isArticleLoaded()) {
            try {
                if (intent.hasExtra("article_dbid")) {
                    editorArticleModel.setArticleDbId(intent.getIntExtra("article_dbid", -1))
                    editorArticleModel.loadArticle()
                } else {
                    finish()
                    return
                }
                editorArticleModel.updateArticle(editorArticleModel.article)
                if (null == editorArticleModel.article) {
                    finish()
                    return
                }
            } catch (e: Exception) {
                finish()
                return
            }
        }

        // ext1 is cleared only when it parses to an object holding a "4.9_theme" key. The contains
        // check keeps other ext1 text from being parsed at all.
        if (!TextUtils.isEmpty(editorArticleModel.article.ext1) && editorArticleModel.article.ext1.contains("4.9_theme")) {
            val oldTemplateJSONObject = JSONObject.parseObject(editorArticleModel.article.ext1)
            if (oldTemplateJSONObject != null && oldTemplateJSONObject.containsKey("4.9_theme")) {
                editorArticleModel.article.ext1 = ""
            }
        }

        request_code = getIntent().getIntExtra("resquest_code", 0)
        callBack = MPRoute.get().getCallBack(request_code)
        // Stores this article's id as the current one. onChangeDB reads it, and onDestroy resets
        // it to -1.
        ArticleService.setCurrentArticleId(editorArticleModel.article.getId())

        ConfigStore.a().o("ARTICLE_PUBLISH_REWARD_TIPS")

        // A text position of 0 becomes 1 and is persisted at once, before any chooser or preview
        // reads it.
        if (editorArticleModel.article.getText_pos() == 0) {
            editorArticleModel.article.setText_pos(1)
            val articleService = ArticleService()
            articleService.updateArticle(editorArticleModel.article)
        }


        // initView fills the view fields that initWebView and initTab read, so this order is
        // required.
        initView()
        initWebView()
        initTab()

        // Finds the display font matching the article's font id. The loop does not break, so the
        // last match wins. If the zip named by the part of font_url after its last "/" is not on
        // disk, applyFont is called with that file. Example: ".../fonts/a.zip" gives "a.zip".
        var selectedFont: JSONObject? = null

        for (i in 0 until this.fontModel.displayFonts.size) {
            val font = fontModel.displayFonts.getJSONObject(i)
            val fontIdInJson = font.getIntValue("")
            if (fontIdInJson == this.fontModel.articleFontId)
                selectedFont = font
        }
        if (selectedFont != null) {
            val zipName = selectedFont.getString("font_url")
            val index = zipName.lastIndexOf("/") + 1
            val fontZipName1 = zipName.substring(index)
            val fontFile = File(FileUtils.getFontFilePath(this@ArticlePreviewActivity, fontZipName1))

            if (!fontFile.exists()) {
                fontModel.applyFont(selectedFont, fontFile)
            }
        }
    }

    /**
     * Forwards resume to all four choosers and runs a pending delyRunnable once before clearing
     * it. It then clears isPagePause and tells the page state "resume" through pageLifecycle.
     */
    override fun onResume() {
        super.onResume()
        themeChooser.onHostResume(this)
        musicChooser.onHostResume(this)
        fontChooser.onHostResume(this)
        textposChooser.onHostResume(this)
        if (delyRunnable != null) {
            delyRunnable?.run()
            delyRunnable = null
        }

        isPagePause = false
        val params = mutableMapOf<String, Any>()
        params["state"] = "resume"
        articlePreviewActivityPlugin.mpCallJs("pageLifecycle", params, null)
    }

    /**
     * Forwards pause to all four choosers, stops the page's audio and video, and tells the page
     * state "pause". getCurrentPageStatus reports "invisible" until the next resume.
     */
    override fun onPause() {
        super.onPause()
        themeChooser.onHostPause(this)
        musicChooser.onHostPause(this)
        fontChooser.onHostPause(this)
        textposChooser.onHostPause(this)
        stopMusic()
        stopVideo()

        isPagePause = true
        val params = mutableMapOf<String, Any>()
        params["state"] = "pause"
        articlePreviewActivityPlugin.mpCallJs("pageLifecycle", params, null)
    }

    /**
     * Unregisters the listener and destroys each chooser inside one try. An exception skips the
     * remaining pairs, is printed and reported, and super.onDestroy still runs. For example, when
     * onCreate finished early, the choosers were never assigned and the first lateinit read throws
     * into this catch. The current article id is reset and the wake lock released in every case.
     */
    override fun onDestroy() {
        try {
            musicModel.removeOnPropertyChangedListener(onPropertyChangedListener)
            musicChooser.onHostDestroy(this)

            fontModel.removeOnPropertyChangedListener(onPropertyChangedListener)
            fontChooser.onHostDestroy(this)

            themeModel.removeOnPropertyChangedListener(onPropertyChangedListener)
            themeChooser.onHostDestroy(this)

            styleModel.removeOnPropertyChangedListener(onPropertyChangedListener)
            textposChooser.onHostDestroy(this)


        } catch (e: Exception) {
            e.printStackTrace()
            AppCrashReporter.a.a(e)
        }
        super.onDestroy()
        ArticleService.setCurrentArticleId(-1)
        MiscUtils.releaseWakeLock()
    }

    override fun onBackPressed() {
        //离开编辑页面
        UmengTracker.track(
            "UM_Event_CreateProcessClick",
            mapOf(
                "UM_Key_ButtonName" to "",
                "UM_Key_ButtonType" to "",
                "UM_Key_ContentType" to "",
                "UM_Key_CreateEntry" to editorArticleModel.mainPage
            )
        )
        // A router callback, if present, gets the article dbid and isPublish false before the
        // activity result is set.
        if (callBack != null) {
            val params = JSONObject()
            params.put("dbid", editorArticleModel.article.getId())
            params.put("isPublish", false)
            callBack?.handle(request_code, params)
        }
        // Font change state is copied into editorArticleModel here as well, so it is current even
        // when the user leaves without Done.
        editorArticleModel.setHasChangeFont(fontModel.hasChangeFont)
        editorArticleModel.setTempChangeFont(fontModel.tempChangeFont)
        // The launching intent is reused as the result and gets the same dbid and isPublish false
        // extras, with RESULT_OK.
        val resultIntent = getIntent()
        resultIntent.putExtra("dbid", editorArticleModel.article.getId())
        resultIntent.putExtra("isPublish", false)
        // when deside to back, publish is false
        setResult(Activity.RESULT_OK, resultIntent)
        super.onBackPressed()
    }

    /**
     * Only RESULT_OK results for REQ_CODE_ARTICLE_MUSIC are handled. The selection is built from
     * the extras: select_id defaults to 9999, is_vip to 0, music_source is "2" for uploads and "1"
     * otherwise, and source_platform and sdk_data default to "". The selection goes to
     * changeLibMusic, followed by a position reset event. Any exception, including an empty
     * displayMusics, is reported and shown as a toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK)
            return

        when (requestCode) {
            REQ_CODE_ARTICLE_MUSIC -> {
                try {
                    // Reads the first displayed group up front, so an empty displayMusics throws
                    // into the catch before either branch runs.
                    val temp_music: JSONObject = musicModel.displayMusics.getJSONObject(0)

                    val selectMusic: JSONObject
                    if ("" == data?.getStringExtra("select_name")) {
                        selectMusic = temp_music.getJSONArray("musics").getJSONObject(0)
                    } else {
                        selectMusic = JSONObject()
                        selectMusic.put("", data?.getIntExtra("select_id", 9999))
                        selectMusic.put("name", data?.getStringExtra("select_name"))
                        selectMusic.put("url", data?.getStringExtra("select_url"))
                        selectMusic.put("cover_url", data?.getStringExtra("select_cover"))
                        selectMusic.put("is_vip", data?.getIntExtra("is_vip", 0))
                        selectMusic.put("music_source", if (data?.getBooleanExtra("is_upload", false) == true) "2" else "1")
                        // An explicit data_music_source extra wins. Without it, an upload gives 6
                        // and anything else 0; for example, is_upload true with no
                        // data_music_source stores 6.
                        val dataMusicSource = if (data?.getExtras()?.containsKey("data_music_source") == true) {
                            data?.getIntExtra("data_music_source", 0)//DTA音频来源
                        } else {
                            if (data?.getBooleanExtra("is_upload", false) == true) 6 else 0//DTA音频来源
                        }

                        selectMusic.put("data_music_source", dataMusicSource)

                        val sourcePlatform = if (data?.extras?.containsKey("source_platform") == true) {
                            data?.getStringExtra("source_platform")
                        } else {
                            ""
                        }
                        selectMusic.put("source_platform", sourcePlatform)

                        val sdkData = if (data?.extras?.containsKey("sdk_data") == true) {
                            data?.getStringExtra("sdk_data")
                        } else {
                            ""
                        }
                        selectMusic.put("sdk_data", sdkData)


                    }
                    musicModel.changeLibMusic(selectMusic)
                    musicModel.a("MusicModel:event:pos:reset")
                } catch (e: Exception) {
                    CrashReport.postCatchedException(e)
                    ErrorToast.showToastMessage("")
                }

            }
        }
    }

    /**
     * Runs on the main thread when the article database changes. With a current article id set,
     * that id is copied into the model, the article and tempArticle, the tempArticle JSON is
     * stored, and onDbChanged runs. With no current id, the article is passed to articleDao.b; if
     * that does not return -1 and articleDao.c(localId) finds a row, the row's id is adopted and
     * the method returns without onDbChanged. Both failure paths are reported and still reach
     * onDbChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeDB(message: ArticleDbChangedMessage) {
        if (ArticleService.getCurrentArticleId() != -1) {

            this.editorArticleModel.setArticleDbId(ArticleService.getCurrentArticleId())
            this.editorArticleModel.article.setId(ArticleService.getCurrentArticleId())
            this.editorArticleModel.tempArticle?.setId(ArticleService.getCurrentArticleId())
            val tempArticleJson = JSON.toJSONString(this.editorArticleModel.tempArticle)
            ArticleService.setTempArticleJson(tempArticleJson)
        } else {

            val localId = editorArticleModel.article.getLocal_id()
            var tempDbId: Int
            val articleDao = ArticleRecordDao()
            if (articleDao.b(editorArticleModel.article) != -1) {
                val savedArticle = articleDao.c(localId)
                if (savedArticle != null) {
                    tempDbId = savedArticle.id
                    editorArticleModel.setArticleDbId(tempDbId)
                    editorArticleModel.article.setId(tempDbId)
                    return
                } else {
                    AppCrashReporter.a.a(Throwable("login success copy db failed"))
                }
            } else {
                AppCrashReporter.a.a(Throwable("login success copy db failed"))
            }
        }
        editorArticleModel.onDbChanged()
    }

    /**
     * When event.a() is 1005 the selected template, if any, is applied again through
     * themeModel.applyTemplate; other events reach only the base class.
     */
    override fun <T> receiveEvent(event: CodedBusEvent<T>) {
        super.receiveEvent(event)
        when (event.a()) {
            1005 -> {
                themeModel.selectedTemplate?.let { themeModel.applyTemplate(it) }
            }
        }
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    /**
     * Bridge between the preview page and the editor models. Page actions arrive in execute and
     * web view callbacks in onMessage; both read the enclosing activity's models directly.
     */
    inner class ArticlePreviewActivityPlugin : JsBridgePlugin() {

        /**
         * Set by onReceivedError and cleared at the next onPageStarted.
         */
        private var isError = false

        init {
            onJavascriptListener = object : JsBridgePlugin.JsActionAdapter() {

                // runOnUiThread runs the block at once on the UI thread or posts it there
                // otherwise. Reaching the top of the page (pos 0) while the panel is collapsed
                // expands it again.
                override fun scrollPos(pos: Int) {
                    runOnUiThread {
                        if (pos == 0 && layoutSwitherImg == R.drawable.editor_icon_up_article) {
                            showLayout()
                        }
                    }
                }

                override fun run(userModifyArticle: Boolean) {
                }
            }
        }

        override fun onOverrideUrlLoading(url: String): Boolean {
            return super.onOverrideUrlLoading(url) || !url.contains("")
        }

        /**
         * The base plugin goes first, and any non-null result it gives is returned unchanged.
         * Otherwise page lifecycle messages are forwarded to mWebView. onProgressChanged expects
         * an Int and onReceivedError an org.json object; if that object lacks errorCode,
         * description or url, it is not forwarded, though isError is still set.
         */
        override fun onMessage(action: String?, data: Any?): Any? {
            val result = super.onMessage(action, data)
            if (result != null) {
                return result
            }

            when (action) {
                "onPageStarted" -> {
                    mWebView.onPageStarted()
                    isError = false
                }
                "onPageFinished" -> {
                    val url = data?.toString() ?: ""
                    mWebView.onPageFinished(url)
                }
                "onProgressChanged" -> {
                    val progress = data as Int
                    mWebView.onProgressChanged(progress)
                }
                "onReceivedError" -> {
                    val infoEx = data as org.json.JSONObject
                    isError = true
                    try {
                        mWebView.onReceivedError(infoEx.getInt("errorCode"), infoEx.getString("description"), infoEx.getString("url"))
                    } catch (ignore: JSONException) {

                    }

                }
                "onReceivedTitle" -> {

                }
            }
            return null
        }

        /**
         * Returns true when the action is handled here and false otherwise.
         * requireScreenBrightness with null params also falls through to false.
         */
        override fun execute(data: String, callbackId: String): Boolean {
            val jsData = BridgeData.parse(data)
            if (TextUtils.equals("getArticleForTemplate", jsData.action)) {

                // The article JSON is built with the article's own text_pos. Single quotes and
                // percent signs are then turned into the HTML entities &#39; and &#37;, so "50%
                // off's" is sent back as "50&#37; off&#39;s".
                var article = ArticleService().buildArticleJson(editorArticleModel.article, editorArticleModel.article.text_pos).toJSONString()
                AppLog.g("ArticlePreviewActivity", article)
                if (article.contains("'")) {
                    article = article.replace("'".toRegex(), "&#39;")
                }

                if (article.contains("%")) {
                    article = article.replace("%".toRegex(), "&#37;")
                }

                genCallBackFunc(callbackId)?.onCallBack(article)

                return true

            } else if (TextUtils.equals("webFont", jsData.action)) {
                // With no font selected, the reply is the text "null". Otherwise a copy of the
                // selected font is sent with font_url's host replaced by the preview page's host,
                // taken from the selected template's preview_url or the fixed offline URL. Scheme,
                // port and path stay those of font_url. Serialising and re-parsing makes
                // selectFont a separate object, so fontModel.selectedFont keeps its original URL.
                val callBackFunc = genCallBackFunc(callbackId)
                if (callBackFunc != null) {
                    if (fontModel.selectedFont == null) {
                        callBackFunc.onCallBack("null")
                    } else {
                        val selectFontStr = fontModel.selectedFont!!.toJSONString()
                        val selectFont = JSON.parseObject(selectFontStr)
                        if (!TextUtils.isEmpty(fontModel.selectedFont!!.getString("font_url"))) {
                            val fontUrl = fontModel.selectedFont!!.getString("font_url")
                            val url = fontUrl.toHttpUrlOrNull()
                            var previewUrl = ""
                            if (themeModel.selectedTemplate != null) {
                                previewUrl = themeModel.selectedTemplate!!.getString("preview_url")
                            } else {
                                previewUrl = "https://www.article-host.example/1001?from=appview&text_pos=1&theme=0&model=offline"
                            }
                            val url1 = previewUrl.toHttpUrlOrNull()
                            selectFont.put("font_url", url!!.newBuilder().host(url1!!.host).build().toString())
                        }
                        callBackFunc.onCallBack(selectFont.toJSONString())
                    }
                }
                return true

            } else if (TextUtils.equals("getCustomTpl", jsData.action)) {
                // With no user template, the reply is a copy of articleTemplateConfig, or "null"
                // when that is missing. With a user template, its keys are copied first and then
                // overlaid by articleTemplateConfig, so the config value wins wherever both hold
                // the same key.
                val callBackFunc = genCallBackFunc(callbackId)
                if (callBackFunc != null) {
                    if (themeModel.articleUserTemplate == null) {
                        if (themeModel.articleTemplateConfig != null) {
                            val currentTemp = JSONObject()
                            val currentTemp1 = themeModel.articleTemplateConfig

                            currentTemp.putAll(currentTemp1 ?: JSONObject())
                            AppLog.c("getCustomTpl", currentTemp.toJSONString())

                            callBackFunc.onCallBack(currentTemp.toJSONString())
                        } else {
                            callBackFunc.onCallBack("null")
                        }
                    } else {
                        val currentUserTemp = JSONObject()
                        val userTemplate = themeModel.articleUserTemplate
                        currentUserTemp.putAll(userTemplate ?: JSONObject())
                        val templateConfig = themeModel.articleTemplateConfig
                        currentUserTemp.putAll(templateConfig ?: JSONObject())
                        AppLog.c("getCustomTpl", currentUserTemp.toJSONString())
                        callBackFunc.onCallBack(currentUserTemp.toJSONString())
                    }
                }
                return true

            } else if (TextUtils.equals("openCutView", jsData.action)) {
                // Acts only when the user template's bg_img has a url. It opens the crop screen
                // for that image with the aspect ratio from the page params (1:1 by default), and
                // hidden_editor is true when articleUserTemplateId is above 0. Returns true even
                // when nothing was opened.
                val article_config = themeModel.articleUserTemplate
                if (article_config != null && article_config.containsKey("bg_img")) {
                    val bgImg = article_config.getJSONObject("bg_img")
                    if (bgImg != null && bgImg.containsKey("url")) {
                        var w = 1
                        var h = 1
                        // If a cast fails, h is set to 1 and w keeps whatever it already reached.
                        // So aspectX 16 with a missing aspectY crops at 16:1, and a missing
                        // aspectX gives 1:1.
                        try {
                            w = jsData.params["aspectX"] as Int
                            h = jsData.params["aspectY"] as Int
                        } catch (e: Exception) {
                            h = 1
                        }

                        val cropParam = Bundle()
                        cropParam.putString("cover", (themeModel.articleUserTemplate?.getJSONObject("bg_img")?.getString("url") ?: ""))
                        cropParam.putString("crop", "")
                        cropParam.putInt("aspectX", w)
                        cropParam.putInt("aspectY", h)
                        cropParam.putString("from", "")
                        cropParam.putString("source", "article_openCutView")
                        cropParam.putString("title", "")
                        cropParam.putBoolean("hidden_editor", themeModel.articleUserTemplateId > 0)
                        cropParam.putBoolean("newanim", true)
                        RouterWrapper.startActivityForResult(this@ArticlePreviewActivity, "/edit/cover/crop", cropParam, object : AvoidOnResultHelper.ResultCallback {
                            override fun onResult(resultCode: Int, data: Intent?) {
                                // On RESULT_OK, a returned cover replaces bg_img's url and a
                                // returned crop its crop_params. The user template is merged into
                                // themeModel.userTemplate, and onClickTheme saves and re-renders
                                // even when no extras came back.
                                if (resultCode == RESULT_OK) {
                                    data?.getExtras()?.let {
                                        if (data.getExtras()?.containsKey("cover") ?: false) {
                                            themeModel.articleUserTemplate?.getJSONObject("bg_img")?.put("url", data.getExtras()?.getString("cover", ""))
                                            if (data.getExtras()?.containsKey("crop") ?: false) {
                                                themeModel.articleUserTemplate?.getJSONObject("bg_img")?.put("crop_params", data.getExtras()?.getString("crop", ""))
                                            }
                                        }
                                        if ((themeModel.userTemplate != null)) {
                                            themeModel.userTemplate?.putAll(themeModel.articleUserTemplate!!)
                                        }
                                    }
                                    onClickTheme()
                                }

                            }
                        })
                    }
                }
                return true

            } else if (TextUtils.equals("getCurrentPageStatus", jsData.action)) {
                // Tells the page "invisible" between onPause and onResume and "visible" at all
                // other times.
                val callBackFunc = genCallBackFunc(callbackId)
                val phoneStatus = JSONObject()
                phoneStatus.put("status", if (isPagePause) "invisible" else "visible")
                val statusString = phoneStatus.toJSONString()
                callBackFunc?.onCallBack(statusString)
                return true
            } else if(TextUtils.equals("requireScreenBrightness",jsData.action)){
                // A type of 1 acquires the wake lock, and any other value or a non-Int type
                // releases it. onDestroy releases it as well, so it does not outlive the screen.
                val map = jsData.params
                if (null != map) {
                    val stateType = map["type"] as? Int ?: 0
                    if (stateType == 1) {
                        MiscUtils.acquireWakeLock()
                    } else {
                        MiscUtils.releaseWakeLock()
                    }
                    return true
                }
            }

            return false
        }
    }
}
