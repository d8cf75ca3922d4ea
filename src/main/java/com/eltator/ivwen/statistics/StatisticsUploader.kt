package com.eltator.ivwen.statistics

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.statistics.db.StatisticsEvent
import com.eltator.ivwen.statistics.db.StatisticsEventDao
import com.umeng.apm.monitor.TrackApi
import java.util.LinkedList

/**
 * Keeps the app's statistics events in the local database (t_statistics) and sends them to the
 * server in batches. The last events of this run are also kept in memory, so that a crash report
 * can say what the user did before it.
 */
object StatisticsUploader {
    private const val DATA_TYPE = "event"
    private const val BATCH = 50
    private const val RECENT = 20

    private val recent = LinkedList<StatisticsEvent>()

    @Volatile
    private var uploading = false

    private var dao: StatisticsEventDao? = null

    private fun dao(): StatisticsEventDao? {
        if (dao == null && Statistics.isConfigured()) {
            dao = StatisticsEventDao(Statistics.getContext())
        }
        return dao
    }

    private fun event(time: Long, key: String?, subKey: String?, type: Int, content: String?) =
        StatisticsEvent().apply {
            this.event_time = time
            this.key = key ?: ""
            this.sub_key = subKey ?: ""
            this.type = type
            this.content = content ?: ""
            this.dataType = DATA_TYPE
        }

    /** The last events of this run, oldest first. */
    @JvmStatic
    fun getEvents(): List<StatisticsEvent> = synchronized(recent) { ArrayList(recent) }

    /**
     * Stores one event for the next upload. [key] and [subKey] name it (a page and what was
     * clicked, say), [content] carries its extra data.
     */
    @JvmOverloads
    fun recordEvent(time: Long, key: String?, subKey: String?, type: Int, content: String?, store: Boolean = true) {
        val event = event(time, key, subKey, type, content)
        synchronized(recent) {
            recent.add(event)
            while (recent.size > RECENT) recent.removeFirst()
        }
        if (store) {
            dao()?.insertEvent(event)
        }
    }

    /** Stores one event and sends what is stored now ([now] false: with the next upload). */
    @JvmOverloads
    fun reportEvent(time: Long, key: String?, subKey: String?, type: Int, content: String?, now: Boolean = true) {
        recordEvent(time, key, subKey, type, content, true)
        if (now) {
            uploadPendingEvents()
        }
    }

    /**
     * Sends the stored events, [BATCH] at a time; the server's code 1000 deletes those that were
     * sent, anything else keeps them for the next try.
     */
    fun uploadPendingEvents() {
        if (!Statistics.isConfigured() || uploading) return
        uploading = true
        Statistics.getApiClient().getHttpClient().getExecutor().execute {
            try {
                val dao = dao() ?: return@execute
                val events = dao.queryByDataTypes(BATCH.toLong(), 0, listOf(DATA_TYPE))
                if (events.isNullOrEmpty()) return@execute
                val params = JSONObject()
                params["user_id"] = Statistics.getUserId()
                params["guest_id"] = Statistics.getGuestId()
                params["list"] = events.map {
                    JSONObject().apply {
                        put("event", it.key)
                        put("sub_key", it.sub_key)
                        put("type", it.type)
                        put("time", it.event_time)
                        put("content", it.content)
                    }
                }
                val response = Statistics.getApiClient().create(TrackApi::class.java).track(params).blockingFirst()
                if (response.getIntValue("code") == 1000) {
                    dao.deleteEvents(events)
                }
            } catch (e: Exception) {
                // kept in the database for the next upload
            } finally {
                uploading = false
            }
        }
    }
}
