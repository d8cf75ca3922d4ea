package com.eltator.ivwen.service

import android.app.Activity

/**
 * The editor module's service: keeps the editor's local resources up to date and shows the
 * follow tip on an article page.
 */
interface EditorService {
    fun updateLocalEditor(version: Int)

    fun updateLocalEditorTitle(version: Int)

    fun updateSubTitleLocalResource()

    fun disPlayFollowTip(activity: Activity)
}
