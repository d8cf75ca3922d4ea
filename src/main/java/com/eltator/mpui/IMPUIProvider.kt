/*
 * Contract for a provider that supplies the Application and shows custom toasts.
 */
package com.eltator.mpui

import android.app.Application

/**
 *  解耦Application，注册一个Provider来提供Application的相关信息
 */
interface IMPUIProvider {
    fun getAppContext(): Application
    fun customToast(msg:String)
}
