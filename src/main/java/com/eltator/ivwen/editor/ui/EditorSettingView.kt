/*
 * Runs the article publish-settings screen as an AbstractView over EditorSettingModel. It reacts
 * to model events through onComponentUpdate and shows the single loaded article as one
 * RecyclerView row. That row holds tiles for the title, privacy, paid options, paid section, cover
 * and topic. Dialogs and routes opened from the tiles write their results into model().article,
 * then call saveSetting and refresh the row. Publishing runs from the action bar through
 * LoginAspect into publishArticle, which applies VIP, keyword and article checks before saving and
 * calling ArticlePublisher. Several fields are shared between handlers (titleEdit, collectionView,
 * guessAdapter, money, inputMoneyText, showGuessTopicLayout, isQuitTopic), and initTitleEdit must
 * run before the row binds so that the bind finds a title view to attach.
 */
package com.eltator.ivwen.editor.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.gallery.WeakActivityHolder
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.EditorSettingModel
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.foundation.enums.Privacy
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpcommon.bean.other.TopicSelectionItemBean
import com.eltator.ivwen.mptools.DisplayUtils
import com.eltator.ivwen.mptools.KeyboardUtils
import com.eltator.ivwen.mpworks.ArticlePublisher
import com.eltator.ivwen.mvvm2.ui.actionbar.MPActionBar2
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.ArticleService
import com.eltator.ivwen.service.CollectionService
import com.eltator.ivwen.tools.SoftKeyboardWatcher
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpui.ToastHelper
import com.eltator.ivwen.service.LoginService
import com.umeng.apm.monitor.CenteredImageSpan
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.CustomActionSheetView
import com.eltator.mpui.flowLayout.FlowLayout
import com.eltator.mpui.flowLayout.TagAdapter
import com.eltator.mpui.flowLayout.TagFlowLayout
import com.eltator.mpui.meipianDialog.MPCustomDialog
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.eltator.mpui.meipianDialog.VipDialogs
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPListTile
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.eltator.mpui.mpwidgets.TintHelper
import com.eltator.mpui.recycleview.ControlScrollLayoutManager
import com.eltator.mpui.seekbar.MPSeekBarFollow
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ArticleWorksApi
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ConfigStore
import com.umeng.apm.monitor.WeightedLengthInputFilter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.viewinjector.IViewInjector
import org.greenrobot.eventbus.EventBus

/**
 * 发布编辑界面
 */
class EditorSettingView(activity: FragmentActivity) : AbstractView<EditorSettingModel>(activity), View.OnClickListener {

    /**
     * Root view passed to SoftKeyboardWatcher in onComponentRender, so keyboard open and close
     * events are measured against this layout.
     */
    private lateinit var settingRootLayout: ConstraintLayout
    private lateinit var recyclerView: RecyclerView
    /**
     * initTitleEdit creates one of these two, depending on the article and on bct.a().P(). The row
     * bind attaches titleEdit if it exists, and titleText otherwise.
     */
    private var titleEdit: EditText? = null
    private var titleText: TextView? = null
    private lateinit var adapter: SlimAdapter

    /**
     * Created in onComponentRender. Touching the title EditText turns list scrolling off, and any
     * focus change on the title turns it back on.
     */
    private var controlScrollLayoutManager: ControlScrollLayoutManager? = null
    private var keyboardWatcher: SoftKeyboardWatcher? = null
    private var keyBoardOpened = false
    /**
     * Built once, on the first bind with the guess layout visible. Later topic loads and
     * selections only call notifyDataChanged on it.
     */
    private var guessAdapter: TagAdapter<TopicSelectionItemBean>? = null

    /**
     * Assigned when the article row first binds. updateCollectionIcon, the topic-page result and
     * the guess-tag click all read it, so they must not run before that bind.
     */
    private lateinit var collectionView: MPListTile
    /**
     * Recomputed on each load event and each row bind. It decides whether guess topics load,
     * whether the keyboard-hide handler reloads them, and whether goToMoreTopic sends guess_param.
     */
    var showGuessTopicLayout = false
    /**
     * Set to true when the topic page returns id -1. updateCollectionIcon then treats an article
     * with times >= 3 as blocked even when oldId is non-zero.
     */
    var isQuitTopic = false
    /**
     * After a load this holds exactly one item, the article, because the adapter registers a
     * layout only for MeipianArticle.
     */
    private val data = mutableListOf<Any>()

    /**
     * Preset amounts read from the config key default_amounts_array, each wrapped as {money,
     * select:false}. Only elements that fastjson parses as Int are kept, so for "[6,12,\"x\",6.5]"
     * two entries are produced. An empty or missing value gives an empty list.
     */
    var money = ArrayList<JSONObject>().apply {
        val defalutMoneyArray = ConfigStore.a().o("default_amounts_array")
        if (!TextUtils.isEmpty(defalutMoneyArray)) {
            val jsonArray = JSONArray.parseArray(defalutMoneyArray)
            jsonArray.forEach {
                if (it is Int) {
                    val jsonObject = JSONObject()
                    jsonObject["money"] = it
                    jsonObject["select"] = false
                    add(jsonObject)
                }
            }
        }
    }
    /**
     * Text typed into the paid-amount box. It lives on the view, so reopening the amount dialog
     * restores the last typed value.
     */
    var inputMoneyText = ""

