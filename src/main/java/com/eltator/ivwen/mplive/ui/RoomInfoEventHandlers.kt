package com.eltator.ivwen.mplive.ui

import android.graphics.drawable.Animatable
import android.view.View
import com.eltator.ivwen.mvvm2.ui.MPView
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo

// The room info's announcement and notification bars and its activity events as LiveRoomInfoBuildAction binds them.

/** The announcement's icon keeps its aspect at the bar's height. */
internal class AnnouncementImageListener(private val action: LiveRoomInfoBuildAction) : BaseControllerListener<ImageInfo>() {
    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
        UserInfoIconListener(action.controller.announcement.iconView!!).onFinalImageSet(id, imageInfo, animatable)
    }
}

/** An announcement that has had its turn leaves the bar. */
internal class AnnouncementCompleteHandler(private val action: LiveRoomInfoBuildAction, private val mpView: MPView) : () -> Unit {
    override fun invoke() {
        action.controller.announcement.views.announcement.visibility = View.GONE
    }
}

internal class NotificationImageListener(private val action: LiveRoomInfoBuildAction) : BaseControllerListener<ImageInfo>() {
    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
        UserInfoIconListener(action.controller.notification.iconView!!).onFinalImageSet(id, imageInfo, animatable)
    }
}

internal class NotificationDImageListener(private val action: LiveRoomInfoBuildAction) : BaseControllerListener<ImageInfo>() {
    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
        UserInfoIconListener(action.controller.notification.dIcon!!).onFinalImageSet(id, imageInfo, animatable)
    }
}

/** The room model holds no activity events: their entry, list and indicator stay hidden until the room shows them. */
internal class ActivityEventHandler(private val action: LiveRoomInfoBuildAction) : (View) -> Unit {
    override fun invoke(entry: View) {
        entry.visibility = View.GONE
    }
}

internal class ActivityEventListHandler(private val action: LiveRoomInfoBuildAction, private val mpView: MPView) : (View) -> Unit {
    override fun invoke(list: View) {
        list.visibility = View.GONE
    }
}

internal class ActivityEventIndicatorHandler(private val action: LiveRoomInfoBuildAction, private val mpView: MPView) : (View) -> Unit {
    override fun invoke(indicator: View) {
        indicator.visibility = View.GONE
    }
}
