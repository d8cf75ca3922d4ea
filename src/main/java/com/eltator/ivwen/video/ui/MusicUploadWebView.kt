/*
 * Presents a form where the user enters a music link, validates it, asks MusicUploadWebModel to
 * upload it, and returns the uploaded track to the calling activity. onComponentRender binds the
 * views and click handlers. onClick checks the typed link against the model's regex before calling
 * uploadLink. onComponentUpdate reacts to the model's property events by showing toasts, filling
 * the field, passing the HUD object along, or setting the activity result and finishing. The views
 * are lateinit, so onComponentUpdate and onClick depend on onComponentRender having run first.
 */
package com.eltator.ivwen.video.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mptools.ClipboardUtils
import com.eltator.ivwen.video.R
import com.eltator.ivwen.video.logic.MusicUploadWebModel
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.kprogresshud.KProgressHUD
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.LoadingHudHelper

class MusicUploadWebView(activity: FragmentActivity) : AbstractView<MusicUploadWebModel>(activity), View.OnClickListener {
    private lateinit var vCancel: TextView
    private lateinit var vDone: TextView
    private lateinit var vUrlEt: EditText
    private lateinit var vInstruction: TextView
    private lateinit var vDel: View
    /**
     * Holds whatever the showHud event's call returns so the hideHud event can pass the same
     * object back; a hideHud that arrives before any showHud passes null.
     */
    private var huder: KProgressHUD? = null

