package com.umeng.apm.monitor

/**
 * A section header row of the search lists: its title, whether it is the hot list, and the action
 * of its clear button (none when null).
 */
class SearchSectionItem @JvmOverloads constructor(
    val title: String,
    val isHot: Boolean = false,
    val onClear: (() -> Unit)? = null
)
