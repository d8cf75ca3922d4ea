package com.eltator.ivwen.service

/**
 * The words a comment may not contain, and the check of a comment against them. No list of words is
 * served to this build, so the list is empty and every comment passes.
 */
class SensitiveWordService {

    fun getWordLists(): List<String> = words

    /** The first of [words] that [content] contains, or null. */
    fun findSensitiveWord(content: String, words: List<String>?): String? =
        words?.firstOrNull { it.isNotEmpty() && content.contains(it) }

    companion object {
        private val words = ArrayList<String>()
    }
}
