/*
 * Shows a list of recommended topics. The header title and icon come from the launching intent.
 * The rows come from a JSON array stored in GlobalKvStore under creation_hot_rcmd, and tapping a
 * row opens /collection/detail through ARouter. slimAdapter must be built before data is loaded
 * into it or exposure tracking is bound, because both read it. Exposure and click events go to
 * UmengTracker together with the row position.
 */
package com.eltator.ivwen.home.main.creation

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.mpui.mpimageloader.MPDraweeView
import androidx.recyclerview.widget.LinearLayoutManager
import com.eltator.mpui.mpwidgets.ExposureTrace
import com.eltator.mpui.mpwidgets.OnExposureListener
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.GlobalKvStore
import net.idik.lib.slimadapter.viewinjector.IViewInjector as bsi
import kotlinx.android.synthetic.main.home_activity_creation_rcmd.*
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector

class CreationRcmdActivity : AbstractBaseActivity() {
    /**
     * Collection ids already reported as exposed. HashSet.add returns false for a repeat, so each
     * id is reported at most once per activity instance, even if its row scrolls out and back in.
     */
    private val exposedCollectionIds = HashSet<String>()

    override fun getContentViewID(): Int {
        return R.layout.home_activity_creation_rcmd
    }

    private lateinit var slimAdapter: SlimAdapter

    /**
     * getSelectedItems assigns the lateinit slimAdapter, and resetConfiguration and the exposure
     * listener both read it. Calling either of them before getSelectedItems would throw
     * UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /**
         * 设置标题和图标
         */
        getSelectionCollection()
        /**
         * 初始化列表适配器
         */
        getSelectedItems()
        /**
         * 加载缓存的热门推荐
         */
        resetConfiguration()
        initBackButton()

        val itemExposureListener = object : OnExposureListener {
            override fun onExposure(index: Int) {
                // Positions outside the current data are ignored rather than indexed. For example,
                // index 5 is dropped when only 5 rows exist.
                if (index < 0 || index >= slimAdapter.data.size) {
                    return
                }
                val obj = slimAdapter.data[index]
                // Only JSONObject rows are tracked. The reported location is the adapter position,
                // so a topic first seen at row 2 is logged with "2".
                if (obj is JSONObject) {
                    val collectionId = obj.a("collection_id", true)
                    if (exposedCollectionIds.add(collectionId)) {
                        UmengTracker.track(
                            "UM_Event_TopicExposure",
                            mapOf(
                                "UM_Key_TopicName" to obj.a("title", true),
                                "UM_Key_TopicID" to obj.a("collection_id", true),
                                "UM_Key_ExposureLocation" to index.toString()
                            )
                        )
                    }
                }
            }

            override fun onVisibleRange(start: Int, end: Int) {

            }
        }

        // The layout manager is set after getSelectedItems has attached the adapter, and
        // ExposureTrace.bind then watches the same RecyclerView.
        vrv_topic_list.layoutManager = LinearLayoutManager(this)
        ExposureTrace.bind(vrv_topic_list, itemExposureListener)
    }

    private fun initBackButton() {
        viv_header_action_back.setOnClickListener { view -> finish() }
    }

    /**
     * 设置标题和图标
     */
    private fun getSelectionCollection() {
        // Either extra may be missing. TextUtils.isEmpty treats null and "" alike, so both fall
        // back to the bundled hotspot drawable. A null title leaves the header text empty.
        val icon = intent.getStringExtra("icon")
        val title = intent.getStringExtra("title")
        if (!TextUtils.isEmpty(icon)) {
            vsdv_header_icon.setImageUrl(icon)
        } else {
            vsdv_header_icon.setActualImageResource(R.drawable.service_icon_creation_hotspot)
        }
        vtv_header_title.text = title
    }

    /**
     * 初始化话题列表适配器
     */
    private fun getSelectedItems() {
        slimAdapter = SlimAdapter.create()
                .register(R.layout.home_item_creation_rcmd, object : SlimInjector<JSONObject> {
                    override fun onInject(data: JSONObject, injector: bsi<*>) {
                        val collectionId = data.a("collection_id", true)
                        val title = data.a("title", true)
                        val icon = data.a("cover_img", true)
                        val contentCount = data.a("content_count", true)
                        val contentCountStr = data.a("content_count_str", true)
                        val participantCount = data.a("participant_count", true)
                        val participantCountStr = data.a("participant_count_str", true)
                        // Titles get a leading '#'. The subtitle joins the two display strings, so
                        // for example 12 and 3 give "12篇内容  3人参与".
                        injector.text(R.id.vtv_topic_title, "#$title")
                        (injector.findViewById<MPDraweeView>(R.id.viv_topic_icon))
                                .setImageUrl(icon)
                        injector.text(R.id.vtv_topic_subtitle, "${contentCountStr}篇内容  ${participantCountStr}人参与")
                        injector.clicked(R.id.vcl_list_item, View.OnClickListener {
                            // The source location is looked up with indexOf at click time. It
                            // therefore reflects the row's current position, or -1 if the object
                            // is no longer in the data.
                            UmengTracker.track(
                                    "UM_Event_TopicClick",
                                    mapOf(
                                            "UM_Key_TopicName" to title,
                                            "UM_Key_TopicID" to collectionId,
                                            "UM_Key_SourceLocation" to slimAdapter.data.indexOf(data).toString()
                                    )
                            )
                            // The detail screen receives only the collection id; the title and
                            // icon are not passed on.
                            ARouter.getInstance().build("/collection/detail")
                                    .withString("collection_id", collectionId)
                                    .navigation()
                        })
                    }
                }).attachTo(vrv_topic_list)
    }

    private fun resetConfiguration() {
        val jsonString = GlobalKvStore.b("creation_hot_rcmd", "")
        // The stored string is parsed as a list of JSONObject. The adapter is updated only when
        // parsing gives a non-null list; otherwise it keeps its earlier contents.
        val jumpConfigurationArray = JSONArray.parseArray(jsonString, JSONObject::class.java)
        if (jumpConfigurationArray != null) {
            slimAdapter.updateData(jumpConfigurationArray)
        }
    }

    override fun hideActionBar(): Boolean {
        return true
    }

}
