/*
 * Handles a click on a notice list row by routing on the row's integer "type". Type 99 opens
 * YXChatActivity, and type 98 opens a chat with the sender once OneKeyBindHelper calls back. Every
 * other type marks the message opened in the model, then either navigates by the row's "uri"
 * through RouterWrapper or falls back to NoticeActivity for that channel. Each branch ends by
 * logging a "notice_category" click event whose JSON carries a type code.
 */
package com.eltator.mpnotice.ui

import android.content.Intent
import android.view.View
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mplogin.service.OneKeyBindHelper
import com.eltator.mpnotice.R
import com.eltator.mpnotice.yxin.YunXinHelper
import com.eltator.mpnotice.yxin.main.activity.YXChatActivity
import com.umeng.apm.monitor.EventTracker
import com.umeng.apm.monitor.getString

internal class ItemClickListener(
        private val controller: NoticeMainController,
        private val binding: MPView,
        private val jsonViewData: JSONObject
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (jsonViewData.getIntValue("type")) {
            99 -> {
                YXChatActivity.start(binding.activity)
                val json = JSONObject()
                // Type 99 is logged as 101 and type 98 as 102, while other types log their own
                // value.
                json["type"] = 101
                EventTracker.getInstance().trackViewClickExt1("notice_category", "click", json.toJSONString())
            }
            98 -> {
                // The chat opens only inside continues(), but the click event below is logged
                // right away, whether or not the chat ever opens.
                OneKeyBindHelper.bindPhone(binding.activity, object : OneKeyBindHelper.ContinueCallback {
                    override fun continues() {
                        YunXinHelper.openChat(binding.activity, jsonViewData.getString("title")
                                , jsonViewData.getString("icon")
                                , jsonViewData.getString("bedge_icon")
                                , jsonViewData.getString("sender_user_id"))
                    }
                })
                val json = JSONObject()
                json["type"] = 102
                EventTracker.getInstance().trackViewClickExt1("notice_category", "click", json.toJSONString())
            }
            else -> {
                // The model is told the message was opened before any navigation, keyed by the
                // type as a string; type 12 becomes "12".
                controller.model.openMessage(jsonViewData.getIntValue("type").toString(), jsonViewData)
                // Router navigation needs both a "uri" key and a type above 7, so type 5 with a
                // uri still opens NoticeActivity.
                if (jsonViewData.containsKey("uri") && jsonViewData.getIntValue("type") > 7) {
                    val uri = jsonViewData.getString("uri")
                    // If buildPostcard returns null, the safe call skips navigation, so no
                    // callback and no toast run.
                    RouterWrapper.buildPostcard(uri)
                            ?.navigation(binding.activity, object : NavigationCallback {
                                override fun onFound(postcard: Postcard?) {
                                }

                                override fun onLost(postcard: Postcard?) {
                                    // 在此处判断是圈子的问题
                                    if (postcard == null) {
                                        ErrorToast.showToastWithDuration("当前版本低，请升级到新版本查看", R.drawable.notice_upgrade_icon)
                                    } else {
                                        // The uri of a lost route is checked against four circle
                                        // paths: a match shows the circle-retired message, and
                                        // anything else shows the upgrade toast.
                                        val value = jsonViewData.getString("uri", true)
                                        if (value.contains("/circle/talk/detail")
                                                || value.contains("/circle/talk/edit")
                                                || value.contains("/circle/talk/floor/detail")
                                                || value.contains("/circle/detail")
                                        ) {
                                            ErrorToast.showToastMessage("圈子功能已下架，不再提供支持，感谢理解！")
                                        } else {
                                            ErrorToast.showToastWithDuration("当前版本低，请升级到新版本查看", R.drawable.notice_upgrade_icon)
                                        }
                                    }
                                }

                                override fun onInterrupt(postcard: Postcard?) {
                                }

                                override fun onArrival(postcard: Postcard?) {
                                }
                            })
                } else {
                    val intent = Intent(binding.activity, NoticeActivity::class.java)
                    // A missing title becomes an empty channel name, and getIntValue reads a
                    // missing type as 0.
                    intent.putExtra("channel_name", jsonViewData.getString("title") ?: "")
                    intent.putExtra("channel", jsonViewData.getIntValue("type"))
                    binding.activity.startActivity(intent)
                }
                val json = JSONObject()
                // The logged type is the row's own type, e.g. 12 gives {"type":12}.
                json["type"] = jsonViewData.getIntValue("type")
                EventTracker.getInstance().trackViewClickExt1("notice_category", "click", json.toJSONString())
            }
        }
    }

}
