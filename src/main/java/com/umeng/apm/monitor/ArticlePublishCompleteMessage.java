package com.umeng.apm.monitor;

/** EventBus message: an article was published, screens that list the user's works reload. */
public class ArticlePublishCompleteMessage {
}
