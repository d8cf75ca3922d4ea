package com.umeng.apm.monitor

/**
 * The app-wide property-change hub: screens register a listener and any part of the app posts a
 * named event with a value, e.g. AppPropertyChangeHub.a("feeds:bottombar:refresh", true).
 */
class AppPropertyChangeHub private constructor() : PropertyChangeNotifier() {
    companion object a {
        private val instance = AppPropertyChangeHub()

        @JvmStatic
        fun a(): AppPropertyChangeHub = instance

        /** Tells every registered listener that [name] changed, with [value] as the sender. */
        @JvmStatic
        fun a(name: String, value: Any?) = instance.a(value, name)
    }
}
