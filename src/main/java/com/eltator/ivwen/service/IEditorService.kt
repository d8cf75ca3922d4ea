package com.eltator.ivwen.service

/**
 * The editor module's service as the app shell sees it (registered under EditorService).
 */
interface IEditorService : EditorService {
    /** Work the editor does once per app start; none unless the module has some. */
    fun onAppStart() {
    }
}
