package com.umeng.apm.monitor

/** The right-image article card of the topic feeds (ArticleRightImageItem), under the name its binder uses. */
typealias auk = ArticleRightImageItem
