/*
 * Lets the user enter or paste an article link, sends it through the article API and returns it to
 * the caller as a "link" extra. The clipboard is read on each resume and whenever the input is
 * cleared. Any part of it starting at "http" goes to parseLink, which caches the link in linkArray
 * when the call succeeds and offers it in tvTips. Tapping the tip copies the link into the input.
 * The right button then finishes at once for a cached link, or goes through submitLink first. Both
 * paths hide the keyboard, clear the clipboard, set RESULT_OK and pass the result through
 * RouterWrapper before finishing.
 */
package com.eltator.ivwen.editor

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mptools.ClipboardUtils
import com.eltator.ivwen.mptools.KeyboardUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.net.LoadingTransformer
import com.umeng.apm.monitor.ClipboardAccess
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ArticleWorksApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ReprintArticleActivity : AbstractBaseActivity() {
    private val apiDelegate: ArticleWorksApi by lazy { createArticleApiService() }


    lateinit var tvTips: TextView

    lateinit var rightLayout: LinearLayout
    lateinit var rightTextTv: TextView
    lateinit var reprintLinkEt: EditText
    lateinit var reprintLinkDeleteIv: ImageView
    lateinit var leftClickLayout: RelativeLayout
    lateinit var reprintCopyTeacheTv: TextView
    lateinit var reprintGetTeacheTv: TextView
    var currentClip: String? = ""

    /**
     * Holds links for which the call in parseLink succeeded, and it only grows. A link found here
     * lets the right button finish without sending another request.
     */
    private var linkArray = ArrayList<String>()
    override fun getContentViewID(): Int {
        return R.layout.editor_activity_reprint_article
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lateinit view fields stay unset until initView runs, so the listeners and onResume
        // depend on it running here in onCreate.
        initView()
    }

    private fun initView() {
        tvTips = findViewById(R.id.tv_tips)
        rightLayout = findViewById(R.id.right_layout)
        rightTextTv = findViewById(R.id.right_text_tv)
        reprintLinkEt = findViewById(R.id.reprint_link_et)
        reprintLinkDeleteIv = findViewById(R.id.reprint_link_delete_iv)
        leftClickLayout = findViewById(R.id.left_click_layout)
        reprintCopyTeacheTv = findViewById(R.id.reprint_copy_teache_tv)
        reprintGetTeacheTv = findViewById(R.id.reprint_get_teache_tv)

        reprintGetTeacheTv.setOnClickListener { }
        leftClickLayout.setOnClickListener {
            GrowthEventTracker.a().a("wb_article", "can_click")
            onBackPressed()
        }
        reprintLinkEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = s.toString()
                // Input made only of whitespace counts as empty, which matches the trim used when
                // the right button reads the link.
                if (!TextUtils.isEmpty(text.trim())) {
                    reprintLinkDeleteIv.visibility = View.VISIBLE
                    tvTips.visibility = View.GONE
                } else {
                    reprintLinkDeleteIv.visibility = View.GONE
                    // Input cleared: offer the link currently on the clipboard
                    if (tvTips.visibility == View.GONE) {
                        currentClip = ClipboardAccess.d(this@ReprintArticleActivity)
                        currentClip?.let {
                            if (it.contains("http")) {
                                val index = it.indexOf("http")
                                currentClip = it.substring(index)
                                // parseLink repeats this cache check, so for a cached link both
                                // branches end in the same tip.
                                currentClip?.takeIf { c -> isHttpLink(c) }?.let { clip ->
                                    if (linkArray.contains(clip)) {
                                        showRecentLinkTip(clip)
                                    } else {
                                        parseLink(clip)
                                    }
                                }
                            }
                        }
                    }
                }
            }

        })
        reprintLinkDeleteIv.setOnClickListener { reprintLinkEt.setText("") }
        rightLayout.setOnClickListener {
            val link = reprintLinkEt.text.toString().trim()
            // Empty input shows a toast and logs an event. An uncached link goes through
            // submitLink, which finishes only on success. A cached link finishes here at once. The
            // "done" event below is logged in all three cases.
            if (TextUtils.isEmpty(link)) {
                ErrorToast.showToastMessage("请输入正确的链接")
                GrowthEventTracker.a().a("wb_article", "zl")
            } else if (!linkArray.contains(link)) {
                submitLink(link)
            } else {
                KeyboardUtils.hideKeyboard(this)
                ClipboardUtils.clearClipboard(this)
                val intent = Intent()
                intent.putExtra("link", link)
                setResult(RESULT_OK, intent)
                val originIntent = this.intent
                RouterWrapper.onActivityResultOK(originIntent, intent)
                finish()
            }
            GrowthEventTracker.a().a("wb_article", "done")
        }
        tvTips.setOnClickListener {
            GrowthEventTracker.a().a("wb_article", "zj_click")
            // Setting the text fires onTextChanged with non-empty text, which also hides the tip
            // and shows the delete icon.
            currentClip?.let { clip ->
                reprintLinkEt.setText(clip)
                tvTips.clearAnimation()
                tvTips.visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so a link copied in another app is picked up when the user
        // returns.
        currentClip = ClipboardAccess.d(this)
        Log.e("tag", "onResume and currentClip is:  $currentClip")
        currentClip?.let {
            if (it.contains("http")) {
                val index = it.indexOf("http")
                currentClip = it.substring(index)
                val input = reprintLinkEt.text.toString().trim()
                // Only look up the clipboard link when it is not already in the input
                if (tvTips.visibility == View.GONE) {
                    if (TextUtils.isEmpty(input) && isHttpLink(currentClip)) parseLink(currentClip!!)
                } else {
                    if (input != currentClip && isHttpLink(currentClip)) parseLink(currentClip!!)
                }
            }
        }
    }

    private fun showRecentLinkTip(link: String) {
        tvTips.text = "最近复制过的链接：$link"
        tvTips.visibility = View.VISIBLE;
    }

    /**
     * Returns true only for non-empty text that starts with "http" and does not contain the
     * excluded domain.
     */
    fun isHttpLink(link: String?): Boolean {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        // Links to meipian.cn itself are not offered
        if (link!!.contains("meipian.cn")) return false
        return link.startsWith("https") || link.startsWith("http")
    }

    fun submitLink(link: String) {
        val jsonObject = JSONObject()
        jsonObject["link"] = link
        // Sends the same request body as parseLink, but uses ApiResultTransformer(true) and a
        // loading transformer. On success it returns the link to the caller and closes the screen.
        apiDelegate.b(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer(true))
                .compose(LoadingTransformer<Any>(this, "请稍后…"))
                .subscribe({
                    KeyboardUtils.hideKeyboard(this)
                    ClipboardUtils.clearClipboard(this)
                    val intent = Intent()
                    intent.putExtra("link", link)
                    setResult(RESULT_OK, intent)
                    val originIntent = this.intent
                    RouterWrapper.onActivityResultOK(originIntent, intent)
                    finish()
                }, { })
    }

    fun parseLink(link: String) {
        if (linkArray.contains(link)) {
            showRecentLinkTip(link)
        } else {
            val jsonObject = JSONObject()
            jsonObject["link"] = link
            // This request has no loading transformer. The link is cached and offered in the tip
            // only on success, so a failed lookup shows nothing.
            apiDelegate.b(jsonObject)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(ApiResultTransformer(false))
                    .subscribe({
                        linkArray.add(link)
                        showRecentLinkTip(link)
                    }, { })
        }
    }


    override fun onBackPressed() {
        // The keyboard is hidden after super.onBackPressed. This method also handles taps on
        // leftClickLayout, which call it directly.
        super.onBackPressed();
        KeyboardUtils.hideKeyboard(this)
    }

    override fun hideActionBar(): Boolean {
        return true
    }

}
