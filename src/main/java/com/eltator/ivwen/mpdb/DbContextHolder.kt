package com.eltator.ivwen.mpdb

import android.content.Context

/**
 * The app hands the database package its context and current user through a provider, set once
 * at launch (MPServiceModuleApp). The article and album stores open the signed-in user's database
 * through here.
 */
object DbContextHolder {

    lateinit var provider: IMPDBProvider
        private set

    @JvmStatic
    fun setProvider(provider: IMPDBProvider) {
        this.provider = provider
    }

    fun getContext(): Context = provider.getAppContext()

    /** Read on every call, so it follows sign-in and sign-out. */
    fun getUserId(): String = provider.getUserId()

    /** The same settings for Java callers, under the name they use. */
    object DatabaseConfig {
        @JvmStatic
        fun getContext(): Context = DbContextHolder.getContext()

        /**
         * Whether an article's last sections (type 7) stay in its main section list: on while the
         * last article was left open in the editor, so it is edited as one list.
         */
        @JvmStatic
        fun isMergeLastSections(): Boolean = provider.getArticleLastIsOpenEdit()
    }
}
