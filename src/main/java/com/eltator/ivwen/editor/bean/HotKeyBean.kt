package com.eltator.ivwen.editor.bean

/**
 * A search word shown as a chip in the template search: [name] is the word, [isHot] marks the
 * server's hot words (recent searches are not hot). Stored as JSON in the recent-search list.
 */
data class HotKeyBean(var name: String = "", var isHot: Boolean = false)
