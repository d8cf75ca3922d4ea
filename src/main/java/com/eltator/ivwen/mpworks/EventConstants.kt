package com.eltator.ivwen.mpworks

/** Codes of the CodedEvents the publish queue posts: 1001 makes the works lists reload. */
object EventConstants {
    const val ARTICLE_PUBLISH_FINISHED = 1001
    const val ARTICLE_PUBLISH_FAILED = 1001
    const val ARTICLE_AUTO_COLLAPSE_PUBLISH_CARD = 1002
}
