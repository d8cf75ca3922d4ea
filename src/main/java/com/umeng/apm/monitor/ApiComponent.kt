package com.umeng.apm.monitor

interface ApiComponent {
    val noticeService: NoticeV3Service
    val praiseService: MPPraiseService
    val articleService: ArticleApiService
    val imagesVideoService: ImagesVideoService
    val commentService: MPCommentService
    val infoService: InfoService
    val musicService: MusicService
    val rawHttpService: aym
}
