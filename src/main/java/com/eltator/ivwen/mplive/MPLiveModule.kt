/*
 * Dagger module that exposes the application as ModelExecutors and creates three service
 * interfaces through RestServiceCreator.a. Its companion hands out one shared MPLiveComponent.
 * sharedInstance posts work to the UI thread. There the runnable reuses the component held weakly
 * in activedScope, or builds a new one that replaces the reference. A true clearFlag drops the
 * reference first, forcing a new build. Because the reference is weak, a component that has been
 * garbage-collected is also rebuilt on the next request.
 */
package com.eltator.ivwen.mplive

import android.app.Activity
import com.eltator.ivwen.app.MPApplication
import com.umeng.apm.monitor.ModelExecutors
import com.umeng.apm.monitor.RestServiceCreator
import com.umeng.apm.monitor.UserBlacklistService
import com.umeng.apm.monitor.ayg
import com.umeng.apm.monitor.ays
import com.umeng.apm.monitor.AppLog
import dagger.Provides
import java.lang.ref.WeakReference

class MPLiveModule {
    @Provides
    fun provideAccountService(app: MPApplication): ModelExecutors = app

    @Provides
    fun provideBlackListService(api: RestServiceCreator): ays {
        return api.a(ays::class.java)
    }

    @Provides
    fun provideLiveService(api: RestServiceCreator): ayg {
        return api.a(ayg::class.java)
    }

    @Provides
    fun provideLocationService(api: RestServiceCreator): UserBlacklistService {
        return api.a(UserBlacklistService::class.java)
    }

    companion object {
        private var activedScope: WeakReference<MPLiveComponent>? = null

        fun sharedInstance(activity: Activity, scopeDependencyObject: MPLiveScopeDependencyObject, clearFlag: Boolean = false) {
            // Running on the UI thread serializes every read and write of activedScope, which has
            // no other synchronization.
            activity.runOnUiThread(ComponentDeliveryRunnable(clearFlag, scopeDependencyObject))
        }

        private class ComponentDeliveryRunnable(private val clearFlag: Boolean, private val scopeDependencyObject: MPLiveScopeDependencyObject) : Runnable {
            override fun run() {
                // The log line reads clearFlag, then whether no live component is held, e.g.
                // "true:false" when clearing while one exists.
                AppLog.c("MPLiveModule", clearFlag.toString() + ":" + (activedScope?.get() == null).toString())
                if (clearFlag) {
                    activedScope?.clear()
                }
                // After clear() the get() returns null, so ComponentProvider builds a component
                // and stores it in activedScope before it is delivered.
                val component = activedScope?.get() ?: ComponentProvider()
                scopeDependencyObject.provideComponent(component)
            }

            object ComponentProvider : () -> MPLiveComponent {
                override operator fun invoke(): MPLiveComponent {
                    val component = MPLiveComponentImpl.builder()
                            .appComponent(MPApplication.instance().appComponent())
                            .module(MPLiveModule())
                            .build()
                    activedScope = WeakReference(component)
                    return component
                }
            }
        }

    }
}
