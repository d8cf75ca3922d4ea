package com.eltator.ivwen.mpdb

import android.app.Application
import android.content.Context

/**
 * The database module's link to the app: the provider the app sets at start (MPServiceModuleApp),
 * read by the DAOs and database helpers for the context and the current user.
 */
object DbContextHolder {

    @Volatile
    private var dbProvider: IMPDBProvider? = null

    @JvmField
    val instance: DbContextHolder = this

    @JvmStatic
    fun setProvider(provider: IMPDBProvider) {
        dbProvider = provider
    }

    /** The app's provider; throws until setProvider has run. */
    val provider: IMPDBProvider
        @JvmName("provider") get() = dbProvider ?: throw IllegalStateException("DbContextHolder.setProvider has not run")

    fun getProvider(): IMPDBProvider = provider

    @JvmStatic
    fun getDbContext(): DbContextHolder = this

    fun getContext(): Application = provider.getAppContext()

    fun getUserId(): String = provider.getUserId()

    fun getCurrentUserId(): String = getUserId()

    /** The same settings, as the database helpers read them. */
    object DatabaseConfig {
        @JvmStatic
        fun getContext(): Context = DbContextHolder.getContext()

        /** Whether an article's last sections are read back into its body (the server's setting). */
        @JvmStatic
        fun isMergeLastSections(): Boolean = provider.getArticleLastIsOpenEdit()
    }
}
