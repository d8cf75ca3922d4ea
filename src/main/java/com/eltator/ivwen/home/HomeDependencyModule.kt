/*
 * Supplies the home feature's dependencies to Dagger and builds its HomeComponent from the
 * application's app component and a module made with a null HomeModel. Once built, the component
 * becomes the target of AbstractViewModel.injector, which lets any view model be injected through
 * reflection. Service interfaces come from RestServiceCreator.a given their class, and the
 * presenter provider joins the application, the axz service, the cache and the account adapter. No
 * provider here carries a scope, so every injection calls its provider again.
 */
package com.eltator.ivwen.home

import com.eltator.ivwen.app.AccountServiceAdapter
import com.eltator.ivwen.app.MPAccountService
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.MPCache
import com.eltator.ivwen.home.logic.AbstractViewModel
import com.eltator.ivwen.home.logic.ActionTrackingListener
import com.eltator.ivwen.home.logic.HomeModel
import com.umeng.apm.monitor.ModelExecutors
import com.umeng.apm.monitor.RestServiceCreator
import com.umeng.apm.monitor.axz
import com.umeng.apm.monitor.ayc
import com.umeng.apm.monitor.ays
import com.umeng.apm.monitor.ShortVideoService
import com.umeng.apm.monitor.bct

import dagger.Module
import dagger.Provides

@Module
class HomeDependencyModule(private val homeModel: HomeModel?) {


    companion object {

        /**
         * Built once, on first use of the companion, so MPApplication.getInstance() must already
         * return the application by then.
         */
        val component: HomeComponent = DaggerHomeComponent.builder()
                .appComponent(MPApplication.getInstance().appComponent())
                .homeDependencyModule(HomeDependencyModule(null)).build()!!.also { component ->
                    AbstractViewModel.injector = { model ->
                        try {
                            // getMethod matches the model's exact runtime class, so a model with
                            // no matching inject overload raises NoSuchMethodException and stays
                            // uninjected without any error.
                            HomeComponent::class.java.getMethod(HomeComponent.INJECT_METHOD, model.javaClass)
                                .invoke(component, model)
                        } catch (e: NoSuchMethodException) {
                        }
                    }
                }
    }

    @Provides
    fun provideAppContext(app: MPApplication): ModelExecutors {
        // The application object itself is returned as the ModelExecutors dependency.
        return app
    }

    @Provides
    fun provideHomeService(api: RestServiceCreator): axz {
        return api.a(axz::class.java)
    }

    @Provides
    fun provideLocationService(api: RestServiceCreator) : ayc  {
        return api.a(ayc::class.java)
    }

    @Provides
    fun provideUserService(api: RestServiceCreator) : ays {
        return api.a(ays::class.java)
    }

    @Provides
    fun provideAccountService() : MPAccountService {
        val accountPrefs = bct.a()
        return AccountServiceAdapter(accountPrefs)
    }

    @Provides
    fun provideVideoService(api: RestServiceCreator) : ShortVideoService {
        return api.a(ShortVideoService::class.java)
    }

    @Provides
    fun provideHomePresenter(executors: ModelExecutors, homeService: axz, cache: MPCache,accountService: MPAccountService): ActionTrackingListener {
        return ActionTrackingListener(executors, homeService, cache,accountService)
    }

}
