/*
 * Builds the editor's Dagger component once and supplies its EditorScope bindings. The companion
 * assembles the component from the application's app component, a network service component built
 * from the application and its API, and a new EditorModule. Callers reach it through getComponent.
 * Each provider either creates a service through RestServiceCreator or returns an injected service
 * unchanged.
 */
package com.eltator.ivwen.editor

import android.app.Application
import com.eltator.ivwen.app.MPApplication
import com.umeng.apm.monitor.awm
import com.umeng.apm.monitor.ModelExecutors
import com.umeng.apm.monitor.NetServiceComponentImpl
import com.umeng.apm.monitor.RestServiceCreator
import com.umeng.apm.monitor.ArticleWorksApi
import com.umeng.apm.monitor.EditorTemplateApi
import com.umeng.apm.monitor.ayc
import com.umeng.apm.monitor.WorksCommentApi
import com.umeng.apm.monitor.ArticlePraiseApi
import com.umeng.apm.monitor.MusicLibraryApi
import com.umeng.apm.monitor.FileDownloadService
import dagger.Module
import dagger.Provides

@Module
class EditorModule {

    companion object {
        /**
         * This is built when the companion is first used, so MPApplication's instance and app
         * component must already exist. Every getComponent call returns this same component.
         */
        private val component: EditorComponent = DaggerEditorComponent.builder().appComponent(MPApplication.Companion.getInstance().appComponent)
                .serviceComponent(NetServiceComponentImpl
                        .i()
                        .a(awm(MPApplication.Companion.getInstance() as Application, MPApplication.Companion.getInstance().appComponent.api()))
                        .a()
                ).editorModule(EditorModule())
                .build();

        fun getComponent(): EditorComponent {
            return component
        }
    }

    @EditorScope
    @Provides
    fun provideAppContext(app: MPApplication): ModelExecutors {
        // The application object itself is cast to ModelExecutors. This fails if MPApplication does not
        // implement it.
        return app as ModelExecutors
    }

    @EditorScope
    @Provides
    fun provideAccountService(api: RestServiceCreator): ayc {
        // The instance comes from RestServiceCreator.a for the interface class. The
        // ArticleWorksApi and FileDownloadService providers below work the same way.
        return api.a(ayc::class.java)
    }

    @EditorScope
    @Provides
    fun provideArticleApiService(api: RestServiceCreator): ArticleWorksApi {
        return api.a(ArticleWorksApi::class.java)
    }

    @EditorScope
    @Provides
    fun provideCommentService(api: RestServiceCreator): FileDownloadService {
        return api.a(FileDownloadService::class.java);
    }

    /**
     * Returns the injected instance unchanged under EditorScope. The three providers below do the
     * same for their own types.
     */
    @EditorScope
    @Provides
    fun provideEditorStoreService(service: EditorTemplateApi): EditorTemplateApi {
        return service
    }

    @EditorScope
    @Provides
    fun provideImagesVideoService(service: WorksCommentApi): WorksCommentApi {
        return service;
    }

    @EditorScope
    @Provides
    fun provideLocationService(service: ArticlePraiseApi): ArticlePraiseApi {
        return service;
    }

    @EditorScope
    @Provides
    fun provideMusicService(service: MusicLibraryApi): MusicLibraryApi {
        return service
    }
}
