/*
 * Edits a vote made of a description, a list of option texts, a type code and an expiry time, all
 * held in one VoteInfo. onInit reads the incoming VoteInfo, request code and growthData from the
 * Intent and fills the parallel keys and values lists that seed the option adapter. It also wires
 * the custom action bar, whose right button checks the input and saves. Tapping the type or time
 * label opens a dialog anchored to the bottom of the screen, and that dialog writes type or
 * expire_time straight into voteInfo. On save the options are renumbered, and an MD5 of
 * voteInfo.toString(), compared with the one taken on entry, decides whether to simply finish or
 * to return the vote through setResult and the route callback.
 */
package com.eltator.ivwen.editor

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Selection
import android.text.Spannable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mpcommon.bean.other.VoteInfo
import com.eltator.ivwen.mptools.DateDisplayUtils
import com.eltator.ivwen.mptools.CryptoUtils
import com.eltator.ivwen.mptools.KeyboardUtils
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.eltator.ivwen.router.MPActivityResult
import com.eltator.ivwen.router.MPRoute
import com.eltator.ivwen.service.ArticleService
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.datetimepicker.DateTimePicker
import com.eltator.mpui.expandview.ExpandListView
import com.eltator.mpui.numberpicker.CustomNumberPicker
import com.eltator.mpui.utils.DialogViewBuilder
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.VoteEditorOptionAdapter
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ConfigStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/**
 * Implements View.OnClickListener so the type and time labels share one onClick; voteInfo is
 * non-null from onInit onward, and the many !! uses rely on that.
 */
class VoteActivity : AbstractBaseActivity(), View.OnClickListener {
    private lateinit var typeTextView: TextView
    private lateinit var timeTextView: TextView
    private lateinit var titleEditText: EditText
    private lateinit var optionsListView: ExpandListView

    private lateinit var timeChoiceDialog: AlertDialog
    private  var voteInfo: VoteInfo? = null
    private lateinit var typeDialog: Dialog
    private lateinit var timeDialog: Dialog
    private lateinit var voteAdapter: VoteEditorOptionAdapter
    private lateinit var optionPicker: CustomNumberPicker
    private var callBack: MPActivityResult? = null
    private var requestCode = 0
    /**
     * keys and values are parallel lists, where index i of each forms one option; both are handed
     * to the adapter when it is built, so they must be filled before that.
     */
    private val keys = ArrayList<String>()
    private val values = ArrayList<String>()
    /**
     * Digest of voteInfo.toString() taken on entry for an existing vote; it stays empty for a new
     * vote.
     */
    private var md5 = ""
    private var growthData = ""
    /**
     * Formats times as yyyy-MM-dd HH:mm; it serves both the expiry label and, by splitting its
     * output, the extraction of year, month and day.
     */
    private val sDateFormatMax = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    private lateinit var timePicker: DateTimePicker
    private lateinit var optionLayout: View
    private lateinit var timeLayout: View


    override fun getContentViewID(): Int {
        return R.layout.editor_activity_vote
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onInit()
    }

