package com.umeng.apm.monitor

/**
 * The app-wide property-change channel of the home feeds ("feeds:pullrefresh:now", ...): one
 * shared instance, a.a(); a(listener) starts and b(listener) stops listening.
 */
class Shalltear private constructor() : NotifyPropertyChanged() {

    fun a(listener: OnPropertyChangedListener) = addOnPropertyChangedListener(listener)

    fun b(listener: OnPropertyChangedListener) = removeOnPropertyChangedListener(listener)

    companion object a {
        private val instance = Shalltear()

        @JvmStatic
        fun a(): Shalltear = instance
    }
}
