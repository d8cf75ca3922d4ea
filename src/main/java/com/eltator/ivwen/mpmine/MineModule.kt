/*
 * Supplies Dagger bindings for this section and holds the one component used to inject its
 * screens. The providers return the application as ModelExecutors and the API from ServiceLocator,
 * and pass ArticleWorksApi and ays through unchanged. component is built once, when the companion
 * is first used, from the application's component, a network component and a fresh MineModule.
 */
package com.eltator.ivwen.mpmine

import android.app.Application
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.service.ServiceLocator
import com.umeng.apm.monitor.ApiService
import com.umeng.apm.monitor.awm
import com.umeng.apm.monitor.ModelExecutors
import com.umeng.apm.monitor.NetServiceComponentImpl
import com.umeng.apm.monitor.ArticleWorksApi
import com.umeng.apm.monitor.ays
import dagger.Module
import dagger.Provides

@Module
class MineModule private constructor() {

    @Provides
    fun provideAppExecutors(app: MPApplication): ModelExecutors {
        // MPApplication must implement ModelExecutors; otherwise this cast throws
        // ClassCastException when the binding is requested.
        return app as ModelExecutors
    }

    @Provides
    fun provideAPIService(): ApiService {
        return ServiceLocator.getInstance().getApi()
    }

    @Provides
    fun provideArticleApiService(service: ArticleWorksApi): ArticleWorksApi {
        return service
    }

    @Provides
    fun provideUserService(service: ays): ays {
        return service
    }

    companion object {
        val component: MineComponent = DaggerMineComponent.builder()
            .appComponent(
                MPApplication.getInstance().appComponent
            )
            .netComponent(
                NetServiceComponentImpl.i()
                    .a(
                        awm(
                            MPApplication.getInstance() as Application,
                            MPApplication.getInstance().appComponent.api()
                        )
                    ).a()
            )
            .mineModule(MineModule())
            .build()!!
    }

}
