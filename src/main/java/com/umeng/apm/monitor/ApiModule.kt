package com.umeng.apm.monitor

/** The API services of [AppComponent], each made by the app's REST client [api]. */
class ApiModule(private val api: RestServiceCreator) {
    fun provideArticleApiService2(): ArticleApiService2 = api.a(ArticleApiService2::class.java)
    fun provideArticleApiService(): ArticleApiService = api.a(ArticleApiService::class.java)
    fun provideCommonApiService(): CommonApiService = api.a(CommonApiService::class.java)
    fun provideEditorStoreService(): EditorStoreService = api.a(EditorStoreService::class.java)
    fun provideExtraApiService(): ExtraApiService = api.a(ExtraApiService::class.java)
    fun provideGiftService(): GiftService = api.a(GiftService::class.java)
    fun provideInfoService(): InfoService = api.a(InfoService::class.java)
    fun provideMPPraiseService2(): MPPraiseService2 = api.a(MPPraiseService2::class.java)
    fun provideMPPraiseService(): MPPraiseService = api.a(MPPraiseService::class.java)
    fun provideMusicService(): MusicService = api.a(MusicService::class.java)
    fun provideRawHttpService(): FileDownloadService = api.a(FileDownloadService::class.java)
    fun provideSupportApiService(): SupportApiService = api.a(SupportApiService::class.java)
}
