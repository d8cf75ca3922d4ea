/*
 * Provides a single-field text editor that the launching Intent's extras configure. onCreate reads
 * the title, original text, length limit, non-empty rule and select-all flag, builds an action
 * bar, and prepares the EditText. The confirm button and the reward-message save dialog return the
 * trimmed text as the "content" extra with RESULT_OK. onBackPressed leaves at once when the text
 * is unchanged, otherwise it asks first. Results reuse the launching Intent, so the caller gets
 * its own extras back alongside "content".
 */
package com.eltator.ivwen.mpmine.account

import android.app.Activity
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.umeng.apm.monitor.WeightedLengthInputFilter

/*
 * intent.extras:
 *      title:文本编辑页标题
 *      orig:原始编辑文本
 *      limit:输入长度限制
 *      notempty:是否不可延空(true:不可延空,false或字段不存在，可延空)
 *      selectall:是否全选原始编辑文本(默认true)
 */
class TextEditActivity : AbstractBaseActivity(){

    /**
     * Assigned in onCreate after the action bar is built; the button listeners and onBackPressed
     * read it only after that.
     */
    lateinit var mEdit:EditText
    private var mNotEmpty=false
    /**
     * Stays 0 when the "limit" extra is missing, since getInt defaults to 0.
     */
    private var mLimit=0
    private var mTitle=""
    private var mOrigText=""
    private var selectAll=true
    override fun getContentViewID() = R.layout.mine_activity_text_edit

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.eltator.ivwen.mpmine.account.TextEditActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        val b = this.intent.extras ?: android.os.Bundle()
        mTitle = b.getString("title") ?: ""
        // The two known titles get fixed view ids; any other title falls back to the class's
        // simple name.
        mViewId = (when (mTitle) {
            "编辑打赏语" -> "ModifyRewardGuide"
            "个性签名" -> "Signature"
            else -> this.javaClass.simpleName
        })
        mLimit = b.getInt("limit")
        mNotEmpty = b.getBoolean("notempty", false)
        mOrigText = b.getString("orig", "") ?: ""
        selectAll = b.getBoolean("selectall", true)
        ActionBarController.factory.buildPlain(
            this@TextEditActivity,
            R.id.v_actionbar,
            View.OnClickListener { onBackPressed() },
            "取消",
            mTitle,
            View.OnClickListener {
                // Trims leading and trailing characters up to the space character, then removes
                // every newline, including inner ones. For example, "  a\nb \n" becomes "a\nb" and
                // then "ab".
                val content = mEdit.text.toString().trim { it <= ' ' }.replace(("\n").toRegex(), "")
                // The emptiness check runs on the normalised text, so input made only of spaces or
                // newlines counts as empty. Without notempty, an empty string is returned.
                if(TextUtils.isEmpty(content) && mNotEmpty)
                    ErrorToast.showToastMessage("内容不能为空")
                else{
                    // Written into the activity's own launching Intent, so the result carries the
                    // original extras plus "content".
                    intent.putExtra("content", content)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            },
            "完成"
        ).inflate()

        mEdit = findViewById<EditText>(R.id.edit)
        mEdit.setText(mOrigText)
        // The filter gets the full limit while the hint shows half of it. For example, limit 20
        // shows "不超过10个字".
        val filter = WeightedLengthInputFilter(this, mLimit)
        mEdit.filters = arrayOf<InputFilter>(filter)
        mEdit.hint = "不超过" + (mLimit / 2).toString() + "个字"
        mEdit.isFocusable = true
        mEdit.isFocusableInTouchMode = true
        mEdit.requestFocus()
        // Selection covers the whole original text only when that text is non-empty and selectall
        // was not set to false.
        if (!TextUtils.isEmpty(mOrigText) && selectAll) {
            mEdit.setSelection(0, mOrigText.length)
        }
        ActivityAgent.onTrace("com.eltator.ivwen.mpmine.account.TextEditActivity", "onCreate", false)
    }

    override fun onBackPressed(){
        // Compares the raw text with the original, without trimming, so adding only a space still
        // counts as a change and opens a dialog.
        if(mEdit.text.toString() == mOrigText)
               super.onBackPressed()
        else{
            // Only the reward-message title offers saving here; every other title gets a plain
            // discard prompt.
            if (TextUtils.equals("编辑打赏语", mTitle)) {
                with(MeipianDialog.DialogBuilder(this)) {
                    setTitle("提醒")
                    setMessage("是否保存修改的打赏语")
                    addButton("取消", true, object : MeipianDialog.ButtonListener {
                        override fun onButtonClick(
                            dialogFragment: MeipianDialog,
                            view: View,
                            inputContent: CharSequence?
                        ) {
                            // Finishes without calling setResult, so the caller receives
                            // Activity's default RESULT_CANCELED.
                            finish()
                        }
                    })
                    addButton("确定", true, object : MeipianDialog.ButtonListener {
                        override fun onButtonClick(
                            dialogFragment: MeipianDialog,
                            view: View,
                            inputContent: CharSequence?
                        ) {
                            // Uses the same trimming and newline removal as the confirm button, so
                            // both paths return the same content.
                            val content =
                                mEdit.text.toString().trim { it <= ' ' }.replace(("\n").toRegex(), "")
                            intent.putExtra("content", content)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    })
                }.show3(fragmentManager).showDialog()
            }else{
                with(MeipianDialog.DialogBuilder(this)){
                    setMessage("放弃编辑？")
                    // A no-op listener, so this button only closes the dialog and editing
                    // continues.
                    addButton("取消",true,MeipianDialog.ButtonListener { _, _, _ -> })
                    addButton("放弃",true,object:MeipianDialog.ButtonListener{
                        override fun onButtonClick(
                            dialogFragment: MeipianDialog,
                            view: View,
                            inputContent: CharSequence?
                        ) {
                           // Leaves without a result, which the caller sees as RESULT_CANCELED.
                           finish()
                        }
                    })
                }.show3(fragmentManager).showDialog()
            }
        }
    }

    override fun hideActionBar()=true

    override fun isSwipeBackEnabled() = false

    public override fun onRestart() {
        ActivityAgent.onTrace("com.eltator.ivwen.mpmine.account.TextEditActivity", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.eltator.ivwen.mpmine.account.TextEditActivity", "onRestart", false)
    }

    public override fun onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.mpmine.account.TextEditActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.eltator.ivwen.mpmine.account.TextEditActivity", "onResume", false)
    }

    public override fun onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.mpmine.account.TextEditActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.eltator.ivwen.mpmine.account.TextEditActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.eltator.ivwen.mpmine.account.TextEditActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
