package com.eltator.ivwen.mpmine

import android.app.Application
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.service.ServiceLocator
import com.umeng.apm.monitor.ApiService
import com.umeng.apm.monitor.AppComponent
import com.umeng.apm.monitor.AppExecutors
import com.umeng.apm.monitor.AppModule
import com.umeng.apm.monitor.ArticleApiService
import com.umeng.apm.monitor.GiftService
import dagger.Provides

/**
 * With a private constructor, only the companion creates this module.
 */
class MineModule private constructor() {

    @Provides
    fun provideAppExecutors(app: MPApplication): AppExecutors {
        // The application object must itself implement AppExecutors, or this cast throws.
        return app as AppExecutors
    }

    @Provides
    fun provideAPIService(): ApiService {
        return ServiceLocator.getInstance().getApi()
    }

    @Provides
    fun provideArticleApiService(service: ArticleApiService): ArticleApiService {
        return service
    }

    @Provides
    fun provideUserService(service: GiftService): GiftService {
        return service
    }

    companion object {
        /**
         * This is built once, on first use of the class, so MPApplication must already exist. The
         * AppComponent given to appComponent is built fresh from a new AppModule and is not the
         * dependency instance.
         */
        val component: MineComponent = DaggerMineComponent.builder()
            .dependencies(
                MPApplication.getInstance().appComponent
            )
            .appComponent(
                AppComponent.builder()
                    .appModule(
                        AppModule(
                            MPApplication.getInstance() as Application,
                            MPApplication.getInstance().appComponent.api()
                        )
                    ).build()
            )
            .mineModule(MineModule())
            .build()!!
    }

}
