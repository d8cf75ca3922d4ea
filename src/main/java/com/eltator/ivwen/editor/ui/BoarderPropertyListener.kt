/*
 * Reacts to the boarder property notification by swapping the options image to the icon for the
 * model's current boarder level, and ignores all other property names.
 */
package com.eltator.ivwen.editor.ui

import android.widget.ImageView
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.MPLayout

internal class BoarderPropertyListener(private val outer: LayoutBinder) : (MPLayout, Any, String) -> Unit {

    override fun invoke(p1: MPLayout, p2: Any, p3: String) = with(p1) {
        when (p3) {
            "EditorPuzzleModel:property:boarder" -> {
                applyToView<ImageView>(R.id.editor_puzzle_ui_item_options_puzzle_boarder_img) {
                    // Levels 0 to 3 pick the none, s, m and l icons. Any other value, such as 4
                    // after repeated clicks, falls back to the none icon.
                    it.setImageResource(when (outer.model.boarder) {
                        0 -> R.drawable.editor_icon_puzzle_item_board_none
                        1 -> R.drawable.editor_icon_puzzle_item_board_s
                        2 -> R.drawable.editor_icon_puzzle_item_board_m
                        3 -> R.drawable.editor_icon_puzzle_item_board_l
                        else -> R.drawable.editor_icon_puzzle_item_board_none
                    })
                }
            }
            else -> {

            }
        }
    }

}