    private fun onInit() {
        ActionBarController.buildWithRightColor(this, R.id.v_actionbar_root,
                View.OnClickListener { onBackPressed() },
                "取消",
                "投票设置",
                View.OnClickListener {
                    // The action bar's right button: the description is trimmed of characters up
                    // to and including space before the empty check, so a description of only
                    // spaces is rejected.
                    voteInfo!!.desc = titleEditText.text.toString().trim { it <= ' ' }
                    if (TextUtils.isEmpty(voteInfo!!.desc)) {
                        ErrorToast.showToastMessage("请输入投票描述")
                        return@OnClickListener
                    }
                    // isSingleVote counts untrimmed texts, so exactly one filled option stops
                    // here, while zero filled options pass on to canSaveVote.
                    if (isSingleVote()) {
                        ErrorToast.showToastMessage("至少输入2个投票选项")
                        return@OnClickListener
                    }
                    // canSaveVote needs two options that are non-empty after trimming; otherwise
                    // the else branch only shows a toast when some option is exactly empty.
                    if (canSaveVote()) {
                        // Options are rebuilt from scratch: each text is trimmed, runs of
                        // whitespace become one space, blank results are skipped, and keys
                        // renumber from 1 with no gaps. Example: texts " a  b ", "", "c" give
                        // {"1": "a b", "2": "c"}.
                        voteInfo!!.options.clear()
                        val ids = voteAdapter.a()
                        var index = 1
                        for (i in ids.indices) {
                            val pattern = Pattern.compile("\\s+")
                            val replaceAll = pattern.matcher(voteAdapter.b()[i].trim { it <= ' ' }).replaceAll(" ")
                            if (!TextUtils.isEmpty(replaceAll)) {
                                voteInfo!!.options.put(index.toString(), replaceAll)
                                index++
                            }
                        }
                        //在生成投票对象的时候，如果和initial没啥区别，就直接跳转，不处理
                        if (md5 == CryptoUtils.md5(voteInfo.toString(), false)) {
                            finish()
                            return@OnClickListener
                        }
                        // The edited vote goes back twice: as the "voteInfo" extra in the activity
                        // result and, when a callback was registered for this request code, as
                        // JSON through that callback.
                        val data = Intent()
                        data.putExtra("voteInfo", voteInfo)
                        setResult(Activity.RESULT_OK, data)
                        if (callBack != null) {
                            callBack!!.handle(requestCode, ArticleService().toJson(voteInfo!!))
                        }
                        finish()
                    } else {
                        val options = voteAdapter.b()
                        if (options.contains("")) {
                            ErrorToast.showToastMessage("您有未填写的选项，请填写")
                            return@OnClickListener
                        }
                    }
                    // Reached after a changed vote is saved, because finish() does not leave the
                    // listener, and also when saving is refused with no exactly empty option; the
                    // unchanged-digest and toast paths return before it.
                    GrowthEventTracker.a().a("edit_vote", "f_tp_done", growthData)
                },
                "完成").inflate()
        // The extra key is read as "resquest_code"; with no extra it is 0, and the same number
        // both looks up the callback and is passed back to it.
        requestCode = intent.getIntExtra("resquest_code", 0)
        callBack = MPRoute.get().getCallBack(requestCode)
        voteInfo = intent.getSerializableExtra("voteInfo") as? VoteInfo
        // The !! throws if the Intent carries no growthData string.
        growthData = intent.getStringExtra("growthData")!!
        val view = layoutInflater.inflate(R.layout.editor_item_vote_header,null)
        titleEditText = view.findViewById(R.id.et_vote_title)
        titleEditText.setOnTouchListener { v, _ ->
            //标题输入框内滑动时，不让列表拦截触摸事件
            v.parent.requestDisallowInterceptTouchEvent(true)
            false
        }
        timeTextView = findViewById(R.id.tv_vote_time)
        typeTextView = findViewById(R.id.tv_vote_type)
        // A new vote starts with three empty options, no expiry (0) and type 0, which is shown
        // with the single-choice label.
        if (voteInfo == null) {
            voteInfo = VoteInfo()
            keys.add("1")
            keys.add("2")
            keys.add("3")
            values.add("")
            values.add("")
            values.add("")
            timeTextView.text = "无截止时间"
            voteInfo!!.expire_time = 0
            typeTextView.text = "单选（默认）"
            voteInfo!!.type = 0
        } else {
            //投票对象转md5码给个初始值,如果md5码跟操作后的变换说明没变化也就直接返回了
            md5 = CryptoUtils.md5(voteInfo.toString(), false)
            titleEditText.setText(voteInfo!!.desc)
            // expire_time is in seconds; the label subtracts the ConfigStore value for
            // CONFIG_SERVER_TIME, both scaled by 1000, before formatting. An expire_time of 0
            // means no deadline.
            val time = if (voteInfo!!.expire_time == 0L) {
                "无截止时间"
            } else {
                "" + DateDisplayUtils.formatDateTime(Date(voteInfo!!.expire_time * 1000L - ConfigStore.a().b("CONFIG_SERVER_TIME", 0L) * 1000L))
            }
            timeTextView.text = time
            // Type code to label: 0 is single choice, 1 is multiple unlimited, and any other n is
            // multiple with at most n picks; the picker in onClick uses the same mapping by index.
            if (voteInfo!!.type == 0) {
                typeTextView.text = "单选（默认）"
            } else if (voteInfo!!.type == 1) {
                typeTextView.text = "多选，无限制"
            } else {
                typeTextView.text = "多选，最多" + voteInfo!!.type + "项"
            }
            // An existing vote with no options gets the same three empty slots as a new one.
            if (voteInfo!!.options.size == 0) {
                keys.add("1")
                keys.add("2")
                keys.add("3")
                values.add("")
                values.add("")
                values.add("")
            } else {
                for ((key, value) in voteInfo!!.options) {
                    keys.add(key)
                    values.add(value)
                }
            }
        }
        //激活EditText获取焦点
        titleEditText.requestFocus()
        val et = titleEditText.text
        //获得输入的位置
        val pos = et.length
        // Places the cursor after any preloaded description.
        Selection.setSelection(et as Spannable, pos)
        optionsListView = findViewById(R.id.lv_vote_items)
        voteAdapter = VoteEditorOptionAdapter(this,keys,values)
        voteAdapter.a(growthData)
        timeTextView.setOnClickListener(this)
        typeTextView.setOnClickListener(this)

        // The header that holds the description field is added before the adapter is set.
        optionsListView.addHeaderView(view)
        optionsListView.setAdapter(voteAdapter)

    }

