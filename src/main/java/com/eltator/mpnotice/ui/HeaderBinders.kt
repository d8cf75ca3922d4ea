package com.eltator.mpnotice.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpimageloader.MPDraweeView

/** The header's boxes of the first notices tab: each kind of notice (a row of the tab's list) by its unread count, icon and title. */
internal open class HeaderUnreadBinder(private val section: JSONObject) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        val count = section.getIntValue("unread_count")
        view.text = count.toString()
        view.visibility = if (count > 0) View.VISIBLE else View.GONE
    }
}

internal open class HeaderIconBinder(private val section: JSONObject) : (MPDraweeView) -> Unit {
    override fun invoke(view: MPDraweeView) = view.setImageURI(section.getString("icon"))
}

internal open class HeaderTitleBinder(private val section: JSONObject) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        view.text = section.getString("title")
    }
}

/** A tap on a box opens that kind's notices (NoticeActivity on its channel), as a tap on its row does. */
internal open class HeaderClickBinder(private val item: MPView, private val header: JSONObject, private val kind: String, private val channel: Int) : (View) -> Unit {
    override fun invoke(view: View) = view.setOnClickListener {
        val intent = Intent(item.activity, NoticeActivity::class.java)
        intent.putExtra("channel_name", header.getJSONObject(kind)?.getString("title") ?: "")
        intent.putExtra("channel", channel)
        item.activity.startActivity(intent)
    }
}

internal class RewardClickBinder(item: MPView, header: JSONObject) : HeaderClickBinder(item, header, "reward", 1)
internal class CommentClickBinder(item: MPView, header: JSONObject) : HeaderClickBinder(item, header, "comment", 2)
internal class FansClickBinder(item: MPView, header: JSONObject) : HeaderClickBinder(item, header, "fans", 3)
internal class BookClickBinder(item: MPView, header: JSONObject) : HeaderClickBinder(item, header, "book", 4)
internal class RewardUnreadBinder(section: JSONObject) : HeaderUnreadBinder(section)
internal class CommentUnreadBinder(section: JSONObject) : HeaderUnreadBinder(section)
internal class FansUnreadBinder(section: JSONObject) : HeaderUnreadBinder(section)
internal class BookUnreadBinder(section: JSONObject) : HeaderUnreadBinder(section)
internal class RewardIconBinder(section: JSONObject) : HeaderIconBinder(section)
internal class RewardGiftIconBinder(section: JSONObject) : HeaderIconBinder(section)
internal class CommentIconBinder(section: JSONObject) : HeaderIconBinder(section)
internal class FansIconBinder(section: JSONObject) : HeaderIconBinder(section)
internal class BookIconBinder(section: JSONObject) : HeaderIconBinder(section)
internal class RewardTitleBinder(section: JSONObject) : HeaderTitleBinder(section)
internal class CommentTitleBinder(section: JSONObject) : HeaderTitleBinder(section)
internal class BookTitleBinder(section: JSONObject) : HeaderTitleBinder(section)
