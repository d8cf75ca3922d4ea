package com.eltator.ivwen.mpmine.works.all

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.mpmine.AbstractView
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.bean.MineCoverInfo
import com.eltator.ivwen.mpmine.bean.SelectableItem
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector
import org.aspectj.lang.JoinPoint

/**
 * The works list of the "me" page (and of a collection, the drafts and the filter page): one row
 * per article, video and album of [MineArticleModel], with the drafts card, the filter entry and
 * the sample templates above or below them. It follows the model's list events.
 */
class MineArticleListView(activity: FragmentActivity) : AbstractView<MineArticleModel>(activity) {

    val hostContext: Context get() = activity

    private lateinit var vList: RecyclerView
    private lateinit var vEmpty: View
    private lateinit var adapter: SlimAdapter

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.mine_fragment_article_list, container, false)
        vList = view.findViewById(R.id.v_list)
        vEmpty = view.findViewById(R.id.v_empty)
        vList.layoutManager = LinearLayoutManager(activity)
        adapter = SlimAdapter.create()
            .register(R.layout.mine_item_work_list, MineArticleInjector(this) as SlimInjector<MeipianArticle>)
            .register(R.layout.mine_item_work_list, MineVideoBinder(this) as SlimInjector<MeipianVideo>)
            .register(R.layout.mine_item_work_list, AlbumInjector(this) as SlimInjector<VideoAlbum>)
            .register(R.layout.mine_item_works_entry, object : SlimInjector<MineCoverInfo> {
                override fun onInject(data: MineCoverInfo, injector: IViewInjector<*>) {
                    injector.text(R.id.v_title, "草稿箱 " + data.draftCount)
                        .clicked(R.id.v_title, View.OnClickListener { openDrafts() })
                }
            })
            .register(R.layout.mine_item_works_entry, object : SlimInjector<SelectableItem> {
                override fun onInject(data: SelectableItem, injector: IViewInjector<*>) {
                    injector.text(R.id.v_title, "筛选作品")
                        .clicked(R.id.v_title, View.OnClickListener { ARouter.getInstance().build("/mine/filter").navigation(activity) })
                }
            })
            .register(R.layout.mine_item_works_entry, object : SlimInjector<String> {
                override fun onInject(data: String, injector: IViewInjector<*>) {
                    injector.text(R.id.v_title, "示例作品")
                }
            })
            .register(R.layout.mine_item_works_entry, object : SlimInjector<JSONObject> {
                override fun onInject(data: JSONObject, injector: IViewInjector<*>) {
                    val title = if (data.getBooleanValue("is_draft")) "草稿" else data.getString("title") ?: ""
                    injector.text(R.id.v_title, title)
                        .clicked(R.id.v_title, View.OnClickListener { if (!data.getBooleanValue("is_draft")) openTemplate(activity, data) })
                }
            })
            .attachTo(vList)
        updateListPadding()
        return view
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "mine:article:list:load:success", "mine:article:list:filter:success", "mine:article:list:filter:change" -> {
                adapter.updateData(ArrayList(model.getAllArticle()))
                vEmpty.visibility = if (model.getAllArticle().isEmpty()) View.VISIBLE else View.GONE
            }
            "mine:article:list:back:top", "mine:article:list:filter:back:top" -> vList.scrollToPosition(0)
            "mine:article:list:scroll:position", "mine:article:list:filter:scroll:position" -> {
                val position = sender as? Int ?: return
                if (position in 0 until adapter.itemCount) vList.scrollToPosition(position)
            }
        }
    }

    /** The list sits under the header of the "me" page; its padding follows the header. */
    fun updateListPadding() {
        if (!::vList.isInitialized) return
        vList.setPadding(vList.paddingLeft, vList.paddingTop, vList.paddingRight, vList.paddingBottom)
    }

    /** An album row was opened: the list shows its new visit count when it is loaded again. */
    fun onAlbumOpened() {
        model.refreshList()
    }

    /** The more menu of an album row. */
    fun showAlbumMenu(album: VideoAlbum) {
        showWorksMenu(album.mask_id)
    }

    /** The more menu of an article or video row: the works' settings page. */
    fun showWorksMenu(maskId: String?) {
        if (maskId.isNullOrEmpty()) return
        ARouter.getInstance().build("/container/worksto").withString("mask_id", maskId).navigation(activity)
    }

    /** Opens an album draft in the album editor. */
    fun gotoAlbumFilmDraft(activity: Activity, album: VideoAlbum) {
        ARouter.getInstance().build("/album/edit").withInt("album_dbid", album.dbid).navigation(activity)
    }

    /** Opens a video draft in the video editor. */
    fun gotoVideoFilmDraft(activity: Activity, video: MeipianVideo) {
        ARouter.getInstance().build("/edit/preview/video").withInt("video_dbid", video.id).navigation(activity)
    }

    /** Opens an article in the editor. */
    fun openArticle(activity: Activity, article: MeipianArticle) {
        ARouter.getInstance().build("/edit/article")
            .withInt("article_dbid", article.id)
            .withString("mask_id", article.server_id ?: "")
            .withString("analytics_mainpage", model.analyticsMainpage)
            .navigation(activity)
    }

    /** Starts a new article from a sample template. */
    fun openTemplate(activity: Activity, template: JSONObject, extra: Any? = null) {
        val uri = template.getString("uri")
        if (!uri.isNullOrEmpty()) {
            com.eltator.ivwen.router.RouterWrapper.buildPostcard(uri)?.navigation(activity)
        }
    }

    /** The drafts card: the drafts page. */
    fun openDrafts() {
        ARouter.getInstance().build("/mine/draft").navigation(activity)
    }

    companion object {
        /** Bodies that the login advice (AspectJ closures) runs once the user is signed in. */
        @JvmStatic
        fun adviseAction(view: MineArticleListView, joinPoint: JoinPoint) {
            view.openDrafts()
        }

        @JvmStatic
        fun adviseJson(view: MineArticleListView, activity: Activity, json: JSONObject, joinPoint: JoinPoint) {
            view.openTemplate(activity, json)
        }

        @JvmStatic
        fun adviseJsonExtra(view: MineArticleListView, activity: Activity, json: JSONObject, extra: Any?, joinPoint: JoinPoint) {
            view.openTemplate(activity, json, extra)
        }

        @JvmStatic
        fun adviseVideoFilmDraft(view: MineArticleListView, activity: Activity, video: MeipianVideo, joinPoint: JoinPoint) {
            view.gotoVideoFilmDraft(activity, video)
        }
    }
}
