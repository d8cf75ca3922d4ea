package com.eltator.ivwen.app

import com.eltator.ivwen.notification.LocalNotificationService
import com.umeng.apm.monitor.RestServiceCreator

/**
 * The app-wide dependency graph (built by DaggerAppComponent from AppModule and
 * NotificationModule); the module components (home, editor, notice, live...) take their shared
 * objects from it.
 */
interface AppComponent {
    fun inject(application: MPApplication)

    fun application(): MPApplication

    /** The REST client. */
    fun api(): RestServiceCreator

    fun cache(): MPCache

    /** The signed-in user. */
    fun preferences(): Preferences

    fun tickScheduler(): TickScheduler

    fun localNotificationService(): LocalNotificationService

    /** State that several screens share. */
    fun appHelper(): AppHelper

    /** The floating live player. */
    fun stateService(): MPStateService
}
