package com.eltator.ivwen.editor.ui

import java.io.File

/** Orders the pages of an exported long image (name_0.jpg, name_1.jpg, ...) by their number. */
object ImageSortComparator : Comparator<File> {
    override fun compare(a: File, b: File) = page(a).compareTo(page(b))

    private fun page(file: File) = file.nameWithoutExtension.substringAfterLast('_').toIntOrNull() ?: 0
}
