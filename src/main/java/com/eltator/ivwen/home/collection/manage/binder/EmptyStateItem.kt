package com.eltator.ivwen.home.collection.manage.binder

/** The row a topic's review list shows with nothing in it: [text] under [iconRes], [paddingTop] below the head; a retry button when [showButton]. */
class EmptyStateItem(val paddingTop: Int, val text: String, val iconRes: Int, val showButton: Boolean = false, val onClick: (() -> Unit)? = null)
