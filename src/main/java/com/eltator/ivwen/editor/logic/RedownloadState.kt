package com.eltator.ivwen.editor.logic

/**
 * Whether the editor's title resources are being downloaded again (EditorModel.reDownloadEditorTitle).
 * Leaving the title page without saving clears it, so the next visit may try again.
 */
object RedownloadState {
    fun clearRedownload() {
        EditorModel.isRedownloadingTitle = false
    }
}
