package com.eltator.ivwen.main.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.old.R
import com.umeng.apm.monitor.StatefulViewController
import com.umeng.apm.monitor.axj

/**
 * The gift-giving screen (GiftGivingActivity): the author, the gift packages of [model] to pick
 * from and the give button. The FAQ (GiftFaqController) and the pay panel (GiftPayController)
 * slide in over it. A gift given or paid ends the screen with the gift's ids as its result.
 */
class GiftGivingController(activity: FragmentActivity, override val model: axj) : StatefulViewController<axj>(activity), View.OnClickListener {
    private lateinit var vGiftList: LinearLayout
    private var faqController: GiftFaqController? = null
    private var payController: GiftPayController? = null

    override fun a(inflater: LayoutInflater, container: ViewGroup): View {
        val intent = D().intent
        model.givenObjType = intent.getIntExtra("given_obj_type", 1)
        model.givenAuthorId = intent.getStringExtra("given_author_id") ?: "1000"
        model.givenObjId = intent.getStringExtra("given_obj_id") ?: ""
        model.givenAuthorName = intent.getStringExtra("given_author_name") ?: ""
        model.mainPage = intent.getStringExtra("mainpage") ?: ""
        model.givenAuthorAvatar = intent.getStringExtra("given_author_avatar") ?: ""
        model.givenAuthorBadge = intent.getStringExtra("given_author_badge") ?: ""
        model.givenAuthorPendant = intent.getStringExtra("given_author_pendant") ?: ""
        v = inflater.inflate(R.layout.gift_giving, container, false)
        val root = v!!
        root.findViewById<TextView>(R.id.gift_author_name).text = model.givenAuthorName
        vGiftList = root.findViewById(R.id.gift_list)
        root.findViewById<View>(R.id.gift_faq).setOnClickListener(this)
        root.findViewById<View>(R.id.gift_give).setOnClickListener(this)
        showGifts()
        return root
    }

    override fun onHostCreate(host: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(host, savedInstanceState)
        model.load()
    }

    /** One row per gift package; a tap picks it. Until the list loads, the placeholders show empty. */
    private fun showGifts() {
        vGiftList.removeAllViews()
        for (i in 0 until model.giftListData.size) {
            val gift = model.giftListData.getJSONObject(i)
            val row = TextView(D())
            row.setBackgroundResource(R.drawable.gift_row_bg)
            if (!gift.getBooleanValue("isPlaceHolder")) {
                row.text = "${gift.getIntValue("gift_amount")}${model.C()}  ￥${gift.getString("price") ?: "0.00"}"
                row.setOnClickListener { select(i) }
                if (model.checkedPosition == -1 && gift.getBooleanValue("default_checked")) {
                    model.checkedPosition = i
                }
            }
            row.isSelected = i == model.checkedPosition
            vGiftList.addView(row)
        }
    }

    private fun select(position: Int) {
        model.checkedPosition = position
        for (i in 0 until vGiftList.childCount) {
            vGiftList.getChildAt(i).isSelected = i == position
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.gift_give -> model.giftPay()
            R.id.gift_faq -> {
                val container = v!!.parent as ViewGroup
                val faq = GiftFaqController(D(), this, model)
                container.addView(faq.a(LayoutInflater.from(D()), container))
                faqController = faq
                faq.animToFAQ()
            }
        }
    }

    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        when (propertyName) {
            "giftgiving:pkglist:load" -> showGifts()
            // The wallet covers the price: the pay panel lets the user choose how to pay.
            "giftgiving:pay" -> {
                val container = v!!.parent as ViewGroup
                val pay = GiftPayController(D(), this, model)
                container.addView(pay.a(LayoutInflater.from(D()), container))
                model.addOnPropertyChangedListener(pay)
                payController = pay
                pay.animToPay()
            }
            "GiftGivingModel:giftgiven:success", "giftgiving:pay:success" -> {
                val gift = model.checkedGiftPkg ?: JSONObject()
                D().setResult(Activity.RESULT_OK, Intent()
                    .putExtra("gift_id", gift.getIntValue("gift_id"))
                    .putExtra("gift_amount", gift.getIntValue("gift_amount"))
                    .putExtra("gift_pkg_id", gift.getIntValue("id")))
                D().finish()
            }
        }
    }

    fun onFaqClosed() {
        faqController = null
    }

    fun onPayPanelClosed() {
        payController?.let { model.removeOnPropertyChangedListener(it) }
        payController = null
    }
}
