/*
 * Sets up a list row so that a click on it opens the music selection screen from the article
 * editor. On click it clears the parent model's pendingMusic and records an analytics event. It
 * then builds an ARouter postcard for "/videos/musicselect", adds the current articleMusic's url
 * and name when one exists, and starts that screen for a result from the view's Activity. The
 * list's model is cast to MusicAdapterModel on each access, so the list must hold that model type.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.MusicModel
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mvvm2.ui.MPList
import com.eltator.ivwen.mvvm2.ui.MPView

class MoreMusicItemBinder(private val list: MPList<*, *, MusicModel.MusicAdapterModel>) : (MPView) -> Unit {
    override fun invoke(item: MPView) {
        item.doUpdate { sender, propertyName ->
            onClick {
                (list.getModel() as MusicModel.MusicAdapterModel).parent.pendingMusic = null
                // The create entry is read from editorArticleModel at click time, so it reflects
                // the article's current state rather than its state when the row was bound.
                val map = mapOf(
                        "UM_Key_ButtonName" to "更多音乐",
                        "UM_Key_ButtonType" to "文章发布",
                        "UM_Key_ContentType" to "文章",
                        "UM_Key_CreateEntry" to (list.getModel() as MusicModel.MusicAdapterModel).parent.editorArticleModel.createEntry)
                UmengTracker.track("UM_Event_CreateProcessClick", map)
                val postcard = ARouter.getInstance().build("/videos/musicselect")
                        .withTransition(R.anim.popwindow_bottom_enter, 0)
                // When articleMusic is null, neither music_url nor music_name is added to the
                // postcard.
                if ((list.getModel() as MusicModel.MusicAdapterModel).parent.articleMusic != null) {
                    postcard.withString("music_url", (list.getModel() as MusicModel.MusicAdapterModel).parent.articleMusic?.getString("music"))
                    postcard.withString("music_name", (list.getModel() as MusicModel.MusicAdapterModel).parent.articleMusic?.getString("music_name"))
                }
                // The view's context is cast to Activity, because navigating for a result needs an
                // Activity; the cast throws if the row sits in any other context.
                val navigationPostcard: Postcard? = postcard.withBoolean("from_article_preview", true)
                    .withString("analytics_mainpage", (list.getModel() as MusicModel.MusicAdapterModel).parent.editorArticleModel.createEntry)
                        .withString("music_select_from_page", "article")
                // 3000 is the request code for the music selection result
                navigationPostcard?.navigation(this@doUpdate.context as Activity, 3000)
            }
        }
    }

}
