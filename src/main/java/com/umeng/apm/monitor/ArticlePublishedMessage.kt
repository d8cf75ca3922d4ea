package com.umeng.apm.monitor

/** Posted after an article was published, so the lists showing the user's works reload. */
class ArticlePublishedMessage
