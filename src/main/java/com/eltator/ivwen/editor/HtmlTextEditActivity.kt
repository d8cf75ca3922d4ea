package com.eltator.ivwen.editor

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.router.MPRoute
import com.eltator.mpfoundation.net.ErrorToast

/**
 * The text editor of an article paragraph (/edit/text): it shows the paragraph's text ("org_text",
 * HTML) as plain text, keeps it within "limit" characters, and on "完成" hands the text back as
 * HTML ({"content": ...}) to the callback that MPRoute keeps under the request code
 * ("resquest_code"), and as the "content" extra of the result. Empty text is refused unless
 * "can_empty" allows it.
 */
class HtmlTextEditActivity : AbstractBaseActivity() {

    private lateinit var vEdit: EditText
    private lateinit var vCount: TextView
    private var requestCode = 0
    private var limit = 5000
    private var canEmpty = true

    override fun getContentViewID(): Int {
        return R.layout.editor_activity_html_text_edit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestCode = intent.getIntExtra("resquest_code", 0)
        limit = intent.getIntExtra("limit", 5000)
        canEmpty = intent.getBooleanExtra("can_empty", true)

        vEdit = findViewById(R.id.v_edit)
        vCount = findViewById(R.id.v_count)
        vEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(limit))
        vEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                vCount.text = "${s?.length ?: 0}/$limit"
            }
        })
        val orgText = intent.getStringExtra("org_text") ?: ""
        vEdit.setText(toPlainText(orgText))
        vEdit.setSelection(vEdit.text.length)

        findViewById<TextView>(R.id.v_cancel).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.v_done).setOnClickListener { done() }
    }

    private fun done() {
        val text = vEdit.text.toString()
        if (!canEmpty && TextUtils.isEmpty(text.trim())) {
            ErrorToast.showToast(this, "请输入文字")
            return
        }
        val content = toHtml(text)
        val result = JSONObject()
        result["content"] = content
        MPRoute.get().getCallBack(requestCode)?.handle(requestCode, result)
        intent.putExtra("content", content)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED, intent)
        super.onBackPressed()
    }

    override fun hideActionBar(): Boolean {
        return true
    }

    companion object {
        /** The paragraph's HTML as the user edits it: line breaks kept, tags dropped. */
        fun toPlainText(html: String): String {
            if (TextUtils.isEmpty(html)) return ""
            val marked = html.replace(Regex("(?i)<br\\s*/?>|</p>|</div>|</h\\d>"), "<br>")
            return Html.fromHtml(marked).toString().trimEnd('\n')
        }

        /** The edited text as paragraph HTML: special characters escaped, lines joined by <br>. */
        fun toHtml(text: String): String = text.split('\n').joinToString("<br>") { TextUtils.htmlEncode(it) }
    }
}
