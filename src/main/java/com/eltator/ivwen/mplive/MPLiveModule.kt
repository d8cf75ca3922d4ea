package com.eltator.ivwen.mplive

import android.app.Activity
import com.eltator.ivwen.app.MPApplication
import com.umeng.apm.monitor.AppExecutors
import com.eltator.ivwen.io.MPApi
import com.eltator.ivwen.mpcommon.api.BlackListService
import com.eltator.ivwen.mpcommon.api.LocationService
import com.eltator.ivwen.mpcommon.api.MPLiveService
import com.umeng.apm.monitor.aqn
import dagger.Provides
import java.lang.ref.WeakReference

class MPLiveModule {
    @Provides
    fun provideAppExecutors(app: MPApplication): AppExecutors = app as AppExecutors

    @Provides
    fun provideBlackListService(api: MPApi): BlackListService {
        return api.create(BlackListService::class.java)
    }

    @Provides
    fun provideLiveService(api: MPApi): MPLiveService {
        return api.create(MPLiveService::class.java)
    }

    @Provides
    fun provideLocationService(api: MPApi): LocationService {
        return api.create(LocationService::class.java)
    }

    companion object {
        private var activedScope: WeakReference<MPLiveComponent>? = null

        fun sharedInstance(activity: Activity, scopeDependencyObject: MPLiveScopeDependencyObject, clearFlag: Boolean = false) {
            activity.runOnUiThread(ComponentDeliveryRunnable(clearFlag, scopeDependencyObject))
        }

        private class ComponentDeliveryRunnable(private val clearFlag: Boolean, private val scopeDependencyObject: MPLiveScopeDependencyObject) : Runnable {
            override fun run() {
                aqn.c("MPLiveModule", clearFlag.toString() + ":" + (activedScope?.get() == null).toString())
                if (clearFlag) {
                    activedScope?.clear()
                }
                val component = activedScope?.get() ?: ComponentProvider()
                scopeDependencyObject.provideComponent(component)
            }

            object ComponentProvider : () -> MPLiveComponent {
                override operator fun invoke(): MPLiveComponent {
                    val component = MPLiveComponentImpl.builder()
                            .appComponent(MPApplication.instance().appComponent())
                            .mPLiveModule(MPLiveModule())
                            .build()
                    activedScope = WeakReference(component)
                    return component
                }
            }
        }

    }
}
