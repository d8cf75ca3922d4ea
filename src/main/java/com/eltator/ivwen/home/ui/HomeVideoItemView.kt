/*
 * Shows one home-feed video item from its JSON data and handles taps on it. onComponentRender has
 * to run before anything else, because it inflates the layout and sets the lateinit views that
 * onComponentUpdate and onClick read; model must also be set before either of them runs. When the
 * load event arrives, onComponentUpdate sizes the cell from the cover dimensions and fills in the
 * cover, title, play count, avatar and name. A tap on the avatar or the name opens the author's
 * column. A tap on the root opens the video pager with nearby videos, paging bounds and cover
 * transition data, then sends a click event.
 */
package com.eltator.ivwen.home.ui

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.view.SimpleDraweeView
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.home.logic.HomeVideoItemModel
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.AppConfig
import com.eltator.mpui.sharedElementTransition.TransitionMaterials
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.AppPropertyChangeHub

class HomeVideoItemView(activity: FragmentActivity) : AbstractView<HomeVideoItemModel>(activity), View.OnClickListener {

    private lateinit var vCover: SimpleDraweeView
    private lateinit var vFace: SimpleDraweeView
    private lateinit var vTitle: AppCompatTextView
    private lateinit var vNick: AppCompatTextView
    private lateinit var vPlayCount: AppCompatTextView

    private lateinit var rootView: View

    override lateinit var model: HomeVideoItemModel

    /**
     * Every property name other than the load event is ignored.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "VideoHomeListItem:event:load" -> {
                val data = model.data
                val coverWidth = SafeJsonGetters.b(data, "cover_width", true)
                val coverHeight = SafeJsonGetters.b(data, "cover_height", true)
                // If either dimension is zero, the height from the layout stays as it is and no
                // division by a zero width happens. For example, a 1080 px screen gives a 540 px
                // half width, and a 720×1280 cover gives 540 / 720 × 1280 = 960 px.
                if (coverWidth != 0 && coverHeight != 0) {
                    // Half the screen width, scaled by the cover's aspect ratio
                    rootView.layoutParams.height = ((DensityUtils.getScreenWidth(MPApplication.instance) / 2).toFloat() / coverWidth * coverHeight).toInt()
                }
                vCover.setImageURI(SafeJsonGetters.a(data, "cover_url", true))
                vCover.tag = SafeJsonGetters.a(data, "cover_url", true)

                val jsTitle = data
                vTitle.text = SafeJsonGetters.a(jsTitle, "description", true)
                vPlayCount.text = SafeJsonGetters.a(jsTitle, "visit_count_str", true)
                // fastjson returns null when the author key is missing, so the avatar and nickname
                // then keep whatever they showed before.
                val user = data.getJSONObject("author")
                if (user != null) {
                    vFace.setImageURI(SafeJsonGetters.a(user, "head_img_url", true))
                    // A non-empty memo name is shown in place of the nickname.
                    if (TextUtils.isEmpty(SafeJsonGetters.a(user, "memo_name", true))) {
                        vNick.text = SafeJsonGetters.a(user, "nickname", true)
                    } else {
                        vNick.text = SafeJsonGetters.a(user, "memo_name", true)
                    }
                }
            }
        }
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        // With attachToRoot set to false, the container only provides layout params; the caller
        // attaches the returned root.
        rootView = inflater.inflate(com.eltator.ivwen.home.R.layout.video_ui_list_item_layout, container, false)
        vCover = rootView.findViewById(com.eltator.ivwen.home.R.id.translation_iv)
        vFace = rootView.findViewById(com.eltator.ivwen.home.R.id.home_video_face)
        vTitle = rootView.findViewById(com.eltator.ivwen.home.R.id.home_video_title)
        vNick = rootView.findViewById(com.eltator.ivwen.home.R.id.home_video_nick)
        vPlayCount = rootView.findViewById(com.eltator.ivwen.home.R.id.home_video_play_count)
        // The root, face and nick share this listener, so onClick branches on the id of the clicked view.
        rootView.setOnClickListener(this)
        vFace.setOnClickListener(this)
        vNick.setOnClickListener(this)
        return rootView
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The nick and face branches are identical: both open the author's column with the
            // author id, and neither does anything when there is no author object.
            com.eltator.ivwen.home.R.id.home_video_nick -> {
                val user = model.data.getJSONObject("author")
                if (user != null) {
                        ARouter.getInstance()
                                .build("/user/column")
                                .withString("author_id", SafeJsonGetters.a(user, "id", true))
                                .navigation()

                }
            }
            com.eltator.ivwen.home.R.id.home_video_face -> {
                val user = model.data.getJSONObject("author")
                if (user != null) {
                    ARouter.getInstance()
                            .build("/user/column")
                            .withString("author_id", SafeJsonGetters.a(user, "id", true))
                            .navigation()
                }
            }
            else -> {
                // Only the click event at the end reads this array, using the same clickIndex.
                val array = model.parent.items
                val nearVideos = model.getPositionNearVideos(model.clickIndex)
                val materials = TransitionMaterials.createMaterials(vCover)
                // The item's own uri wins when it is non-empty; otherwise the default pager route
                // is used. Every builder call below is null-safe, so if the postcard is null there
                // is no navigation, but the transition override and the click event still run.
                val postcard =  if (!TextUtils.isEmpty(model.data.getString("uri"))) {
                    RouterWrapper.buildPostcard(model.data.getString("uri"))
                } else ARouter.getInstance()
                        .build("/videos/pager")
                postcard?.withTransition(0, 0)
                postcard?.withString("opt",nearVideos.toJSONString())
                postcard?.withString("position", model.position.toString())
                postcard?.withString("video_id",SafeJsonGetters.a(model.data, "id", true))
                postcard?.withString("from", AppConfig.FROM)
                // The list ids go as strings and the sort ids as ints, both taken from the
                // parent's paging bounds.
                postcard?.withString("max_list_id", model.parent.maxListId)
                postcard?.withString("min_list_id", model.parent.minListId  )
                postcard?.withInt( "max_sort_id", model.parent.max_list_id  )
                postcard?.withInt( "min_sort_id", model.parent.min_list_id  )
                postcard?.withString("imgurl", SafeJsonGetters.a(model.data, "cover_url", true))
                postcard?.withInt("cover_height", SafeJsonGetters.b(model.data, "cover_height", true))
                postcard?.withInt("cover_width", SafeJsonGetters.b(model.data, "cover_width", true))
                // The cover's transition materials go into the postcard extras under this key, and
                // are skipped if the extras are null.
                postcard?.extras?.putParcelableArrayList("TRANSITION_MATERIALS", materials.materials)
                postcard?.navigation()
                activity.overridePendingTransition(0, 0)

                // The event payload is the clicked item's id plus its click index.
                val msg = JSONObject()
                // The cast needs the entry at clickIndex to be a JSONObject; any other type throws
                // ClassCastException.
                val news = array[model.clickIndex] as JSONObject
                msg["id"] = SafeJsonGetters.b(news, "id", true)
                msg["pid"] = model.clickIndex
                AppPropertyChangeHub.a.a("home:video:item:click", msg)
            }
        }
    }

}
