package com.umeng.apm.monitor

/** Posted after the user's database was switched or reloaded (the stored ids may have changed). */
class ArticleDbChangedMessage