    /**
     * Dispatches on the property name string and ignores names not listed. Each branch casts
     * sender to the type it expects, so a checkLinkOK or showHud event whose sender is not a
     * String throws ClassCastException.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "music:upload:web:checkLinkOK" -> {//解析OK
                vUrlEt.setText(sender as String)
                ErrorToast.showToast(getActivity().applicationContext, "已自动填入音乐链接")
            }
            "music:upload:web:checkLinkFail" -> { //不支持的链接
                ErrorToast.showToast(getActivity().applicationContext, "暂不支持该链接")
            }
            "music:upload:web:check:fail" -> { //解析失败
                ErrorToast.showToast(getActivity().applicationContext, "解析失败")
            }
            "music:upload:web:showHud" -> {
                // A second showHud before a hideHud overwrites the field, so only the latest
                // object is handed to the hide call.
                huder = LoadingHudHelper.b(getActivity(), sender as String)
            }
            "music:upload:web:hideHud" -> {
                LoadingHudHelper.a(huder)
            }
            "music:upload:web:uploadOK" -> {//上传OK
                ErrorToast.showToast(getActivity().applicationContext,"上传成功")
                // Safe cast: if sender is not a JSONObject, bean is null and every extra below
                // falls back to 0 or an empty string instead of throwing.
                val bean = sender as? JSONObject
                val intent = Intent()
                intent.putExtra("is_upload", true)
                val id: Int = bean?.let { SafeJsonGetters.c(it, "id", true) } ?: 0
                intent.putExtra("select_id", id)
                val url: String = bean?.let { SafeJsonGetters.a(it, "url", true) } ?: ""
                intent.putExtra("select_url", url)
                val name: String = bean?.let { SafeJsonGetters.a(it, "songname", true) } ?: ""
                intent.putExtra("select_name", name)
                val duration: Int = bean?.let { SafeJsonGetters.c(it, "duration", true) } ?: 0
                intent.putExtra("select_duration", duration)
                val cover: String = bean?.let { SafeJsonGetters.a(it, "cover_img_url", true) } ?: ""
                intent.putExtra("select_cover", cover)
                intent.putExtra("data_music_source", 6)
                // The result is set before finish so the caller receives these extras with
                // RESULT_OK.
                getActivity().setResult(Activity.RESULT_OK, intent)
                getActivity().finish()
            }
            "music:upload:web:upload:fail" -> { //上传失败
                ErrorToast.showToast(getActivity().applicationContext, "上传失败")
            }
            "music:upload:web:clipboard" -> { //拿到剪切板内容 如果是链接则交给模型校验
                // The null-safe chain leaves clipContent null when no clipboard text comes back,
                // which the isEmpty check below rejects.
                val clipContent = ClipboardUtils.getClipboardText(MPApplication.Companion.getInstance())?.trim()?.toString()
                // Skips empty clipboard text and text equal to the trimmed field content, so a
                // link that is already entered is not checked again.
                if(!TextUtils.isEmpty(clipContent)&& clipContent != vUrlEt.text?.trim()?.toString()){
                    // find matches anywhere in the text, so a clip holding a supported link plus
                    // other words still passes, and the whole clip, not just the match, goes to
                    // checkLink.
                    val checkRst = model.getLinkRegex().find(clipContent!!)
                    if (!TextUtils.isEmpty(checkRst?.value)) {
                        model.checkLink(clipContent)
                    }
                }
            }
        }
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        vCancel = container.findViewById(R.id.tv_cancel)
        vDone = container.findViewById(R.id.tv_done)
        vUrlEt = container.findViewById(R.id.et_copy_url)
        vInstruction = container.findViewById(R.id.tv_music_instructions)
        vDel = container.findViewById(R.id.iv_del_icon)
        // The span runs from the prefix length to the length after appending the title, so only
        // the bracketed agreement title turns blue. SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from
        // spreading to the sentence appended after it.
        val span = SpannableStringBuilder("使用该功能需同意")
        val length = span.length
        val url = "《内容授权协议》"
        span.append(url)
        span.setSpan(ForegroundColorSpan(Color.parseColor("#2F92FF")), length, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.append("，本人确认所提供的内容不侵犯他人知识产权")
        vInstruction.text = span
        // Only onTextChanged does work: the delete icon is visible whenever the field holds any
        // text, whitespace included, and is gone when the field is empty.
        vUrlEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                vDel.visibility = if (TextUtils.isEmpty(p0?.toString())) View.GONE else View.VISIBLE
            }
        })
        vCancel.setOnClickListener(this)
        vDone.setOnClickListener(this)
        vInstruction.setOnClickListener(this)
        vDel.setOnClickListener(this)
        // Returns the container itself, so the views must already be inside it; the inflater
        // argument is not used.
        return container

    }

    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.tv_cancel -> {
                    getActivity().onBackPressed()
                }
                R.id.tv_done -> {
                    // The tracking event is sent before validation, so it is recorded even when
                    // the link turns out to be empty or unsupported.
                    val json = JSONObject(1)
                    json["source"] = model.getSource()
                    GrowthEventTracker.a().a("music", "network_finish", json.toJSONString())
                    // The trimmed text is what gets validated and uploaded, so leading and
                    // trailing spaces never reach the model.
                    val url = vUrlEt.text?.trim()?.toString()
                    if (TextUtils.isEmpty(url)) {
                        ErrorToast.showToast(getActivity().applicationContext, "你还没有输入音乐链接")
                        return
                    }
                    // Same regex test as the clipboard path: if find returns no match, the
                    // unsupported-link toast is shown and no upload starts.
                    val checkRst = model.getLinkRegex().find(url!!)
                    if (TextUtils.isEmpty(checkRst?.value)) {
                        ErrorToast.showToast(getActivity().applicationContext, "暂不支持该链接")
                        return
                    }
                    model.uploadLink(url)
                }
                R.id.tv_music_instructions -> { //内容授权协议
                    // Opens the route with the model's agreement URL passed as the "url" string
                    // argument.
                    ARouter.getInstance().build("/browser/general").withString("url", model.getAgreementUrl()).navigation()
                }
                R.id.iv_del_icon -> { //删除输入的链接
                    // Setting empty text fires onTextChanged, which hides this delete icon again.
                    vUrlEt.setText("")
                }
            }
        }
    }
}
