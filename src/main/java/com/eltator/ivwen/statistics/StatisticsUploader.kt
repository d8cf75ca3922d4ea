package com.eltator.ivwen.statistics

import com.eltator.ivwen.statistics.db.StatisticsEvent
import java.util.LinkedList

/**
 * Keeps the latest statistics events (page lifecycle, clicks, durations) in memory, newest last, so
 * that crash and ANR reports can say what the user did just before (matrix Utils).
 */
object StatisticsUploader {

    private const val MAX_EVENTS = 50

    private val events = LinkedList<StatisticsEvent>()

    /** Records an event; type 5 is a click, 6 an event with extra data in JSON. */
    @JvmStatic
    @JvmOverloads
    fun recordEvent(time: Long, key: String?, subKey: String?, type: Int, content: String?, immediately: Boolean = false) {
        add(time, key, subKey, type, content, "record")
    }

    /** Like recordEvent, for an event that was sent to the server at once. */
    @JvmStatic
    @JvmOverloads
    fun reportEvent(time: Long, key: String?, subKey: String?, type: Int, content: String?, immediately: Boolean = false) {
        add(time, key, subKey, type, content, "report")
    }

    /** The kept events, oldest first (a copy). */
    @JvmStatic
    fun getEvents(): List<StatisticsEvent> = synchronized(events) { ArrayList(events) }

    private fun add(time: Long, key: String?, subKey: String?, type: Int, content: String?, dataType: String) {
        val event = StatisticsEvent()
        event.event_time = time
        event.key = key
        event.sub_key = subKey
        event.type = type
        event.content = content
        event.dataType = dataType
        synchronized(events) {
            events.add(event)
            while (events.size > MAX_EVENTS) {
                events.removeFirst()
            }
        }
    }
}