    /**
     * Dispatches on the event name the model raises. Unknown names fall through to an empty
     * branch.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when (propertyName) {
            "editor:publish:setting:load" -> {
                // Builds or refreshes the title view before updateData, because the row bind
                // attaches whichever title view already exists.
                initTitleEdit()

                data.clear()
                data.add(model().article!!)
                adapter.updateData(data)

                // Collection info is parsed from the article's collection string, with an empty
                // string used when the article or field is null.
                val mpArticleCollection = CollectionService.getCollectionInfo(model().article?.collection ?: "")
                // Reduced, the layout shows when all of these hold: bct.a().ai() == 1; the
                // collection is not (id <= 0 and times >= 3); and, if the article has joined a
                // topic, the collection id is 0, or if it has not, topics are enabled. For
                // example, joined with id 5 hides it, and not joined with topics enabled and times
                // 1 shows it.
                showGuessTopicLayout = !(mpArticleCollection.id <= 0 && mpArticleCollection.times >= 3 ||
                        bct.a().ai() != 1 ||
                        (model().getArticleHelper().hasJoinedTopic(model().article) || !model().isTopicEnabled()) &&
                        (!model().getArticleHelper().hasJoinedTopic(model().article) || mpArticleCollection.id != 0))

                if (showGuessTopicLayout) {
                    // The result comes back as the load:list:guess:success event, handled below.
                    model().loadGuessTopics()
                }
            }
            "load:list:guess:success" -> {
                // Does nothing while guessAdapter is still null, that is, before a bind has
                // created it.
                guessAdapter?.notifyDataChanged()
            }
            "editor:publish:setting:load:failed" -> activity().finish()
            "editor:publish:update:article" -> {
                // Rebinds the article row, so every tile re-reads model().article.
                this.adapter.notifyDataSetChanged()
            }
            "editor:publish:check:image" -> {
                // Only a String sender is shown as a toast; any other sender is ignored.
                if (sender is String) {
                    ToastHelper.show(sender)
                }
            }
            "editor:go:on:publish" -> {
                // Calls publishArticle directly, without the action-bar path through
                // syncArticleSetting and its login advice.
                publishArticle()
            }
            else -> {
            }
        }
    }

    /**
     * Fills a read-only title view with the rich title, or with the default title as hint,
     * followed by an edit icon drawn over the last of three appended spaces.
     */
    private fun richTextEdit(textView: TextView?) {
        // The rich title is used only when the plain title is neither the default title nor empty;
        // otherwise the hint branch runs.
        val richTitle = if (!ArticleService().isDefaultTitle(model().article.title) && !TextUtils.isEmpty(model().article.title)) {
            model().getArticleHelper().getRichTitle(model().article).toString()
        } else {
            ""
        }
        if (!TextUtils.isEmpty(richTitle)) {
            // For "Trip" the text becomes "Trip   " (length 7), and the icon span covers index 6
            // to 7, so two plain spaces separate the text from the icon.
            val span = SpannableString("$richTitle   ")
            span.setSpan(CenteredImageSpan(activity(), R.drawable.editor_icon_edit_article), span.length - 1, span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            textView?.text = span
            textView?.hint = ""
        } else {
            // Text is cleared so that the hint, carrying the default title and icon, is what
            // shows.
            val span = SpannableString("${ArticleService().getDefaultTitle()}   ")
            span.setSpan(CenteredImageSpan(activity(), R.drawable.editor_icon_edit_article), span.length - 1, span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            textView?.hint = span
            textView?.text = ""
        }
    }

    /**
     * Chooses the title widget and either creates it or refreshes its content on repeated loads.
     */
    private fun initTitleEdit() {
        // The editable EditText path applies when bct.a().P() is false and the article has no
        // rich_text_title; otherwise a non-editable TextView shows the rich title.
        if (!bct.a().P() && TextUtils.isEmpty(model().article.rich_text_title)) {
            //正常标题编辑控件
            if (titleEdit == null) {
                titleEdit = EditText(activity()).apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    setTextColor(activity().resources.getColor(R.color.color_s1))
                    setHintTextColor(activity().resources.getColor(R.color.color_s4))
                    // Runs before the filter and the TextWatcher are attached. The decorated
                    // initial title is therefore not cut by the length filter and does not mark
                    // the title as changed.
                    editTextChangeBySwitchKeyBoard(this, false)
                    // The same filter is removed while the keyboard is hidden and put back when it
                    // shows; see the listener in onComponentRender.
                    filters = arrayOf<InputFilter>(WeightedLengthInputFilter(activity(), 100, true, "标题不能超过50字"))
                    clearFocus()
                    maxLines = 4
                    includeFontPadding = false
                    gravity = Gravity.TOP or Gravity.START
                    setBackgroundColor(activity().resources.getColor(R.color.text_white))
                    addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable) {
                            // Trimming drops the three decoration spaces, so "Trip   " compares
                            // equal to the stored "Trip" and leaves the change flag false.
                            // Newlines are stripped, so "A\nB" is stored as "AB".
                            val title = s.toString().trim().replace("\n", "")
                            if (!TextUtils.equals(title, model().article!!.title)) {
                                model().article!!.title = title
                                model().setTitleChanged(true)
                            } else {
                                model().setTitleChanged(false)
                            }
                        }

                        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                        }

                        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                        }
                    })
                    // On focus loss, a changed title is written back and saved and the keyboard is
                    // hidden. On focus gain, scrolling is re-enabled and GrowthEventTracker.a().a
                    // is called with the track params.
                    onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                        if (!hasFocus) {
                            if (model().isTitleChanged()) {
                                // Replaces the shown text with the cleaned stored title. This
                                // fires the watcher again, which now finds them equal and clears
                                // the change flag.
                                titleEdit!!.setText(model().article!!.title)
                                model().saveSetting()
                            }
                            controlScrollLayoutManager?.setScrollable(true)
                            KeyboardUtils.hideSoftInput(activity())
                        } else {
                            controlScrollLayoutManager?.setScrollable(true)
                            GrowthEventTracker.a().a("works_setting", "edit_title", model().getTrackParams().toJSONString())
                        }
                    }
                    // Returning true for NEXT or DONE consumes those IME actions, so the default
                    // handling such as moving focus does not run. Other action ids are left to the
                    // default.
                    setOnEditorActionListener { _, actionId, _ ->
                        actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE
                    }
                    // Locks list scrolling while the title is touched, and returns false so the
                    // EditText still receives the touch for cursor placement and focus.
                    setOnTouchListener { _, _ ->
                        controlScrollLayoutManager?.setScrollable(false)
                        false
                    }
                    setPadding(0, 0, 0, 0)
                }
            } else {
                // Refresh path: the real title is shown when it is not the default and not empty;
                // otherwise the field is cleared so the default-title hint shows.
                titleEdit?.setText(if (!ArticleService().isDefaultTitle(model().article.title) && !TextUtils.isEmpty(model().article.title)) {
                    ArticleService().getTitle(model().article)
                } else {
                    ""
                })
                titleEdit?.hint = ArticleService().getDefaultTitle()
            }

        } else {
            // Rich-title path: a non-editable TextView capped at four lines with an end ellipsis,
            // filled by richTextEdit.
            if (titleText == null) {
                titleText = TextView(activity()).apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    setTextColor(activity().resources.getColor(R.color.color_s1))
                    setHintTextColor(activity().resources.getColor(R.color.color_s4))
                    richTextEdit(this)
                    includeFontPadding = false
                    maxLines = 4
                    ellipsize = TextUtils.TruncateAt.END
                }
            } else {
                richTextEdit(titleText)
            }
        }
    }

    /**
     * Gives an empty title a fallback before publishing. The text depends on bct.a().z(), and when
     * that is false it is built from bct.a().l(). A non-empty title is left as is.
     */
    fun saveDefalutTitle() {
        if (TextUtils.isEmpty(model().article!!.title)) {
            model().article!!.title = if (!bct.a().z()) {
                "${bct.a().l()}的美篇"
            } else {
                "我的美篇"
            }
        }
    }

    /**
     * Registers one row type, MeipianArticle, whose bind wires every settings tile against
     * model().article on each rebind.
     */
    private fun initAdapter() {
        adapter = SlimAdapter.create()
            .register<MeipianArticle>(R.layout.editor_item_article_setting) { _, injector: IViewInjector<*> ->
                injector.with<ViewGroup>(R.id.v_title_container) { container ->
                    val titleView: View? = titleEdit ?: titleText
                    // The title view is created once and reused across binds. Adding a view that
                    // already has a parent throws IllegalStateException, so it is added only while
                    // detached.
                    if (titleView != null && titleView.parent == null) {
                        container.addView(titleView)
                    }
                }
                // Text and icon come from the article's privacy value; clicking opens the privacy
                // action sheet.
                injector.with<MPListTile>(R.id.v_privacy) { tile ->
                    tile.getVTitle().text = getPrivacyText()
                    tile.getVLeading().setImageResource(getPrivacyIcon())
                    tile.setOnClickListener {
                        showPrivacy()
                    }
                }
                // Shown only for paid articles; it opens the amount dialog.
                injector.with<MPListTile>(R.id.v_paid_options) { tile ->
                    tile.visibility = if (model().article.privacy == Privacy.PAID.value()) View.VISIBLE else View.GONE
                    tile.setOnClickListener {
                        showPrivacyPaidMoney()
                    }
                }
                // Shown only for paid articles; it opens the trial-section slider dialog.
                injector.with<MPListTile>(R.id.v_paid_section) { tile ->
                    tile.visibility = if (model().article.privacy == Privacy.PAID.value()) View.VISIBLE else View.GONE
                    tile.setOnClickListener {
                        showPrivacyPaidSection()
                    }
                }
                // With no cover URL the tap starts the add flow; with one it opens the cover
                // editor.
                injector.with<MPListTile>(R.id.v_cover) { tile ->
                    tile.setOnClickListener {
                        showAddCoverOrChange(TextUtils.isEmpty(model().article.cover_img_url))
                    }
                }
                // Stores the tile for the topic handlers, then binds it together with the
                // guess-tag flow layout inside the same row.
                injector.with<MPListTile>(R.id.v_collection) { tile ->
                    collectionView = tile
                    injector.with<TagFlowLayout>(R.id.v_collection_tip_flow) { layout ->
                        bindCollectionTile(tile, layout)
                    }
                }
            }
            .attachTo(recyclerView)
    }

    /**
     * Opens the amount dialog. A preset tap or typed text chooses the amount, and confirm stores
     * it in the article's payment JSON.
     */
    private fun showPrivacyPaidMoney() {
        val paidOptional = ArticleService.getPaidOption(model().article)
        // Pre-selects the preset equal to the stored amount, so with amount 12 and presets 6 and
        // 12, only the 12 entry is marked. With no match, none is selected.
        money.onEach {
            it["select"] = it["money"] == paidOptional.amount
        }
        val dialog = MPCustomDialog.Builder()
            .setView(R.layout.editor_dialog_privacy_money)
            .setDialogLifecyleListener(object : MPCustomDialog.OnDialogCreatedListener {
                override fun onCreated(dialog: MPCustomDialog, rootView: View) {
                    // Both holders wrap the dialog root view rather than list rows, giving typed
                    // access to the preset list and the input box.
                    val moneyHolder = MoneyViewHolder(rootView)
                    val inputHolder = MoneyInputViewHolder(rootView)
                    // Restored before the watcher is attached, so the restored text does not clear
                    // the preset selection.
                    inputHolder.getVMoneyInput().setText(inputMoneyText)
                    inputHolder.getVMoneyInput().addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            inputMoneyText = s?.toString() ?: ""
                            // A non-empty typed value clears every preset selection. Emptying the
                            // box leaves the selection as it was.
                            if (inputMoneyText.isNotEmpty()) {
                                resetSelectMoney()
                            }
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        }
                    })

                    // Binds the shared money list, so preset selection changes write straight into
                    // the same JSONObjects that hasSelectMoney and getSelectMoney read.
                    SlimAdapter.create()
                        .register<JSONObject>(R.layout.editor_item_privacy_money) { item, injector ->
                            injector.text(R.id.v_money, item.getIntValue("money").toString())
                            injector.clicked(R.id.v_money) {
                                // Makes the selection exclusive, then clears the typed text. That
                                // setText("") reaches the watcher with empty text, so the new
                                // selection survives.
                                resetSelectMoney()
                                item["select"] = true
                                inputHolder.getVMoneyInput().setText("")
                            }
                        }
                        .attachTo(moneyHolder.getVList().vList)
                        .updateData(money)

                    rootView.findViewById<View>(R.id.v_confirm).setOnClickListener {
                        // A preset is used as stored, while typed text is scaled by 100 and
                        // rounded. "12.5" gives 1250, and "abc" or "" gives 0.
                        val amount = if (hasSelectMoney()) {
                            getSelectMoney()
                        } else {
                            Math.rint((inputMoneyText.toDoubleOrNull() ?: 0.0) * 100).toInt()
                        }
                        // Zero or negative amounts, including unparsable input, leave the payment
                        // unchanged; the dialog still closes.
                        if (amount > 0) {
                            paidOptional.amount = amount
                            model().article.payment = JSONObject.toJSONString(paidOptional)
                            model().getArticleHelper().updatePayment(model().article)
                            // Saves the setting and rebinds the row so the paid tiles reflect the
                            // new payment.
                            updateData()
                        }
                        dialog.dismissAllowingStateLoss()
                    }
                }
            })
            .build()

        dialog.show(activity().supportFragmentManager, "dialog1_1")
    }

    /**
     * Clears the select flag on every preset.
     */
    fun resetSelectMoney() {
        money.forEach {
            it["select"] = false
        }
    }

    /**
     * True when any preset is selected; confirm uses this to choose between the preset and the
     * typed value.
     */
    fun hasSelectMoney():Boolean {
        return money.any { it["select"] == true  }
    }

    /**
     * Returns the first selected preset's amount, or 0 when none is selected.
     */
    private fun getSelectMoney():Int {
        return money.find { it["select"] == true  }?.getIntValue("money") ?: 0
    }

    /**
     * Opens a slider dialog that picks how many sections are free to read, and stores the choice
     * in payment.trial_section on confirm.
     */
    private fun showPrivacyPaidSection() {
        val dialog = MPCustomDialog.Builder()
            .setView(R.layout.editor_dialog_privacy_paid_section)
            .setDialogLifecyleListener(object : MPCustomDialog.OnDialogCreatedListener {
                override fun onCreated(dialog: MPCustomDialog, rootView: View) {
                    val vClose = rootView.findViewById<ImageView>(R.id.v_close)
                    val vConfirm = rootView.findViewById<TextView>(R.id.v_confirm)
                    val vStart = rootView.findViewById<TextView>(R.id.v_start)
                    val vEnd = rootView.findViewById<TextView>(R.id.v_end)
                    val vSeekbarFollow = rootView.findViewById<MPSeekBarFollow>(R.id.v_seekbar_follow)
                    vStart.text = "1段"

                    // Progress runs from 0 to 101; the mapping below clamps the top end to the
                    // last allowed section.
                    vSeekbarFollow.vSeekBar.max = 101
                    // trialSection is the section count minus one and is the most that can be
                    // free. trialSite is the count minus two and scales the progress; with 6
                    // sections these are 5 and 4.
                    val trialSection = ArticleService.getSectionCount(model().article) - 1
                    val trialSite = ArticleService.getSectionCount(model().article) - 2

                    var currentTrialSite = 1
                    val paidOptional = ArticleService.getPaidOption(model().article)
                    // With one section or fewer the slider is not wired, and currentTrialSite
                    // stays 1, which confirm then saves.
                    if (trialSection > 0) {
                        vEnd.text = "${trialSection}段"
                        // Starts from the stored trial_section, so confirming without moving the
                        // slider keeps the saved value.
                        currentTrialSite = paidOptional.trial_section

                        vSeekbarFollow.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                                // With 6 sections (trialSite 4): progress 50 gives int(2.0)+1 = 3,
                                // progress 100 gives 5, and progress 101 gives int(4.04)+1 = 5.
                                // Any result above trialSection is clamped to it.
                                currentTrialSite = (trialSite * (progress * .01)).toInt() + 1
                                if (currentTrialSite > trialSection) {
                                    currentTrialSite = trialSection
                                }
                                vSeekbarFollow.vTitle.text = "试读${currentTrialSite}段"
                            }

                            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                            }

                            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                            }

                        })

                        // Initial title with the current count coloured. Slider moves later
                        // replace it with plain text.
                        val builder = SpannableStringBuilder("试读")
                        val span2 = SpannableString(currentTrialSite.toString())
                        span2.setSpan(
                            ForegroundColorSpan(Color.parseColor("#2F92FF")),
                            0,
                            span2.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        val span3 = SpannableString("段")
                        builder.append(span2)
                        builder.append(span3)
                        vSeekbarFollow.vTitle.text = builder
                        // Inverse of the mapping above. With trialSite 4 and current 3, int(25 ×
                        // 2) + 1 = 51, and 51 maps back to int(2.04) + 1 = 3. A current value of 1
                        // or less puts the thumb at 0.
                        if(currentTrialSite<=1){
                            vSeekbarFollow.setProgress(0)
                        }else{
                            vSeekbarFollow.setProgress(((100f / trialSite) * (currentTrialSite-1)).toInt() + 1)
                        }

                    }

                    vClose.setOnClickListener {
                        dialog.dismissAllowingStateLoss()
                    }
                    vConfirm.setOnClickListener {
                        // Writes whichever value the slider last produced, or the initial one when
                        // it was not moved.
                        paidOptional.trial_section = currentTrialSite
                        model().article.payment = JSONObject.toJSONString(paidOptional)
                        model().getArticleHelper().updatePayment(model().article)

                        // Saves and rebinds so the paid-section tile reflects the new trial count.
                        model().saveSetting()
                        adapter.notifyDataSetChanged()

                        dialog.dismissAllowingStateLoss()
                    }
                }
            })
            .build()
        dialog.show(activity().supportFragmentManager, "showPrivacyPaidSection")

    }

    /**
     * Binds the topic tile and the guess-tag layout from the article's stored collection, covering
     * enabled, disabled and paid states.
     */
    private fun bindCollectionTile(vCollection: MPListTile, vLayout: TagFlowLayout) {
        val mpArticleCollection = CollectionService.getCollectionInfo(model().article?.collection ?: "")
        // Copies the stored topic into the model, so guess tags with the same name and id render
        // as selected.
        model().setSelectedTopicName(mpArticleCollection.name)
        model().setSelectedTopicId(mpArticleCollection.id)
        // Enablement of the tile, its title and its leading icon follows model().isTopicEnabled().
        vCollection.isEnabled = model().isTopicEnabled()
        vCollection.getVTitle().isEnabled = model().isTopicEnabled()
        vCollection.getVTitle().text =
            if (mpArticleCollection.name.isNullOrEmpty()) "参与话题" else mpArticleCollection.name
        vCollection.getVTitle().maxLines = 1
        vCollection.getVTitle().ellipsize = TextUtils.TruncateAt.END
        // Transparent background when topics are enabled, tinted when disabled.
        vCollection.findViewById<View>(R.id.v_background).setBackgroundColor(if (model().isTopicEnabled()) Color.parseColor("#00ffffff") else Color.parseColor("#1A2F92FF"))
        vCollection.getVLeading().isEnabled = model().isTopicEnabled()
        updateCollectionIcon()
        // The click handler and the promo trailing text are set only when topics are enabled.
        if (model().isTopicEnabled()) {
            vCollection.getVTrailingText().text = getTrailingText(mpArticleCollection.name)
            vCollection.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // updateCollectionIcon also refreshes the tint; when it reports the article as
                    // blocked, the tap shows a toast and the topic page is not opened.
                    if (updateCollectionIcon()) {
                        ToastHelper.show("每篇文章只可参与话题 3 次")
                        return
                    }
                    goToMoreTopic()
                    GrowthEventTracker.a().a("works_setting", "join_talk", JSONObject().apply {
                        put("source_page", "ArticlePublishSetting")
                    }.toJSONString())
                }
            })
        } else {// 非公开模式
            // Disabled state: trailing text and icon are hidden and the select source is recorded
            // as talk_detail.
            vCollection.getVTrailingText().text = ""
            vCollection.getVTrailingIcon().visibility = View.GONE
            model().setTopicSelectFrom("talk_detail")
        }
        // The tile is visible only when bct.a().ai() == 1.
        vCollection.visibility = if (bct.a().ai() != 1) View.GONE else View.VISIBLE
        // Same rule as in the load event except for the times >= 3 clause, so a bind can show the
        // guess layout where the load did not.
        showGuessTopicLayout = !(bct.a().ai() != 1 ||
                (model().getArticleHelper().hasJoinedTopic(model().article) || !model().isTopicEnabled()) &&
                (!model().getArticleHelper().hasJoinedTopic(model().article) || mpArticleCollection.id != 0))
        if (showGuessTopicLayout) {
            vLayout.visibility = View.VISIBLE
            // Created once from the model's current guess list. Later refreshes go through
            // notifyDataChanged rather than rebuilding.
            if (guessAdapter == null) {
                guessAdapter = createGuessAdapter(
                    vLayout, model().getGuessTopics(),
                    mpArticleCollection
                )
            }
        } else {
            vLayout.visibility = View.GONE
        }

        // Runs last so it overrides the settings above for paid articles: a fixed trailing
        // message, no guess tags and a disabled tile. showGuessTopicLayout is not reset here.
        if (model().article.privacy == Privacy.PAID.value()) {
            vCollection.getVTrailingText().text = "付费文章暂不支持参与话题"
            vLayout.visibility = View.GONE
            vCollection.isEnabled = false
        }
    }

    /**
     * Returns empty when a real topic is named (non-empty and not the "选择话题" placeholder) or the
     * collection has times >= 3, and returns the promo text otherwise. For example, "Travel" gives
     * "", while an empty name with times 1 gives the promo.
     */
    private fun getTrailingText(collection: String?): String {
        val mpArticleCollection = CollectionService.getCollectionInfo(model().article.collection)
        return if (!collection.isNullOrEmpty() && collection != "选择话题" || mpArticleCollection.times >= 3) {
            ""
        } else {
            "让作品获得更多推荐"
        }
    }

    /**
     * Tints the topic icon and title grey when joining is blocked, normal otherwise, and returns
     * whether it is blocked.
     */
    private fun updateCollectionIcon(): Boolean {
        val mpArticleCollection = CollectionService.getCollectionInfo(model().article.collection)
        // Blocked means times >= 3 and either the collection has no old id (oldId 0) or the user
        // just quit a topic. For example, times 3 with oldId 7 is still allowed unless isQuitTopic
        // is true.
        val isNotAllowedJoin = mpArticleCollection.times >= 3 && (mpArticleCollection.oldId == 0 || isQuitTopic)
        if (isNotAllowedJoin) {
            TintHelper.tintImage(
                collectionView.getVLeading(),
                activity().resources.getDrawable(R.drawable.editor_icon_topic_grey),
                activity()
            )
            TintHelper.tintText(
                collectionView.getVTitle(), Color.parseColor("#C6C6C6"),
                activity()
            )
        } else {
            TintHelper.tintImage(
                collectionView.getVLeading(),
                activity().resources.getDrawable(R.drawable.editor_icon_topic),
                activity()
            )
            // When allowed, the title colour depends on whether topics are enabled, even though
            // this method is called for both states.
            TintHelper.tintText(
                collectionView.getVTitle(),
                if (model().isTopicEnabled()) Color.parseColor("#191919") else Color.parseColor("#2F92FF"),
                activity()
            )
        }
        return isNotAllowedJoin
    }

    /**
     * Opens the topic selection page with the current and old selection, and applies the returned
     * choice to the article and the tile.
     */
    internal fun goToMoreTopic() {
        val bundle = Bundle()
        val mpArticleCollection = CollectionService.getCollectionInfo(model().article.collection)
        // Published articles also send times, an is_publish flag and the old selection;
        // unpublished ones send only the current name and id.
        if (ArticleService.isPublished(model().article)) {
            bundle.putInt("times", mpArticleCollection.times)
            bundle.putBoolean("is_publish", true)
            bundle.putString("selectName", mpArticleCollection.name)
            bundle.putInt("selectId", mpArticleCollection.id)
            bundle.putString("oldSelectName", mpArticleCollection.oldName)
            bundle.putInt("oldSelectId", mpArticleCollection.oldId)
        } else {
            bundle.putString("selectName", mpArticleCollection.name)
            bundle.putInt("selectId", mpArticleCollection.id)
        }
        bundle.putInt("article_rcmd_state", model().article.rcmd_state)
        bundle.putInt("topic_replace_from", 1)
        bundle.putInt("privacy", model().article.privacy)
        bundle.putString("mainpage", SafeJsonGetters.a(model().getTrackParams(), "main_page", true))
        // Guess parameters go along only when the guess layout is active, capped at 12 results.
        if (showGuessTopicLayout) {
            val params = JSONObject().apply {
                put("title", model().article.title)
                put("content", model().getArticleHelper().getContentText(model().article, true))
                put("imagecnt", model().getArticleHelper().getImageCount(model().article))
                put("limit", 12)// 期望限制返回个数
            }
            bundle.putString("guess_param", params.toJSONString())
        }

        // The result is applied whenever data is returned, whatever the result code.
        RouterWrapper.startActivityForResult(activity(), "/topic/selection", bundle, object : AvoidOnResultHelper.ResultCallback {
            override fun onResult(resultCode: Int, data: Intent?) {
                if (data != null) {
                    // A missing name becomes "" and a missing id becomes 0.
                    val name = data.getStringExtra("selectName") ?: ""
                    val id = data.getIntExtra("selectId", 0)
                    // The select source is cleared to "" when the page does not return
                    // selectFromType.
                    model().setTopicSelectFrom(if (data.extras?.containsKey("selectFromType") == true) data.getStringExtra("selectFromType") else "")
                    // The "选择话题" placeholder name is shown as "参与话题"; any other name, including
                    // empty, is shown as it is.
                    collectionView.getVTitle()
                        .text = if (name.isNotEmpty() && name == "选择话题") "参与话题" else name
                    collectionView.getVTitle().maxLines = 1
                    collectionView.getVTitle().ellipsize = TextUtils.TruncateAt.END
                    // Read before the overwrite below, so setSameTopic compares the previous id
                    // with the returned one.
                    val collection = CollectionService.getCollectionInfo(model().article?.collection ?: "")
                    collectionView.getVTrailingText().text = getTrailingText(name)
                    model().setSameTopic(collection.id == id)
                    collection.name = name
                    collection.id = id
                    // A returned id of -1 marks a quit, which updateCollectionIcon uses to block
                    // rejoining once times reaches 3.
                    isQuitTopic = (id == -1)
                    // The updated collection is serialized back into the article and saved
                    // immediately.
                    model().article.collection = CollectionService.setCollectionInfo(collection)
                    model().saveSetting()
                    AppLog.c("save_topic_设置", collection.name)
                    model().setSelectedTopicName(name)
                    model().setSelectedTopicId(id)
                    // Both adapters redraw: guess tags for the highlight and the article row for
                    // the tile state.
                    guessAdapter?.notifyDataChanged()
                    adapter.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * Builds the single-select tag adapter for guessed topics and installs a click handler that
     * applies the tapped topic to the article.
     */
    private fun createGuessAdapter(
        tagFlowLayout: TagFlowLayout, dataList: List<TopicSelectionItemBean>,
        selectedTopicSelect: TopicSelectionItemBean
    ): TagAdapter<TopicSelectionItemBean> {
        val tagAdapter = object :
            TagAdapter<TopicSelectionItemBean>(dataList) {
            override fun getView(parent: FlowLayout, position: Int, data: TopicSelectionItemBean): View {
                // An rcmded value of -100 marks the trailing entry that opens the full topic page
                // instead of naming a topic.
                val type = data.rcmded
                val v1 = LayoutInflater.from(parent.context).inflate(R.layout.editor_item_article_tag_flow, tagFlowLayout, false)
                val normalTopicLayout = v1.findViewById<LinearLayout>(R.id.normal_topic_layout)
                val moreTopicLayout = v1.findViewById<LinearLayout>(R.id.more_topic_layout)
                val tvName = v1.findViewById<TextView>(R.id.tv_name)
                val ivIcon = v1.findViewById<ImageView>(R.id.iv_icon)

                if (type == -100) {
                    normalTopicLayout.visibility = View.GONE
                    moreTopicLayout.visibility = View.VISIBLE
                    moreTopicLayout.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val mpArticleCollection =
                                CollectionService.getCollectionInfo(model().article.collection)
                            // This check uses only times >= 3 with oldId == 0. Unlike
                            // updateCollectionIcon, it ignores isQuitTopic.
                            if (mpArticleCollection.times >= 3 && mpArticleCollection.oldId == 0) {
                                ToastHelper.show("每篇文章只可参与话题 3 次")
                                return
                            }
                            goToMoreTopic()
                        }
                    })
                } else {
                    normalTopicLayout.visibility = View.VISIBLE
                    moreTopicLayout.visibility = View.GONE
                    tvName.text = data.name
                    // A tag is highlighted only when both its name and id match the model's
                    // selected topic.
                    if (data.name == model().getSelectedTopicName() && data.id == model().getSelectedTopicId()) {
                        tvName.setTextColor(activity().resources.getColor(R.color.color_FF2F92FF))
                        normalTopicLayout.setBackgroundResource(R.drawable.editor_bg_solid_1a2f92ff_r19)
                    } else {
                        tvName.setTextColor(activity().resources.getColor(R.color.color_191919))
                        normalTopicLayout.setBackgroundResource(R.drawable.editor_bg_solid_fff1f2f6_r19)
                    }
                    // rcmded 0 and 1 get distinct icons; any other value gets the third icon.
                    when (data.rcmded) {
                        0 -> {
                            // 普通
                            ivIcon.setImageDrawable(activity().resources.getDrawable(R.drawable.editor_icon_tag_collection_nor))
                        }
                        1 -> {
                            // 推荐
                            ivIcon.setImageDrawable(activity().resources.getDrawable(R.drawable.editor_icon_tag_collection_hot))
                        }
                        else -> {
                            ivIcon.setImageDrawable(activity().resources.getDrawable(R.drawable.editor_icon_tag_collection_no))
                        }
                    }
                }
                return v1
            }

        }
        // Applies a tapped tag like a topic-page result, except that the trailing text is cleared
        // and isQuitTopic is not updated.
        tagFlowLayout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                KeyboardUtils.hideSoftInput(activity())
                // Indexes the list given at creation, so positions match what getView rendered
                // from that same list.
                val item = dataList[position]
                val name = item.name
                val id = item.id
                val source = item.model_source
                model().setTopicSelectFrom("guess_choosetalk")
                collectionView.getVTitle().text = name
                collectionView.getVTitle().maxLines = 1
                collectionView.getVTitle().ellipsize = TextUtils.TruncateAt.END
                // Read before the overwrite, so setSameTopic compares the old id with the tapped
                // one.
                val collection = CollectionService.getCollectionInfo(model().article?.collection ?: "")
                collectionView.getVTrailingText().text = ""
                model().setSameTopic(collection.id == id)
                collection.name = name
                collection.id = id
                model().article.collection = CollectionService.setCollectionInfo(collection)
                model().saveSetting()
                AppLog.c("save_topic_设置", collection.name)
                model().setSelectedTopicName(name)
                model().setSelectedTopicId(id)
                guessAdapter?.notifyDataChanged()
                adapter.notifyDataSetChanged()
                // No event is sent for the -100 entry.
                if (id != -100) {
                    GrowthEventTracker.a()
                        .a("guess_choosetalk", "click", JSONObject().apply {
                            put("source_page", "ArticlePublishSetting")
                            put("talk_id", id)
                            put("model_source", source)
                        }.toJSONString())
                }
                // Returning true reports the click as handled.
                return true
            }
        })
        // Limits the flow layout to one selected tag at a time.
        tagFlowLayout.setMaxSelectCount(1)
        tagFlowLayout.adapter = tagAdapter
        return tagAdapter
    }

    /**
     * Adds a cover through the picker when isAdd is true; otherwise opens the cover editor for the
     * current article. Both paths end in the same tracking call.
     */
    @SuppressLint("CheckResult")
    private fun showAddCoverOrChange(isAdd: Boolean) {
        if (isAdd) {
            UmengTracker.track("UM_Event_CreateProcessClick", mapOf(
                "UM_Key_ButtonName" to "添加封面",
                "UM_Key_ButtonType" to "文章发布",
                "UM_Key_ContentType" to "文章",
                "UM_Key_CreateEntry" to model().getCreateEntry()
            ))
            // The picker allows the camera, one image and no video or preview, and sends the pick
            // through the publish cover-crop route.
            WeakActivityHolder.of(activity()).newRequest()
                .setShowCamera(true)
                .setMaxCount(1).setShowVideo(false).setShowPreview(false)
                .setCropRoute("meipian://edit/cover/crop?source=article&from=publish").enableCrop(true).start()
        } else {
            UmengTracker.track("UM_Event_CreateProcessClick", mapOf(
                "UM_Key_ButtonName" to "更换封面",
                "UM_Key_ButtonType" to "文章发布",
                "UM_Key_ContentType" to "文章",
                "UM_Key_CreateEntry" to model().getCreateEntry()
            ))

            // The editor is started by class name with the article's database id, and uses a
            // bottom-enter animation.
            val intent = Intent().setClassName(activity(), "com.eltator.ivwen.editor.CoverEditActivity")
            intent.putExtra("article_dbid", model().article!!.id)
            intent.putExtra("from", "publish")
            activity().startActivity(intent)
            activity().overridePendingTransition(R.anim.popwindow_bottom_enter, R.anim.selectposition_alpha)
        }
        GrowthEventTracker.a().a("works_setting", "edit_cover", model().getTrackParams().toJSONString())
    }

    /**
     * Saves the setting, then rebinds the article row; most dialogs call this after changing the
     * article.
     */
    fun updateData() {
        model().saveSetting()
        adapter.notifyDataSetChanged()
    }

    /**
     * Shows the privacy action sheet and applies the chosen level, confirming first when it would
     * end paid reading on a published article.
     */
    private fun showPrivacy() {
        UmengTracker.track("UM_Event_CreateProcessClick", mapOf(
            "UM_Key_ButtonName" to "谁可以看",
            "UM_Key_ButtonType" to "文章发布",
            "UM_Key_ContentType" to "文章",
            "UM_Key_CreateEntry" to model().getCreateEntry()
        ))

        // Nothing is shown while the activity is finishing.
        if (activity().isFinishing) {
            return
        }
        // The sheet has five entries, including paid reading, when
        // ConfigStore.a().b("article_paid_show", true) is true, and four entries otherwise. The
        // entry matching the current privacy is marked.
        val customActionSheetView =
            if (ConfigStore.a().b("article_paid_show", true)) {
                CustomActionSheetView.newInstanceWithType(
                    1,
                    ActionSheetModel("所有人可见", model().article!!.privacy == Privacy.PUBLIC.value(), "", R.drawable.editor_icon_privacy_publish),
                    ActionSheetModel("被分享人可见", model().article!!.privacy == Privacy.PRIVATE.value(), "", R.drawable.editor_icon_privacy_private),
                    ActionSheetModel("凭密码访问", model().article!!.privacy == Privacy.ENCRYPT.value(), "", R.drawable.editor_icon_privacy_encrypt),
                    ActionSheetModel("仅自己可见", model().article!!.privacy == Privacy.SECRET.value(), "", R.drawable.editor_icon_privacy_secret),
                    ActionSheetModel("付费阅读全文", model().article!!.privacy == Privacy.PAID.value(), "", R.drawable.editor_icon_privacy_paid)
                )
            } else {
                CustomActionSheetView.newInstanceWithType(
                    1,
                    ActionSheetModel("所有人可见", model().article!!.privacy == Privacy.PUBLIC.value(), "", R.drawable.editor_icon_privacy_publish),
                    ActionSheetModel("被分享人可见", model().article!!.privacy == Privacy.PRIVATE.value(), "", R.drawable.editor_icon_privacy_private),
                    ActionSheetModel("凭密码访问", model().article!!.privacy == Privacy.ENCRYPT.value(), "", R.drawable.editor_icon_privacy_encrypt),
                    ActionSheetModel("仅自己可见", model().article!!.privacy == Privacy.SECRET.value(), "", R.drawable.editor_icon_privacy_secret)

                )
            }
        // A failure to show is printed and swallowed; the listener below is still attached.
        try {
            if (!activity().isFinishing)
                customActionSheetView.show(activity().fragmentManager, "article_publish_setting")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The listener is set after show; item indices follow sheet order, so 4 can occur only
        // with the five-entry sheet.
        customActionSheetView.setListener(object : CustomActionSheetView.OnActionSheetListener {
            override fun onCancel() {}
            override fun onItemClick(arg1: Int, arg2: String) {
                // Each level other than paid sets both the model privacy and the article field,
                // then saves and refreshes through confirmPrivacy.
                when (arg1) {
                    0 -> confirmPrivacy {
                        model().setPrivacy(Privacy.PUBLIC.value())
                        model().article!!.privacy = Privacy.PUBLIC.value()
                        updateData()
                    }
                    1 -> confirmPrivacy {
                        model().setPrivacy(Privacy.PRIVATE.value())
                        model().article!!.privacy = Privacy.PRIVATE.value()
                        updateData()
                    }
                    2 -> confirmPrivacy {
                        var password = ""
                        // For password access, arg2 carries the password, and an empty one is
                        // stored as "".
                        if (!TextUtils.isEmpty(arg2)) {
                            password = arg2
                        }
                        model().setPrivacy(Privacy.ENCRYPT.value())
                        model().article!!.privacy = Privacy.ENCRYPT.value()
                        model().article!!.password = password
                        updateData()
                    }
                    3 -> confirmPrivacy {
                        model().setPrivacy(Privacy.SECRET.value())
                        model().article!!.privacy = Privacy.SECRET.value()
                        updateData()
                    }
                    // Paid reading is not applied here; checkUserAuth decides whether to apply it
                    // or to ask for authorization first.
                    4 -> checkUserAuth()
                }
            }
        })
    }


    /**
     * Runs the action immediately unless the article is published and currently paid. In that case
     * the action runs only after the user confirms closing paid reading; cancel does nothing.
     */
    internal fun confirmPrivacy(action: (() -> Unit)?) {
        if (ArticleService.isPublished(model().article) && model().article.privacy == Privacy.PAID.value()) {
            MeipianDialog.DialogBuilder(activity())
                .setTitle("确定要关闭付费阅读吗")
                .addButtonWithColor("取消", activity().resources.getColor(R.color.color_s1), true, MeipianDialog.ButtonListener { _, _, _ -> })
                .addButtonWithColor("关闭", activity().resources.getColor(R.color.color_s8), true, MeipianDialog.ButtonListener { _, _, _ ->
                    action?.invoke()
                })
                .show3(activity().fragmentManager)
                .showDialog()
            return
        }
        action?.invoke()
    }

    /**
     * When bct.a().ap() is false, the user is asked to go through the paid-author page. Otherwise
     * paid reading is applied directly.
     */
    private fun checkUserAuth() {
        if (!bct.a().ap()) {
            MeipianDialog.DialogBuilder(activity())
                .setTitle("成为付费内容作者")
                .setMessage("成为付费内容作者后，可以创建付费后阅读全文的文章")
                .addButtonWithColor("取消", activity().resources.getColor(R.color.color_s1), true, MeipianDialog.ButtonListener { _, _, _ -> })
                .addButtonWithColor("继续", activity().resources.getColor(R.color.color_s7), true, MeipianDialog.ButtonListener { _, _, _ ->
                    confirmAuthorization(activity())
                })
                .show3(activity().fragmentManager)
                .showDialog()
        } else {
            // The privacy is set before getPaidOption, then the option is serialized into payment
            // and the row refreshed.
            model().article!!.privacy = Privacy.PAID.value()
            val paidOptional = ArticleService.getPaidOption(model().article)
            model().article.payment = JSONObject.toJSONString(paidOptional)
            model().getArticleHelper().updatePayment(model().article)
            updateData()
        }
    }

    /**
     * Opens the paid-author page and switches the article to paid reading when it returns
     * RESULT_OK with authorization_state "success".
     */
    private fun confirmAuthorization(activity: FragmentActivity) {
        RouterWrapper.startActivityForResult(activity, "/article/paid", Bundle(), object : AvoidOnResultHelper.ResultCallback {
            override fun onResult(resultCode: Int, data: Intent?) {
                if (resultCode == Activity.RESULT_OK && data!!.getStringExtra("authorization_state") == "success") {
                    model().article.privacy = Privacy.PAID.value()
                    val paidOptional = ArticleService.getPaidOption(model().article)
                    model().article.payment = JSONObject.toJSONString(paidOptional)
                    model().getArticleHelper().updatePayment(model().article)
                    updateData()
                }
            }

        })
    }

    /**
     * Maps the privacy value to the tile label; an unknown value gives an empty label.
     */
    private fun getPrivacyText(): String = when(model().article.privacy) {
        Privacy.PRIVATE.value() -> "被分享人可见"
        Privacy.PUBLIC.value() -> "所有人可见"
        Privacy.ENCRYPT.value() -> "凭密码访问"
        Privacy.SECRET.value() -> "仅自己可见"
        Privacy.PAID.value() -> "付费阅读"
        else -> ""
    }

    /**
     * Same mapping for the icon, falling back to the public icon for unknown values.
     */
    private fun getPrivacyIcon() :Int = when(model().article.privacy) {
        Privacy.PUBLIC.value() -> R.drawable.editor_icon_privacy_publish
        Privacy.PRIVATE.value() -> R.drawable.editor_icon_privacy_private
        Privacy.ENCRYPT.value() -> R.drawable.editor_icon_privacy_encrypt
        Privacy.SECRET.value() -> R.drawable.editor_icon_privacy_secret
        Privacy.PAID.value() -> R.drawable.editor_icon_privacy_paid
        else -> R.drawable.editor_icon_privacy_publish
    }

    /**
     * Wires the action bar (back, publish, save draft), the settings list and the keyboard
     * watcher, then returns the container as the view.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onComponentRender(
        inflater: LayoutInflater,
        container: ViewGroup
    ): View {
        // Back delegates to the activity's back handling, which reaches onHostBackPressed.
        container.findViewById<MPActionBar2>(R.id.v_actionbar)
            .setBackViewClick(View.OnClickListener {
                activity().onBackPressed()
                GrowthEventTracker.a().a("works_setting", "back", model().getTrackParams().toJSONString())
            })
            .setAction1ViewClick(View.OnClickListener {
                UmengTracker.track("UM_Event_CreateProcessClick", mapOf(
                    "UM_Key_ButtonName" to "发布",
                    "UM_Key_ButtonType" to "文章发布",
                    "UM_Key_ContentType" to "文章",
                    "UM_Key_CreateEntry" to model().getCreateEntry()
                ))

                GrowthEventTracker.a().a("success_page", "shfx_click")
                val talkId = CollectionService.getCollectionInfo(model().article?.collection ?: "").id
                // Any non-public article with a topic id other than 0 (including -1) asks first.
                // Confirming makes it public, saves and continues; "返回修改" does nothing.
                if ((model().article?.privacy != Privacy.PUBLIC.value()) && talkId != 0) {
                    MeipianDialog.DialogBuilder(activity()).setMessage("非公开文章参与话题后自动公开,\n是否继续发布?")
                        .addButtonWithColor("返回修改", activity().resources.getColor(R.color.color_s1), true, MeipianDialog.ButtonListener { _, _, _ ->
                        })
                        .addButtonWithColor("发布并参与", activity().resources.getColor(R.color.color_s8), true, MeipianDialog.ButtonListener { _, _, _ ->
                            model().setPrivacy(Privacy.PUBLIC.value())
                            // The article field is set alongside the model, then saved, so the
                            // publish that follows reads the public value.
                            model().article.privacy = Privacy.PUBLIC.value()
                            model().saveSetting()
                            clearTitleEditFoucus()
                            syncArticleSetting(activity())
                        })
                        .show3(activity().fragmentManager)
                        .showDialog()
                    return@OnClickListener
                }
                // Focus is cleared first, so a pending title edit is written and saved by the
                // title's focus listener before publishing.
                clearTitleEditFoucus()
                syncArticleSetting(activity())
            })
            .setAction2ViewClick(View.OnClickListener {
                UmengTracker.track("UM_Event_CreateProcessClick", mapOf(
                    "UM_Key_ButtonName" to "存草稿",
                    "UM_Key_ButtonType" to "文章发布",
                    "UM_Key_ContentType" to "文章",
                    "UM_Key_CreateEntry" to model().getCreateEntry()
                ))
                // Saves a draft unless checkVipStatus shows the VIP dialog, whose draft variant
                // offers its own save-draft button.
                if (!checkVipStatus("draft")) {
                    saveDraft()
                }

            })


        // A ControlScrollLayoutManager lets the title lock and unlock list scrolling; the adapter
        // is built before being set on the list.
        recyclerView = container.findViewById(R.id.v_list)
        settingRootLayout = container.findViewById(R.id.setting_root)
        controlScrollLayoutManager = ControlScrollLayoutManager(activity(), recyclerView)
        controlScrollLayoutManager?.setScrollable(true)
        recyclerView.layoutManager = controlScrollLayoutManager
        recyclerView.setHasFixedSize(false)
        initAdapter()
        recyclerView.adapter = adapter

        // Any touch on the list clears the title focus, triggering its save path. Returning false
        // keeps normal list touch handling.
        recyclerView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                clearTitleEditFoucus()
                return false
            }

        })

        // keyBoardOpened keeps one switch per open or close.
        keyboardWatcher = SoftKeyboardWatcher(settingRootLayout as View, false)
        // Swaps the title between its decorated display form and its plain editing form as the
        // keyboard hides and shows.
        keyboardWatcher?.addKeyboardListener(object : SoftKeyboardWatcher.KeyboardListener {
            override fun onKeyboardHidden() {
                // Filters are removed before the decorated title (title plus three spaces and an
                // icon) is set, so the length filter does not cut it.
                titleEdit?.filters = arrayOf<InputFilter>()
                if (keyBoardOpened) {
                    keyBoardOpened = false
                    editTextChangeBySwitchKeyBoard(titleEdit, keyBoardOpened)
                    // Guess topics are reloaded after the keyboard closes, when the title may have
                    // changed.
                    if (showGuessTopicLayout) {
                        model().loadGuessTopics()
                    }
                }
            }

            override fun onKeyboardShown(keyboardSize: Int) {
                // The length filter comes back before the plain title is set for editing.
                titleEdit?.filters = arrayOf<InputFilter>(WeightedLengthInputFilter(activity(), 100, true, "标题不能超过50字"))
                if (!keyBoardOpened) {
                    keyBoardOpened = true
                    editTextChangeBySwitchKeyBoard(titleEdit, keyBoardOpened)
                }
            }

        })

        return container
    }

    /**
     * Switches the EditText between a decorated display form (false) and a plain editing form
     * (true) of the stored title.
     */
    private fun editTextChangeBySwitchKeyBoard(editText: EditText?, isStateChange: Boolean) {
        if (!isStateChange) {
            // A non-empty title is shown as text with the icon span on the last of three added
            // spaces, the caret is put at the end and focus is dropped.
            if (!TextUtils.isEmpty(model().article.title)) {
                val span = SpannableString("${model().article.title}   ")
                span.setSpan(CenteredImageSpan(activity(), R.drawable.editor_icon_edit_article), span.length - 1, span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                editText?.setText(span)
                editText?.setSelection(span.length)
                editText?.clearFocus()
            } else {
                // An empty title leaves the text as it is and shows the default title with the
                // icon as the hint.
                val span = SpannableString("${ArticleService().getDefaultTitle()}   ")
                span.setSpan(CenteredImageSpan(activity(), R.drawable.editor_icon_edit_article), span.length - 1, span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                editText?.hint = span
                editText?.clearFocus()
            }
        } else {
            // Editing form: the plain title with the caret at its end and a plain default-title
            // hint, so the user never edits the decoration.
            editText?.setText(model().article.title)
            editText?.setSelection(model().article.title.length)
            editText?.hint = ArticleService().getDefaultTitle()
        }
    }


    override fun onClick(v: View?) {
    }

    /**
     * Leaving without publishing clears the title focus, then returns RESULT_OK with is_publish
     * false and whether the model was updated.
     */
    override fun onHostBackPressed() {
        super.onHostBackPressed()
        UmengTracker.track("UM_Event_CreateProcessClick", mapOf(
            "UM_Key_ButtonName" to "返回预览",
            "UM_Key_ButtonType" to "文章发布",
            "UM_Key_ContentType" to "文章",
            "UM_Key_CreateEntry" to model().getCreateEntry()
        ))
        clearTitleEditFoucus()

        // Extras are written onto the activity's own launch intent, which is then passed back as
        // the result.
        activity().intent.run {
            putExtra("is_publish", false)
            putExtra("is_update", model().isUpdated())
        }
        activity().setResult(Activity.RESULT_OK, activity().intent)
        activity().finish()
    }

    /**
     * Dropping focus runs the title's focus listener, which saves a changed title, before the
     * keyboard is hidden.
     */
    private fun clearTitleEditFoucus() {
        titleEdit?.clearFocus()
        KeyboardUtils.hideSoftInput(activity())
    }

    /**
     * Saves the article as a draft, posts CodedBusEvent(1001), clears the last-edit id and
     * finishes with RESULT_OK and is_draft true.
     */
    private fun saveDraft() {
        // Focus is cleared first so a changed title is saved before model().save runs.
        clearTitleEditFoucus()
        model().save(true)
        EventBus.getDefault().post(CodedBusEvent(1001))
        ArticleService.setLastEditId("")
        activity().intent.run {
            putExtra("is_draft", true)
        }
        activity().setResult(Activity.RESULT_OK, activity().intent)
        activity().finish()
        ToastHelper.show("已保存至个人专栏草稿箱")
        // 手动保存草稿至个人专栏
        GrowthEventTracker.a().a("works_setting", "save_draft", model().getTrackParams().toJSONString())
    }


    /**
     * Entry point for publishing from the action bar. LoginAspect.advise wraps the call and
     * reaches syncArticleSettingBody through the companion's aroundBody.
     */
    @SuppressLint("ApplySharedPref", "CheckResult")
    @LoginInterceptor(loginType = 0)
    private fun syncArticleSetting(activity: FragmentActivity) = LoginAspect.advise(this, "syncArticleSetting", { VoteViewAroundClosure(it) }, activity)

    /**
     * Publishes only when checkLoginState(activity, 6) returns false.
     */
    private fun syncArticleSettingBody(activity: FragmentActivity) {
        if (!ServiceManager.requiredGet(LoginService::class.java).checkLoginState(activity, 6)) {
            publishArticle()
        }
    }

    /**
     * Runs the checks in order (VIP dialog, keyword match, checkArticle), then saves, publishes,
     * posts the bus event and finishes with is_publish true. Each failed check returns early
     * without saving.
     */
    private fun publishArticle() {
        AppLog.c("meipian:article:edit:publish", "发布点击")

        // A true result means the VIP dialog is showing, and its buttons take over from here.
        if (checkVipStatus("article_publish")) {
            return
        }


        // The keyword check runs only when keyword groups are available.
        val data = model().getArticleHelper().getKeywordGroups()
        if (data != null && data.size > 0) {

            // 标题+内容传去识别
            var content = ""
            // The title and body text are joined with "|", so "Trip" with body "Day one" becomes
            // "Trip|Day one".
            content += model().article.title + "|" + model().getArticleHelper()
                .getContentText(model().article, true)

            val contentType = model().getArticleHelper().matchKeywords(content, data)

            // Any match stops publishing. The matched keywords and the content are sent with
            // ArticleWorksApi.f, whose result and error are both ignored, and a toast asks the
            // user to review the article.
            if (contentType != null) {
                val params = JSONObject()
                params.put("keywords", contentType)
                params.put("content", content)
                MPApplication
                    .getInstance().appComponent().api().a(ArticleWorksApi::class.java)
                    .f(params)
                    .subscribeOn(Schedulers.from(MPApplication.getInstance().executor))
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(ApiResultTransformer<JSONObject>(true))
                    .subscribe({ }, {
                    })
                ToastHelper.show("请检查确认文章是否包含违规内容。")
                return
            }
        }

        // checkArticle returning false stops publishing.
        if (!model().checkArticle(model().article)) {
            return
        }
        // Fills an empty title first, so the saved and published article carries the fallback
        // title.
        saveDefalutTitle()

        // The article is saved before ArticlePublisher receives it, and the topic select source is
        // stamped on afterwards.
        model().save(true, true)
        model().article.setTopic_select_from(checkTopicSelectFrom())
        // The extras carry the edit type, VIP-theme flag, collection id and main_page from the
        // track params.
        ArticlePublisher.publish(
            model().article,
            JSONObject().apply {
                put("articleEditType", model().getArticleEditType())
                put("isVipTheme", model().isVipTheme())
                put("collection_id", CollectionService.getCollectionInfo(model().article?.collection ?: "").id)
                put("main_page", SafeJsonGetters.a(model().getTrackParams(), "main_page", true))

        })
        EventBus.getDefault().post(CodedBusEvent(1001))
        ArticleService.setLastEditId("")
        // Navigation happens only for articles not opened for editing an existing one.
        if (!model().isEditExisting()) {
            // The condition reduces to "not yet published and public", since the inner isPublished
            // term can hold only when the outer negation fails. Such articles go to home tab "0";
            // the rest go to tab "4" unless the editor was opened from that section.
            if (!ArticleService.isPublished(model().article) && (ArticleService.isPublished(model().article) || model().article.privacy == Privacy.PUBLIC.value())) {
                ARouter.getInstance().build("/meipian/home")
                    .withString("tab", "0")
                    .withString("dis_column_router", "meipian://follow/page")
                    .navigation()
            } else if (!model().isFromMine()) {
                ARouter.getInstance().build("/meipian/home")
                    .withString("tab", "4")
                    .withBoolean("loading_mine", false)
                    .withString("mine_column", "1")
                    .navigation()
            }
        }
        activity().intent.run {
            putExtra("is_publish", true)
        }
        activity().setResult(Activity.RESULT_OK, activity().intent)
        activity().finish()
    }

    /**
     * Returns the recorded select source. When that is empty, it returns "default" if the stored
     * collection has a name, and "" if not.
     */
    private fun checkTopicSelectFrom(): String? {
        var from: String? = model().getTopicSelectFrom()
        if (TextUtils.isEmpty(from)) {
            from =
                if (TextUtils.isEmpty(CollectionService.getCollectionInfo(model().article?.collection ?: "").name)) "" else "default"
        }
        return from
    }

    /**
     * Collects the VIP-only features the article uses, shows the VIP dialog when there is at least
     * one, and returns true in that case so the caller stops.
     */
    private fun checkVipStatus(sourceChannel: String): Boolean {

        val currentArticle = model().article
        val paidOption = model().getArticleHelper().getVipOptions(currentArticle)
        // Feature entries are appended to this array, and showVipPromptDialog reads vip_options
        // again from the same paidOption object.
        val topics = paidOption.getJSONArray("vip_options")
        val templateTopic = VipDialogs.getEquity("vip_template")
        if (model().isVipTheme() && templateTopic != null) {
            if (bct.a().P().not()) {
                // The template entry is added without a contains check, unlike the typesetting
                // entry below.
                topics.add(templateTopic)
            }
        }
        val autoLayout = VipDialogs.getEquity("advanced_typesetting")
        if (model().isAdvancedTypesetting() && autoLayout != null) {
            if (bct.a().P().not() && !topics.contains(autoLayout)) {
                topics.add(autoLayout)
            }
        }
        // The DIY template entry is added when bct.a().P() is false and the article uses a DIY
        // template.
        if (!bct.a().P() && ArticleService.usesDiyTemplate(currentArticle)) {
            val vipTopic = VipDialogs.getEquity("tpl_diy")
            if (vipTopic != null) {
                topics.add(vipTopic)
            }
        }
        if (topics.size > 0) {
            if ("draft" == sourceChannel) {
                // Draft checks get a title that asks whether to subscribe, rather than the publish
                // wording.
                paidOption["title"] = "文章中使用了以下会员专属特权\n是否开通会员？"
            }
            showVipPromptDialog(sourceChannel, paidOption)
            return true
        }
        return false
    }


    /**
     * Shows the VIP dialog listing the VIP-only features, with buttons that depend on whether a
     * draft save or a publish triggered it.
     */
    private fun showVipPromptDialog(checkStatus: String, vipInfo: JSONObject) {
        val contents = vipInfo.getJSONArray("vip_options")
        val reportParams = JSONObject().apply {
            // Collects the feature titles for the tracking payload; a malformed entry is printed
            // and the payload is kept without content.
            try {
                val content = ArrayList<String>()
                for (i in 0 until contents.size) {
                    content.add(contents.getJSONObject(i).getString("title"))
                }
                put("content", content)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        val dialog = MPCustomDialog.Builder()
            .setView(R.layout.member_vip_article_dialog_ui)
            .setDialogLifecyleListener(object : MPCustomDialog.OnDialogCreatedListener {
            @SuppressLint("SetTextI18n")
            override fun onCreated(dialog: MPCustomDialog, rootView: View) {
                val vipActionSaveDraftLayout =
                    rootView.findViewById<ConstraintLayout>(R.id.vip_action_save_draft_layout)
                val vipActionPublishLayout =
                    rootView.findViewById<ConstraintLayout>(R.id.vip_action_publish_layout)
                val tvText1 = rootView.findViewById<TextView>(R.id.v_cover_text)
                // Draft variant: the publish layout is reused with the second action and divider
                // hidden, leaving "open membership" and "save draft".
                if (checkStatus == "draft") {
                    tvText1.text = SafeJsonGetters.a(
                        vipInfo,
                        "title",
                        true,
                        "文章中使用了以下会员专属特权\n是否开通会员？"
                    )
                    vipActionSaveDraftLayout.visibility = View.GONE
                    vipActionPublishLayout.visibility = View.VISIBLE
                    val actionConfirm = rootView.findViewById<TextView>(R.id.v_confirm)
                    val actionText1 = rootView.findViewById<TextView>(R.id.vip_action_tv1)
                    val actionText2 = rootView.findViewById<View>(R.id.vip_action_tv2)
                    actionText2?.visibility = View.GONE
                    val line =
                        rootView.findViewById<View>(R.id.v_line3)
                    line?.visibility = View.GONE
                    actionConfirm.text = "开通会员"
                    actionText1.text = "存草稿"
                    actionConfirm.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            dialog.dismissAllowingStateLoss()
                            openMemberLight(checkStatus)
                            GrowthEventTracker.a().a("member", "lanj_open_member", reportParams.toJSONString())

                        }
                    })
                    actionText1.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            dialog.dismissAllowingStateLoss()
                            if ("draft" == checkStatus) {
                                saveDraft()
                            }
                            GrowthEventTracker.a().a("member", "lanj_edit_click", reportParams.toJSONString())
                        }
                    })
                } else if (checkStatus == "article_publish") {
                    // Publish variant: "open membership", "drop features and publish" (which hands
                    // over to model().publishWithoutVip), and "back to edit", which closes the
                    // activity.
                    tvText1.text = SafeJsonGetters.a(
                        vipInfo,
                        "title",
                        true,
                        "文章中使用了以下会员专属特权\n开通会员后可完整发布"
                    )
                    vipActionSaveDraftLayout.visibility = View.GONE
                    vipActionPublishLayout.visibility = View.VISIBLE
                    val actionConfirm = rootView.findViewById<TextView>(R.id.v_confirm)
                    val actionText1 = rootView.findViewById<TextView>(R.id.vip_action_tv1)
                    val actionText2 = rootView.findViewById<TextView>(R.id.vip_action_tv2)
                    actionConfirm.text = "开通会员"
                    actionText1.text = "放弃特权并发布"
                    actionText2.text = "返回修改"
                    actionConfirm.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            dialog.dismissAllowingStateLoss()
                            openMemberLight(checkStatus)
                            GrowthEventTracker.a().a("member", "lanj_open_member", reportParams.toJSONString())
                        }
                    })
                    actionText2.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            dialog.dismissAllowingStateLoss()
                            GrowthEventTracker.a().a("member", "lanj_edit_click", reportParams.toJSONString())
                            activity()?.finish()
                        }
                    })
                    actionText1.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            dialog.dismissAllowingStateLoss()
                            model().publishWithoutVip()
                            UmengTracker.track(
                                "UM_Event_ModularClick", mapOf(
                                    "UM_Key_ButtonName" to "放弃特权并发布"
                                )
                            )
                        }
                    })
                }
                val vContainer = rootView.findViewById<LinearLayout>(R.id.v_content_container)
                val length = contents.size
                // One feature uses the single-column item; otherwise items are laid out two per
                // row.
                if (length == 1) {
                    val view = LayoutInflater.from(activity()).inflate(
                        R.layout.member_vip_article_item_dialog_ui_1_column, vContainer, false
                    )
                    val item = contents.getJSONObject(0)
                    val viewMemberIcon = view.findViewById<MPDraweeView>(R.id.v_member_icon)
                    val viewMemberText = view.findViewById<TextView>(R.id.v_member_text)
                    if (!TextUtils.isEmpty(item.getString("title"))) {
                        viewMemberText.text = item.getString("title")
                    }
                    if (!TextUtils.isEmpty(item.getString("icon"))) {
                        viewMemberIcon.setImageUrl(item.getString("icon"))
                    }
                    vContainer.addView(view)
                } else {
                    // Rows needed is ceil(length / 2). For 5 features that is 2 + 1 = 3 rows, and
                    // the last row fills only its left slot (index 4), because index 5 fails the
                    // bound check. Zero features add no rows.
                    val size = length / 2 + length % 2
                    for (i in 0 until size) {
                        val view = LayoutInflater.from(activity()).inflate(
                            R.layout.member_vip_article_item_dialog_ui_2_column,
                            vContainer,
                            false
                        )
                        val left = 2 * i
                        if (left < length) {
                            val item = contents.getJSONObject(left)
                            val viewMemberIcon = view.findViewById<MPDraweeView>(R.id.v_member_icon)
                            val viewMemberText = view.findViewById<TextView>(R.id.v_member_text)

                            if (!TextUtils.isEmpty(item.getString("title"))) {
                                viewMemberText.text = item.getString("title")
                            }
                            if (!TextUtils.isEmpty(item.getString("icon"))) {
                                viewMemberIcon.setImageUrl(item.getString("icon"))
                            }
                        }
                        val right = 2 * i + 1
                        if (right < length) {
                            val item = contents.getJSONObject(right)
                            val viewMemberIcon =
                                view.findViewById<MPDraweeView>(R.id.v_member_icon_right)
                            val viewMemberText =
                                view.findViewById<TextView>(R.id.v_member_text_right)

                            if (!TextUtils.isEmpty(item.getString("title"))) {
                                viewMemberText.text = item.getString("title")
                            }
                            if (!TextUtils.isEmpty(item.getString("icon"))) {
                                viewMemberIcon.setImageUrl(item.getString("icon"))
                            }
                        }

                        vContainer.addView(view)
                    }
                }
            }
        })
            .build()

        dialog.show(activity().supportFragmentManager, "article_check_vip_stauts")
        GrowthEventTracker.a().a("member", "lanj_popup_show", reportParams.toJSONString())
    }

    /**
     * Opens the membership page with the source channel, and shows a success dialog when it
     * returns RESULT_OK while bct.a().P() is true.
     */
    private fun openMemberLight(sourceChannel: String) {
        val bundle = Bundle()

        bundle.putString("source_channel", sourceChannel)
        bundle.putBoolean("newanim", true)
        RouterWrapper.startActivityForResult(
            activity(),
            "/user/vipcenter/light",
            bundle,
            object : AvoidOnResultHelper.ResultCallback {
                override fun onResult(resultCode: Int, data: Intent?) {
                    if (resultCode == Activity.RESULT_OK && bct.a().P()) {
                        MPCustomDialog.Builder()
                            .setView(R.layout.mp_dialog_style2_1)
                            .setDialogLifecyleListener(object : MPCustomDialog.OnDialogCreatedListener {
                                override fun onCreated(dialog: MPCustomDialog, rootView: View) {
                                    val inTitle = rootView.findViewById<TextView>(R.id.v_title)
                                    val inSubTitle =
                                        rootView.findViewById<TextView>(R.id.v_content)
                                    val actionConfirm =
                                        rootView.findViewById<TextView>(R.id.v_confirm)
                                    val memberDraweeView =
                                        rootView.findViewById<View>(R.id.v_cover) as MPDraweeView
                                    val btnClose =
                                        rootView.findViewById<ImageView>(R.id.v_close)

                                    // The subtitle shows the date from bct.a().L(); the close
                                    // button is hidden, so "我知道了" is the only way to dismiss.
                                    inTitle.text = "已开通美篇会员"
                                    inSubTitle.text =
                                        "有效期至 ${bct.a().L()}"

                                    actionConfirm.text = "我知道了"
                                    actionConfirm.setTextColor(activity().resources.getColor(R.color.FF6B3C12))
                                    actionConfirm.setBackgroundResource(R.drawable.member_confirm_btn_bg)
                                    memberDraweeView.layoutParams.height = DisplayUtils.dpToPx(101F, activity())
                                    memberDraweeView.setActualImageResource(R.drawable.member_dialog_success)
                                    actionConfirm.setOnClickListener {
                                        dialog.dismissAllowingStateLoss()
                                    }
                                    btnClose.visibility = View.GONE
                                }
                            })
                            .build()
                            .show(
                                activity().supportFragmentManager,
                                "member_success"
                            )
                    }
                }
            })
    }


    /**
     * Gives the amount dialog's root view typed access to its preset list.
     */
    class MoneyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val vList: MPRecyclerView = itemView.findViewById(R.id.v_list)

        fun getVList(): MPRecyclerView {
            return vList
        }
    }

    /**
     * Gives the amount dialog's root view typed access to the amount input and the two text views
     * beside it.
     */
    class MoneyInputViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val vMoneyInput: EditText = itemView.findViewById(R.id.v_money_input)
        private val vPice: TextView = itemView.findViewById(R.id.v_pice)
        private val vTips: TextView = itemView.findViewById(R.id.v_tips)

        fun getVMoneyInput(): EditText {
            return vMoneyInput
        }

        fun getVPice(): TextView {
            return vPice
        }

        fun getVTips(): TextView {
            return vTips
        }
    }

    companion object {
        /** The advised body of [syncArticleSetting] (the login check runs it; see VoteViewAroundClosure). */
        @JvmStatic
        fun aroundBody(view: EditorSettingView, activity: FragmentActivity, joinPoint: org.aspectj.lang.JoinPoint) = view.syncArticleSettingBody(activity)
    }
}
