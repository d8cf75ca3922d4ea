/*
 * Shows a searchable list of users and opens a send popup for the user that is tapped. Text typed
 * in searchEdit is debounced and filtered, and non-blank text goes as a stream to d().textChanged.
 * Blank text calls d().clearSearchList() instead. The model reports back through property names
 * handled in a(sender, propertyName), which set the list's load status, refresh its data or show
 * and hide the keyboard. A successful send finishes the activity with RESULT_OK.
 */
package com.eltator.mpnotice.ui

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpcommon.bean.appold.SearchUserItem
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.KeyboardUtils
import com.eltator.mpnotice.R
import com.eltator.mpnotice.logic.NoticeShareSearchListModel
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.umeng.apm.monitor.TextChangeStreams
import com.umeng.apm.monitor.ActivityPageFrame
import com.umeng.apm.monitor.PerItemDividerDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import net.idik.lib.slimadapter.viewinjector.IViewInjector as bsi
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import java.util.concurrent.TimeUnit

class NoticeShareSearchListView(frame: ActivityPageFrame)
    : ActivityPageFrame.b<NoticeShareSearchListModel>(frame), View.OnClickListener {
    /**
     * These lateinit views are assigned only in a(inflater, container), so touching them before
     * that call throws.
     */
    private lateinit var cancelView: View
    private lateinit var searchEdit: EditText
    private lateinit var searchDelView: View
    private lateinit var searchList: MPRecyclerView

    override fun a(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.notice_share_search_list, container, false).apply {
            cancelView = findViewById(R.id.tv_cancel)
            searchEdit = findViewById(R.id.et_search)
            searchDelView = findViewById(R.id.iv_search_del)
            searchList = findViewById(R.id.list_search)
            // Returning true for the search action consumes it and only hides the keyboard. The
            // search itself is driven by the text stream below.
            searchEdit.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideKeyboardForView(w(), searchEdit)
                    true
                } else false
            }
            // The stream waits until typing pauses for 500 ms, so a fast burst of typing yields
            // one value. Debounce emits off the main thread, so observeOn is needed before the
            // filter touches views.
            TextChangeStreams.a(searchEdit).debounce(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter {
                        // The delete icon hides only when the text is empty, but blank text clears
                        // the list. For example, "  " keeps the icon visible, clears the list and
                        // is not passed on.
                        searchDelView.visibility = if (it.isEmpty()) View.INVISIBLE else View.VISIBLE
                        if (it.isBlank()) {
                            d().clearSearchList()
                        } else {
                            searchList.setLoadStatus(5)
                        }
                        !it.isBlank()
                    }.run { d().textChanged(this) }
            cancelView.setOnClickListener(this@NoticeShareSearchListView)
            searchDelView.setOnClickListener(this@NoticeShareSearchListView)
            findViewById<View>(R.id.blank_search).setOnClickListener(this@NoticeShareSearchListView)
            searchList.register(R.layout.notice_share_item, object : net.idik.lib.slimadapter.SlimInjector<SearchUserItem> {
                override fun onInject(item: SearchUserItem, injector: bsi<out bsi<*>>) {
                    injector.run {
                        (findViewById<View>(R.id.avatar) as AvatarView).setAvatarImage(item.head_img_url
                                ?: "", item.bedge_img_url ?: "")
                        // A memo name such as "Tom" becomes "(Tom)". When one is present, the
                        // nickname is capped at 90 dp converted to pixels; otherwise its width is
                        // unbounded.
                        val remarkName = if (TextUtils.isEmpty(item.memo_name)) "" else "(${item.memo_name})"
                        (findViewById<View>(R.id.nickname) as TextView).maxWidth = if (TextUtils.isEmpty(remarkName)) Int.MAX_VALUE else DensityUtils.dp2px(90f, w())
                        text(R.id.nickname, item.nickname ?: "")
                        text(R.id.remark_name, remarkName)
                        clicked(R.id.item_root, View.OnClickListener {
                            KeyboardUtils.hideKeyboardForView(w(), searchEdit)
                            // worksData is created on the first tap only. Later taps overwrite the
                            // same five keys in the same object.
                            if (d().parent.worksData == null)
                                d().parent.worksData = JSONObject()
                            d().parent.worksData?.apply {
                                put("user_id", item.user_id)
                                put("user_avatar", item.head_img_url)
                                put("user_name", item.nickname)
                                put("memo_name", item.memo_name)
                                put("user_bedge_url", item.bedge_img_url)
                            }
                            NoticeShareSendPopFragment.factory.newInstance(d().parent.worksData, 1)
                                    .setOnSuccessListener(object : NoticeShareSendPopFragment.OnSuccessListener{
                                        override fun onSuccess(result: Any?) {
                                            w().setResult(Activity.RESULT_OK)
                                            w().finish()
                                        }
                                    }).show(w().supportFragmentManager, "noticeSend")
                        })
                    }
                }
            })
            // Each item gets a 0.5 wide bottom line with a 15 left inset.
            searchList.vList.addItemDecoration(object : PerItemDividerDecoration(w()) {
                override fun a(groupPos: Int, view: View) = Y_DividerBuilder()
                        .setBottomSideLine(true, Color.parseColor("#F1F2F6"), 0.5f, 15f, 0f)
                        .create()
            })
            searchList.setOnSwipeListener(object : MPRecyclerView.OnSwipeListener {
                // Only the refresh callback loads further results through loadMoreSearchList;
                // onLoadMore does nothing.
                override fun onLoadMore() {}
                override fun onRefresh() {
                    d().loadMoreSearchList()
                }
            })
        }
    }

    override fun a(sender: Any, propertyName: String) {
        // Property names not listed here are ignored.
        when (propertyName) {
            "notice:share:searchList:empty" -> searchList.setLoadStatus(2)
            "notice:share:searchList:refresh" -> searchList.run {
                setLoadStatus(5)
                setData(d().searchList)
            }
            "notice:share:search:dismissSoft" -> KeyboardUtils.hideKeyboardForView(w(), searchEdit)
            "notice:share:search:popupSoft" -> searchEdit.post {
                searchEdit.requestFocus()
                KeyboardUtils.showKeyboard(w(), searchEdit)
            }
            "notice:share:searchList:failed" -> searchList.setLoadStatus(3) {
                d().loadMoreSearchList()
            }
            "notice:share:searchList:gone" -> searchList.setLoadStatus(6)
            "notice:share:searchList:cancelMore" -> searchList.setLoadStatus(4)
        }
    }

    /**
     * Cancel and the blank area both call c().a(false). Clearing the text reaches the stream
     * above, which after the debounce hides the icon and clears the list.
     */
    override fun onClick(view: View?) {
        view?.run {
            when (id) {
                R.id.tv_cancel -> c().a(false)
                R.id.iv_search_del -> searchEdit.setText("")
                R.id.blank_search -> c().a(false)
            }
        }
    }
}
