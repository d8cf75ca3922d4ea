package com.eltator.ivwen.mpmine.sidebar.statistics

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mptools.DateDisplayUtils
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.eltator.mpfoundation.FollowUiHelper
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.avatar.AvatarView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Who visited the signed-in user's works (/mine/setting/visitor_list): the visitors of one work when the work's
 * statistics page opens it (extra "articleID"), else those of the user's column (the Me tab's 访客 opens it through
 * the account's column_visited_history_uri). Each row shows the visitor and the time of the visit; a tap on the
 * avatar or the name opens the visitor's column.
 */
class VisitorListActivity : AbstractBaseActivity() {

    interface Api {
        @POST("user/column/visitors")
        fun visitors(@Body body: JSONObject): Observable<JSONObject>
    }

    private val disposables = CompositeDisposable()
    private lateinit var adapter: SlimAdapter

    override fun getContentViewID(): Int = R.layout.mine_activity_visitor_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.setBackgroundColor(Color.WHITE)
        ActionBarController.factory.buildWithRightColor(this, R.id.v_actionbar_root, 0, View.OnClickListener { onBackPressed() }, "访客", null, 0, null, 0).inflate()
        val list = findViewById<RecyclerView>(R.id.v_list)
        list.layoutManager = LinearLayoutManager(this)
        adapter = SlimAdapter.create()
            .register(R.layout.mine_item_reward_record, SlimInjector<JSONObject> { data, injector ->
                val avatar = injector.findViewById<View>(R.id.hiv_head_image) as AvatarView
                avatar.setAvatar(data.getString("head_img_url"), data.getString("bedge_img_url"))
                injector.text(R.id.textview_title, data.getString("nickname"))
                    .text(R.id.textview_time, DateDisplayUtils.formatDateTime(data.getLongValue("visit_time")))
                FollowUiHelper.onItemClickGoUserProfile(avatar, data.getString("uri"), data.getString("user_id")) {}
                FollowUiHelper.onItemClickGoUserProfile(injector.findViewById(R.id.textview_title), data.getString("uri"), data.getString("user_id")) {}
            })
            .attachTo(list)
        load()
    }

    private fun load() {
        val body = JSONObject()
        intent.getStringExtra("articleID")?.let { body["article_id"] = it }
        disposables.add(MPApplication.appComponent().api().a(Api::class.java).visitors(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ answer ->
                answer.getJSONObject("data")?.getJSONArray("list")?.let { adapter.updateData(it) }
            }, {
                it.printStackTrace()
                ErrorToast.showToastMessage("加载失败")
            }))
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun hideActionBar(): Boolean = true
}
