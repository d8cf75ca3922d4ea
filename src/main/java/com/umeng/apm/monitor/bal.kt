package com.umeng.apm.monitor

/**
 * The app-wide property-change hub: screens register a listener and any part of the app posts a
 * named event with a value, e.g. bal.a("feeds:bottombar:refresh", true).
 */
class bal private constructor() : PropertyChangeNotifier() {
    companion object a {
        private val instance = bal()

        @JvmStatic
        fun a(): bal = instance

        /** Tells every registered listener that [name] changed, with [value] as the sender. */
        @JvmStatic
        fun a(name: String, value: Any?) = instance.a(value, name)
    }
}
