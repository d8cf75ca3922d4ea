/*
 * Shows a bulletin dialog whose title, message and buttons come from dataJSON, which must be
 * assigned before initView runs because it is read only there. initView binds the six views and
 * fills in the text. It then picks one of two button setups depending on whether the bulletin
 * carries a url: urlNotEmptyDo adds a detail button that routes through ARouter next to a dismiss
 * button, while urlEmptyDo shows only the dismiss button. Whatever the data, opening the dialog
 * clears the MSG_NOTICE_FLAG preference.
 */
package com.eltator.ivwen.leveldialog

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.tools.UrlUtils
import com.eltator.mpfoundation.R
import com.umeng.apm.monitor.Pref
import com.umeng.apm.monitor.getStringValue

class MpNoticeDialogFragment : MpLevelDialogBaseFragment() {

    lateinit var titleTextView: TextView
    lateinit var messageTextView: TextView
    lateinit var tipsTextView: TextView

    lateinit var buttonContainer: LinearLayout
    lateinit var btn1: TextView
    lateinit var btn2: TextView

    /**
     * Read only during initView; if it is still null then, the views keep their layout defaults
     * and no button gets a click listener.
     */
    var dataJSON: JSONObject? = null

    override fun getContentView(): Int{
        return R.layout.mp_notice_layout
    }

    override fun initView(rootView: View) {
        super.initView(rootView)

        titleTextView = rootView.findViewById(R.id.titleTextView)
        messageTextView = rootView.findViewById(R.id.messageTextView)
        tipsTextView = rootView.findViewById(R.id.tipsTextView)

        buttonContainer  = rootView.findViewById(R.id.buttonContainer)
        btn1  = rootView.findViewById(R.id.bottom_btn1)
        btn2  = rootView.findViewById(R.id.bottom_btn2)

        dataJSON?.let { data ->
            val url = data.getString(Pref.Key.BULLETIN_URL)
            val type = data.getStringValue(Pref.Key.BULLETIN_TYPE, true)
            val msg = data.getStringValue(Pref.Key.BULLETIN_DESC, true)
            val title = data.getStringValue(Pref.Key.BULLETIN_TITLE, true)
            // An empty or null title falls back to the fixed notice heading instead of leaving the
            // title blank.
            if(!TextUtils.isEmpty(title)){
                titleTextView.text = title
            }else{
                titleTextView.text = "公告"
            }
            messageTextView.text = msg
            titleTextView.visibility=View.VISIBLE
            messageTextView.visibility=View.VISIBLE
            // A null or empty url drops the detail button.
            if(!url.isNullOrEmpty()){
                urlNotEmptyDo(url, type, msg)
            } else {
                urlEmptyDo()
            }
        }

        // Runs even when dataJSON is null, so showing the dialog always resets this flag to false.
        Pref.getInstance().saveBoolean(Pref.Key.MSG_NOTICE_FLAG, false)

    }

    fun urlNotEmptyDo(url: String, type: String, desc: String){

        btn2.text = "查看详情"
        btn2.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                dismissAllowingStateLoss()
                if ("0" == type) {
                    if (UrlUtils.getURLType(url) == 2) {
                        ARouter.getInstance().build("/article/detail")
                            .withString("mask_id", UrlUtils.getArticleId(url)).navigation()
                    } else {
                        var navUrl = url;
                        if (!url.startsWith("http") && !url.startsWith("https")) {
                            navUrl = "http://$url"
                        }
                        ARouter.getInstance().build("/browser/inner").withString("url", navUrl)?.navigation()
                    }
                }else{
                    ARouter.getInstance().build("/browser/inner").withString("url", url)?.navigation()
                }



            }
        })

        btn1.text = "我知道了"
        btn1.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                dismissAllowingStateLoss()
            }
        })

        btn1.visibility=View.VISIBLE
        btn2.visibility=View.VISIBLE
    }

    /**
     * Only btn1 is set up and made visible here; btn2 keeps whatever visibility and text the
     * layout gives it.
     */
    fun urlEmptyDo(){

        btn1.text = "我知道了"
        btn1.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                dismissAllowingStateLoss()
            }
        })
        btn1.visibility=View.VISIBLE
    }

}
