package com.eltator.ivwen.service

/** A page that shows one author's data: told to show another author, and where it was opened from. */
interface RefreshDataInterface {
    fun refreshData(authorId: String?)

    fun setCurMap(map: MutableMap<String, String>?)
}
