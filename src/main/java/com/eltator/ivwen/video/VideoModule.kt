/*
 * Supplies the VideoScope bindings for VideoComponent. Service interfaces are created by passing
 * their class to RestServiceCreator.a, the executor binding is the application itself, the account
 * service wraps the value from bct.a in AccountServiceAdapter, and the models and player come from
 * plain constructors. Because every method is @VideoScope, each runs at most once per component,
 * so every injectee of that component shares the result.
 */
package com.eltator.ivwen.video

import com.eltator.ivwen.app.AccountServiceAdapter
import com.eltator.ivwen.app.MPAccountService
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.video.bean.CustomMediaPlayer
import com.eltator.ivwen.video.logic.MusicSelectModel
import com.eltator.ivwen.video.logic.VideoPublishModel
import com.eltator.ivwen.video.shortvideo.VideoModel
import com.umeng.apm.monitor.ModelExecutors
import com.umeng.apm.monitor.RestServiceCreator
import com.umeng.apm.monitor.AlbumPublishApi
import com.umeng.apm.monitor.MusicLibraryApi
import com.umeng.apm.monitor.FileDownloadService
import com.umeng.apm.monitor.ShortVideoService
import com.umeng.apm.monitor.bct
import dagger.Module
import dagger.Provides

@Module
public class VideoModule {

  @VideoScope
  @Provides
  fun provideAppExecutors(app: MPApplication): ModelExecutors {
    // The application object itself serves as the ModelExecutors binding.
    return app
  }

  @VideoScope
  @Provides
  fun provideArticleRcmdMusic(api: RestServiceCreator): ShortVideoService {
    // Service instances are created by RestServiceCreator.a from the requested interface class.
    return api.a(ShortVideoService::class.java)
  }

  @VideoScope
  @Provides
  fun provideMusicService(api: RestServiceCreator): MusicLibraryApi {
    return api.a(MusicLibraryApi::class.java)
  }

  @VideoScope
  @Provides
  fun provideUserService(api: RestServiceCreator): FileDownloadService {
    return api.a(FileDownloadService::class.java)
  }

  @VideoScope
  @Provides
  fun provideImagesVideoService(api: RestServiceCreator, app: MPApplication): AlbumPublishApi {
    return api.a(AlbumPublishApi::class.java)
  }

  @VideoScope
  @Provides
  fun provideAccountService(): MPAccountService {
    val prefs = bct.a()
    return AccountServiceAdapter(prefs)
  }

  @VideoScope
  @Provides
  fun provideVideoModel(): VideoModel {
    return VideoModel()
  }

  @VideoScope
  @Provides
  fun provideVideoPublishModel(): VideoPublishModel {
    return VideoPublishModel()
  }

  /**
   * One CustomMediaPlayer is shared by every consumer of the same component.
   */
  @VideoScope
  @Provides
  fun provideMediaPlayer(): CustomMediaPlayer {
    return CustomMediaPlayer()
  }

  @VideoScope
  @Provides
  fun provideMusicSelectModel(): MusicSelectModel {
    return MusicSelectModel()
  }

}
