package com.eltator.ivwen.share.ui

/** The share-menu listener under the names some screens use. */
typealias MPShareViewListener = ShareItemClickListener

typealias OnShareItemClickListener = ShareItemClickListener
