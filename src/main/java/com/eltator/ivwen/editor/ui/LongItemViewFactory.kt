/*
 * For any index, builds a layout holding a horizontal list. The list is bound to the puzzle
 * model's longAdapterModel, reached through three levels of parents from the OptionsPanel.
 */
package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPList

class LongItemViewFactory(
    private val parent: OptionsPanel,
    private val display: MPLayout,
) : (Int) -> ViewController {
    override fun invoke(index: Int): ViewController {
        return createLongItemView(index)
    }

    fun createLongItemView(index: Int): ViewController {
        return MPLayout(display.context, R.layout.editor_puzzle_ui_item_options_long) {
            display {
                // Items come from LongItemFactory, and ListSetup configures the list once it is
                // created.
                MPList(
                    context,
                    this@LongItemViewFactory.parent.parent.parent.puzzleModel.longAdapterModel,
                    arrayListOf(LongItemFactory)
                ) { ListSetup(this) }
            }
        }
    }
}
