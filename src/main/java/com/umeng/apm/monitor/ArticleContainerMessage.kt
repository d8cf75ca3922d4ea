package com.umeng.apm.monitor

/**
 * EventBus event posted when an article was moved to another folder (container).
 */
class ArticleContainerMessage(val containerType: Int)