    /**
     * 有且只有一项选项不为空时返回 true
     */
    private fun isSingleVote(): Boolean {
        // Stops at the second non-empty text; an empty list or all-empty texts give false, so
        // false does not mean two or more options are filled.
        val texts = voteAdapter.b()
        var count = 0
        for (text in texts) {
            if (!TextUtils.isEmpty(text)) {
                count++
                if (count > 1) {
                    return false
                }
            }
        }
        return if (count == 1) {
            true
        } else {
            false
        }
    }

    /**
     * True when at least two texts are non-empty after trimming.
     */
    private fun canSaveVote(): Boolean {
        // Unlike isSingleVote, whitespace-only texts do not count here. Example: ["a", "  "] gives
        // false and ["a", "b"] gives true.
        val texts = voteAdapter.b()

        var count = 0
        for (text in texts) {
            if (!TextUtils.isEmpty(text.trim { it <= ' ' })) {
                count++
            }
        }
        return if (count >= 2) {
            true
        } else {
            false
        }
    }

    fun move2Buttom(){
        //下滑到底部
        optionsListView.setSelection(optionsListView.bottom)
    }

    /**
     * The picker shows labels by index: minValue 0 and maxValue data.size - 1 give one position
     * per label, and value selects the index equal to the vote type code.
     */
    private fun resetVoteOptionView(data: Array<String>, value: Int) {
        optionPicker.displayedValues = data
        optionPicker.minValue = 0
        optionPicker.maxValue = data.size - 1
        // Blocking descendant focus keeps the picker's inner text field from taking focus for
        // editing.
        optionPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        optionPicker.value = value
        optionPicker.setNumberPickerDividerColor(optionPicker)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_vote_type-> {
                // A new dialog and picker are built on every tap; the OK listener reads
                // optionPicker, which is assigned further down before the dialog can be shown.
                typeDialog = Dialog(this, R.style.ActionSheetDialogStyle)
                //填充对话框的布局
                //将布局设置给Dialog
                val root = layoutInflater.inflate(R.layout.editor_dialog_votetype_select, null)
                typeDialog.setContentView(root,ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT))
                optionLayout = root.findViewById(R.id.ll_vote_option)
                root.findViewById<View>(R.id.bt_vote_cancle).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View) {
                        typeDialog.dismiss()
                    }

                })
                root.findViewById<View>(R.id.bt_vote_ok).setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View) {
                        // The picker index is stored directly as the type code, matching the
                        // labels built below.
                        typeTextView.text = optionPicker.text
                        voteInfo!!.type = optionPicker.value
                        typeDialog.dismiss()
                    }
                })
                optionPicker = root.findViewById(R.id.cnp_vote_option)
                KeyboardUtils.hideKeyboard(this)
                val options = voteAdapter.b()
                // Any exactly empty option blocks the dialog: it has been created but is never
                // shown.
                if (options.contains("")) {
                    ErrorToast.showToastMessage("您有未填写的选项，请填写")
                    return
                } else {
                    val choiceTexts = ArrayList<String>()
                    val ids = voteAdapter.a()
                    // One label per entry of voteAdapter.a(). With four entries the choices are
                    // single, unlimited, at most 2 and at most 3, so the largest cap is one less
                    // than the count.
                    for (j in ids.indices) {
                        if (j == 0) {
                            choiceTexts.add("单选（默认）")
                        } else if (j == 1) {
                            choiceTexts.add("多选，无限制")
                        } else {
                            choiceTexts.add("多选，最多" + j + "项")
                        }
                    }
                    val choice = choiceTexts.toTypedArray()
                    // voteInfo.type must lie within 0..size-1 here; resetTypeView lowers a type
                    // that has grown out of range.
                    resetVoteOptionView(choice, voteInfo!!.type)
                    typeDialog.show()
                }
                //获得窗体对象
                val dialogWindow = typeDialog.getWindow()
                //获得窗口的属性
                val params = dialogWindow!!.attributes
                //设置窗口的x坐标
                params.x = 0
                //设置窗口的y坐标
                params.y = windowManager.defaultDisplay.height
                //设置窗口的宽度
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                //设置窗口的高度
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                //将属性设置给窗体
                typeDialog.onWindowAttributesChanged(params)
                GrowthEventTracker.a().a("edit_vote", "f_tplxdj", growthData)
            }

            R.id.tv_vote_time -> {
                // Same bottom-anchored pattern as the type dialog; timePicker is assigned before
                // either dialog can show, and the OK listener reads it.
                timeDialog = Dialog(this, R.style.ActionSheetDialogStyle)
                //将布局设置给Dialog
                val root = layoutInflater.inflate(R.layout.editor_dialog_votetime_select, null)
                timeDialog.setContentView(root,ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT))
                timeLayout = root.findViewById(R.id.ll_vote_time)
                root.findViewById<View>(R.id.bt_time_ok).setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View) {
                        // The picked time is compared with the current clock in milliseconds. A
                        // past time keeps the dialog open; otherwise expire_time stores whole
                        // seconds.
                        val timeMilis = timePicker.getTimeMilis()
                        AppLog.g("timeMilis","timeMilis="+timeMilis)
                        if (timeMilis < System.currentTimeMillis()) {
                            ErrorToast.showToastMessage("不能设置过去时间。")
                            return
                        }
                        voteInfo!!.expire_time = timeMilis / 1000
                        timeDialog.dismiss()
                        timeTextView.text = sDateFormatMax.format(Date(timeMilis))
                    }
                })
                root.findViewById<View>(R.id.bt_time_cancle).setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View) {
                        timeDialog.dismiss()
                    }
                })
                timePicker = root.findViewById(R.id.tp_vote_time)
                KeyboardUtils.hideKeyboard(this)
                // Whether a deadline exists is read from the label text, which onInit, the clear
                // choice and the OK listener keep in step with expire_time.
                if (timeTextView.text.toString() == "无截止时间") {
                    // The default is tomorrow's date at local midnight. Now plus 86,400,000 ms is
                    // formatted, its yyyy-MM-dd part is split, and the deprecated Date(year -
                    // 1900, month - 1, day) constructor rebuilds the date without hours or
                    // minutes.
                    val time = System.currentTimeMillis() + 1 * 24 * 60 * 60 * 1000
                    val dateTime = sDateFormatMax.format(Date(time))
                    val s = dateTime.split(" ")
                    val date = s[0]
                    val split = date.split("-")
                    val year = split[0].toInt()
                    val month = split[1].toInt()
                    val day = split[2].toInt()
                    timePicker.setDefaultDateTime(Date(year - 1900, month - 1, day).time)
                    timeDialog.show()
                } else {
                    // With a deadline set, a two-item chooser appears first: position 0 edits the
                    // deadline and position 1 clears it.
                    val view = DialogViewBuilder.build("请选择方式", arrayOf("修改截止时间", "取消截止时间"), AdapterView.OnItemClickListener { parent, view, position, id ->
                        when (position) {
                            0 -> {
                                timeDialog.show()
                                // An expired deadline is not offered as the start value, so the
                                // picker falls back to tomorrow at midnight as above; otherwise it
                                // opens at the stored expiry converted to milliseconds.
                                if (voteInfo!!.expire_time * 1000L < System.currentTimeMillis()) {
                                    val time = System.currentTimeMillis() + 1 * (24 * 60 * 60 * 1000)
                                    val dateTime = sDateFormatMax.format(Date(time))
                                    val s = dateTime.split(" ")
                                    val date = s[0]
                                    val split = date.split("-")
                                    val year = split[0].toInt()
                                    val month = split[1].toInt()
                                    val day = split[2].toInt()
                                    timePicker.setDefaultDateTime(Date(year - 1900, month - 1, day).time)
                                } else {
                                    timePicker.setDefaultDateTime(voteInfo!!.expire_time * 1000)
                                }
                            }
                            // Clearing sets expire_time to 0 and restores the no-deadline label,
                            // and it resets the picker default to today's midnight without opening
                            // the time dialog.
                            1 -> {
                                timeTextView.text = "无截止时间"
                                voteInfo!!.expire_time = 0
                                //格式化当前时间，取出年月日
                                val dateTime = sDateFormatMax.format(Date(System.currentTimeMillis()))
                                val s = dateTime.split(" ")
                                val date = s[0]
                                val split = date.split("-")
                                val year = split[0].toInt()
                                val month = split[1].toInt()
                                val day = split[2].toInt()
                                timePicker.setDefaultDateTime(Date(year - 1900, month - 1, day).time)
                            }
                        }
                        timeChoiceDialog.dismiss()
                    },this)
                    // timeChoiceDialog is kept in a field so the item listener above can dismiss
                    // it after handling the choice.
                    timeChoiceDialog = AlertDialog.Builder(this)
                            .setView(view)
                            .setCancelable(true)
                            .show()
                }
                //获得窗体对象
                val dialogWindow = timeDialog.getWindow()
                //获得窗口的属性
                val params = dialogWindow!!.attributes
                //设置窗口的x坐标
                params.x = 0
                //设置窗口的y坐标
                params.y = windowManager.defaultDisplay.height
                //设置窗口的宽度
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                //设置窗口的高度
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                timeDialog.onWindowAttributesChanged(params)
                GrowthEventTracker.a().a("edit_vote", "f_jzsj", growthData)
            }
        }
    }

    fun resetTypeView() { //选项变少时，修正投票类型
        // A type at or above the entry count is capped. Example: type 3 with 3 entries becomes 2
        // (at most 2); with 2 entries, any such type becomes 1 (unlimited).
        if (voteInfo!!.type >= voteAdapter.a().size) {
            if (voteAdapter.a().size == 2) {
                typeTextView.text = "多选，无限制"
                voteInfo!!.type = 1
            } else {
                typeTextView.text = "多选，最多" + (voteAdapter.a().size - 1) + "项"
                voteInfo!!.type = voteAdapter.a().size - 1
            }
        }
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

    override fun hideActionBar(): Boolean {
        return true
    }

}
