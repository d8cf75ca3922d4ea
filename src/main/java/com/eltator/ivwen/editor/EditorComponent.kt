package com.eltator.ivwen.editor

import com.eltator.ivwen.editor.logic.EditorArticleItemModel
import com.eltator.ivwen.editor.logic.EditorAudioRecordModel
import com.eltator.ivwen.editor.logic.LocationAddModel
import com.eltator.ivwen.editor.logic.LocationSearchModel
import com.eltator.ivwen.editor.template.EditorStoreActivity

/**
 * The editor's dependency graph (built by DaggerEditorComponent, one per editor scope): it fills
 * the injected fields of the editor's screens and of the models that are created by hand.
 */
@EditorScope
interface EditorComponent {
    fun inject(activity: EditorPuzzleActivity)

    fun inject(activity: EditorStoreActivity)

    fun inject(activity: ArticlePreviewActivity)

    fun inject(activity: ArticleEditActivity)

    fun inject(activity: BrowseSelfActivity)

    fun inject(activity: WorksCommentActivity)

    fun inject(model: LocationAddModel)

    fun inject(model: LocationSearchModel)

    fun inject(model: EditorArticleItemModel)

    fun inject(model: EditorAudioRecordModel)
}
