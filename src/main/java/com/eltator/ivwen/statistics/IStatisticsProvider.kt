package com.eltator.ivwen.statistics

/**
 * What the statistics module asks of the app about the current user and device: UmengTracker puts
 * these into the base parameters of every event.
 */
interface IStatisticsProvider {
    /** The application context (typed loosely so the module needs no app classes). */
    fun context(): Any?

    fun userId(): String

    fun isBindingPhone(): Boolean

    fun oaid(): String

    /** The id of the user's experiment group, "" when none. */
    fun apphocId(): String
}
