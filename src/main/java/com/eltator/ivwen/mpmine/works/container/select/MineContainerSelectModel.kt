/*
 * Finds the work being edited and then loads the list of available containers. load looks the work
 * up by type, and reports either a failure event or a success event through notifyPropertyChanged.
 * Only one of article, video or album is filled for a given worksType.
 */
package com.eltator.ivwen.mpmine.works.container.select

import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.mpmine.AbstractViewModel
import com.eltator.ivwen.service.WorksService
import com.eltator.ivwen.service.ArticleService
import com.eltator.ivwen.service.ContainerService
import com.eltator.ivwen.service.MPAlbumService
import com.eltator.ivwen.service.MeipianVideoService

class MineContainerSelectModel : AbstractViewModel() {
    /**
     * This id is looked up only when from is "popsetting"; otherwise maskId alone identifies the
     * work.
     */
    var dbID: Int = 0
    var article: MeipianArticle? = null
    var video: MeipianVideo? = null
    var album: VideoAlbum? = null
    var orgContainerId = 0
    var maskId = ""
    var from = ""
    var worksType = 1
    /**
     * Cleared and refilled on each successful load.
     */
    var containers: ArrayList<Any> = ArrayList()

    /**
     * Example: worksType is Video and from is "list", so the database lookup is skipped,
     * findVideo(maskId) runs, and a null result ends in the failed event.
     */
    override fun load() {
        if (worksType == WorksType.Article.value()) {
            if (from == "popsetting") {
                article = ArticleService.findArticleById(dbID)
            }
            // The field keeps any earlier result, so a repeated load reuses it without looking the
            // work up again.
            if (article == null) {
                article = WorksService.findArticle(maskId)
            }
            if (article == null) {
                notifyPropertyChanged("mine:container:select:load:failed")
                return
            }
        } else if (worksType == WorksType.Video.value()) {
            if (from == "popsetting") {
                video = MeipianVideoService.getVideoByDbid(dbID)
            }
            if (video == null) {
                video = WorksService.findVideo(maskId)
            }
            if (video == null) {
                notifyPropertyChanged("mine:container:select:load:failed")
                return
            }
        } else if (worksType == WorksType.Album.value()) {
            if (from == "popsetting") {
                album = MPAlbumService.getAlbumByDbId(dbID)
            }
            if (album == null) {
                album = WorksService.findAlbum(maskId)
            }
            if (album == null) {
                notifyPropertyChanged("mine:container:select:load:failed")
                return
            }
        } else {
            notifyPropertyChanged("mine:container:select:load:failed")
            return
        }
        // Clearing first stops a repeated load from duplicating entries.
        containers.clear()
        containers.addAll(ContainerService.getList(false))
        notifyPropertyChanged("mine:container:select:load:success")
    }
}
