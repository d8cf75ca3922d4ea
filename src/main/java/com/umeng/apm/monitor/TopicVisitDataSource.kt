package com.umeng.apm.monitor

/**
 * Access to the visited topics (table topic_visit_content) of the topic database.
 */
interface TopicVisitDataSource {
    /** Inserts or replaces the visit of a topic; returns the row id. */
    suspend fun insert(entity: CollectionEntity): Long

    /** Visited topics, latest first. */
    suspend fun getCollections(): List<CollectionEntity>?
}
