/*
 * Builds one shared notice dependency graph from the application's components and provides service
 * objects to it. Callers reach that graph through getComponent, which returns the same instance on
 * every call.
 */
package com.eltator.mpnotice

import android.app.Application
import com.eltator.ivwen.app.MPApplication
import com.umeng.apm.monitor.awm
import com.umeng.apm.monitor.NetServiceComponentImpl
import com.umeng.apm.monitor.WorksCommentApi
import com.umeng.apm.monitor.ayl
import com.umeng.apm.monitor.ShortVideoService
import dagger.Module
import dagger.Provides

@Module
class NoticeModule {

    companion object {
        /**
         * Built once, when the companion is initialized, from MPApplication's app component, so
         * the application instance must already exist before NoticeModule is first used.
         */
        private val component: NoticeComponent = DaggerNoticeComponent.builder()
                .appComponent(MPApplication.getInstance().appComponent)
                .apiComponent(NetServiceComponentImpl.i().a(awm(MPApplication.getInstance() as Application, MPApplication.getInstance().appComponent.api())).a())
                .noticeModule(NoticeModule())
                .build()

        fun getComponent(): NoticeComponent {
            return component
        }

    }

    /**
     * These provider methods return their argument unchanged, exposing each service the graph
     * already supplies under its own type.
     */
    @Provides
    fun provideMPCommentService(service: WorksCommentApi): WorksCommentApi {
        return service
    }

    @Provides
    fun provideMPVideoService(service: ayl): ayl {
        return service
    }

    @Provides
    fun provideNoticeV3Service(service: ShortVideoService): ShortVideoService {
        return service
    }
}
