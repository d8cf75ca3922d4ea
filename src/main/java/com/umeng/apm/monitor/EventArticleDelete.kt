package com.umeng.apm.monitor

/** The article-deleted event, [art], under its plain name. */
typealias EventArticleDelete = ArticleDeletedMessage
