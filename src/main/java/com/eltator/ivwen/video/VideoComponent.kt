/*
 * Declares the Dagger component for VideoScope, built from VideoModule plus the bindings
 * AppComponent exposes. Objects created elsewhere pass themselves to an inject overload to have
 * their @Inject members filled.
 */
package com.eltator.ivwen.video

import com.eltator.ivwen.app.AppComponent
import com.eltator.ivwen.video.logic.CorePlayerModel
import com.eltator.ivwen.video.logic.MusicListItemModel
import com.eltator.ivwen.video.logic.MusicListModel
import com.eltator.ivwen.video.logic.MusicSelectModel
import com.eltator.ivwen.video.logic.MusicUploadWebModel
import com.eltator.ivwen.video.logic.VideoBanedModel
import com.eltator.ivwen.video.logic.VideoPublishModel
import com.eltator.ivwen.video.shortvideo.VideoFilmActivity
import com.eltator.ivwen.video.shortvideo.VideoModel
import dagger.Component

/**
 * Scoped bindings become single instances per component.
 */
@VideoScope
@Component(modules = [VideoModule::class], dependencies = [AppComponent::class])
interface VideoComponent {

    /**
     * Dagger picks the overload by the argument's static type and injects the members of that
     * declared type.
     */
    fun inject(activity: NewMusicSelectActivity);
    fun inject(activity: VideoFilmActivity)
    fun inject(model: VideoModel);
    fun inject(model: VideoPublishModel)
    fun inject(model: MusicUploadWebModel)
    fun inject(model: MusicListModel)
    fun inject(model: MusicListItemModel)
    fun inject(model: MusicSelectModel)
    fun inject(fragment: CorePlayerFragment)
    fun inject(model: CorePlayerModel)
    fun inject(model: VideoBanedModel)

}
