package com.eltator.ivwen.editor.ui

import android.graphics.Bitmap
import com.eltator.ivwen.mvvm2.ui.MPView

/**
 * What the long-picture callbacks need once their template pictures are loaded: the screen's
 * [controller], the list item [host] that shows the picture (for its context) and the user's
 * pictures ([bitmaps]), which are stacked in the template.
 */
class PuzzleRatioUpdater(
    val controller: EditorPuzzleActivityController,
    val host: MPView,
    val bitmaps: ArrayList<Bitmap>
)
