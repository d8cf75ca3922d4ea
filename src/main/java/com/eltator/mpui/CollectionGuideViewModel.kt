package com.eltator.mpui

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import com.eltator.mpui.meipianDialog.MPDialogStyle1_6
import com.umeng.apm.monitor.GlobalKvStore

/**
 * What a topic's screen knows of the topic and of the viewer, for the follow guide: a viewer who
 * has contributed to a topic without following it is told once per topic that following it
 * keeps its news in the topic tab.
 */
class CollectionGuideViewModel : ViewModel() {
    private var collectionName: String = ""
    private var guideTitle: String? = null
    private var coverUrl: String? = null
    private var collectionId: Int = 0
    private var isContributed: Int = 0
    private var lastFollowTime: Long = 0
    private var isFollow: Int = 0

    fun setCollectionName(name: String) { collectionName = name }
    fun setGuideTitle(title: String?) { guideTitle = title }
    fun setCoverUrl(url: String?) { coverUrl = url }
    fun setCollectionId(id: Int) { collectionId = id }
    fun setIsContributed(value: Int) { isContributed = value }
    fun setLastFollowTime(time: Long) { lastFollowTime = time }
    fun setIsFollow(value: Int) { isFollow = value }

    fun showFollowGuide(activity: FragmentActivity) {
        // Not for followers, nor for one who followed it once before (lastFollowTime set).
        if (isFollow == 1 || isContributed != 1 || lastFollowTime > 0) return
        val key = "${collectionId}_follow_guide"
        if (GlobalKvStore.b(key, false)) return
        GlobalKvStore.a(key, true)
        MPDialogStyle1_6()
            .setTitle(if (guideTitle.isNullOrEmpty()) collectionName else guideTitle!!)
            .setContent("订阅话题后，可以在【话题】里查看它的新内容")
            .setConfirm("我知道了")
            .show(activity.supportFragmentManager, "collection_follow_guide")
    }
}
