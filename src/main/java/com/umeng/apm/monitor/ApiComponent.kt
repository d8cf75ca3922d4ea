/*
 * Component contract exposing eight read-only service properties, each typed by a separate service
 * interface, for implementations to supply.
 */
package com.umeng.apm.monitor

interface ApiComponent {
    val noticeService: MPPraiseService
    val praiseService: MPPraiseService2
    val articleService: ArticleApiService2
    val imagesVideoService: ArticleApiService
    val commentService: EditorStoreService
    val infoService: GiftService
    val musicService: InfoService
    val rawHttpService: MusicService
}
